package ctrip.android.flight.passenger.widget.selName;

import static ctrip.android.view.FlightOrderStartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.flight.passenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectNameDialogLauncherTest {

    private static NameOption option(String text, int type) {
        NameOption o = new NameOption();
        o.text = text;
        o.type = type;
        return o;
    }

    @Test
    public void tapOnSecondSurnameReachesListenerWithThatOption() {
        CtripBaseActivity activity = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        NameHeader header = new NameHeader();
        header.title = "Choose the surname";
        List<NameOption> items = new ArrayList<>(Arrays.asList(option("SHAN", 1), option("SHEN", 1)));
        List<NameOption> chosen = new ArrayList<>();
        Dialog[] from = new Dialog[1];

        Dialog dialog = SelectNameDialogLauncher.create(activity, header, option("", 0), items,
                (d, o) -> { from[0] = d; chosen.add(o); }).show();
        idle();

        assertTrue(dialog.isShowing());
        assertEquals("Choose the surname", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.subtitle).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.action_txt).getVisibility());
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("SHEN", ((TextView) second.findViewById(R.id.name_txt)).getText().toString());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.divider).getVisibility());

        second.performClick();
        assertSame(dialog, from[0]);
        assertEquals(Arrays.asList(items.get(1)), chosen);
    }
}

package ctrip.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.passenger.R;
import ctrip.android.flight.passenger.fragment.FlightPassengerBaseFragment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the host's launcher activity opens an order page for a booking given as JSON, and
 * prints what the page shows. Another booking: -Dbooking.inland=FILE or -Dbooking.intl=FILE.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightOrderStartTest {

    public static String booking(String name) throws Exception {
        String file = System.getProperty("booking." + name);
        if (file != null) {
            return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        }
        try (InputStream in = FlightOrderStartTest.class.getResourceAsStream("/booking/" + name + ".json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static FlightOrderHostActivity start(String page, String bookingJson) {
        Intent intent = new Intent().putExtra(FlightOrderHostActivity.EXTRA_PAGE, page)
                .putExtra(FlightOrderHostActivity.EXTRA_BOOKING, bookingJson);
        FlightOrderHostActivity activity = Robolectric.buildActivity(FlightOrderHostActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void inlandOrderPageShowsItsPassengerPart() throws Exception {
        FlightOrderHostActivity activity = start("inland", booking("inland"));
        FlightOrderFragment page = (FlightOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("OrderPage");
        FlightPassengerBaseFragment passengers = (FlightPassengerBaseFragment) page.getChildFragmentManager()
                .findFragmentByTag("FlightPassengerBaseFragment");
        assertNotNull(passengers.getView().findViewById(R.id.passenger_box));
        List<String> texts = shownTexts(page.getView());
        System.out.println("inland order page: " + texts);
        assertTrue(texts.toString(), texts.contains("SHA - PEK  20270120"));
        assertTrue(texts.toString(), texts.contains("提交订单"));
    }

    @Test
    public void intlOrderPageShowsItsPassengerRows() throws Exception {
        FlightOrderHostActivity activity = start("intl", booking("intl"));
        FlightIntlOrderFragment page = (FlightIntlOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("OrderPage");
        List<String> texts = shownTexts(page.getView());
        System.out.println("intl order page: " + texts);
        assertEquals("SHA - TYO  20270120", texts.get(0));
        assertTrue(texts.toString(), texts.contains("+ 添加乘机人"));
    }
}

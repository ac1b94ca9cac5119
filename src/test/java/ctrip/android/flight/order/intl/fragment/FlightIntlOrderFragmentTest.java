package ctrip.android.flight.order.intl.fragment;

import static ctrip.android.flight.passenger.fragment.PersonListForGlobalTest.addPassenger;
import static ctrip.android.flight.passenger.fragment.PersonListForGlobalTest.booking;
import static ctrip.android.flight.passenger.fragment.PersonListForGlobalTest.findText;
import static ctrip.android.flight.passenger.fragment.PersonListForGlobalTest.openList;
import static ctrip.android.flight.passenger.fragment.PersonListForGlobalTest.orderPage;
import static ctrip.android.flight.passenger.fragment.PersonListForGlobalTest.selectRows;
import static ctrip.android.flight.passenger.fragment.PersonListForGlobalTest.tap;
import static ctrip.android.flight.passenger.fragment.PersonListForGlobalTest.tapOn;
import static ctrip.android.flight.passenger.fragment.PersonListForGlobalTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import ctrip.android.flight.passenger.R;
import ctrip.android.flight.passenger.fragment.PersonListForGlobal;
import ctrip.android.flight.passenger.fragment.PersonListForGlobalTest;
import ctrip.android.view.FlightOrderHostActivity;
import ctrip.android.view.FlightOrderStartTest;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The intl order page's passenger rows, drawn by the passenger module through the bus (J23), and
 * the nationality picker (J20), opened from the editor and through the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightIntlOrderFragmentTest {

    @Before
    public void setUp() throws Exception {
        PersonListForGlobalTest.reset();
    }

    /** Opens the list from the page and takes the passengers of these names onto it (the last on top). */
    private static FlightIntlOrderFragment pageWith(FlightOrderHostActivity activity, String... names) {
        PersonListForGlobal list = openList(activity);
        selectRows(list, names);
        tap(findText(list.getView(), "完成"));
        return orderPage(activity);
    }

    @Test
    public void rowsShowThePassengersAndEditAndDeleteThem() throws Exception {
        addPassenger("ZHANG", "SAN", "E12345678", "19800101", "CN");
        addPassenger("LI", "SI", "E87654321", "20200101", "CN");
        FlightOrderHostActivity activity = FlightOrderStartTest.start("intl", FlightOrderStartTest.booking("intl"));
        FlightIntlOrderFragment page = pageWith(activity, "LI/SI", "ZHANG/SAN");
        assertEquals(List.of("ZHANG/SAN", "护照", "男", "E12345678", "有效期 2030-01-01"), texts(page.getView().findViewWithTag(0)).subList(0, 5));
        // A child on an adult fare: the row tags the child and suggests a child ticket.
        assertEquals(List.of("LI/SI", "儿童", "护照", "男", "E87654321", "有效期 2030-01-01", "正以成人票价格为儿童购票，建议另购儿童票"),
                texts(page.getView().findViewWithTag(1)).subList(0, 7));

        tap(page.getView().findViewWithTag(1));
        assertTrue(page.isOrderOperate());
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("TagPassengerEdit");
        ((EditText) findText(editor.getView(), "SI")).setText("SIXI");
        tap(findText(editor.getView(), "保存"));
        assertTrue(texts(page.getView()).contains("LI/SIXI"));

        tap(page.getView().findViewWithTag(0).findViewById(R.id.flight_passenger_delete_button));
        List<String> shown = texts(page.getView());
        assertFalse(shown.toString(), shown.contains("ZHANG/SAN"));
        assertEquals("LI/SIXI", texts(page.getView().findViewWithTag(0)).get(0));
    }

    @Test
    public void nationalityPickedInTheEditorReachesTheRowWithTheFaresRefusal() throws Exception {
        addPassenger("ZHANG", "SAN", "E12345678", "19800101", "CN");
        addPassenger("LI", "SI", "E87654321", "19850101", "CN");
        FlightOrderHostActivity activity = FlightOrderStartTest.start("intl", booking("\"nationalityDisallowed\": \"JP\""));
        FlightIntlOrderFragment page = pageWith(activity, "LI/SI", "ZHANG/SAN");
        tap(page.getView().findViewWithTag(1));
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("TagPassengerEdit");
        tapOn(findText(editor.getView(), "中国"));
        Fragment nations = activity.getSupportFragmentManager().findFragmentByTag("NationList");
        find(nations.getView(), EditText.class).setText("日本");
        pickFirst(nations);
        assertTrue(texts(editor.getView()).contains("日本"));
        tap(findText(editor.getView(), "保存"));

        assertTrue(texts(page.getView().findViewWithTag(1)).contains("本产品不支持日本国籍的乘客预订。"));
        assertFalse(texts(page.getView().findViewWithTag(0)).contains("本产品不支持日本国籍的乘客预订。"));
    }

    @Test
    public void nationSearchWithoutMatchShowsTheEmptyMessage() throws Exception {
        FlightOrderHostActivity activity = FlightOrderStartTest.start("intl", FlightOrderStartTest.booking("intl"));
        FlightIntlOrderFragment page = orderPage(activity);
        tap(findText(page.getView(), "国籍/地区：请选择"));
        Fragment nations = activity.getSupportFragmentManager().findFragmentByTag("NationList");
        EditText search = find(nations.getView(), EditText.class);
        ListView list = find(nations.getView(), ListView.class);

        search.setText("zzzz");
        assertTrue(texts(nations.getView()).contains("未找到相关国家或地区"));
        assertEquals(View.GONE, list.getVisibility());
        search.setText("");
        assertFalse(texts(nations.getView()).contains("未找到相关国家或地区"));
        assertEquals(View.VISIBLE, list.getVisibility());
        search.setText("jp");
        pickFirst(nations);
        assertTrue(texts(page.getView()).contains("国籍/地区：日本"));
    }

    private static void pickFirst(Fragment nations) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = find(nations.getView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

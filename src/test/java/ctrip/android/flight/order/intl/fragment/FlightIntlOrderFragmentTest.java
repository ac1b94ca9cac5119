/*
 * Robolectric tests for the intl order page. The first checks what each passenger row shows and
 * how a tap, an edit saved in the editor and a delete change the rows. The second picks a
 * nationality in the editor and checks that the fare's refusal lands on that passenger's row only.
 * The third searches the nation list without a match and then picks a nation for the page. Rows
 * are found by their position tag (0, 1) on the page view, and the editor and the nation list by
 * their fragment tags.
 */
package ctrip.android.flight.order.intl.fragment;

import static ctrip.android.view.FlightOrderStartTest.addPassenger;
import static ctrip.android.view.FlightOrderStartTest.booking;
import static ctrip.android.view.FlightOrderStartTest.find;
import static ctrip.android.view.FlightOrderStartTest.findText;
import static ctrip.android.view.FlightOrderStartTest.orderPage;
import static ctrip.android.view.FlightOrderStartTest.pageWith;
import static ctrip.android.view.FlightOrderStartTest.pickNation;
import static ctrip.android.view.FlightOrderStartTest.reset;
import static ctrip.android.view.FlightOrderStartTest.shownTexts;
import static ctrip.android.view.FlightOrderStartTest.start;
import static ctrip.android.view.FlightOrderStartTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import ctrip.android.flight.passenger.R;
import ctrip.android.view.FlightOrderHostActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The intl order page's passenger rows, drawn by the passenger module through the bus, and
 * the nationality picker, opened from the editor and through the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightIntlOrderFragmentTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void rowsShowThePassengersAndEditAndDeleteThem() throws Exception {
        addPassenger("ZHANG", "SAN", "E12345678", "19800101", "CN");
        addPassenger("LI", "SI XI", "E87654321", "20200101", "CN");
        FlightOrderHostActivity activity = start("intl", booking("intl"));
        FlightIntlOrderFragment page = pageWith(activity, "LI/SI XI", "ZHANG/SAN");
        // Row tag 0 holds ZHANG/SAN, and only the first five texts are compared, so whatever the
        // row shows after them does not matter.
        assertEquals(List.of("ZHANG/SAN", "护照", "男", "E12345678", "有效期 2030-01-01"), shownTexts(page.getView().findViewWithTag(0)).subList(0, 5));
        // A child on an adult fare: the row tags the child and suggests a child ticket.
        assertEquals(List.of("LI/SI XI", "儿童", "护照", "男", "E87654321", "有效期 2030-01-01", "正以成人票价格为儿童购票，建议另购儿童票"),
                shownTexts(page.getView().findViewWithTag(1)).subList(0, 7));

        // Tapping the row itself, not a button on it, opens the editor and puts the page into
        // order-operate mode.
        tap(page.getView().findViewWithTag(1));
        assertTrue(page.isOrderOperate());
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("TagPassengerEdit");
        ((EditText) findText(editor.getView(), "SI XI")).setText("SIXI");
        // After the save, the edited given name SIXI replaces SI XI in the row.
        tap(findText(editor.getView(), "保存"));
        assertTrue(shownTexts(page.getView()).contains("LI/SIXI"));

        // Deleting row 0 removes ZHANG/SAN, and the remaining row then takes tag 0, so the tags
        // follow the current position rather than the passenger.
        tap(page.getView().findViewWithTag(0).findViewById(R.id.flight_passenger_delete_button));
        List<String> shown = shownTexts(page.getView());
        assertFalse(shown.toString(), shown.contains("ZHANG/SAN"));
        assertEquals("LI/SIXI", shownTexts(page.getView().findViewWithTag(0)).get(0));
    }

    @Test
    public void nationalityPickedInTheEditorReachesTheRowWithTheFaresRefusal() throws Exception {
        addPassenger("ZHANG", "SAN", "E12345678", "19800101", "CN");
        addPassenger("LI", "SI", "E87654321", "19850101", "CN");
        // nationalityDisallowed set to JP makes the fare refuse that nationality, while both
        // passengers start as CN.
        FlightOrderHostActivity activity = start("intl", booking("intl", "nationalityDisallowed", "JP"));
        FlightIntlOrderFragment page = pageWith(activity, "LI/SI", "ZHANG/SAN");
        tap(page.getView().findViewWithTag(1));
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("TagPassengerEdit");
        // Tapping the nationality shown in the editor opens the picker, and pickNation then
        // chooses by the shown name.
        tap(findText(editor.getView(), "中国"));
        pickNation(activity, "日本");
        assertTrue(shownTexts(editor.getView()).contains("日本"));
        tap(findText(editor.getView(), "保存"));

        // The refusal goes to the edited passenger's row (tag 1) and not to the other one.
        assertTrue(shownTexts(page.getView().findViewWithTag(1)).contains("本产品不支持日本国籍的乘客预订。"));
        assertFalse(shownTexts(page.getView().findViewWithTag(0)).contains("本产品不支持日本国籍的乘客预订。"));
    }

    @Test
    public void nationSearchWithoutMatchShowsTheEmptyMessage() throws Exception {
        FlightOrderHostActivity activity = start("intl", booking("intl"));
        FlightIntlOrderFragment page = orderPage(activity);
        // While no nationality is picked, the page's own field shows this label and opens the list
        // tagged NationList.
        tap(findText(page.getView(), "国籍/地区：请选择"));
        Fragment nations = activity.getSupportFragmentManager().findFragmentByTag("NationList");
        EditText search = find(nations.getView(), EditText.class, null);
        ListView list = find(nations.getView(), ListView.class, null);

        // A query with no match hides the list and shows the empty message; clearing the query
        // hides the message and brings the list back.
        search.setText("zzzz");
        assertTrue(shownTexts(nations.getView()).contains("未找到相关国家或地区"));
        assertEquals(View.GONE, list.getVisibility());
        search.setText("");
        assertFalse(shownTexts(nations.getView()).contains("未找到相关国家或地区"));
        assertEquals(View.VISIBLE, list.getVisibility());
        // This time pickNation is given jp rather than a shown name, and the page field then shows
        // 日本.
        pickNation(activity, "jp");
        assertTrue(shownTexts(page.getView()).contains("国籍/地区：日本"));
    }
}

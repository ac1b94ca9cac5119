/*
 * Tests that the inland passenger form saves a valid edit back to the order page and refuses a bad
 * ID number or name. Each test seeds two saved passengers and starts the host in inland mode. It
 * then picks both passengers on the order page and opens the form by tapping 张三's shown card
 * number. The field activity is set by editZhang, so every test must call it before it reads the
 * fragment manager.
 */
package ctrip.android.flight.passenger.fragment;

import static ctrip.android.view.FlightOrderStartTest.booking;
import static ctrip.android.view.FlightOrderStartTest.dialogMessage;
import static ctrip.android.view.FlightOrderStartTest.findText;
import static ctrip.android.view.FlightOrderStartTest.idNo;
import static ctrip.android.view.FlightOrderStartTest.orderPage;
import static ctrip.android.view.FlightOrderStartTest.reset;
import static ctrip.android.view.FlightOrderStartTest.seed;
import static ctrip.android.view.FlightOrderStartTest.shownTexts;
import static ctrip.android.view.FlightOrderStartTest.start;
import static ctrip.android.view.FlightOrderStartTest.tap;
import static ctrip.android.view.FlightOrderStartTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;

import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.passenger.R;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.view.FlightOrderHostActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The inland passenger form, opened as the inland order page opens it: a tap on a chosen
 * passenger's row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PersonEditViewForFlightV2Test {
    private FlightOrderHostActivity activity;

    @Before
    public void setUp() {
        // Clears state kept by the shared helpers, so seeded passengers and the passenger session
        // do not carry over from an earlier test.
        reset();
    }

    /** The order page with 张三 and 李四 chosen from its box; the form opened on 张三. */
    private View editZhang() throws Exception {
        seed("张三", idNo(1));
        seed("李四", idNo(2));
        activity = start("inland", booking("inland"));
        View page = orderPage(activity).getView();
        // Tapping a name in the order page's box chooses that passenger, so both passengers are on
        // the order before the form opens.
        tap(findText(page, "张三"));
        tap(findText(page, "李四"));
        // The tapped text is the card number shown on 张三's chosen row, and tapping it is what
        // opens the form under the tag "TagPassengerEdit".
        tap(findText(page, "110101 19900101 0015"));
        return activity.getSupportFragmentManager().findFragmentByTag("TagPassengerEdit").getView();
    }

    @Test
    public void savedEditReachesTheOrderPage() throws Exception {
        View form = editZhang();
        type(form, R.id.inland_edit_cn_name_bar, "张山");
        // button1 inside the form is the save button; a valid edit closes the form.
        tap(form.findViewById(android.R.id.button1));
        FragmentManager fm = activity.getSupportFragmentManager();
        assertNull(fm.findFragmentByTag("TagPassengerEdit"));
        List<String> order = shownTexts(orderPage(activity).getView());
        // The shown texts are used as the failure message, so a failing run prints what the order
        // page really showed.
        assertTrue(order.toString(), order.contains("张山") && order.contains("李四") && !order.contains("张三"));
        // The passenger session is read as well, to check that the rename was saved there and not
        // only drawn on the page.
        assertEquals("[张山, 李四]", savedNames());
    }

    /** The names of the member's passengers, as the server's answers left them in the app. */
    private static String savedNames() {
        List<String> names = new ArrayList<>();
        for (CtripPassengerModel p : FlightPassengerSession.getInstance().getPassengerList()) {
            names.add(p.nameCN);
        }
        // Sorting makes the result independent of the order in which the session holds the
        // passengers.
        Collections.sort(names);
        return names.toString();
    }

    @Test
    public void wrongCheckDigitOrNameIsRefused() throws Exception {
        View form = editZhang();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Keeps the first 17 characters of idNo(1) and makes the 18th a 9, so the number differs
        // only in its last character; the test relies on idNo(1) not ending in 9.
        type(form, R.id.inland_edit_card_no_bar, idNo(1).substring(0, 17) + "9");
        tap(form.findViewById(android.R.id.button1));
        assertEquals("请填写正确的身份证号码", dialogMessage(fm));
        // The valid number is typed back first, so the next refusal can only come from the name.
        type(form, R.id.inland_edit_card_no_bar, idNo(1));
        type(form, R.id.inland_edit_cn_name_bar, "张3");
        tap(form.findViewById(android.R.id.button1));
        assertEquals("请填写正确的中文姓名", dialogMessage(fm));
        // After each refusal the form is still open and the session still has the old names.
        assertNotNull(fm.findFragmentByTag("TagPassengerEdit"));
        assertEquals("[张三, 李四]", savedNames());
    }
}

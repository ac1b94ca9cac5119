/*
 * Drives the inland order page through submit while the booking flags passengers for a name check.
 * startChoosing turns the seeded models into the booking's invalid-passenger list, opens the page
 * with the check switched on and picks two passengers. The test then submits, expects the check
 * page in place of a sent order, edits the flagged passenger, confirms, and submits again. The
 * check page and the editor are found by their tags on the activity's fragment manager, so those
 * tag strings must match what the pages use.
 */
package ctrip.android.flight.order.inland.fragment;

import static ctrip.android.view.FlightOrderStartTest.booking;
import static ctrip.android.view.FlightOrderStartTest.findText;
import static ctrip.android.view.FlightOrderStartTest.idNo;
import static ctrip.android.view.FlightOrderStartTest.orderPage;
import static ctrip.android.view.FlightOrderStartTest.orderSent;
import static ctrip.android.view.FlightOrderStartTest.seed;
import static ctrip.android.view.FlightOrderStartTest.shownTexts;
import static ctrip.android.view.FlightOrderStartTest.start;
import static ctrip.android.view.FlightOrderStartTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.view.FlightOrderStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The name-check page of the inland order page, run from the start: the booking names the
 * passengers its check found wrong, and the order page asks to check them at submit.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightPassengerNameCheckFragmentTest {

    @Before
    public void setUp() {
        FlightOrderStartTest.reset();
    }

    /** Opens the inland order page for a booking that names these passengers to check, and chooses 张三 and 李四. */
    private FlightOrderFragment startChoosing(CtripPassengerModel... invalid) throws Exception {
        JSONArray invalidList = new JSONArray();
        // Every flagged passenger needs at least one entry in iDCardOperateItemList, since the
        // first one is taken as his card; with an empty list get(0) throws.
        for (CtripPassengerModel passenger : invalid) {
            // as the order sent him: with the card chosen for the flight
            passenger.idCardChildModel = passenger.iDCardOperateItemList.get(0);
            // Each entry pairs the message the check page shows with the passenger model, which is
            // the shape the booking's invalidPassengerInfoList is given in.
            invalidList.add(new JSONObject().fluentPut("errorMessage", "姓名与证件号码不符").fluentPut("passengerModel", passenger));
        }
        // The dotted path puts the list deep inside the booking, and isCheckPassengerName switches
        // the check on; the two taps below leave the page ready to submit.
        FlightOrderFragment page = orderPage(start("inland", booking("inland", "isCheckPassengerName", true,
                "flightPassengerNameCheckViewModel.invalidPassengerInfoList", invalidList)));
        tap(findText(page.getView(), "张三"));
        tap(findText(page.getView(), "李四"));
        return page;
    }

    // The booking asks to check 李四: the submit shows the name-check page instead of sending;
    // its edit opens the editor on him; once saved he drops off the page; confirming closes it and
    // the next submit sends the order.
    @Test
    public void submitShowsTheNameCheckPageFirst() throws Exception {
        seed("张三", idNo(1));
        CtripPassengerModel lisi = seed("李四", idNo(2));
        FlightOrderFragment page = startChoosing(lisi);
        FragmentManager fm = page.getActivity().getSupportFragmentManager();
        tap(findText(page.getView(), "提交订单"));
        // While a flagged passenger is chosen, the first submit is held back and no order is sent.
        assertFalse(orderSent());
        View check = fm.findFragmentByTag("TagPassengerInfoCheck").getView();
        // The check page lists only 李四, with his card number split into groups of 6, 8 and 4
        // digits, the booking's message and the two buttons.
        assertEquals("[请核对乘机人信息, 李四, 身份证 110101 19900101 0023, 姓名与证件号码不符, 修改, 确认无误]", shownTexts(check).toString());
        tap(findText(check, "修改"));
        View editor = fm.findFragmentByTag("TagPassengerEdit").getView();
        assertTrue(shownTexts(editor).contains("李四"));
        // button1 is the editor's save, and saving closes the editor.
        tap(editor.findViewById(android.R.id.button1));
        assertNull(fm.findFragmentByTag("TagPassengerEdit"));
        // After the save 李四 no longer shows on the check page; only its title and the confirm
        // button are left.
        assertEquals("[请核对乘机人信息, 确认无误]", shownTexts(check).toString());
        tap(findText(check, "确认无误"));
        assertNull(fm.findFragmentByTag("TagPassengerInfoCheck"));
        // With the check page confirmed and closed, the same submit now sends the order.
        tap(findText(page.getView(), "提交订单"));
        assertTrue(orderSent());
    }
}

package ctrip.android.flight.order.common.subbundle.passenger.impl;

import static ctrip.android.flight.passenger.fragment.PersonListForGlobalTest.selectedOf;
import static ctrip.android.view.FlightOrderStartTest.addPassenger;
import static ctrip.android.view.FlightOrderStartTest.booking;
import static ctrip.android.view.FlightOrderStartTest.dialogTexts;
import static ctrip.android.view.FlightOrderStartTest.findText;
import static ctrip.android.view.FlightOrderStartTest.names;
import static ctrip.android.view.FlightOrderStartTest.openList;
import static ctrip.android.view.FlightOrderStartTest.orderPage;
import static ctrip.android.view.FlightOrderStartTest.reset;
import static ctrip.android.view.FlightOrderStartTest.selectRows;
import static ctrip.android.view.FlightOrderStartTest.shownTexts;
import static ctrip.android.view.FlightOrderStartTest.start;
import static ctrip.android.view.FlightOrderStartTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.passenger.fragment.PersonListForGlobal;
import ctrip.android.view.FlightOrderHostActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The verify proxy that the bus hands out (J24), through the pages that call it: the intl list
 * checks a tapped passenger with it (type 2), the inland order page's passenger box a passenger it
 * adds (type 1), after giving it its booking.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightPassengerVerifyProxyTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void intlListTakesPassengersTheProxyPassesAndRefusesAnEnglishNameNotInLetters() throws Exception {
        addPassenger("ZHANG", "SAN", "E12345678", "19800101", "CN");
        addPassenger("LI", "SI", "E87654321", "19850101", "CN");
        addPassenger("O'NEIL", "PAT", "E55556666", "19850101", "CN");
        FlightOrderHostActivity activity = start("intl", booking("intl"));
        PersonListForGlobal list = openList(activity);
        selectRows(list, "ZHANG/SAN", "LI/SI", "O'NEIL/PAT");

        assertEquals("[LI/SI, ZHANG/SAN]", names(selectedOf(list)).toString());
        assertTrue(dialogTexts(activity.getSupportFragmentManager()).contains("乘机人姓名与证件号码不符，请核对"));
    }

    @Test
    public void inlandBoxRefusesACardExpiredOnTheDepartureDate() throws Exception {
        addPassenger("ZHANG", "SAN", "E12345678", "19800101", "CN");
        // Ran out a year before the inland booking's departure (20270120).
        addPassenger("LI", "SI", "E87654321", "19850101", "CN", "20260101");
        FlightOrderHostActivity activity = start("inland", booking("inland"));
        FlightOrderFragment page = orderPage(activity);
        tap(findText(page.getView(), "ZHANG/SAN"));
        tap(findText(page.getView(), "LI/SI"));

        List<String> shown = shownTexts(page.getView());
        assertTrue(shown.toString(), shown.contains("成人1人 儿童0人 婴儿0人") && shown.contains("E12345678") && !shown.contains("E87654321"));
        assertTrue(dialogTexts(page.getChildFragmentManager()).contains("乘机人姓名或证件号码有误，请核对"));
    }
}

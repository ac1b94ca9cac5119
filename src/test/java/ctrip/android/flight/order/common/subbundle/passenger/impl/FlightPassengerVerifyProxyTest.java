/*
 * Robolectric test that adds three passengers, opens the intl order host and its person list, and
 * taps all three rows, so the verify proxy checks each tapped passenger. It then reads which
 * passengers stayed selected and which dialog text the activity shows. Each test starts from the
 * helpers' reset state.
 */
package ctrip.android.flight.order.common.subbundle.passenger.impl;

import static ctrip.android.flight.passenger.fragment.PersonListForGlobalTest.selectedOf;
import static ctrip.android.view.FlightOrderStartTest.addPassenger;
import static ctrip.android.view.FlightOrderStartTest.booking;
import static ctrip.android.view.FlightOrderStartTest.dialogTexts;
import static ctrip.android.view.FlightOrderStartTest.names;
import static ctrip.android.view.FlightOrderStartTest.openList;
import static ctrip.android.view.FlightOrderStartTest.reset;
import static ctrip.android.view.FlightOrderStartTest.selectRows;
import static ctrip.android.view.FlightOrderStartTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ctrip.android.flight.passenger.fragment.PersonListForGlobal;
import ctrip.android.view.FlightOrderHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The verify proxy that the bus hands out, through the pages that call it: the intl list
 * checks a tapped passenger with it (type 2); the inland box's use of it (type 1) is in
 * FlightPassengerBaseFragmentTest.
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

        // The apostrophe in O'NEIL is the one refused, so only the two names in plain letters stay
        // selected, and LI comes first although ZHANG was tapped first.
        assertEquals("[LI/SI, ZHANG/SAN]", names(selectedOf(list)).toString());
        // The refusal reaches the user as a dialog on the activity's fragment manager, whose text
        // asks to check the passenger's name against the ID number.
        assertTrue(dialogTexts(activity.getSupportFragmentManager()).contains("乘机人姓名与证件号码不符，请核对"));
    }
}

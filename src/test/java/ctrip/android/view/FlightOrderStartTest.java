package ctrip.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.flight.order.common.sender.FlightPassengerManager;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.passenger.R;
import ctrip.android.flight.passenger.fragment.FlightPassengerBaseFragment;
import ctrip.android.flight.passenger.fragment.PersonListForGlobal;
import ctrip.android.flight.passenger.sender.FlightPassengerSender;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.sotp.server.PassengerStore;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the host's launcher activity opens an order page for a booking given as JSON, and
 * prints what the page shows. Another booking: -Dbooking.inland=FILE or -Dbooking.intl=FILE.
 * Its static helpers set up, drive and read the pages for the other test classes.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightOrderStartTest {

    /**
     * JUnit runs this before each test method. The session, the store and the passenger cache are
     * reached through static getters, so without it the passengers seeded in one test would show
     * up on the next test's pages.
     */
    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void inlandOrderPageShowsItsPassengerPart() throws Exception {
        // With no path and value pairs, booking returns the file text unparsed. orderPage's
        // unchecked cast takes its type from this expression, so a page of the other kind throws
        // ClassCastException here.
        FlightOrderFragment page = orderPage(start("inland", booking("inland")));
        // The passenger part is a child fragment of the order page, so it is looked up in the
        // page's child manager and not in the activity's. A missing tag gives null, and the next
        // line then throws NullPointerException.
        FlightPassengerBaseFragment passengers = (FlightPassengerBaseFragment) page.getChildFragmentManager()
                .findFragmentByTag("FlightPassengerBaseFragment");
        assertNotNull(passengers.getView().findViewById(R.id.passenger_box));
        // The texts come in depth-first order from shown views only, and the whole list is the
        // message of the asserts below, so a failing run prints everything the page showed.
        List<String> texts = shownTexts(page.getView());
        System.out.println("inland order page: " + texts);
        assertTrue(texts.toString(), texts.contains("SHA - PEK  20270120"));
        assertTrue(texts.toString(), texts.contains("提交订单"));
    }

    @Test
    public void intlOrderPageShowsItsPassengerRows() throws Exception {
        FlightOrderHostActivity activity = start("intl", booking("intl"));
        List<String> texts = shownTexts(orderPage(activity).getView());
        System.out.println("intl order page: " + texts);
        // get(0) is the first non-empty shown TextView met when walking the tree from the page's
        // root view.
        assertEquals("SHA - TYO  20270120", texts.get(0));
        // openList taps the add link and looks the list page up by its tag, so null here means the
        // tap did not open it.
        assertNotNull(openList(activity));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Empties the server stand-in and what the app keeps between bookings: the member's
     * passengers and the page of their download, the link to the member himself, the passengers
     * of the last booking.
     */
    public static void reset() {
        PassengerStore.getInstance().reset();
        FlightPassengerSession.getInstance().setPassengerList(null);
        FlightPassengerSession.getInstance().setPageIndex(0);
        FlightPassengerManager.getSelfConfirmViewModel().infoID = 0;
        new FlightDetailBaseCacheBean().savePassenger();
    }

    /** The booking of this name (booking/NAME.json), with the values at the given dotted paths put in. */
    public static String booking(String name, Object... pathsAndValues) throws Exception {
        // A system property booking.NAME names a file that replaces the bundled resource
        // /booking/NAME.json. When neither exists, getResource gives null and toURI throws
        // NullPointerException.
        String file = System.getProperty("booking." + name);
        Path path = file != null ? Paths.get(file) : Paths.get(FlightOrderStartTest.class.getResource("/booking/" + name + ".json").toURI());
        String json = Files.readString(path);
        // Without pairs the text is returned exactly as read, so its key order and formatting are
        // kept. With pairs it is parsed and written out again.
        if (pathsAndValues.length == 0) {
            return json;
        }
        JSONObject booking = JSON.parseObject(json);
        // Arguments come as path, value pairs, and an odd count makes pathsAndValues[i + 1] run
        // past the end. Example: "a.b", 5 splits into keys a and b, walks to object a (creating it
        // if absent) and sets a.b to 5, leaving a's other keys in place.
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            String[] keys = ((String) pathsAndValues[i]).split("\\.");
            JSONObject node = booking;
            for (int j = 0; j < keys.length - 1; j++) {
                // Missing intermediate objects are created, so a path may reach below keys the
                // booking does not have yet.
                if (node.getJSONObject(keys[j]) == null) {
                    node.put(keys[j], new JSONObject());
                }
                node = node.getJSONObject(keys[j]);
            }
            // The last key is set whatever the value's type, and any value it held is replaced.
            node.put(keys[keys.length - 1], pathsAndValues[i + 1]);
        }
        return booking.toJSONString();
    }

    /** The host opening the inland or intl order page for the booking. */
    public static FlightOrderHostActivity start(String page, String bookingJson) {
        Intent intent = new Intent().putExtra(FlightOrderHostActivity.EXTRA_PAGE, page)
                .putExtra(FlightOrderHostActivity.EXTRA_BOOKING, bookingJson);
        // setup() takes the activity through create, start and resume and makes it visible. idle
        // then runs the fragment commits and callbacks it posted, so the order page can be found
        // by tag as soon as this returns.
        FlightOrderHostActivity activity = Robolectric.buildActivity(FlightOrderHostActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Whether the inland order page has sent the order (its toast says so). */
    public static boolean orderSent() {
        // Only the latest toast counts, so a toast shown after the order message hides it. When no
        // toast has been shown, the text is null and the result is false.
        String toast = ShadowToast.getTextOfLatestToast();
        return toast != null && toast.startsWith("订单已提交");
    }

    /** The order page the host shows: a FlightOrderFragment or a FlightIntlOrderFragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T orderPage(FlightOrderHostActivity activity) {
        // Returns null when no fragment has the tag "OrderPage". The cast is unchecked, so a wrong
        // T fails only where the caller uses the result as that type.
        return (T) activity.getSupportFragmentManager().findFragmentByTag("OrderPage");
    }

    /** A valid ID card number (born 1990-01-01) of the given sequence number, with its check digit. */
    public static String idNo(int seq) {
        // seq must be 0 to 999 to keep the base at 17 digits: 14 fixed ones plus three for the
        // sequence number.
        String base = String.format("11010119900101%03d", seq);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // The 17 digits are weighted and summed, and the sum mod 11 indexes the check character
        // string. For seq 1, the base 11010119900101001 sums to 106, 106 mod 11 is 7, and index 7
        // of the string is 5, giving 110101199001010015.
        for (int i = 0; i < 17; i++) {
            sum += (base.charAt(i) - '0') * weights[i];
        }
        return base + "10X98765432".charAt(sum % 11);
    }

    /**
     * Saves the passenger as the add screen of the line does (1 inland, 2 intl): through
     * FlightPassengerSender and the server stand-in. Returns him as saved.
     */
    public static CtripPassengerModel seed(CtripPassengerModel passenger, int line) {
        CtripServerManager.getTargetNow(new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                FlightPassengerSender.getInstance().sendAddPassenger(passenger, line, "", false, false, 2)).create(), null, null);
        // idle runs any callbacks the send posted to the main looper before the sender's saved
        // model is read back.
        idle();
        return FlightPassengerSender.getModifyPassengerModel();
    }

    /** An inland passenger with an ID card, born and of the gender the card says. */
    public static CtripPassengerModel seed(String nameCN, String idNo) {
        return seed(nameCN, idNo, "");
    }

    /** The same with a card that runs out on expiry (yyyyMMdd). */
    public static CtripPassengerModel seed(String nameCN, String idNo, String expiry) {
        CtripPassengerModel passenger = new CtripPassengerModel();
        passenger.nameCN = nameCN;
        passenger.idCardChildModel.iDCardType = 1;
        passenger.idCardChildModel.iDCardNo = idNo;
        passenger.idCardChildModel.iDCardTimelimit = expiry;
        // Birthday and gender are taken from the card number, so they always agree with the card
        // and cannot be set apart from it through this helper.
        passenger.birthday = PersonUtil.getBirthdayFromIDCard(idNo);
        passenger.gender = PersonUtil.getGenderFromIDCard(idNo);
        return seed(passenger, 1);
    }

    /** An intl passenger, male, with a passport valid to 2030. */
    public static CtripPassengerModel addPassenger(String last, String first, String passportNo, String birthday, String nationality) {
        return addPassenger(last, first, passportNo, birthday, nationality, "20300101");
    }

    public static CtripPassengerModel addPassenger(String last, String first, String passportNo, String birthday, String nationality, String expiry) {
        CtripPassengerModel passenger = new CtripPassengerModel();
        passenger.lastName = last;
        passenger.firstName = first;
        // nameEN takes the LAST/FIRST form, so "A" and "B" give "A/B". This is the field that
        // names() returns.
        passenger.nameEN = last + "/" + first;
        passenger.birthday = birthday;
        passenger.gender = 1;
        passenger.nationality = nationality;
        passenger.idCardChildModel.iDCardType = 2;
        passenger.idCardChildModel.iDCardNo = passportNo;
        passenger.idCardChildModel.iDCardTimelimit = expiry;
        return seed(passenger, 2);
    }

    public static void idle() {
        // Runs the tasks on the main looper that are due now, including those they queue in turn.
        // Tasks posted with a delay stay queued until the clock passes their time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A user's tap, a second after the one before (the double-tap guard lets it through), on the
     * view or on the nearest parent that takes taps; in a list that is the row's item click.
     */
    public static void tap(View v) {
        // Robolectric's clock moves forward to this time, so each tap comes a second later than
        // the last one.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        // Climbs until it reaches a view with a click listener or a CompoundButton, stopping at
        // the root, whose parent is not a View. A view inside a row that has its own listener is
        // clicked itself, never as a list item.
        while (!v.hasOnClickListeners() && !(v instanceof CompoundButton) && v.getParent() instanceof View) {
            // When the parent is a list, v is the row itself, so its position is looked up and the
            // list's item click runs. performItemClick returns true only when an item listener is
            // set, so a list without one fails the test.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> rows = (AdapterView<?>) v.getParent();
                int position = rows.getPositionForView(v);
                assertTrue(rows.performItemClick(v, position, rows.getItemIdAtPosition(position)));
                idle();
                return;
            }
            v = (View) v.getParent();
        }
        // a radio button or check box checks itself; other views need a listener
        assertTrue(v.performClick() || v instanceof CompoundButton);
        idle();
    }

    /** The texts of the shown text views under the view, in order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree. Empty texts are dropped, so a blank
        // label adds no entry. Example: a layout with title "A" followed by a row holding "B" and
        // "C" gives [A, B, C].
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

    /** The first shown view of the type under the view, showing this text unless it is null. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // With a text given, only a TextView (an EditText or Button included) showing exactly that
        // text matches; a null text accepts any view of the type. Parents are checked before their
        // children, so the first match in that walk wins.
        if (type.isInstance(view) && (text == null || view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView findText(View view, String text) {
        return find(view, TextView.class, text);
    }

    /** Puts the text into the info bar of this id under the view, as the user types it. */
    public static void type(View form, int barId, String text) {
        ((CtripEditableInfoBar) form.findViewById(barId)).setEditorText(text);
    }

    /** The view of the open dialog with this tag, or null. */
    public static View dialogView(FragmentManager fm, String tag) {
        Fragment dialog = fm.findFragmentByTag(tag);
        // Gives null only when no fragment has the tag. A fragment of that tag whose dialog is not
        // created, or that is not a DialogFragment, throws instead.
        return dialog == null ? null : ((DialogFragment) dialog).getDialog().getWindow().getDecorView();
    }

    /** Taps the view of this id in the open dialog with this tag. */
    public static void clickDialog(FragmentManager fm, String tag, int buttonId) {
        // Throws NullPointerException when no dialog of that tag is open. The tap climbs from the
        // button like any other tap.
        tap(dialogView(fm, tag).findViewById(buttonId));
    }

    /** The texts of the dialogs open in this fragment manager. */
    public static List<String> dialogTexts(FragmentManager fm) {
        List<String> texts = new ArrayList<>();
        // Only dialogs held directly by this manager count. Dialogs opened in a page's child
        // manager are not read here, unlike in dialogMessage.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                texts.addAll(shownTexts(((DialogFragment) fragment).getDialog().getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /** The message of the dialog shown last, on the activity or in any page; null when none. */
    public static String dialogMessage(FragmentManager fm) {
        String message = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                // Only a view with the id android.R.id.message counts, as in alert dialogs. A
                // dialog without one keeps the message found before it.
                TextView text = ((DialogFragment) f).getDialog().findViewById(android.R.id.message);
                message = text == null ? message : text.getText().toString();
            } else if (f.isAdded()) {
                String inPage = dialogMessage(f.getChildFragmentManager());
                message = inPage == null ? message : inPage;
            }
        }
        return message;
    }

    /** Searches the open nation list for the text and picks the first nation it offers. */
    public static void pickNation(FlightOrderHostActivity activity, String search) {
        View nations = activity.getSupportFragmentManager().findFragmentByTag("NationList").getView();
        // The first shown EditText under the nation list takes the search text. idle lets the list
        // react to that text before row 0 is clicked.
        find(nations, EditText.class, null).setText(search);
        idle();
        // Position 0 is the first row offered after the search. The null view and id 0 go straight
        // to the item listener, and the boolean result is not checked here.
        find(nations, ListView.class, null).performItemClick(null, 0, 0);
        idle();
    }

    /** Taps "+ 添加乘机人" on the intl order page; returns the list page it opens. */
    public static PersonListForGlobal openList(FlightOrderHostActivity activity) {
        tap(findText(orderPage(activity).getView(), "+ 添加乘机人"));
        // Gives null when the tap opened no page under that tag, and the cast throws if a page of
        // another type holds it.
        return (PersonListForGlobal) activity.getSupportFragmentManager().findFragmentByTag("TagPassengerList");
    }

    /** The row of the intl list showing this name, as the list's adapter draws it. */
    public static View row(PersonListForGlobal list, String name) {
        // getView with a null convert view builds a new row from the adapter instead of reading
        // the row on screen. Every adapter row is checked, not only the visible ones.
        ListView listView = list.getView().findViewById(2131624569);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            if (findText(row, name) != null) {
                return row;
            }
        }
        return null;
    }

    /** Taps the intl list's rows of these names (the passenger part of the row). */
    public static void selectRows(PersonListForGlobal list, String... names) {
        for (String name : names) {
            // A name with no row makes row return null, which throws here. Names are tapped in the
            // order given.
            tap(row(list, name).findViewById(1560674341));
        }
    }

    /** Opens the list from the intl order page and takes the passengers of these names onto it (the last on top). */
    public static FlightIntlOrderFragment pageWith(FlightOrderHostActivity activity, String... names) {
        PersonListForGlobal list = openList(activity);
        selectRows(list, names);
        // The page is read only after the tap on 完成 has run its queued work, so the taken
        // passengers are in place.
        tap(findText(list.getView(), "完成"));
        return orderPage(activity);
    }

    public static List<String> names(List<CtripPassengerModel> passengers) {
        List<String> names = new ArrayList<>();
        for (CtripPassengerModel passenger : passengers) {
            // Gives the LAST/FIRST form that addPassenger sets, keeping the list's order.
            // Passengers seeded with only a Chinese name may give null here.
            names.add(passenger.nameEN);
        }
        return names;
    }
}

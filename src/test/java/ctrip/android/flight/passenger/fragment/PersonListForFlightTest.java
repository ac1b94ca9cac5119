/*
 * Runs the inland booking flow under Robolectric, starting from the order page and opening the
 * passenger list and the screens it leads to: the editor, search, self link, card scan, the name
 * confirm page and the frequent-flyer check. Each test seeds passengers into the server-side
 * PassengerStore and opens the list through openList, which also sets the activity field. It then
 * taps views and checks fragments by tag, the list's selectPersonList and the texts on the order
 * page. FlightPassengerSession and FlightPassengerManager are singletons shared across tests, so
 * setUp resets them and tearDown unregisters a list that is still open.
 */
package ctrip.android.flight.passenger.fragment;

import static ctrip.android.view.FlightOrderStartTest.booking;
import static ctrip.android.view.FlightOrderStartTest.clickDialog;
import static ctrip.android.view.FlightOrderStartTest.dialogMessage;
import static ctrip.android.view.FlightOrderStartTest.dialogView;
import static ctrip.android.view.FlightOrderStartTest.findText;
import static ctrip.android.view.FlightOrderStartTest.idNo;
import static ctrip.android.view.FlightOrderStartTest.idle;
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
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.flight.order.common.sender.FlightPassengerManager;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPassengerSession;
import ctrip.android.flight.passenger.R;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.view.FlightOrderHostActivity;
import ctrip.android.view.FlightOrderStartTest;
import ctrip.android.view.scan.CTScanIDCardResultModel;
import ctrip.android.view.scan.CTScanner;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.sotp.server.PassengerStore;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The inland passenger list page and what it opens, run from the start: the inland order page's
 * passenger box opens the list ("新增"), the list opens the editor, the search and the self menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PersonListForFlightTest {
    /**
     * ID numbers from the shared idNo helper, one per sequence number; shown() and the check-digit
     * test cut them by position, so each must be at least 17 characters long.
     */
    static final String ID_ZHANG = idNo(1);
    static final String ID_LI = idNo(2);
    static final String ID_WANG = idNo(3);

    /**
     * Set only by openList; it stays null in a test that failed before starting, which is the case
     * tearDown guards.
     */
    private FlightOrderHostActivity activity;

    @Before
    public void setUp() {
        // Tests count on an empty start: for example, j5 expects exactly two selected passengers
        // after adding two.
        reset();
    }

    /** A list page left open stops hearing of downloads, as when its activity is closed. */
    @After
    public void tearDown() {
        // fm() needs the activity, so a test that never opened the page skips the lookup.
        Fragment list = activity == null ? null : fm().findFragmentByTag("TagPassengerList");
        if (list != null) {
            // The manager singleton outlives the test, so a list still registered would keep
            // receiving the next test's downloads.
            FlightPassengerManager.getInstance().unRegistGetPersonData((PersonListForFlight) list);
        }
    }

    /** A passenger with an English name and a passport (born on birthday; "" for not known). */
    static int seedEn(String lastName, String firstName, String passportNo, String birthday) {
        CtripPassengerModel p = new CtripPassengerModel();
        p.lastName = lastName;
        p.firstName = firstName;
        // Card type 2 is the passport type here, matching the passport number below.
        p.idCardChildModel.iDCardType = 2;
        p.idCardChildModel.iDCardNo = passportNo;
        p.birthday = birthday;
        p.gender = 1;
        // Only the server's inforID is returned, which callers pass to addHistory.
        return seed(p, 1).inforID;
    }

    /** Passengers with the ID cards of sequence numbers from to to, so the list is long. */
    static void seedOthers(int from, int to) {
        for (int i = from; i <= to; i++) {
            // The units digit picks one of ten numerals and the tens digit one of three stems, so
            // names are unique for i from 0 to 29; for example, i = 21 gives index 1 and index 2,
            // "乘客二丙". Above 29 the second charAt throws.
            seed("乘客" + "一二三四五六七八九十".charAt(i % 10) + "甲乙丙".charAt(i / 10), idNo(i));
        }
    }

    /**
     * Valid only after openList has set activity.
     */
    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    private View orderPage() {
        return FlightOrderStartTest.orderPage(activity).getView();
    }

    /**
     * Starts a fresh host activity on the inland line and taps the order page's add entry; the
     * result is null if no fragment was added under the list's tag.
     */
    private PersonListForFlight openList(String booking) throws Exception {
        activity = start("inland", booking);
        tap(findText(orderPage(), "新增"));
        return (PersonListForFlight) fm().findFragmentByTag("TagPassengerList");
    }

    private void addThroughEditor(PersonListForFlight list, String nameCN, String idNo) {
        // The view with this id on the list opens the editor, which is then looked up by its tag.
        tap(list.getView().findViewById(1560674377));
        View editor = fm().findFragmentByTag("TagPassengerEdit").getView();
        type(editor, R.id.inland_edit_cn_name_bar, nameCN);
        type(editor, R.id.inland_edit_card_no_bar, idNo);
        // The editor's positive button saves; the tests expect it to close the editor and add the
        // passenger to the list's selection.
        tap(editor.findViewById(android.R.id.button1));
    }

    @Test
    public void j5AddTwoThroughTheEditorAndTheyComeBackInTheDownloadedList() throws Exception {
        PersonListForFlight list = openList(booking("inland"));
        addThroughEditor(list, "张三", ID_ZHANG);
        addThroughEditor(list, "李四", ID_LI);
        // Both saves closed the editor, and each new passenger was chosen on the list.
        assertNull(fm().findFragmentByTag("TagPassengerEdit"));
        assertEquals(2, list.selectPersonList.size());

        // The list's positive button finishes: the list closes and hands its selection to the
        // order page.
        tap(list.getView().findViewById(android.R.id.button1));
        assertNull(fm().findFragmentByTag("TagPassengerList"));
        List<String> order = shownTexts(orderPage());
        assertTrue(order.toString(), order.contains("张三") && order.contains("李四") && order.contains("成人2人 儿童0人 婴儿0人"));

        // The next booking, in a new run of the app, downloads both from the server.
        FlightPassengerSession.getInstance().setPassengerList(new ArrayList<CtripPassengerModel>());
        FlightPassengerSession.getInstance().setPageIndex(0);
        List<String> rows = shownTexts(openList(booking("inland")).getView());
        assertTrue(rows.toString(), rows.contains("张三") && rows.contains("李四"));
    }

    @Test
    public void j4SelectTwoFinishThenBackKeepsTheOrder() throws Exception {
        seed("张三", ID_ZHANG);
        seed("李四", ID_LI);
        seed("王五", ID_WANG);
        PersonListForFlight list = openList(booking("inland"));
        tap(findText(list.getView(), "张三"));
        tap(findText(list.getView(), "李四"));
        tap(list.getView().findViewById(android.R.id.button1));
        assertNull(fm().findFragmentByTag("TagPassengerList"));
        List<String> order = shownTexts(orderPage());
        // The order page shows ID numbers grouped as shown() does, so the check finds the second
        // passenger's card and not the third's.
        assertTrue(order.toString(), order.contains("成人2人 儿童0人 婴儿0人") && order.contains(shown(ID_LI)) && !order.contains(shown(ID_WANG)));

        // Choosing 王五 too, then going back, leaves the order as it was.
        tap(findText(orderPage(), "新增"));
        list = (PersonListForFlight) fm().findFragmentByTag("TagPassengerList");
        tap(findText(list.getView(), "王五"));
        // The reopened list starts from the two already on the order and adds the third.
        assertEquals(3, list.selectPersonList.size());
        // Leaving by the home button throws away the list's changes, unlike finishing with
        // button1.
        tap(list.getView().findViewById(android.R.id.home));
        assertNull(fm().findFragmentByTag("TagPassengerList"));
        order = shownTexts(orderPage());
        assertTrue(order.toString(), order.contains("成人2人 儿童0人 婴儿0人") && !order.contains(shown(ID_WANG)));
    }

    /** An ID card number as the rows show it. */
    private static String shown(String idNo) {
        // Splits the number 6 + 8 + rest; for example, "110101199003071233" becomes "110101
        // 19900307 1233".
        return idNo.substring(0, 6) + " " + idNo.substring(6, 14) + " " + idNo.substring(14);
    }

    @Test
    public void j4FinishWithNobodyOrOverTheCountIsRefused() throws Exception {
        seed("张三", ID_ZHANG);
        seed("李四", ID_LI);
        // The booking override sets the product's ticket limit to one adult.
        PersonListForFlight list = openList(booking("inland", "flightOrderViewModel.salePolicyModel.maxTicketCount", 1));
        // Finishing with nothing chosen is refused with a dialog before any count check.
        tap(list.getView().findViewById(android.R.id.button1));
        assertEquals("请至少选择一名乘机人", dialogMessage(fm()));
        tap(findText(list.getView(), "张三"));
        tap(findText(list.getView(), "李四"));
        tap(list.getView().findViewById(android.R.id.button1));
        assertEquals("本产品最多可预订1名成人", dialogMessage(fm()));
        // The over-limit refusal keeps the list open, and the order page still counts zero
        // passengers.
        assertNotNull(fm().findFragmentByTag("TagPassengerList"));
        assertTrue(shownTexts(orderPage()).contains("成人0人 儿童0人 婴儿0人"));
    }

    @Test
    public void j10SecondPassengerWithTheSameIdCardWaitsTillOneIsEdited() throws Exception {
        PersonListForFlight list = openList(booking("inland"));
        addThroughEditor(list, "张三", ID_ZHANG);
        // The second passenger reuses the first one's card number, which the server's check flags.
        addThroughEditor(list, "李四", ID_ZHANG);
        // The server finds the card in use; saved anyway, 李四 is listed but not chosen.
        assertEquals("该证件号码已被常用乘机人“张三”使用，请确认信息是否正确", dialogMessage(fm()));
        clickDialog(fm(), "TAG_PASSENGER_EDIT_VERIFY_RESULT", android.R.id.button2);
        // After the save, only the first passenger stays chosen until the clash is resolved.
        assertEquals(1, list.selectPersonList.size());
        View dialog = dialogView(fm(), "tag_flight_duplicate_id_card_dialog");
        assertNotNull(findText(dialog, "张三与李四的证件号码相同，请核对"));

        // 李四's card is corrected from the dialog: then both are chosen.
        tap(dialog.findViewById(1560674403));
        View editor = fm().findFragmentByTag("TagPassengerEdit").getView();
        type(editor, R.id.inland_edit_card_no_bar, ID_LI);
        tap(editor.findViewById(android.R.id.button1));
        assertEquals(2, list.selectPersonList.size());
    }

    @Test
    public void j13LinkTheSelfPassenger() throws Exception {
        seed("张三", ID_ZHANG);
        // The inforID is kept to compare with the self link the server later reports.
        int li = seed("李四", ID_LI).inforID;
        PersonListForFlight list = openList(booking("inland"));
        tap(findText(list.getView(), "我"));
        tap(findText(fm().findFragmentByTag("TagSelfRelate").getView(), "李四"));
        // Advances the main looper clock by one second so work posted with a delay runs and the
        // confirm dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickDialog(fm(), "tag_self_confirm_dialog", 1560674565);
        List<String> rows = shownTexts(list.getView());
        // The placeholder row for self is gone, and the self label text comes right after the
        // linked passenger's name.
        assertTrue(rows.toString(), !rows.contains("我") && rows.indexOf("本人") == rows.indexOf("李四") + 1);
        // The server keeps the link: the next download tells it.
        FlightPassengerManager.getSelfConfirmViewModel().infoID = 0;
        FlightPassengerManager.getInstance().downloadPassenger(false, 1);
        idle();
        assertEquals(li, FlightPassengerManager.getSelfConfirmViewModel().infoID);
    }

    private void scrollToEnd(PersonListForFlight list) {
        // Selecting the position equal to the model count moves the list to its last row, which is
        // what starts the next-page load; the clock advance lets the load and redraw finish.
        list.person_list_data.setSelection(list.allCurrentPersonModel.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void j11LoadsTheNextPageAtTheEndOfTheList() throws Exception {
        // One passenger more than a page of 20, so a second page exists.
        seedOthers(1, 21);
        PersonListForFlight list = openList(booking("inland"));
        assertEquals(21, list.allCurrentPersonModel.size()); // "me" and the first page of 20
        scrollToEnd(list);
        // The self row plus all 21 passengers, after page 2 brought the last one.
        assertEquals(22, list.allCurrentPersonModel.size());
        assertEquals(2, FlightPassengerSession.getInstance().getPageIndex().intValue());
        assertNotNull(findText(list.getView(), "没有更多结果了"));
    }

    @Test
    public void j11PageGoneMeanwhileEndsTheList() throws Exception {
        seedOthers(1, 21);
        PersonListForFlight list = openList(booking("inland"));
        // Deletes the row at index 1 straight through the server manager, leaving the list's cache
        // at 21 while the server holds 20; page 2 is therefore empty.
        CtripServerManager.getTargetNow(new CtripBussinessExchangeModel.BussinessSendModelBuilder(FlightPassengerManager.getInstance()
                .sendDeletePassenger(list.allCurrentPersonModel.get(1), 1)).create(), null, null);
        scrollToEnd(list);
        // The server answers that there is no page 2 now: the list ends, it did not fail to load.
        assertNotNull(findText(list.getView(), "没有更多结果了"));
        assertNull(findText(list.getView(), "加载失败，点击刷新"));
        // Nothing was added or removed locally when the empty page came back.
        assertEquals(21, list.allCurrentPersonModel.size());
    }

    private PassengerSearchFragment search(PersonListForFlight list, String query) {
        // The search box on the list opens the search fragment, found by its tag.
        tap(findText(list.getView(), "搜索乘机人"));
        PassengerSearchFragment search = (PassengerSearchFragment) fm().findFragmentByTag("TagPassengerSearch");
        ((TextView) search.getView().findViewById(R.id.flight_person_search_edit)).setText(query);
        // Lets the work started by the text change finish before callers read the results.
        idle();
        return search;
    }

    @Test
    public void j12SearchByNameAndChooseTwo() throws Exception {
        seed("张三", ID_ZHANG);
        seed("张四", ID_LI);
        seedOthers(3, 19);
        PersonListForFlight list = openList(booking("inland"));
        // A Latin-letter query, which is expected to list both seeded passengers whose names share
        // a first character.
        PassengerSearchFragment search = search(list, "ZHANG");
        assertNull(findText(search.getView(), "乘客三甲"));
        tap(findText(search.getView(), "张三"));
        tap(findText(search.getView(), "张四"));
        // The search's positive button closes it and passes both picks back to the list.
        tap(search.getView().findViewById(android.R.id.button1));
        assertNull(fm().findFragmentByTag("TagPassengerSearch"));
        assertEquals(2, list.selectPersonList.size());
    }

    @Test
    public void j10j12SearchRefusesASecondPassengerWithTheSameIdCard() throws Exception {
        seed("张三", ID_ZHANG);
        // Both passengers carry the same card number.
        seed("张四", ID_ZHANG);
        seedOthers(3, 19);
        PersonListForFlight list = openList(booking("inland"));
        PassengerSearchFragment search = search(list, "zh");
        tap(findText(search.getView(), "张三"));
        tap(findText(search.getView(), "张四"));
        // The clash is caught when the second passenger is picked on the search screen, not later
        // on the list.
        View dialog = dialogView(fm(), "tag_flight_duplicate_id_card_dialog");
        assertNotNull(findText(dialog, "张三与张四的证件号码相同，请核对"));
        tap(dialog.findViewById(R.id.choice_ok));
        tap(search.getView().findViewById(android.R.id.button1));
        // Only the first pick reaches the list after the dialog is acknowledged.
        assertEquals(1, list.selectPersonList.size());
    }

    @Test
    public void j13IncompletePassengerIsNotLinkedBeforeItIsCompleted() throws Exception {
        seed("张三", ID_ZHANG);
        // An empty birthday leaves this passport passenger incomplete.
        seedEn("SMITH", "JOHN", "E10000001", "");
        PersonListForFlight list = openList(booking("inland"));
        tap(findText(list.getView(), "我"));
        tap(findText(fm().findFragmentByTag("TagSelfRelate").getView(), "SMITH/JOHN"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("请您进一步完善乘机人资料", dialogMessage(fm()));
        // No link is stored while the chosen passenger is incomplete.
        assertEquals(0, FlightPassengerManager.getSelfConfirmViewModel().infoID);
        // The dialog's positive button sends the user to the editor to complete the passenger.
        clickDialog(fm(), "TAG_GO_MODIFY_FOR_SELF_CONFIRM", android.R.id.button1);
        assertNotNull(fm().findFragmentByTag("TagPassengerEdit"));
    }

    @Test
    public void j14EnglishNamesFromOtherLinesAreConfirmedAndCorrected() throws Exception {
        // History on another line ("HTL") is what makes the list route English-named passengers
        // through the name confirm page.
        PassengerStore.getInstance().addHistory(seedEn("SMITH", "JOHN", "E10000001", "19800101"), "HTL");
        PassengerStore.getInstance().addHistory(seedEn("BROWN", "ANNA", "E10000002", "19820202"), "HTL");
        PersonListForFlight list = openList(booking("inland"));
        tap(findText(list.getView(), "SMITH/JOHN"));
        tap(findText(list.getView(), "BROWN/ANNA"));
        tap(list.getView().findViewById(android.R.id.button1));
        // The confirm page lists both; BROWN's given name is corrected there before booking.
        View confirm = fm().findFragmentByTag("TagNameConfirm").getView();
        // The edit button sits in the same row as the surname text, so it is found through that
        // text's parent.
        tap(((View) findText(confirm, "BROWN").getParent()).findViewById(R.id.btn_edit_passenger_confirm_row));
        View editor = fm().findFragmentByTag("TagPassengerEdit").getView();
        type(editor, R.id.inland_edit_en_first_name_bar, "ANNE");
        tap(editor.findViewById(android.R.id.button1));
        // The confirm page shows the corrected given name once the editor saves.
        assertNotNull(findText(confirm, "ANNE"));
        // Finishing on the confirm page closes the list as well, and the corrected name is booked.
        tap(confirm.findViewById(R.id.btn_done_passenger_confirm));
        assertNull(fm().findFragmentByTag("TagPassengerList"));
        List<String> order = shownTexts(orderPage());
        assertTrue(order.toString(), order.contains("SMITH/JOHN") && order.contains("BROWN/ANNE") && !order.contains("BROWN/ANNA"));
    }

    /** Frequent-flyer fare P1001 (2 trips on MU) with 张三 (2 trips) and 李四 (tripsOfLi). */
    private PersonListForFlight openFrequentFlyerFare(int tripsOfLi) throws Exception {
        PassengerStore store = PassengerStore.getInstance();
        // The policy requires 2 earlier trips.
        store.putFrequencyPolicy("P1001", 2, "常旅客专享");
        int zhang = seed("张三", ID_ZHANG).inforID;
        int li = seed("李四", ID_LI).inforID;
        for (int i = 0; i < 2; i++) {
            // The first passenger gets exactly the required 2 trips on that carrier, so it always
            // qualifies.
            store.addOrder(zhang, "FLT", "MU");
        }
        for (int i = 0; i < tripsOfLi; i++) {
            store.addOrder(li, "FLT", "MU");
        }
        // The booking override marks the chosen fare as the frequent-flyer one, which triggers the
        // server check on finish.
        PersonListForFlight list = openList(booking("inland",
                "flightDetailViewModel4Order.selectedGoPolicyModel.isFrequencyPolicy", true));
        tap(findText(list.getView(), "张三"));
        tap(findText(list.getView(), "李四"));
        // Finishes right away, so callers see either the closed list or the refusal dialog.
        tap(list.getView().findViewById(android.R.id.button1));
        return list;
    }

    @Test
    public void j15FrequentFlyersPassTheServersCheck() throws Exception {
        // 3 trips meets the need of 2, so both pass and the list closes.
        openFrequentFlyerFare(3);
        assertNull(fm().findFragmentByTag("TagPassengerList"));
        assertTrue(shownTexts(orderPage()).contains("成人2人 儿童0人 婴儿0人"));
    }

    @Test
    public void j15PassengerShortOfTripsIsNamedAndLetGo() throws Exception {
        // 1 trip is short of 2, so the check names this passenger and both counts.
        PersonListForFlight list = openFrequentFlyerFare(1);
        assertEquals("李四已乘机1次，本产品需乘机满2次方可预订", dialogMessage(fm()));
        clickDialog(fm(), PersonListForFlight.TAG_PASSENGER_QUALIFICATION_FAILED, android.R.id.button1);
        // Acknowledging the dialog drops only the passenger who fell short.
        assertEquals(1, list.selectPersonList.size());
        assertEquals("张三", list.selectPersonList.get(0).nameCN);
    }

    /** Scans a card with the list's scan button: the confirm page of what was read. */
    private View scan(PersonListForFlight list, String name, String idNo) throws Exception {
        // Granting the camera up front means no permission request interrupts the scan.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The fake scanner returns the queued result when the scan starts.
        CTScanner.queueResult(scanned(name, idNo));
        // The view with this id on the list starts the scan; the confirm page for the read data
        // comes back under its tag.
        tap(list.getView().findViewById(1560674373));
        return fm().findFragmentByTag("TagPassengerCardScan").getView();
    }

    @Test
    public void j22ScanTwoIdCardsIntoTheForm() throws Exception {
        PersonListForFlight list = openList(booking("inland"));
        for (String[] card : new String[][]{{"张三", ID_ZHANG}, {"李四", ID_LI}}) {
            tap(scan(list, card[0], card[1]).findViewById(R.id.confirmButton));
            View editor = fm().findFragmentByTag("TagPassengerEdit").getView();
            // The name read by the scan fills the editor's Chinese name field.
            assertEquals(card[0], ((CtripEditableInfoBar) editor.findViewById(R.id.inland_edit_cn_name_bar)).getEditorText());
            tap(editor.findViewById(android.R.id.button1));
        }
        assertEquals(2, list.selectPersonList.size());
        // Saved passengers also go into the session's passenger list.
        assertEquals(2, FlightPassengerSession.getInstance().getPassengerList().size());
    }

    @Test
    public void j22BackClosesTheScanConfirmPageAlone() throws Exception {
        scan(openList(booking("inland")), "张三", ID_ZHANG);
        // The first back press removes only the scan page.
        activity.onBackPressed();
        idle();
        assertNull(fm().findFragmentByTag("TagPassengerCardScan"));
        assertNotNull(fm().findFragmentByTag("TagPassengerList"));
        activity.onBackPressed();
        idle();
        assertNull(fm().findFragmentByTag("TagPassengerList"));
    }

    @Test
    public void j22WrongCheckDigitIsCorrectedBeforeConfirming() throws Exception {
        PersonListForFlight list = openList(booking("inland"));
        // Changing the last character to another digit spoils the check digit; for example, a
        // number ending "1233" becomes "1239", and one ending in 9 gets 8 instead.
        View confirm = scan(list, "张三", ID_ZHANG.substring(0, 17) + (ID_ZHANG.endsWith("9") ? "8" : "9"));
        tap(confirm.findViewById(R.id.confirmButton));
        // The confirm page refuses the bad number, so no editor opens.
        assertNull(fm().findFragmentByTag("TagPassengerEdit"));
        type(confirm, R.id.cardNoInfoBar, ID_ZHANG);
        tap(confirm.findViewById(R.id.confirmButton));
        View editor = fm().findFragmentByTag("TagPassengerEdit").getView();
        // The editor groups the digits with spaces, so spaces are removed before comparing.
        assertEquals(ID_ZHANG, ((CtripEditableInfoBar) editor.findViewById(R.id.inland_edit_card_no_bar)).getEditorText().replace(" ", ""));
    }

    /** What the camera reads from an ID card, with the crops of the name and the number. */
    private CTScanIDCardResultModel scanned(String name, String idNo) throws Exception {
        CTScanIDCardResultModel result = new CTScanIDCardResultModel();
        result.setFullName(name);
        result.setIdCardNo(idNo);
        ArrayList<String> paths = new ArrayList<>();
        for (String crop : new String[]{"idcard_name.jpg", "idcard_no.jpg"}) {
            // The result carries file paths, so real files are written in the app's cache
            // directory.
            File file = new File(activity.getCacheDir(), crop);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A blank 60 x 20 bitmap saved as JPEG at quality 90 is enough for a readable
                // image file.
                Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getPath());
        }
        result.setBmpPathList(paths);
        return result;
    }
}

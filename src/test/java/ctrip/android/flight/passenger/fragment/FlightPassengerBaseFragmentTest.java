/*
 * Robolectric tests of the inland order page's passenger part. Each test seeds member passengers
 * and opens the page for a booking, with chosen fields overridden by dotted path. It then taps
 * chips in the passenger box, rows in the person list and dialog buttons, and checks the shown
 * texts, the amount and whether the order went out. The private helpers find the page, the
 * passenger child fragment by its tag, and views by the texts they show; two static helpers switch
 * the React Native passenger pages on or off and call their native methods. Every start replaces
 * the activity field, so helpers called after a second start work on the newest page.
 */
package ctrip.android.flight.passenger.fragment;

import static ctrip.android.view.FlightOrderStartTest.booking;
import static ctrip.android.view.FlightOrderStartTest.clickDialog;
import static ctrip.android.view.FlightOrderStartTest.dialogView;
import static ctrip.android.view.FlightOrderStartTest.idle;
import static ctrip.android.view.FlightOrderStartTest.orderPage;
import static ctrip.android.view.FlightOrderStartTest.orderSent;
import static ctrip.android.view.FlightOrderStartTest.reset;
import static ctrip.android.view.FlightOrderStartTest.seed;
import static ctrip.android.view.FlightOrderStartTest.shownTexts;
import static ctrip.android.view.FlightOrderStartTest.tap;
import static ctrip.android.view.FlightOrderStartTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.flight.component.boot.IncrementDBUtil;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonRNVersionUtil;
import ctrip.android.flight.order.inland.fragment.FlightOrderFragment;
import ctrip.android.flight.passenger.R;
import ctrip.android.view.FlightOrderHostActivity;
import ctrip.android.view.FlightOrderStartTest;
import ctrip.android.view.rn.CtripRNHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The inland order page's passenger part, run from the start: the host opens the order page for
 * a booking, the member's passengers come from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightPassengerBaseFragmentTest {
    /**
     * Set by start(); every helper below reads the page through it, so none of them may run before
     * start.
     */
    private FlightOrderHostActivity activity;

    @Before
    public void setUp() {
        reset();
    }

    /** Opens the order page for the inland booking with the values at the given dotted paths put in. */
    private void start(Object... pathsAndValues) throws Exception {
        activity = FlightOrderStartTest.start("inland", booking("inland", pathsAndValues));
    }

    private FlightOrderFragment page() {
        return orderPage(activity);
    }

    private FlightPassengerBaseFragment part() {
        // The part is a child fragment of the order page, kept under its class name as tag;
        // findFragmentByTag gives null while it is not there.
        return (FlightPassengerBaseFragment) page().getChildFragmentManager().findFragmentByTag("FlightPassengerBaseFragment");
    }

    /** The child of the group whose texts include the given one. */
    static View child(ViewGroup group, String text) {
        // Returns the first direct child for which one of the shown texts equals the text exactly,
        // not as a substring, or null when no child has it.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (shownTexts(group.getChildAt(i)).contains(text)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    private View chip(String name) {
        return child((ViewGroup) page().getView().findViewById(R.id.passenger_box), name);
    }

    private View row(String name) {
        return child((ViewGroup) page().getView().findViewById(R.id.layout_person_list), name);
    }

    private List<String> pageTexts() {
        return shownTexts(page().getView());
    }

    private View submitButton() {
        ViewGroup root = (ViewGroup) page().getView();
        // The submit bar is taken as the last child of the page's root, so the button is looked
        // for only there and not in the content above it.
        return child((ViewGroup) root.getChildAt(root.getChildCount() - 1), "提交订单");
    }

    /** The texts of the open dialog with this tag, or null. */
    static List<String> dialog(FragmentManager fm, String tag) {
        View dialog = dialogView(fm, tag);
        // Gives null rather than an empty list when no dialog with the tag is open, which
        // String.valueOf prints as "null" in the asserts.
        return dialog == null ? null : shownTexts(dialog);
    }

    // The part joins the order page; chips of the box select and deselect passengers;
    // each selected passenger gets a row and the page's amount follows.
    @Test
    public void boxChipsSelectPassengersIntoRowsAndTheAmount() throws Exception {
        seed("张三", "110101199003071233");
        seed("李四", "310101198511200022");
        start();
        // Before any choice the box shows both seeded names and 新增, all counts are 0, and the
        // prompt to choose a passenger is shown.
        assertTrue(pageTexts().toString(), pageTexts().containsAll(List.of("李四", "张三", "新增", "成人0人 儿童0人 婴儿0人", "请选择乘机人")));
        tap(chip("张三"));
        tap(chip("李四"));
        // Two adults: both ID numbers show in their rows in groups, and ¥2060 is 2 × 1030.
        assertTrue(pageTexts().toString(), pageTexts().containsAll(List.of("成人2人 儿童0人 婴儿0人", "110101 19900307 1233", "310101 19851120 0022", "¥2060（2人）")));
        // Tapping a selected chip again deselects it, which removes the row and leaves ¥1030 for
        // one.
        tap(chip("张三"));
        assertNull(row("张三"));
        assertTrue(pageTexts().contains("¥1030（1人）"));
    }

    // The box stops a passenger over the count (a waiting-list fare sells 1 here), a child on a
    // fare that sells children no ticket, and a passenger whose card expires before the flight
    // (shown, then edited).
    @Test
    public void boxRefusesPassengersItsChecksFail() throws Exception {
        seed("张三", "110101199003071233");
        seed("王小", "11010120200101001X");
        seed("赵六", "310101195001010014", "20261231");
        // A waiting-list fare that sells one ticket, with the adult and child ticket flags of the
        // sale policy both off.
        start("flightDetailViewModel4Order.selectedGoPolicyModel.tagInfoModel.isInWaiting", true,
                "flightOrderViewModel.salePolicyModel.maxTicketCount", 1,
                "flightOrderViewModel.salePolicyModel.allowAdultTicket", false,
                "flightOrderViewModel.salePolicyModel.allowChildTicket", false);
        tap(chip("张三"));
        // 赵六 would be a second passenger on a fare that sells 1, so the box opens the ticket-limit
        // dialog on the part's manager.
        tap(chip("赵六"));
        FragmentManager dialogs = part().getFragmentManager();
        assertEquals("[候补订单最多只能添加1名乘机人, 确定]", String.valueOf(dialog(dialogs, "click_tag_ticket_not_enough")));
        tap(chip("张三"));
        // With 张三 deselected, the child 王小 is refused by the fare; this dialog sits on the
        // activity's manager, not the part's.
        tap(chip("王小"));
        assertEquals("[该价格不支持儿童预订，请选择其他价格或乘机人, 知道了]", String.valueOf(dialog(activity.getSupportFragmentManager(), "TAG_CANNOT_BOOKING")));
        tap(chip("赵六"));
        assertEquals("[乘机人姓名或证件号码有误，请核对, 确定]", String.valueOf(dialog(dialogs, "FLIGHT_ERROR_TAG_乘机人姓名或证件号码有误，请核对")));
        // After the last refusal no one is chosen, and the editor stays open for the refused
        // passenger.
        assertTrue(pageTexts().contains("请选择乘机人"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("TagPassengerEdit"));
    }

    /** Chooses an adult and a child on a fare where a child may take an adult ticket. */
    private void chooseAdultAndChild() throws Exception {
        seed("张三", "110101199003071233");
        seed("王小", "11010120200101001X");
        start("flightOrderViewModel.availableTickets.Adult.supportPassengerTypes", List.of(0, 1));
        tap(chip("张三"));
        tap(chip("王小"));
    }

    // A child may take an adult ticket on this fare: the row's check switches the ticket and
    // the amount; deleting the adult leaves the child alone and shows the prompt; a row opens the
    // editor.
    @Test
    public void rowsSwitchTicketTypeDeleteAndEdit() throws Exception {
        chooseAdultAndChild();
        // ¥1520 is 1030 for the adult plus 490 for the child, 490 being the difference from the
        // two-adult ¥2060 above.
        assertTrue(pageTexts().toString(), pageTexts().containsAll(List.of("成人1人 儿童1人 婴儿0人", "¥1520（2人）")));
        // The check in the child's row moves him onto an adult ticket, which brings the amount to
        // ¥2010, 490 more than before.
        tap(row("王小").findViewById(ctrip.android.flight.R.id.childRowLayout));
        assertTrue(pageTexts().toString(), pageTexts().contains("¥2010（2人）"));
        tap(row("张三").findViewById(ctrip.android.flight.R.id.deleteArea));
        // With the adult gone, the child alone costs ¥980 on his adult ticket (2010 − 1030), and
        // the page asks for an adult first.
        assertTrue(pageTexts().toString(), pageTexts().containsAll(List.of("儿童、婴儿需与成人同行，请先选择成人乘机人", "¥980（1人）")));
        // The row's select area, not its delete area or child check, opens the editor.
        tap(row("王小").findViewById(ctrip.android.flight.R.id.selectArea));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("TagPassengerEdit"));
    }

    // The host's check finds that the child on an adult ticket may not keep it; the dialog's
    // button gives the child, here the first row, his child ticket back.
    @Test
    public void restoreChildTicketRevertsTheFirstRow() throws Exception {
        chooseAdultAndChild();
        tap(row("王小").findViewById(ctrip.android.flight.R.id.childRowLayout));
        assertTrue(pageTexts().toString(), pageTexts().contains("¥2010（2人）"));
        // Calls the handler that the host's check uses directly; idle() lets the dialog it posts
        // show before its button is clicked.
        part().handleChildBuyAdultCheck(0, 1, false);
        idle();
        clickDialog(part().getFragmentManager(), "FLIGHT_ERROR_TAG_RESTORE_CHILD_TICKET", android.R.id.button1);
        // The amount goes back to ¥1520, the amount with the child ticket.
        assertTrue(pageTexts().toString(), pageTexts().contains("¥1520（2人）"));
    }

    // On a fare where a child may buy the changed class, an adult still holds an adult ticket.
    @Test
    public void adultKeepsAnAdultTicketWhereChildrenBuyTheChangedClass() throws Exception {
        seed("张三", "110101199003071233");
        seed("李四", "310101198511200022");
        // Only this flag differs from the default booking, and the adult count is read straight
        // from the part's price model.
        start("flightOrderViewModel.salePolicyModel.childCanBuyChangeClassTicket", true);
        tap(chip("张三"));
        assertEquals(1, part().detailBean.calculateTicketPriceModel.ticketNumForAdult);
    }

    // The passengers of the last booking are selected on the next one, those its fare cannot
    // take (a child where children get no ticket) left out.
    @Test
    public void lastPassengersAreSelectedOnTheNextBooking() throws Exception {
        seed("张三", "110101199003071233");
        seed("王小", "11010120200101001X");
        seed("李四", "310101198511200022");
        start();
        tap(chip("张三"));
        tap(chip("王小"));
        // Submitting here is what the next start builds on: its rows are chosen without any tap.
        tap(submitButton());
        assertTrue(orderSent());
        // The second start replaces activity, so row() now reads the new page.
        start();
        assertNotNull(row("张三"));
        assertNotNull(row("王小"));
        // With both ticket flags off, 王小 is left out of the preselection while 张三 stays.
        start("flightOrderViewModel.salePolicyModel.allowAdultTicket", false,
                "flightOrderViewModel.salePolicyModel.allowChildTicket", false);
        assertNotNull(row("张三"));
        assertNull(row("王小"));
    }

    // The submit button checks the passengers: none chosen, then a title in a name, which the
    // user may confirm.
    @Test
    public void submitChecksThePassengersFirst() throws Exception {
        seed("张三", "110101199003071233");
        seed("李太太", "310101198511200022");
        start();
        tap(submitButton());
        // With no passenger chosen, submit only shows a toast.
        assertEquals("请选择乘机人", ShadowToast.getTextOfLatestToast());
        tap(chip("张三"));
        tap(chip("李太太"));
        // 李太太 ends in a title, so submit stops at the confirm dialog; its button1 confirms, and
        // the order goes out with both passengers.
        tap(submitButton());
        assertFalse(orderSent());
        FragmentManager dialogs = part().getFragmentManager();
        clickDialog(dialogs, "click_tag_for_excute_7", android.R.id.button1);
        assertTrue(orderSent());
        assertEquals("订单已提交，乘机人2位", ShadowToast.getTextOfLatestToast());
    }

    // A name with a sign and a title asks about each once: confirming the title does not ask
    // about the sign again, and the order is sent.
    @Test
    public void submitAsksAboutASignThenATitleOnce() throws Exception {
        seed("张三", "110101199003071233");
        // The trailing hyphen is the sign: the dialogs come sign (tag 5) first and title (tag 7)
        // second, and each is clicked once.
        seed("李太太-", "310101198511200022");
        start();
        tap(chip("李太太-"));
        tap(submitButton());
        FragmentManager dialogs = part().getFragmentManager();
        clickDialog(dialogs, "click_tag_for_excute_5", android.R.id.button1);
        clickDialog(dialogs, "click_tag_for_excute_7", android.R.id.button1);
        assertTrue(orderSent());
    }

    // A youth fare for ages 18 to 24 takes an 18-year-old, and not one who turns 25 on the
    // day of the flight.
    @Test
    public void youthFareTakesAges18To24() throws Exception {
        seed("张三", "110101200806010018");
        seed("李四", "110101200201200011");
        // The age limit is given as the two ages joined by a semicolon.
        start("flightDetailViewModel4Order.selectedGoPolicyModel.tagInfoModel.isYouth", true,
                "cartridViewModel.youthAgeLimit", "18;24");
        tap(chip("李四"));
        tap(submitButton());
        assertFalse(orderSent());
        FragmentManager dialogs = part().getFragmentManager();
        // This dialog has an empty tag, so it is looked up and clicked under "".
        assertEquals("[提示, 学生特惠产品，仅支持18~24岁之间的学生预定。请核对修改乘机人信息后继续, 知道了]", String.valueOf(dialog(dialogs, "")));
        clickDialog(dialogs, "", android.R.id.button1);
        // 李四 is deselected and 张三 chosen instead, after which the order goes out.
        tap(chip("李四"));
        tap(chip("张三"));
        tap(submitButton());
        assertTrue(orderSent());
    }

    // A round trip offers no upgrade, even when its outbound fare sells one.
    @Test
    public void roundTripOffersNoUpgrade() throws Exception {
        seed("张三", "110101199003071233");
        seed("李四", "310101198511200022");
        // A round trip with an upgrade on the outbound fare; the same priceValue of 50000 shows as
        // ¥500 in the upgrade test.
        start("tripType", "RT", "flightDetailViewModel4Order.selectedGoPolicyModel.upgradeClassViewModel",
                JSON.parseObject("{upgradeToClassName:'公务舱', saleMaxCount:2, upgradeClassPrice:{priceValue:50000}}"));
        tap(chip("张三"));
        tap(chip("李四"));
        // The offer stays GONE even with two adults chosen.
        assertEquals(View.GONE, page().getView().findViewById(R.id.flight_inland_upgrade_class_fl).getVisibility());
    }

    // A fare that needs every adult's mobile names those without one, and the order waits.
    @Test
    public void submitAsksForTheMissingMobiles() throws Exception {
        seed("张三", "110101199003071233");
        seed("李四", "310101198511200022");
        start("flightOrderViewModel.passengerForceWithPhoneNumber", true);
        tap(chip("张三"));
        tap(chip("李四"));
        // The row asks for the mobile before any submit.
        assertTrue(shownTexts(row("张三")).contains("请补充乘机人手机号"));
        tap(submitButton());
        FragmentManager dialogs = part().getFragmentManager();
        // The dialog names both passengers, 李四 before 张三, and its button only closes it, so the
        // order is not sent.
        assertEquals("[提示, 请补充李四、张三的手机号，以便航班变动时通知乘机人, 知道了]",
                String.valueOf(dialog(dialogs, "click_tag_for_passenger_mobile_phone_valid")));
        clickDialog(dialogs, "click_tag_for_passenger_mobile_phone_valid", android.R.id.button1);
        assertFalse(orderSent());
    }

    // A fare that sells an upgrade (¥500 a passenger, at most 2): the offer shows once adults
    // are chosen, the first tap asks through the page's layer, the amount includes the upgrade; a
    // third passenger is over what the upgrade sells, so it is hidden and dropped with a toast.
    @Test
    public void upgradeClassIsOfferedToUpTwoAdults() throws Exception {
        seed("张三", "110101199003071233");
        seed("李四", "310101198511200022");
        seed("赵五", "310101195001010014");
        // priceValue 50000 shows as +¥500, a hundredth per unit; saleMaxCount 2 caps how many
        // passengers the upgrade covers.
        JSONObject upgrade = JSON.parseObject("{upgradeToClassName:'公务舱', saleMaxCount:2, upgradeSalesStr:['宽大座椅'],"
                + "upgradeCheckedStr:'已为全部乘机人升舱', upgradeClassDescriptionKey:'升舱说明', upgradeClassPrice:{priceValue:50000}}");
        start("flightDetailViewModel4Order.selectedGoPolicyModel.upgradeClassViewModel", upgrade,
                "flightOrderViewModel.salePolicyModel.upgradeClassToastFromOrder", "乘机人有变，已取消升舱");
        View offer = page().getView().findViewById(R.id.flight_inland_upgrade_class_fl);
        // The offer is hidden while no adult is chosen.
        assertEquals(View.GONE, offer.getVisibility());
        tap(chip("张三"));
        tap(chip("李四"));
        assertEquals("[可升至公务舱+¥500, 升舱说明, 宽大座椅]", shownTexts(offer).toString());
        // The first tick opens the layer on the activity's manager, and confirming it switches the
        // upgrade on for all passengers.
        tap(offer.findViewById(R.id.flight_upgrade_check_layout));
        clickDialog(activity.getSupportFragmentManager(), "TAG_UPGRADE_CLASS_LAYER", android.R.id.button1);
        assertEquals("[升至公务舱+¥500, 升舱说明, 已为全部乘机人升舱]", shownTexts(offer).toString());
        // ¥3060 is 2060 for two adults plus 2 × 500 for the upgrade.
        assertTrue(pageTexts().contains("¥3060（2人）"));
        // A third passenger goes over saleMaxCount 2: the offer hides, the sale policy's toast
        // shows, and the amount falls back to 3 × 1030 = 3090 with no upgrade.
        tap(chip("赵五"));
        assertEquals(View.GONE, offer.getVisibility());
        assertEquals("乘机人有变，已取消升舱", ShadowToast.getTextOfLatestToast());
        assertTrue(pageTexts().contains("¥3090（3人）"));
    }

    /**
     * An airline's sign-up offer, put into the booking by the member tests; descKey is the title
     * of its description layer.
     */
    static final String MEMBER_SIGN_UP = "{airlineCode:'MU', label:'注册东航会员', desc:'免费注册，累积里程', descKey:'会员说明'}";

    private ctrip.android.basebusiness.ui.CtripEditableInfoBar phoneBar() {
        // The phone panel is the fragment tagged TagPassengerPhoneEdit on the activity; once it
        // has closed, findFragmentByTag gives null and these helpers throw a NullPointerException.
        return activity.getSupportFragmentManager().findFragmentByTag("TagPassengerPhoneEdit").getView()
                .findViewById(ctrip.android.flight.R.id.info_flight_passenger_contact_phone);
    }

    private View phonePanel(int id) {
        return activity.getSupportFragmentManager().findFragmentByTag("TagPassengerPhoneEdit").getView().findViewById(id);
    }

    // An airline offers its membership to the adults; ticking it for a passenger without a
    // mobile asks for one first; a wrong number keeps the panel open with its tip; a good one
    // signs the passenger up and shows the number in the row.
    @Test
    public void memberSignUpAsksForAMobileFirst() throws Exception {
        seed("张三", "110101199003071233");
        seed("李四", "310101198511200022");
        start("flightDetailViewModel4Order.selectedGoPolicyModel.airlineMbrRegModel", JSON.parseObject(MEMBER_SIGN_UP));
        tap(chip("张三"));
        tap(chip("李四"));
        // The offer shows in each adult's row.
        assertTrue(shownTexts(row("张三")).toString(), shownTexts(row("张三")).containsAll(List.of("注册东航会员", "免费注册，累积里程")));
        // The detail text opens the description layer, titled by descKey, with a single close
        // button.
        tap(row("李四").findViewById(R.id.flight_mbr_reg_detail_text));
        assertEquals("[会员说明, 免费注册，累积里程, 知道了]", String.valueOf(dialog(activity.getSupportFragmentManager(), "TAG_DESC_LAYER_6")));
        tap(row("张三").findViewById(R.id.flight_mbr_reg_check_layout));
        // A 7-digit number is refused: confirming keeps the panel open and shows the tip.
        phoneBar().setEditorText("1380013");
        tap(phonePanel(ctrip.android.flight.R.id.flight_passenger_phone_confirm));
        TextView tip = (TextView) phonePanel(ctrip.android.flight.R.id.flight_passenger_phone_error_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("请填写正确的手机号码", tip.getText().toString());
        phoneBar().setEditorText("13800138000");
        tap(phonePanel(ctrip.android.flight.R.id.flight_passenger_phone_confirm));
        // The panel closes after a delay, so the main looper is run 2 seconds ahead before
        // checking that it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TagPassengerPhoneEdit"));
        assertTrue(shownTexts(row("张三")).toString(), shownTexts(row("张三")).contains("13800138000"));
        // Only 张三, who confirmed a mobile, is signed up, and 李四's box stays unticked.
        assertTrue(row("张三").findViewById(R.id.flight_mbr_reg_check_icon).isSelected());
        assertFalse(row("李四").findViewById(R.id.flight_mbr_reg_check_icon).isSelected());
    }

    // The back key closes the passenger part's pages first (here the phone panel, which has
    // no back stack entry of its own), and only then the order page.
    @Test
    public void backKeyClosesThePassengerPanelsFirst() throws Exception {
        seed("张三", "110101199003071233");
        seed("李四", "310101198511200022");
        start("flightDetailViewModel4Order.selectedGoPolicyModel.airlineMbrRegModel", JSON.parseObject(MEMBER_SIGN_UP));
        tap(chip("张三"));
        tap(chip("李四"));
        // Ticking sign-up for 李四, who has no mobile, opens the phone panel, and 新增 then opens the
        // passenger list on top of it.
        tap(row("李四").findViewById(R.id.flight_mbr_reg_check_layout));
        tap(chip("新增"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("TagPassengerList"));
        // The first back closes the list, the second closes the phone panel after its delay, and
        // only the third finishes the activity.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TagPassengerList"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("TagPassengerPhoneEdit"));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TagPassengerPhoneEdit"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // Two passengers with one ID card: the box's dialog names both with their cards; its
    // button leaves the second out; its edit icon opens the editor on the second, and once his card
    // is corrected both are chosen.
    @Test
    public void sameIdCardTwiceOpensTheBoxDialog() throws Exception {
        seed("张三", "110101199003071233");
        seed("张叁", "110101199003071233");
        start();
        tap(chip("张三"));
        // 张叁 has the same ID number as 张三, so choosing him opens the duplicate dialog on the
        // part's manager.
        tap(chip("张叁"));
        FragmentManager dialogs = part().getFragmentManager();
        assertTrue(dialog(dialogs, "tag_flight_duplicate_id_card_dialog").containsAll(List.of("张三与张叁的证件号码相同，请核对",
                "张三", "张叁", "身份证", "110101199003071233")));
        // The confirm button closes the dialog and leaves the second passenger out.
        clickDialog(dialogs, "tag_flight_duplicate_id_card_dialog", R.id.tv_passenger_confirm_and_swap);
        assertNull(dialogs.findFragmentByTag("tag_flight_duplicate_id_card_dialog"));
        assertNotNull(row("张三"));
        assertNull(row("张叁"));
        tap(chip("张叁"));
        // Choosing 张叁 again opens the dialog again, and this time its edit button opens the editor
        // on him.
        clickDialog(dialogs, "tag_flight_duplicate_id_card_dialog", R.id.flight_policy_detail_comm_edit_btn);
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("TagPassengerEdit");
        // A different number makes the two cards distinct, so after the save both passengers are
        // chosen.
        type(editor.getView(), R.id.inland_edit_card_no_bar, "11010119900307125X");
        tap(editor.getView().findViewById(android.R.id.button1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TagPassengerEdit"));
        assertTrue(shownTexts(row("张叁")).contains("110101 19900307 125X"));
        assertTrue(shownTexts(row("张三")).contains("110101 19900307 1233"));
    }

    /** Turns the React Native passenger pages on in the static table (as its update does), or off. */
    static void useRNPassengerPages(boolean on) throws Exception {
        IncrementDBUtil.getTableFlightStaticDataByKey(FlightPersonRNVersionUtil.RN_VERSION_SWITCH_KEY);
        // flightStaticTable is a private static field, hence setAccessible and get(null).
        java.lang.reflect.Field table = IncrementDBUtil.class.getDeclaredField("flightStaticTable");
        table.setAccessible(true);
        java.util.Properties properties = (java.util.Properties) table.get(null);
        if (on) {
            properties.setProperty(FlightPersonRNVersionUtil.RN_VERSION_SWITCH_KEY, "1");
        } else {
            // Removing the key turns the pages off again; the RN test calls this in finally so
            // that later tests do not run with the switch on.
            properties.remove(FlightPersonRNVersionUtil.RN_VERSION_SWITCH_KEY);
        }
    }

    /** Calls a native method as the React Native page does; returns what it answered, if anything. */
    static List<Object> callFromRN(String method, String json) throws Exception {
        List<Object> answers = new ArrayList<>();
        // Looks up the method under the flight_rn_passenger module and collects every argument of
        // every callback into one list; idle() lets posted work finish before the list is
        // returned.
        CtripRNHost.getNativeMethod("flight_rn_passenger", method)
                .execute(new org.json.JSONObject(json), args -> answers.addAll(List.of(args)));
        idle();
        return answers;
    }

    // With the React Native passenger pages, the order page opens the RN list with the
    // member's passengers; the page's choice of two comes back as rows; the RN editor's new
    // passenger is saved and added; an edit without a passenger is answered with the error.
    @Test
    public void reactNativePagesCallBackIntoTheOrderPage() throws Exception {
        seed("张三", "110101199003071233");
        seed("李四", "310101198511200022");
        start();
        useRNPassengerPages(true);
        try {
            tap(chip("新增"));
            // After 新增, the list page's input is read back from shared preferences, given the
            // chosen IDs 1 and 2, and passed to completePassengerSelection as the RN page would.
            String listPage = activity.getSharedPreferences("domain_rn_flight_passenger_storage", 0)
                    .getString("key_rn_flight_passenger_list_page", "");
            JSONObject chosen = JSON.parseObject(listPage);
            chosen.put("selectPersonIDList", List.of(1, 2));
            callFromRN("completePassengerSelection", chosen.toJSONString());
            assertTrue(pageTexts().toString(), pageTexts().containsAll(List.of("成人2人 儿童0人 婴儿0人", "¥2060（2人）")));

            // Adds a new passenger with a card: the answer reports success, and he joins as a
            // third row, with ¥3090 being 3 × 1030.
            List<Object> answer = callFromRN("submit4Edit", "{isAdd:true, passenger:{nameCN:'王五', birthday:'19500101',"
                    + "memberUserIDCardInfoSaveList:[{iDCardType:1, iDCardNo:'310101195001010014'}],"
                    + "idCardChildModel:{iDCardType:1, iDCardNo:'310101195001010014', idCardName:'身份证'}}}");
            assertTrue(answer.toString(), answer.toString().contains("\"success\":true"));
            assertTrue(pageTexts().toString(), shownTexts(row("王五")).contains("310101 19500101 0014") && pageTexts().contains("¥3090（3人）"));

            // With no passenger in the call, the callback gets a single error object.
            answer = callFromRN("submit4Edit", "{isAdd:true}");
            assertEquals("[{\"success\":false,\"message\":\"没有乘机人信息\"}]", answer.toString());
        } finally {
            useRNPassengerPages(false);
        }
    }

    // The server's passport alert, shown by the host after a booking check: its first button
    // edits the passenger it names, its second goes back to the order.
    @Test
    public void passportAlertEditsThePassengerItNames() throws Exception {
        seed("张三", "110101199003071233");
        seed("李四", "310101198511200022");
        // GAT as the business check, a server alert with two buttons, and the invalid passenger it
        // names, 李四 with inforID 2.
        start("checkBusinessParamString", "GAT",
                "actionSettingList", JSON.parseArray("[{actionTitle:'证件提示', actionMessage:'李四的证件不能用于此航班',"
                        + "buttonInformationModels:[{buttonName:'修改乘机人'}, {buttonName:'返回订单'}]}]"),
                "flightPassengerNameCheckViewModel", JSON.parseObject("{invalidPassengerInfoList:[{passengerModel:"
                        + "{inforID:2, nameCN:'李四', birthday:'19851120', idCardChildModel:{iDCardType:1, iDCardNo:'310101198511200022'}}}]}"));
        tap(chip("张三"));
        tap(chip("李四"));
        FragmentManager dialogs = part().getFragmentManager();
        // The part's method is called directly, and its dialog has an empty tag.
        part().showGATPassortErroeDialog();
        idle();
        assertEquals("[证件提示, 李四的证件不能用于此航班, 修改乘机人, 返回订单]", String.valueOf(dialog(dialogs, "")));
        // The bottom button, 返回订单, only closes the alert, and both passengers and the amount stay.
        clickDialog(dialogs, "", R.id.order_behavior_btnbottom);
        assertNull(dialogs.findFragmentByTag(""));
        assertTrue(pageTexts().contains("¥2060（2人）"));
        part().showGATPassortErroeDialog();
        idle();
        // The top button clears checkBusinessParamString and opens the editor on the passenger
        // named in the invalid list.
        clickDialog(dialogs, "", R.id.order_behavior_btntop);
        assertEquals("", part().detailBean.checkBusinessParamString);
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("TagPassengerEdit");
        assertTrue(shownTexts(editor.getView()).contains("李四"));
    }
}

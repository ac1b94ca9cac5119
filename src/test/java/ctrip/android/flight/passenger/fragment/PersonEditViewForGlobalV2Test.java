/*
 * Tests the international add/edit passenger form end to end through the order page's fragment
 * manager. openForm builds the form's arguments, gets the form through the bus, wires it to the
 * order page and to the verify proxy, and adds it. Saves are caught by a listener that records
 * each result in the lists added, edited and editedToNew. Helpers type into bars, pick dates,
 * nations and names, and read the texts of the dialog on top. The tests cover the save path,
 * warnings about names and card numbers, pinyin translation, card type, extra-card and
 * frequent-flyer lists, and passport scans.
 */
package ctrip.android.flight.passenger.fragment;

import static ctrip.android.view.FlightOrderStartTest.booking;
import static ctrip.android.view.FlightOrderStartTest.find;
import static ctrip.android.view.FlightOrderStartTest.findText;
import static ctrip.android.view.FlightOrderStartTest.idle;
import static ctrip.android.view.FlightOrderStartTest.orderPage;
import static ctrip.android.view.FlightOrderStartTest.reset;
import static ctrip.android.view.FlightOrderStartTest.shownTexts;
import static ctrip.android.view.FlightOrderStartTest.start;
import static ctrip.android.view.FlightOrderStartTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.picker.CtripDatePicker;
import ctrip.android.bus.Bus;
import ctrip.android.flight.order.common.subbundle.passenger.impl.FlightPassengerVerifyProxy;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerToEditInterface;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardItemViewModel;
import ctrip.android.flight.order.intl.model.FlightIntlAvailableCardViewModel;
import ctrip.android.flight.passenger.view.PassengerCardList;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CtripFFPModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.view.FlightOrderHostActivity;
import ctrip.android.view.FlightOrderStartTest;
import ctrip.android.view.scan.CTScanner;
import ctrip.business.sotp.server.PassengerStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The international add/edit form as the host opens it through the bus, saved through the server
 * stand-in: its Chinese-name-to-pinyin translation, its card type, extra card and
 * frequent-flyer card lists, and its passport scan with the confirm screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonEditViewForGlobalV2Test {

    /**
     * View ids of the form's bars, shared by the helpers and the tests.
     */
    static final int SURNAME = ctrip.android.view.R.id.person_edit_surname_bar;
    static final int GIVEN_NAME = ctrip.android.view.R.id.person_edit_given_name_bar;
    static final int CARD_NUMBER = ctrip.android.view.R.id.person_edit_card_number_bar;
    static final int CARD_TYPE = ctrip.android.view.R.id.person_edit_card_type_bar;
    static final int CN_NAME = ctrip.android.flight.R.id.person_edit_cn_name_edit;
    static final int TRANSLATE = ctrip.android.flight.R.id.person_edit_translate_link;

    FlightOrderHostActivity activity;
    FlightIntlOrderFragment page;
    /**
     * Passengers passed to onPassengerAddClicked, in save order; the tests read inforID and other
     * fields from them.
     */
    final List<CtripPassengerModel> added = new ArrayList<>();
    /**
     * Passengers passed to onPassengerEditClicked; this stays empty when an edit is saved as a new
     * passenger.
     */
    final List<CtripPassengerModel> edited = new ArrayList<>();
    /**
     * Filled in pairs by onPassengerEdit2AddClicked: the passenger before the edit, then the new
     * one.
     */
    final List<CtripPassengerModel> editedToNew = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A fresh intl host and order page for each test, so the inforIDs the saves hand out start
        // again from the first one.
        reset();
        activity = start("intl", booking("intl"));
        page = orderPage(activity);
    }

    /** Opens the form as the order page does for a row's edit (passenger given) or for an add. */
    PersonEditViewForGlobalV2 openForm(CtripPassengerModel passenger, Bundle extraArgs) {
        Bundle args = new Bundle();
        args.putSerializable("PersonModel", passenger);
        args.putBoolean("isAdd", passenger == null);
        // The depart date is the date the scan test compares a passport expiry against: 20200101
        // falls before 20270120 and is refused.
        args.putString("depart_date", "20270120");
        args.putString("first_segment_depart_date", "20270120");
        if (extraArgs != null) {
            // Extra arguments, such as a fare's card list or frequent-flyer cards, are added after
            // the defaults and replace any default with the same key.
            args.putAll(extraArgs);
        }
        PersonEditViewForGlobalV2 form = (PersonEditViewForGlobalV2) Bus.callData(activity, "flightPassenger/getIntlPersonEditFrgtInstance", args);
        // Ties the form to the order page it returns to.
        form.setParentFrgt(page, 2);
        form.setPassengerVerifyProxy((FlightPassengerVerifyProxy) Bus.callData(activity, "flightPassenger/passengerVerifyProxy"));
        form.setFlightPassengerToEditInterface(new FlightPassengerToEditInterface() {
            @Override
            public void onPassengerAddClicked(String tag, CtripPassengerModel model) {
                added.add(model);
            }

            @Override
            public void onPassengerEditClicked(String tag, CtripPassengerModel model) {
                edited.add(model);
            }

            @Override
            public void onPassengerEdit2AddClicked(String tag, CtripPassengerModel before, CtripPassengerModel model) {
                editedToNew.add(before);
                editedToNew.add(model);
            }
        });
        // The form is added under the same tag that the order page uses, so tests can look it up
        // again by that tag.
        CtripFragmentExchangeController.addFragment(activity.getSupportFragmentManager(), form, "TagPassengerEdit");
        // idle() runs pending work after the add, so callers can read the form's views right away.
        idle();
        return form;
    }

    static <T extends View> T view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    static void type(Fragment fragment, int barId, String text) {
        // idle() after each keystroke batch lets the form's input filters and checks run before
        // the test reads or saves.
        FlightOrderStartTest.type(fragment.getView(), barId, text);
        idle();
    }

    static String textOf(Fragment fragment, int barId) {
        return ((CtripEditableInfoBar) view(fragment, barId)).getEditorText();
    }

    /** The texts of the dialog on top, or none when it was closed. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog gives an empty list, so a test can check that no dialog is
        // showing.
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : shownTexts(dialog.getWindow().getDecorView());
    }

    static void tapInDialog(String text) {
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Opens the date bar's picker, turns the year wheel to the year (0: leaves it) and confirms. */
    static void pickDate(View bar, int year) {
        tap(bar);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With year 0 the picker's default date is kept; for the birthday this gives the 19800101
        // seen in the first test.
        if (year > 0) {
            find(dialog.getWindow().getDecorView(), CtripDatePicker.class, null).setCurrentYear(year);
        }
        // button1 of the picker dialog confirms the date and closes it.
        tap(dialog.findViewById(android.R.id.button1));
    }

    void pickNation(Fragment form, String name) {
        tap(view(form, ctrip.android.view.R.id.person_edit_nationality_bar));
        // Tapping the bar opens the nation list, and the shared helper picks the named entry from
        // it.
        FlightOrderStartTest.pickNation(activity, name);
    }

    /** Fills what the form asks of an adult with a passport of the given number. */
    void fill(Fragment form, String surname, String givenName, String nation, String passport) {
        if (nation != null) {
            // A null nation skips the picker, for forms where the nation is already set.
            pickNation(form, nation);
        }
        type(form, SURNAME, surname);
        type(form, GIVEN_NAME, givenName);
        tap(view(form, ctrip.android.view.R.id.person_edit_gender_male));
        pickDate(view(form, ctrip.android.view.R.id.person_edit_birthday_bar), 0);
        type(form, CARD_NUMBER, passport);
        // An expiry year of 2035 keeps the passport valid past the depart date.
        pickDate(view(form, ctrip.android.flight.R.id.person_edit_expiry_bar), 2035);
    }

    static void save(Fragment form) {
        // The save button sits in the form's title bar, not in its body.
        tap(view(form, ctrip.android.view.R.id.person_edit_title).findViewById(android.R.id.button1));
    }

    /** Taps the name in the name dialog on top. */
    static void pickName(String name) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(ctrip.android.flight.passenger.R.id.recycler_view);
        // Only rows the RecyclerView has laid out are searched, so a name that is not on screen is
        // treated as not offered.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(ctrip.android.flight.passenger.R.id.name_txt)).getText().toString())) {
                tap(row);
                return;
            }
        }
        // The failure message lists the dialog's texts to show what was offered instead.
        throw new AssertionError(name + " is not offered in " + dialogTexts());
    }

    @Test
    public void addsTwoPassengersThroughTheServerThenEditsOneWhoHasFlown() {
        PersonEditViewForGlobalV2 form = openForm(null, null);
        fill(form, "ZHANG", "SAN", "中国", "E12345678");
        save(form);
        // A successful add closes the form.
        assertFalse(form.isAdded());
        fill(openForm(null, null), "SMITH", "JOHN", "日本", "TK1234567");
        // The second form is looked up by tag because openForm's return value was not kept.
        save(activity.getSupportFragmentManager().findFragmentByTag("TagPassengerEdit"));

        assertEquals(2, added.size());
        CtripPassengerModel zhang = added.get(0);
        // The first save gets inforID 1. The nation 中国 is stored as CN, a passport as card type 2,
        // and the default birthday as 19800101.
        assertEquals(Arrays.asList(1, "ZHANG/SAN", "CN", 1, "19800101", 2, "E12345678"), Arrays.asList(zhang.inforID,
                zhang.nameEN, zhang.nationality, zhang.gender, zhang.birthday, zhang.idCardChildModel.iDCardType, zhang.idCardChildModel.iDCardNo));
        CtripPassengerModel smith = added.get(1);
        assertEquals(Arrays.asList(2, "SMITH/JOHN", "JP", "TK1234567"),
                Arrays.asList(smith.inforID, smith.nameEN, smith.nationality, smith.idCardChildModel.iDCardNo));

        // A passenger who has flown keeps his record: the renamed one is saved as a new passenger.
        PassengerStore.getInstance().addOrder(zhang.inforID, "INT", "CA");
        // Reopening with zhang passes the saved model as "PersonModel", so isAdd is false and the
        // form shows its values under the edit title.
        form = openForm(zhang, null);
        assertTrue(shownTexts(form.getView()).containsAll(Arrays.asList("编辑乘机人", "ZHANG", "SAN", "中国", "E12345678")));
        type(form, GIVEN_NAME, "SANFENG");
        save(form);
        assertTrue(edited.isEmpty());
        // The rename reaches onPassengerEdit2AddClicked with the old record (id 1) and a new one
        // (id 3), which keeps the passport number.
        assertEquals(Arrays.asList(1, "ZHANG/SAN", 3, "ZHANG/SANFENG", "E12345678"), Arrays.asList(editedToNew.get(0).inforID,
                editedToNew.get(0).nameEN, editedToNew.get(1).inforID, editedToNew.get(1).nameEN, editedToNew.get(1).idCardChildModel.iDCardNo));
        // The new record is not counted as an add.
        assertEquals(2, added.size());
    }

    @Test
    public void nameAndCardMistakesAreAskedAboutBeforeTheSave() {
        PersonEditViewForGlobalV2 form = openForm(null, null);
        type(form, SURNAME, "WA4NG");
        // The digit is dropped as it is typed, and a warning dialog about illegal characters
        // opens.
        assertEquals("WANG", textOf(form, SURNAME));
        assertEquals(Arrays.asList(activity.getString(ctrip.base.R.string.english_surname_illegal_char), "确定"), dialogTexts());
        tapInDialog("确定");

        fill(form, "XQZ", "WWW", "中国", "E12345678");
        save(form);
        // A name that breaks the pinyin rule holds the save until it is confirmed; "确认无误" lets it
        // go through unchanged.
        assertEquals(Arrays.asList("\"XQZ\",\"WWW\"不符合拼音规则，请确认乘客姓名或国籍是否正确", "去修改", "确认无误"), dialogTexts());
        assertTrue(added.isEmpty());
        tapInDialog("确认无误");
        assertEquals(1, added.size());
        assertEquals("XQZ/WWW", added.get(0).nameEN);

        form = openForm(null, null);
        fill(form, "LI", "SI", "日本", "E12345678");
        save(form);
        // A passport number already used by a saved passenger holds the save the same way, naming
        // the passenger who holds it.
        assertEquals(Arrays.asList("该证件号码已被常用乘机人“XQZ/WWW”使用，请确认信息是否正确", "去修改", "确认无误"), dialogTexts());
        assertEquals(1, added.size());
        tapInDialog("确认无误");
        // After confirming, the duplicate number is still saved as a new passenger with the next
        // inforID.
        assertEquals(Arrays.asList(2, "LI/SI"), Arrays.asList(added.get(1).inforID, added.get(1).nameEN));
    }

    @Test
    public void chineseNameComesBackAsPinyinWithTheSpellingPicked() {
        PersonEditViewForGlobalV2 form = openForm(null, null);
        pickNation(form, "中国");
        ((EditText) view(form, CN_NAME)).setText("单田芳");
        tap(view(form, TRANSLATE));
        // A surname with more than one reading opens a dialog listing the spellings, plus a choice
        // to type the name by hand.
        assertEquals(Arrays.asList("请选择英文拼写", "单", "DAN", "CHAN", "SHAN", "以上都不是，手动填写"), dialogTexts());
        pickName("SHAN");
        // Once the surname spelling is picked, the given name is filled in without a further
        // choice.
        assertEquals(Arrays.asList("SHAN", "TIANFANG"), Arrays.asList(textOf(form, SURNAME), textOf(form, GIVEN_NAME)));

        ((EditText) view(form, CN_NAME)).setText("欧阳娜娜");
        tap(view(form, TRANSLATE));
        // Here the dialog first asks whether the surname is the double surname 欧阳 or 欧 alone.
        assertEquals(Arrays.asList("请选择您的姓氏", "欧阳", "欧", "以上都不是，手动填写"), dialogTexts());
        pickName("欧阳");
        // A second pick sets the given name's spelling; the shown "NA NA" is saved in the field as
        // NANA, without the space.
        pickName("NA NA");
        assertEquals(Arrays.asList("OUYANG", "NANA"), Arrays.asList(textOf(form, SURNAME), textOf(form, GIVEN_NAME)));
    }

    @Test
    public void chineseNameTooLongForTheEnglishFieldsIsNotTranslated() {
        PersonEditViewForGlobalV2 form = openForm(null, null);
        pickNation(form, "中国");
        ((EditText) view(form, CN_NAME)).setText("张庄庄庄庄庄");
        tap(view(form, TRANSLATE));
        // A six-character Chinese name is refused with a message, and both English fields are left
        // empty.
        assertEquals(Arrays.asList("中文姓名过长，无法翻译，请直接填写英文姓名", "确定"), dialogTexts());
        assertEquals(Arrays.asList("", ""), Arrays.asList(textOf(form, SURNAME), textOf(form, GIVEN_NAME)));
    }

    static FlightIntlAvailableCardItemViewModel cardItem(int cardType, String puindex) {
        FlightIntlAvailableCardItemViewModel item = new FlightIntlAvailableCardItemViewModel();
        item.cardType = cardType;
        item.puindex = puindex;
        // isDefault is set on every item the fare lists.
        item.isDefault = true;
        return item;
    }

    /** A fare that asks passengers of China for a passport and a resident ID card. */
    static Bundle passportAndIdCardPolicy() {
        FlightIntlAvailableCardViewModel china = new FlightIntlAvailableCardViewModel();
        china.nationality = "CN";
        // Card type 2 (passport) is listed first and type 1 second; the extra card's field later
        // shows 身份证, and type 1 is what is saved for it.
        china.cardItemList.add(cardItem(2, "1"));
        china.cardItemList.add(cardItem(1, "2"));
        Bundle args = new Bundle();
        // The list is stored under the key "SUPPOTR_CARDLIST_FOR_NATIONALITY".
        args.putSerializable("SUPPOTR_CARDLIST_FOR_NATIONALITY", new ArrayList<>(Arrays.asList(china)));
        return args;
    }

    static CtripFFPModel airlineCard(String type, String name, String namePY) {
        CtripFFPModel card = new CtripFFPModel();
        card.cardType = type;
        card.cardName = name;
        card.cardNamePY = namePY;
        // Both cards share the same ticket airline; only cardType, cardName and cardNamePY differ.
        card.ticketAirlineCode = "CA";
        card.ticketAirlineName = "中国国际航空";
        return card;
    }

    @Test
    public void cardTypePickedFromTheListIsSaved() {
        PersonEditViewForGlobalV2 form = openForm(null, null);
        pickNation(form, "中国");
        tap(view(form, CARD_TYPE));
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag("FlightPassengerIDCardListView");
        // With China chosen and no fare list, the card list page offers these four types.
        assertEquals(Arrays.asList("‹", "选择证件类型", "护照", "回乡证", "港澳通行证", "台湾通行证"), shownTexts(list.getView()));
        // The tap goes to the text's parent because the row, not the label, takes the click.
        tap((View) findText(list.getView(), "港澳通行证").getParent());
        // Picking a type closes the list page.
        assertFalse(list.isAdded());
        assertTrue(shownTexts(view(form, CARD_TYPE)).contains("港澳通行证"));
        fill(form, "LI", "SI", null, "C12345678");
        save(form);
        assertEquals(1, added.size());
        // 港澳通行证 is saved as card type 10 with the typed number.
        assertEquals(Arrays.asList(10, "C12345678"), Arrays.asList(added.get(0).idCardChildModel.iDCardType, added.get(0).idCardChildModel.iDCardNo));
    }

    @Test
    public void extraCardOfTheFareIsSavedBesideThePassport() {
        PersonEditViewForGlobalV2 form = openForm(null, passportAndIdCardPolicy());
        fill(form, "ZHANG", "SAN", "中国", "E12345678");
        // The fare asks for a second card, so one extra card block is added under the main card
        // fields.
        View extraCard = ((ViewGroup) view(form, ctrip.android.flight.R.id.person_edit_multi_card_container)).getChildAt(0);
        TextView extraCardType = extraCard.findViewById(ctrip.android.flight.R.id.multi_card_type_title);
        assertEquals("身份证", extraCardType.getText().toString());
        tap(extraCardType);
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag("FlightPassengerIDCardListView");
        // The extra card's list offers only the card the fare adds.
        assertEquals(Arrays.asList("‹", "选择证件类型", "身份证"), shownTexts(list.getView()));
        tap((View) findText(list.getView(), "身份证").getParent());
        ((CtripEditableInfoBar) extraCard.findViewById(ctrip.android.flight.R.id.multi_card_number_bar)).setEditorText("11010519491231002X");
        ((EditText) view(form, CN_NAME)).setText("张三");
        save(form);
        assertEquals(1, added.size());
        List<String> cards = new ArrayList<>();
        for (IDCardChildModel card : added.get(0).iDCardOperateItemList) {
            cards.add(card.iDCardType + " " + card.iDCardNo);
        }
        // The saved card list holds the passport first and the extra ID card second.
        assertEquals(Arrays.asList("2 E12345678", "1 11010519491231002X"), cards);
        // The Chinese name typed into the form is saved as nameCN.
        assertEquals("张三", added.get(0).nameCN);
    }

    @Test
    public void airlineCardPickedFromTheListIsSavedWithItsNumber() {
        Bundle args = new Bundle();
        // The frequent-flyer cards the form offers come from the "passengerCardList" argument.
        args.putSerializable("passengerCardList", new ArrayList<>(Arrays.asList(
                airlineCard("CA", "国航知音卡", "guohang"), airlineCard("MU", "东方万里行", "dongfang"))));
        PersonEditViewForGlobalV2 form = openForm(null, args);
        fill(form, "ZHANG", "SAN", "中国", "E12345678");
        // The airline card section is hidden until its expand text is tapped.
        tap(view(form, ctrip.android.view.R.id.person_edit_airline_card_expand_text));
        tap(view(form, ctrip.android.view.R.id.person_edit_airline_card_picker));
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag(PassengerCardList.class.getName());
        ListView cards = find(list.getView(), ListView.class, null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            rows.addAll(shownTexts(cards.getAdapter().getView(i, null, cards)));
        }
        // Rows are grouped under the first letter of cardNamePY, so 东方万里行 (dongfang) comes before
        // 国航知音卡 (guohang), each after its letter header.
        assertEquals(Arrays.asList("D", "东方万里行", "G", "国航知音卡"), rows);
        // Position 1 is the first card row, since position 0 is the "D" header.
        cards.performItemClick(null, 1, 1);
        idle();
        assertTrue(shownTexts(view(form, ctrip.android.view.R.id.person_edit_airline_card_picker)).contains("东方万里行"));
        type(form, ctrip.android.view.R.id.person_edit_airline_card_number, "MU123456");
        save(form);
        assertEquals(1, added.size());
        CtripFFPModel saved = added.get(0).airlinePassengerCardList.get(0);
        // Only the picked card is saved, with the number typed for it.
        assertEquals(Arrays.asList(1, "MU", "MU123456"), Arrays.asList(added.get(0).airlinePassengerCardList.size(), saved.cardType, saved.cardNumber));
    }

    @Test
    public void cardNumbersTheCardsRefuseAreNotSaved() {
        PersonEditViewForGlobalV2 form = openForm(null, passportAndIdCardPolicy());
        fill(form, "ZHANG", "SAN", "中国", "E12345678");
        save(form);
        // With the fare's ID card required, a missing Chinese name is reported in a toast and
        // nothing opens.
        assertEquals("请填写与身份证一致的中文姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) view(form, CN_NAME)).setText("张三");
        save(form);
        // Once the Chinese name is given, the empty ID card number is reported in a dialog.
        assertEquals(Arrays.asList("请填写身份证号码", "知道了"), dialogTexts());
        tapInDialog("知道了");

        type(form, CARD_NUMBER, "E12");
        save(form);
        // A three-character passport number is refused.
        assertEquals(Arrays.asList("请填写正确的护照号码", "知道了"), dialogTexts());
        tapInDialog("知道了");

        type(form, ctrip.android.view.R.id.person_edit_airline_card_number, "MU12#34");
        // The '#' is dropped as it is typed, so only letters and digits stay in the airline card
        // number.
        assertEquals("MU1234", textOf(form, ctrip.android.view.R.id.person_edit_airline_card_number));
        // None of the refused saves reached the add listener.
        assertTrue(added.isEmpty());
    }

    static void queuePassportScan(String givenName, String expiry) {
        // The queued result is what the scanner returns on the next scan; only the given name and
        // expiry change between tests.
        CTScanner.queueResult(PersonListForGlobalTest.scannedPassport(givenName, "E99887766", "19900502", expiry, "0", "scan-1"));
    }

    @Test
    public void scannedPassportIsCheckedOnTheConfirmScreenAndSaved() {
        // The camera permission is granted so that tapping the scan entry reaches the queued
        // result.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        queuePassportScan("XIAOMNG", "20300101");
        PersonEditViewForGlobalV2 form = openForm(null, null);
        tap(view(form, ctrip.android.flight.R.id.person_edit_scan_card_entry));
        Fragment confirm = activity.getSupportFragmentManager().findFragmentByTag(FlightPsgCardScanConfirmFragment.TAG);
        // The confirm screen shows the scanned names and number before they reach the form, so a
        // misread such as XIAOMNG can be fixed there.
        assertTrue(shownTexts(confirm.getView()).containsAll(Arrays.asList("WANG", "XIAOMNG", "E99887766")));
        type(confirm, ctrip.android.flight.passenger.R.id.psg_scan_confirm_givename_bar, "XIAOMING");
        tap(view(confirm, ctrip.android.flight.passenger.R.id.psg_scan_confirm_ok));
        // Confirming closes the confirm screen and copies its values into the form.
        assertFalse(confirm.isAdded());
        assertEquals(Arrays.asList("WANG", "XIAOMING", "E99887766"), Arrays.asList(textOf(form, SURNAME), textOf(form, GIVEN_NAME), textOf(form, CARD_NUMBER)));
        // The nation, birthday and expiry from the scan are shown on the form, with the dates
        // written as yyyy-MM-dd.
        assertTrue(shownTexts(form.getView()).containsAll(Arrays.asList("中国", "1990-05-02", "2030-01-01")));
        save(form);
        assertEquals(1, added.size());
        CtripPassengerModel saved = added.get(0);
        // Dates are saved back as yyyyMMdd, and the scanned expiry is saved as the card's time
        // limit.
        assertEquals(Arrays.asList("WANG/XIAOMING", 0, "19900502", "E99887766", "20300101"), Arrays.asList(saved.nameEN, saved.gender,
                saved.birthday, saved.idCardChildModel.iDCardNo, saved.idCardChildModel.iDCardTimelimit));
    }

    @Test
    public void scannedPassportExpiredBeforeTheFlightIsNotSaved() {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        queuePassportScan("XIAOMING", "20200101");
        PersonEditViewForGlobalV2 form = openForm(null, null);
        tap(view(form, ctrip.android.flight.R.id.person_edit_scan_card_entry));
        // The scanned values are confirmed without any change.
        tap(view(activity.getSupportFragmentManager().findFragmentByTag(FlightPsgCardScanConfirmFragment.TAG), ctrip.android.flight.passenger.R.id.psg_scan_confirm_ok));
        save(form);
        // An expiry of 20200101 falls before the 20270120 depart date, so the save is refused with
        // a dialog and nothing is added.
        assertEquals(Arrays.asList("证件已过有效期，无法乘机。请填写新的有效证件。", "知道了"), dialogTexts());
        assertTrue(added.isEmpty());
    }
}

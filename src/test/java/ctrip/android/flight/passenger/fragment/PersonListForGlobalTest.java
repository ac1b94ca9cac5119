/*
 * Runs the international passenger list, opened from the intl order page, and its passport scan
 * under Robolectric, through the shared FlightOrderStartTest helpers. It also covers the two
 * check-passenger screens, which are built from an argument bundle, wired with a recording
 * callback and the bus's verify proxy, and added under one tag. Each test resets the shared state,
 * seeds passengers, starts the intl booking and checks row names, the list's selection, dialog
 * texts and the order page. Saves on the check screens are seen only through the strings the
 * callback appends to a list.
 */
package ctrip.android.flight.passenger.fragment;

import static ctrip.android.view.FlightOrderStartTest.addPassenger;
import static ctrip.android.view.FlightOrderStartTest.booking;
import static ctrip.android.view.FlightOrderStartTest.dialogTexts;
import static ctrip.android.view.FlightOrderStartTest.dialogView;
import static ctrip.android.view.FlightOrderStartTest.findText;
import static ctrip.android.view.FlightOrderStartTest.idle;
import static ctrip.android.view.FlightOrderStartTest.names;
import static ctrip.android.view.FlightOrderStartTest.openList;
import static ctrip.android.view.FlightOrderStartTest.orderPage;
import static ctrip.android.view.FlightOrderStartTest.pageWith;
import static ctrip.android.view.FlightOrderStartTest.reset;
import static ctrip.android.view.FlightOrderStartTest.row;
import static ctrip.android.view.FlightOrderStartTest.seed;
import static ctrip.android.view.FlightOrderStartTest.selectRows;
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
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.Bus;
import ctrip.android.flight.order.common.subbundle.passenger.impl.FlightPassengerVerifyProxy;
import ctrip.android.flight.order.common.subbundle.passenger.interfaces.FlightPassengerToEditInterface;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.passenger.R;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.view.FlightOrderHostActivity;
import ctrip.android.view.scan.CTScanPassportResultModel;
import ctrip.android.view.scan.CTScanner;
import ctrip.business.sotp.server.PassengerStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The international passenger list and the passport scan on it, opened from the intl
 * order page; the two check-passenger screens, opened as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonListForGlobalTest {

    @Before
    public void setUp() {
        // Every test begins by clearing the state shared through the FlightOrderStartTest helpers.
        reset();
    }

    @Test
    public void listLoadsSelectsFinishesAndGoesBack() throws Exception {
        // Arguments are surname, given name, passport number, birthday as yyyyMMdd and nationality
        // code.
        addPassenger("ZHANG", "SAN", "E12345678", "19800101", "CN");
        addPassenger("LI", "SI", "E87654321", "19850101", "CN");
        FlightOrderHostActivity activity = start("intl", booking("intl"));
        FlightIntlOrderFragment page = orderPage(activity);
        PersonListForGlobal list = openList(activity);
        // The passenger added later is listed first.
        assertEquals("[LI/SI, ZHANG/SAN]", rowNames(list).toString());

        selectRows(list, "ZHANG/SAN", "LI/SI");
        assertTrue(shownTexts(list.getView()).contains("已选：2成人"));
        tap(findText(list.getView(), "完成"));
        List<String> rows = shownTexts(page.getView());
        // The order page shows each passenger's passport number next to the name.
        assertTrue(rows.toString(), rows.containsAll(List.of("ZHANG/SAN", "E12345678", "LI/SI", "E87654321")));

        list = openList(activity);
        // The reopened list starts from the two passengers already on the order.
        assertTrue(shownTexts(list.getView()).contains("已选：2成人"));
        selectRows(list, "LI/SI");
        // Leaving through the back arrow drops the change made on the list, so the order page text
        // stays exactly as it was.
        tap(findText(list.getView(), "‹"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TagPassengerList"));
        assertEquals(rows, shownTexts(page.getView()));
    }

    @Test
    public void englishNamesChangedElsewhereAreConfirmedAndTheCorrectedOneIsBooked() throws Exception {
        PassengerStore.getInstance().addHistory(addPassenger("ZHANG", "SAN", "E12345678", "19800101", "CN").inforID, "HTL");
        PassengerStore.getInstance().addHistory(addPassenger("LI", "SI", "E87654321", "19850101", "CN").inforID, "HTL");
        FlightOrderHostActivity activity = start("intl", booking("intl"));
        FragmentManager fm = activity.getSupportFragmentManager();
        // Putting both passengers on the order page, after their history on another line, brings
        // up the name confirm page.
        pageWith(activity, "ZHANG/SAN", "LI/SI");
        // Both were changed in the hotel line: the confirm page asks; LI's given name is corrected there.
        View confirm = fm.findFragmentByTag(PassengerNameConfirmFragment.class.getName()).getView();
        tap(((View) findText(confirm, "LI").getParent()).findViewById(R.id.btn_edit_passenger_confirm_row));
        Fragment editor = fm.findFragmentByTag(PersonEditViewForGlobalV2.class.getName());
        type(editor.getView(), ctrip.android.view.R.id.person_edit_given_name_bar, "SHI");
        tap(findText(editor.getView(), "保存"));
        assertNotNull(findText(confirm, "SHI"));
        tap(confirm.findViewById(R.id.btn_done_passenger_confirm));
        assertNull(fm.findFragmentByTag("TagPassengerList"));
        List<String> rows = shownTexts(orderPage(activity).getView());
        assertTrue(rows.toString(), rows.contains("ZHANG/SAN") && rows.contains("LI/SHI") && !rows.contains("LI/SI"));
    }

    @Test
    public void listRefusesANationalityTheFareRefuses() throws Exception {
        addPassenger("ZHANG", "SAN", "E12345678", "19800101", "CN");
        addPassenger("SMITH", "JOHN", "530000001", "19800101", "US");
        FlightOrderHostActivity activity = start("intl", booking("intl", "nationalityDisallowed", "US"));
        PersonListForGlobal list = openList(activity);
        // The refusal note is shown on the row before the passenger is selected.
        assertTrue(shownTexts(row(list, "SMITH/JOHN")).contains("本产品不支持美国国籍的乘客预订。"));

        selectRows(list, "SMITH/JOHN");
        // Trying to select that passenger shows the same text in a dialog, and the passenger stays
        // unselected.
        assertTrue(dialogTexts(activity.getSupportFragmentManager()).contains("本产品不支持美国国籍的乘客预订。"));
        selectRows(list, "ZHANG/SAN");
        assertEquals("[ZHANG/SAN]", names(list.selectPersonList).toString());
    }

    @Test
    public void passportScanOnTheListFillsTheEditorAndAddsThePassenger() throws Exception {
        addPassenger("ZHANG", "SAN", "E12345678", "19800101", "CN");
        addPassenger("LI", "SI", "E87654321", "19850101", "CN");
        FlightOrderHostActivity activity = start("intl", booking("intl"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PersonListForGlobal list = openList(activity);
        // The scan is queued before tapping because camera permission is already granted, so the
        // scan starts at once.
        CTScanner.queueResult(scannedPassport("WU", "E11112222", "19900505", "20320101", "1", ""));
        tap(findText(list.getView(), "护照扫描"));

        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag(PersonEditViewForGlobalV2.class.getName());
        // Birthday and expiry arrive as yyyyMMdd and are shown as yyyy-MM-dd; for example,
        // "19900505" becomes "1990-05-05".
        assertTrue(shownTexts(editor.getView()).containsAll(List.of("1990-05-05", "E11112222", "2032-01-01")));
        // The confirm dialog sits on top of the already-filled editor and shows the fixed surname,
        // the given name and the number.
        View confirm = dialogView(activity.getSupportFragmentManager(), FlightPsgCardScanConfirmFragment.TAG);
        assertTrue(shownTexts(confirm).containsAll(List.of("WANG", "WU", "E11112222")));
        tap(findText(confirm, "确认"));
        tap(findText(editor.getView(), "保存"));

        // The new passenger is chosen alone; the two seeded passengers stay unselected.
        assertEquals("[WANG/WU]", names(list.selectPersonList).toString());
        // The saved passenger joins the top of the rows.
        assertEquals("[WANG/WU, LI/SI, ZHANG/SAN]", rowNames(list).toString());
    }

    @Test
    public void passportScanWaitsForTheCameraAndACancelledScanOpensNothing() throws Exception {
        addPassenger("ZHANG", "SAN", "E12345678", "19800101", "CN");
        addPassenger("LI", "SI", "E87654321", "19850101", "CN");
        FlightOrderHostActivity activity = start("intl", booking("intl"));
        PersonListForGlobal list = openList(activity);
        String editorTag = PersonEditViewForGlobalV2.class.getName();
        // Without the camera grant, the tap only requests the permission and opens nothing.
        tap(findText(list.getView(), "护照扫描"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(editorTag));

        // Granted: the scan starts and takes the passport the camera reads.
        CTScanner.queueResult(scannedPassport("WU", "E11112222", "19900505", "20320101", "1", ""));
        // Delivering the grant to the activity is what starts the queued scan.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(shownTexts(activity.getSupportFragmentManager().findFragmentByTag(editorTag).getView()).contains("E11112222"));
        // Popping inclusive of the editor's tag returns to the list for the second attempt.
        activity.getSupportFragmentManager().popBackStackImmediate(editorTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Nothing queued: the camera is closed without a result and no editor opens.
        tap(findText(list.getView(), "护照扫描"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(editorTag));
        // A cancelled scan leaves the list showing.
        assertTrue(list.isVisible());
    }

    @Test
    public void checkScreensShowTheCardRowsAndSave() throws Exception {
        // Both passengers hold an ID card and a passport; the passport number is built from the ID
        // number.
        CtripPassengerModel zhang = seed(idCardAndPassport("张三", "ZHANG", "SAN", "110101199003071233", "19900307", 1), 2);
        CtripPassengerModel li = seed(idCardAndPassport("李四", "LI", "SI", "110101198501011220", "19850101", 0), 2);
        FlightOrderHostActivity activity = start("intl", booking("intl"));
        List<String> saved = new ArrayList<>();

        FlightIntlPassengerEntireInfoEditFragment intl = FlightIntlPassengerEntireInfoEditFragment.getNewInstance(checkArgs(zhang));
        openCheckScreen(activity, intl, saved);
        List<String> shown = shownTexts(intl.getView());
        // The intl screen shows both cards: the passport "E0307123" and the ID card it was built
        // from.
        assertTrue(shown.toString(), shown.containsAll(List.of("核对乘机人", "护照", "E0307123", "身份证", "110101199003071233")));
        // Saving reports through onPassengerEditClicked, which records name and inforID.
        tap(findText(intl.getView(), "保存"));

        FlightPassengerEntireInfoEditFragment inland = FlightPassengerEntireInfoEditFragment.getNewInstance(checkArgs(li));
        openCheckScreen(activity, inland, saved);
        shown = shownTexts(inland.getView());
        assertTrue(shown.toString(), shown.containsAll(List.of("核对乘机人", "E0101122", "身份证", "110101198501011220")));
        tap(findText(inland.getView(), "完成"));

        // One entry per screen, in the order saved, each carrying the inforID the seed assigned.
        assertEquals("[ZHANG/SAN 1, LI/SI 2]", saved.toString());
        // Both check screens closed after saving, leaving one fragment.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void checkScreensRefuseAnIdCardThatDoesNotMatchBirthdayOrGender() throws Exception {
        CtripPassengerModel zhang = seed(idCardAndPassport("张三", "ZHANG", "SAN", "110101199003071233", "19900307", 1), 2);
        CtripPassengerModel li = seed(idCardAndPassport("李四", "LI", "SI", "110101198501011220", "19850101", 0), 2);
        FlightOrderHostActivity activity = start("intl", booking("intl"));
        List<String> saved = new ArrayList<>();

        FlightIntlPassengerEntireInfoEditFragment intl = FlightIntlPassengerEntireInfoEditFragment.getNewInstance(checkArgs(zhang));
        openCheckScreen(activity, intl, saved);
        ((EditText) findText(intl.getView(), "110101199003071233")).setText("110101199103071230");
        tap(findText(intl.getView(), "保存"));
        assertTrue(dialogTexts(activity.getSupportFragmentManager()).contains("出生日期与身份证中信息不匹配，请重新修改"));

        FlightPassengerEntireInfoEditFragment inland = FlightPassengerEntireInfoEditFragment.getNewInstance(checkArgs(li));
        openCheckScreen(activity, inland, saved);
        // The second passenger was seeded with gender 0; choosing male makes the form disagree
        // with the ID card.
        tap(inland.getView().findViewById(R.id.rb_flight_passenger_gender_male));
        tap(findText(inland.getView(), "完成"));
        assertTrue(dialogTexts(activity.getSupportFragmentManager()).contains("性别与身份证中信息不匹配，请重新修改"));
        // Neither refused screen reached the callback.
        assertEquals("[]", saved.toString());
    }

    // ------------------------------------------------------------------ helpers

    private static CtripPassengerModel idCardAndPassport(String nameCN, String last, String first, String idNo, String birthday, int gender) {
        CtripPassengerModel passenger = new CtripPassengerModel();
        passenger.nameCN = nameCN;
        passenger.lastName = last;
        passenger.firstName = first;
        passenger.nameEN = last + "/" + first;
        passenger.birthday = birthday;
        passenger.gender = gender;
        passenger.nationality = "CN";
        IDCardChildModel passport = new IDCardChildModel();
        passport.iDCardType = 2;
        // Digits 10 to 16 of the ID number; for example, "110101199003071233" gives "E0307123".
        passport.iDCardNo = "E" + idNo.substring(10, 17);
        passport.iDCardTimelimit = "20300101";
        IDCardChildModel idCard = new IDCardChildModel();
        idCard.iDCardType = 1;
        idCard.iDCardNo = idNo;
        passenger.idCardChildModel = passport;
        // Both cards go into the multiple-card map, which checkArgs reads back through the
        // operate-item list.
        passenger.passengerExtendModel.multipleCardListMap.put("1", passport);
        passenger.passengerExtendModel.multipleCardListMap.put("2", idCard);
        return passenger;
    }

    private static Bundle checkArgs(CtripPassengerModel passenger) {
        // As a list hands its passengers on: the card in use is the first one.
        passenger.idCardChildModel = passenger.iDCardOperateItemList.get(0);
        Bundle args = new Bundle();
        // The screens read the passenger from the "PersonModel" key, as a serialized copy.
        args.putSerializable("PersonModel", passenger);
        args.putString("depart_date", "20270120");
        return args;
    }

    private static void openCheckScreen(FlightOrderHostActivity activity, Fragment screen, final List<String> saved) {
        FlightPassengerToEditInterface callback = new FlightPassengerToEditInterface() {
            // Records what each save hands back: a plain edit as "nameEN inforID", an edit-to-add
            // as "new" plus the name.
            @Override
            public void onPassengerEditClicked(String tag, CtripPassengerModel passenger) {
                saved.add(passenger.nameEN + " " + passenger.inforID);
            }

            @Override
            public void onPassengerEdit2AddClicked(String tag, CtripPassengerModel oldPassenger, CtripPassengerModel passenger) {
                saved.add("new " + passenger.nameEN);
            }
        };
        // The verify proxy the screens use for their checks is looked up from the bus for this
        // activity.
        FlightPassengerVerifyProxy proxy = (FlightPassengerVerifyProxy) Bus.callData(activity, "flightPassenger/passengerVerifyProxy");
        // The intl screen is set up as a PersonEditViewForGlobalV2 and any other screen as a
        // PersonEditViewForFlightV2; a screen of neither type fails the cast.
        if (screen instanceof PersonEditViewForGlobalV2) {
            ((PersonEditViewForGlobalV2) screen).setParentFrgt(orderPage(activity), 0);
            ((PersonEditViewForGlobalV2) screen).setFlightPassengerToEditInterface(callback);
            ((PersonEditViewForGlobalV2) screen).setPassengerVerifyProxy(proxy);
        } else {
            ((PersonEditViewForFlightV2) screen).setParentFrgt(orderPage(activity), 0);
            ((PersonEditViewForFlightV2) screen).setFlightPassengerToEditInterface(callback);
            ((PersonEditViewForFlightV2) screen).setPassengerVerifyProxy(proxy);
        }
        // Both screens are added under the same tag; idle() then lets the transaction and the
        // first layout run.
        CtripFragmentExchangeController.addFragment(activity.getSupportFragmentManager(), (ctrip.base.component.CtripBaseFragment) screen, "TagPassengerCheck");
        idle();
    }

    /** What the camera reads from a passport of WANG of China (gender "1" male, "0" female; uuid "" for none). */
    static CTScanPassportResultModel scannedPassport(String givenName, String passportNo, String birthday, String expiry,
            String gender, String uuid) {
        CTScanPassportResultModel scan = new CTScanPassportResultModel();
        // Surname and country are fixed, so the scanned passenger is always WANG from China.
        scan.setSurname("WANG");
        scan.setGivenname(givenName);
        scan.setPassportNO(passportNo);
        scan.setBirthday(birthday);
        scan.setInvalidDay(expiry);
        scan.setGender(gender);
        scan.setCountry3Code("CHN");
        scan.setUuid(uuid);
        return scan;
    }

    /** The names of the passengers the list shows, top down. */
    public static List<String> rowNames(PersonListForGlobal list) {
        List<String> result = new ArrayList<>();
        // The list's ListView is found by this id.
        ListView listView = (ListView) list.getView().findViewById(2131624569);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            // Skips adapter items that are not passengers, and passengers without a positive
            // inforID.
            if (item instanceof CtripPassengerModel && ((CtripPassengerModel) item).inforID > 0) {
                result.add(((CtripPassengerModel) item).nameEN);
            }
        }
        return result;
    }

    /** The passengers chosen on the list, for test classes of other packages. */
    public static List<CtripPassengerModel> selectedOf(PersonListForGlobal list) {
        // Hands back the list's own field, so later changes on the list show through it.
        return list.selectPersonList;
    }
}

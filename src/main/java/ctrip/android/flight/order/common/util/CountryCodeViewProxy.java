/*
 * Shows a phone number's calling code and lets the user change it. The constructor wires one click
 * handler onto the icon and the text view; a tap logs the optional action code and opens a list
 * dialog built from a {code, name} table, which is loaded once and shared by every instance. A
 * pick updates the shown code, writes it into the phone view model and notifies the listener, so
 * set the model and the listener before the user can tap; without them a pick only changes the
 * display. The static helpers choose between a passenger's China and foreign number, and normalize
 * codes so that null, blank and "+"-prefixed input compare alike, with empty meaning "86".
 */
package ctrip.android.flight.order.common.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.flight.order.common.model.FlightPhoneViewModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The country code part of a phone field: shows the code ("+86") and, when tapped, lets the user
 * pick another from the calling codes in ctrip/android/flight/data/flight_country_code.txt.
 * A passenger has two numbers: a China one (mobilephone, countryCode) and a foreign one
 * (mobilePhoneForeign, overseasCountryCode).
 */
public class CountryCodeViewProxy {
    private static final String CHINA_CODE = "86";
    private static final String COUNTRY_CODE_TABLE = "ctrip/android/flight/data/flight_country_code.txt";
    /**
     * Filled only by getCountryCodes under the class lock and never reset in this class, so every
     * proxy shares one list for the life of the class.
     */
    private static ArrayList<String[]> countryCodes;

    private final FragmentActivity activity;
    private final View regionIconView;
    private final TextView regionTextView;
    /**
     * Always held without a leading "+", so showCurCountryCode adds exactly one; it stays "86"
     * until setCountryCodeInfoByCode or a pick changes it.
     */
    private String curCountryCode = CHINA_CODE;
    private String actionCode;
    private FlightPhoneViewModel phoneViewModel;
    private OnSwitchCountryCodeListener countryCodeListener;

    private CountryCodeViewProxy(FragmentActivity activity, View container, int regionIconId, int regionTextId) {
        this.activity = activity;
        this.regionIconView = container.findViewById(regionIconId);
        this.regionTextView = (TextView) container.findViewById(regionTextId);
        // Both views share this one handler, so a tap on either has the same effect; the log is
        // written on every tap, before the dialog opens, even if the user then dismisses it.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.emptyOrNull(actionCode)) {
                    CtripActionLogUtil.logCode(actionCode);
                }
                showCountryCodePicker();
            }
        };
        regionTextView.setOnClickListener(clickListener);
        regionIconView.setOnClickListener(clickListener);
        // Shows "+86" at once, so the field is never blank before a code is set.
        showCurCountryCode();
    }

    /**
     * A proxy for the country code views inside the container: an icon (arrow) and the text that
     * shows the code; both open the picker.
     */
    public static CountryCodeViewProxy instance(FragmentActivity activity, View container, int regionIconId, int regionTextId) {
        return new CountryCodeViewProxy(activity, container, regionIconId, regionTextId);
    }

    public String getCurCountryCode() {
        return curCountryCode;
    }

    /**
     * Action code logged when the country code is tapped.
     */
    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    /**
     * Width of the tappable code text, so that it lines up with the labels of the fields above.
     */
    public void setClickAbleWidth(int width) {
        ViewGroup.LayoutParams params = regionTextView.getLayoutParams();
        // A view that has not yet been given layout params returns null here, and the width is
        // then left unchanged.
        if (params != null) {
            params.width = width;
            regionTextView.setLayoutParams(params);
        }
    }

    /**
     * Shows the code ("86", "+86"); an empty code stands for China's.
     */
    public void setCountryCodeInfoByCode(String countryCode) {
        // normalize turns " +852 " into "852" and turns null or "+" into "86", so curCountryCode
        // never carries a sign.
        curCountryCode = normalize(countryCode);
        showCurCountryCode();
    }

    public void setCountryCodeListener(OnSwitchCountryCodeListener countryCodeListener) {
        this.countryCodeListener = countryCodeListener;
    }

    /**
     * The model of the number; a picked code becomes its district number.
     */
    public void setPhoneViewModel(FlightPhoneViewModel phoneViewModel) {
        this.phoneViewModel = phoneViewModel;
    }

    /**
     * The country code of the passenger's number (see getPassengerPhoneNum); "86" when empty.
     */
    public static String getPassengerCountryCode(CtripPassengerModel passenger) {
        if (passenger == null) {
            return CHINA_CODE;
        }
        // For example, with a foreign number set and no China number, overseasCountryCode is used,
        // and if that is null normalize still gives "86".
        return normalize(usesForeignPhone(passenger) ? passenger.overseasCountryCode : passenger.countryCode);
    }

    /**
     * The passenger's number: the foreign one when it was the last one edited (hasModifyPhoneNumType
     * 1) or when he has no China number, else the China one; "" when he has none.
     */
    public static String getPassengerPhoneNum(CtripPassengerModel passenger) {
        if (passenger == null) {
            return "";
        }
        String phone = usesForeignPhone(passenger) ? passenger.mobilePhoneForeign : passenger.mobilephone;
        // A null number comes back as "", so callers can compare or concatenate without a null
        // check.
        return phone == null ? "" : phone;
    }

    /**
     * The code is China's ("86" or "+86"); an empty code counts as China's.
     */
    public static boolean isCountryCodeChina(String countryCode) {
        // "+86", " 86 ", "" and null all give true; "852" gives false.
        return CHINA_CODE.equals(normalize(countryCode));
    }

    /**
     * The passenger pages keep the China and the foreign number apart (getPassengerPhoneNum,
     * getPassengerCountryCode).
     */
    public static boolean isPhoneNumNewVersion() {
        return true;
    }

    private static boolean usesForeignPhone(CtripPassengerModel passenger) {
        // The foreign number can win only if it is present; an empty foreign field always means
        // the China fields are used.
        boolean hasForeign = !StringUtil.emptyOrNull(passenger.mobilePhoneForeign);
        if (!hasForeign) {
            return false;
        }
        // For example, a passenger with both numbers and hasModifyPhoneNumType 1 uses the foreign
        // one, and with any other value uses the China one.
        return passenger.passengerExtendModel.hasModifyPhoneNumType == 1 || StringUtil.emptyOrNull(passenger.mobilephone);
    }

    private static String normalize(String countryCode) {
        if (countryCode == null) {
            return CHINA_CODE;
        }
        // Trimming comes before the "+" is stripped, so " +44" becomes "44"; only one leading "+"
        // is removed.
        String code = countryCode.trim();
        if (code.startsWith("+")) {
            code = code.substring(1);
        }
        return code.isEmpty() ? CHINA_CODE : code;
    }

    private void showCurCountryCode() {
        regionTextView.setText("+" + curCountryCode);
    }

    private void showCountryCodePicker() {
        // The table is read on the first tap, on the thread handling the click; a missing or
        // unreadable table throws IllegalStateException out of this handler.
        final ArrayList<String[]> codes = getCountryCodes();
        String[] items = new String[codes.size()];
        for (int i = 0; i < codes.size(); i++) {
            // Each {code, name} row is shown as "name +code", and items keeps the table order, so
            // the dialog's index points back to the same row.
            items[i] = codes.get(i)[1] + " +" + codes.get(i)[0];
        }
        new AlertDialog.Builder(activity)
                .setTitle("选择国家/地区")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // codes is the same list the labels were built from, so which selects the
                        // row the user saw.
                        onCountryCodePicked(codes.get(which)[0], codes.get(which)[1]);
                    }
                })
                .show();
    }

    private void onCountryCodePicked(String countryCode, String countryName) {
        // The table's code is stored as read (trimmed, not passed through normalize), and the same
        // value goes to the model and the listener.
        curCountryCode = countryCode;
        showCurCountryCode();
        if (phoneViewModel != null) {
            phoneViewModel.setDistrictNumber(countryCode);
        }
        if (countryCodeListener != null) {
            countryCodeListener.onSwitchCode(countryCode, countryName);
        }
    }

    /**
     * The codes of the table as {code, name}, in its order; read once.
     */
    private static synchronized ArrayList<String[]> getCountryCodes() {
        if (countryCodes == null) {
            ArrayList<String[]> codes = new ArrayList<>();
            // The path is resolved from the classpath root by the class loader, so the table must
            // be packaged as a resource, not as an Android asset.
            InputStream in = CountryCodeViewProxy.class.getClassLoader().getResourceAsStream(COUNTRY_CODE_TABLE);
            if (in == null) {
                throw new IllegalStateException("Missing " + COUNTRY_CODE_TABLE);
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // Blank lines and lines starting with "#" are skipped, so they never become
                    // empty picker rows.
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    // The limit of 2 keeps a name that contains "|" whole; a line without "|"
                    // gives a row with an empty name.
                    String[] parts = line.split("\\|", 2);
                    codes.add(new String[]{parts[0].trim(), parts.length > 1 ? parts[1].trim() : ""});
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + COUNTRY_CODE_TABLE, e);
            }
            // The field is assigned only after the whole table was read, so a failed read leaves
            // it null and the next tap tries again.
            countryCodes = codes;
        }
        return countryCodes;
    }

    /**
     * Told when the user picks a country code: the code ("852") and the country or region.
     */
    public interface OnSwitchCountryCodeListener {
        void onSwitchCode(String countryCode, String countryName);
    }
}

/*
 * Formats phone input live: a TextWatcher on the field strips spaces, cuts the digits to the
 * model's allowed length and, for the China country code, regroups them as 3-4-4. The watcher
 * writes its result back into the same field, so it guards against reacting to its own edit.
 */
package ctrip.android.flight.order.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import ctrip.android.flight.order.common.model.FlightPhoneViewModel;

/**
 * Display of phone numbers in their input fields.
 */
public class FlightPhoneUtil {

    /**
     * Keeps the field to the number of characters the model allows (spaces aside), and shows a
     * China mobile number in groups of 3, 4 and 4 ("138 0013 8000") while the model's country
     * code is China's. The country code is read at each change.
     */
    public static void setFormatControllerForPhoneNumber(EditText editText, FlightPhoneViewModel phoneViewModel) {
        editText.addTextChangedListener(new PhoneNumberFormatWatcher(editText, phoneViewModel));
    }

    /**
     * Pure formatter behind the watcher; a maxLength of 0 or less means no limit. For China,
     * "13800138000" becomes "138 0013 8000"; with maxLength 11, "138001380001" first loses its
     * twelfth digit and then formats the same way.
     */
    static String formatPhoneNumber(String text, boolean isChina, int maxLength) {
        String number = text.replaceAll("\\s+", "");
        boolean isTooLong = maxLength > 0 && number.length() > maxLength;
        if (isTooLong) {
            number = number.substring(0, maxLength);
        }
        if (!isChina) {
            // Outside China the user's own spaces stay, unless the text had to be cut; then the
            // cut number without spaces is returned.
            return isTooLong ? number : text;
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(number.charAt(i));
        }
        return formatted.toString();
    }

    private static class PhoneNumberFormatWatcher implements TextWatcher {
        private final EditText editText;
        private final FlightPhoneViewModel phoneViewModel;
        private boolean isFormatting;

        PhoneNumberFormatWatcher(EditText editText, FlightPhoneViewModel phoneViewModel) {
            this.editText = editText;
            this.phoneViewModel = phoneViewModel;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isFormatting || phoneViewModel == null) {
                return;
            }
            String text = s.toString();
            boolean isChina = CountryCodeViewProxy.isCountryCodeChina(phoneViewModel.getDistrictNumber());
            String formatted = formatPhoneNumber(text, isChina, phoneViewModel.getApproLength());
            // Text that is already in form ends here, which also stops the second pass that the
            // replacement below causes.
            if (formatted.equals(text)) {
                return;
            }
            // The flag makes any call of afterTextChanged during the replacement return at once.
            isFormatting = true;
            FlightIdCardUtil.replaceKeepingCaret(editText, s, formatted);
            isFormatting = false;
        }
    }
}

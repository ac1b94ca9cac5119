/*
 * Stand-in for the host platform's manager of results from other apps' screens. getContactPhone opens
 * the system contact picker (phone numbers); the result comes back through CtripBaseActivity's
 * onActivityResult, and the picked contact's name and number are read from the contacts provider.
 */
package ctrip.base.component;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;

public class CtripActivityResultManager {
    private static final int REQUEST_CODE_CONTACT_PHONE = 0x2c01;
    private static final CtripActivityResultManager instance = new CtripActivityResultManager();

    private CtripGetContactPhoneListener contactPhoneListener;

    public interface CtripGetContactPhoneListener {
        /** The number is the one stored for the contact, prefix included; no country code is split off (""). */
        void readContactPhone(String name, String mobilePhone, String countryCode);
    }

    public static CtripActivityResultManager getInstance() {
        return instance;
    }

    public void getContactPhone(FragmentActivity activity, CtripGetContactPhoneListener listener) {
        contactPhoneListener = listener;
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_CODE_CONTACT_PHONE);
    }

    /** Called by CtripBaseActivity for every activity result. A cancelled pick reports nothing. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CONTACT_PHONE) {
            return;
        }
        CtripGetContactPhoneListener listener = contactPhoneListener;
        contactPhoneListener = null;
        if (listener == null || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String name = null;
        String phone = null;
        Cursor cursor = activity.getContentResolver().query(data.getData(),
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                    phone = cursor.getString(1);
                }
            } finally {
                cursor.close();
            }
        }
        listener.readContactPhone(name, phone, "");
    }
}

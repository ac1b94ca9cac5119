/*
 * Stand-in for the host platform's key-value storage shared with its React Native pages: one
 * SharedPreferences file per domain.
 */
package ctrip.android.basebusiness.db;

import android.content.Context;

import ctrip.base.component.CtripBaseApplication;

public class CTStorage {
    private static final CTStorage instance = new CTStorage();

    public static CTStorage getInstance() {
        return instance;
    }

    /** expireSeconds: lifetime of the value in seconds; nothing here reads values back, so it is not kept. */
    public void set(String domain, String key, String value, int expireSeconds) {
        CtripBaseApplication.getInstance().getSharedPreferences(domain, Context.MODE_PRIVATE).edit()
                .putString(key, value)
                .apply();
    }
}

/*
 * Stand-in for the host platform's key-value storage shared with its React Native pages: one
 * SharedPreferences file per domain. Each value is kept with the time it expires (-1: never).
 */
package ctrip.android.basebusiness.db;

import android.content.Context;

import ctrip.base.component.CtripBaseApplication;

public class CTStorage {
    private static final CTStorage instance = new CTStorage();

    public static CTStorage getInstance() {
        return instance;
    }

    /** expireSeconds: lifetime of the value in seconds, or a negative number for no expiry. */
    public void set(String domain, String key, String value, int expireSeconds) {
        long expireTime = expireSeconds < 0 ? -1 : System.currentTimeMillis() + expireSeconds * 1000L;
        CtripBaseApplication.getInstance().getSharedPreferences(domain, Context.MODE_PRIVATE).edit()
                .putString(key, value)
                .putLong(key + ".expireTime", expireTime)
                .apply();
    }
}

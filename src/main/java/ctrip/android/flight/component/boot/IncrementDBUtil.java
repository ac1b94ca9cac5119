/*
 * Lazy lookup of configuration strings from a properties file on the classpath. The first lookup
 * loads the whole file as UTF-8 under a lock and caches it; every later lookup reads the cached
 * table.
 */
package ctrip.android.flight.component.boot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The flight app's static table: configuration values by key, shipped with the app in
 * ctrip/android/flight/data/flight_static_data.properties and read once.
 */
public class IncrementDBUtil {
    private static final String TABLE_PATH = "ctrip/android/flight/data/flight_static_data.properties";
    /**
     * Null until the first lookup and set only after a complete load, so a failed load is tried
     * again on the next call.
     */
    private static Properties flightStaticTable;

    /**
     * The value stored under the key, or "" when the table has none.
     */
    public static String getTableFlightStaticDataByKey(String key) {
        if (key == null) {
            return "";
        }
        // A key missing from the file falls back to "", the same result as a null key.
        return getFlightStaticTable().getProperty(key, "");
    }

    private static synchronized Properties getFlightStaticTable() {
        if (flightStaticTable == null) {
            Properties table = new Properties();
            InputStream in = IncrementDBUtil.class.getClassLoader().getResourceAsStream(TABLE_PATH);
            if (in == null) {
                throw new IllegalStateException("Missing " + TABLE_PATH);
            }
            // Read as UTF-8 through a Reader, because Properties.load on a raw stream uses
            // ISO-8859-1 and would garble non-Latin values.
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                table.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + TABLE_PATH, e);
            }
            flightStaticTable = table;
        }
        return flightStaticTable;
    }
}

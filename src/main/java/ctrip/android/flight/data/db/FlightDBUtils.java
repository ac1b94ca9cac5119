/*
 * SQLite store that keeps one remembered airline card per passenger id. savePassengerAirlineCard
 * writes a row, and getPassengerAirlineCard reads it back as a map. Both open the database through
 * a single lazily created helper bound to the application context, and that helper creates the
 * table the first time the database is opened.
 */
package ctrip.android.flight.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ctrip.base.component.CtripBaseApplication;

import java.util.HashMap;

/**
 * The flight app's local database. It remembers, per passenger, the airline card last chosen in
 * the international editor, so the card list can offer it again under its history entry.
 */
public class FlightDBUtils {
    private static final String DB_NAME = "flight_passenger.db";
    private static final String TABLE_AIRLINE_CARD = "passenger_airline_card";
    /**
     * Created on first use and then shared, so every call works on the same open database.
     */
    private static FlightDbHelper dbHelper;

    /**
     * Stores the card as the passenger's last chosen one, replacing the previous.
     */
    public static void savePassengerAirlineCard(int inforID, String cardType, String cardName, String cardNumber) {
        ContentValues values = new ContentValues();
        values.put("inforID", inforID);
        values.put("cardType", cardType);
        values.put("cardName", cardName);
        values.put("cardNumber", cardNumber);
        // inforID is the primary key, so CONFLICT_REPLACE swaps out the earlier row: saving card B
        // after card A for passenger 5 leaves only B.
        getHelper().getWritableDatabase().insertWithOnConflict(TABLE_AIRLINE_CARD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The passenger's last chosen card under the keys "cardType", "cardName" and "cardNumber", or
     * null when none was stored.
     */
    public static HashMap getPassengerAirlineCard(int inforID) {
        // At most one row can match, because inforID is the primary key.
        Cursor cursor = getHelper().getReadableDatabase().query(TABLE_AIRLINE_CARD,
                new String[]{"cardType", "cardName", "cardNumber"}, "inforID = ?",
                new String[]{String.valueOf(inforID)}, null, null, null);
        try {
            // When no row exists for this passenger, callers get null, not an empty map.
            if (!cursor.moveToFirst()) {
                return null;
            }
            HashMap<String, String> card = new HashMap<>();
            card.put("cardType", cursor.getString(0));
            card.put("cardName", cursor.getString(1));
            card.put("cardNumber", cursor.getString(2));
            return card;
        } finally {
            // Closed in finally, so the cursor is released on the early null return and on
            // exceptions alike.
            cursor.close();
        }
    }

    private static synchronized FlightDbHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = new FlightDbHelper(CtripBaseApplication.getInstance());
        }
        return dbHelper;
    }

    private static class FlightDbHelper extends SQLiteOpenHelper {

        FlightDbHelper(Context context) {
            // Version 1 of the schema; onCreate runs only when the database file does not exist
            // yet.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_AIRLINE_CARD + " (inforID INTEGER PRIMARY KEY, cardType TEXT, cardName TEXT, cardNumber TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

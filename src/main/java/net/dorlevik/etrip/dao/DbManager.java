/*
 * Keeps three SQLite tables in etrip.db at schema version 1: a single saved login, the address
 * history split by type, and the passenger history. Each save first deletes the rows it would
 * repeat and then inserts. The insert gets a new, higher autoincrement id, and the readers sort by
 * id descending, so the latest entry comes first. Callers reach the helper through getInstance,
 * which ties it to the current application. The database is opened on demand by each
 * getWritableDatabase or getReadableDatabase call.
 */
package net.dorlevik.etrip.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.dao.bean.HistoryAddress;
import net.dorlevik.etrip.dao.bean.HistoryPassenger;
import net.dorlevik.etrip.dao.bean.PassengerInfo;
import net.dorlevik.etrip.vo.HistoryPassengerInfo;
import net.dorlevik.etrip.vo.Origin;

/**
 * The app's database: the stored login, the addresses and the passengers chosen before. The
 * latest entry comes first.
 */
public class DbManager extends SQLiteOpenHelper {

    /**
     * The helper for the current application; getInstance replaces it when the application object
     * changes.
     */
    private static DbManager instance;

    private final Context context;

    private DbManager(Context context) {
        super(context, "etrip.db", null, 1);
        this.context = context;
    }

    /**
     * Bound to the running application; a new application (a restart) opens it anew.
     */
    public static synchronized DbManager getInstance() {
        // Compares by identity, so a new application object gets a helper built on its own context
        // instead of a stale one.
        if (instance == null || instance.context != CustomAppllication.getInstance()) {
            instance = new DbManager(CustomAppllication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // passenger_info has no key; savePassengerInfo keeps it at one row by clearing it before
        // each insert.
        db.execSQL("CREATE TABLE passenger_info (mobile TEXT, verify_code TEXT)");
        // The autoincrement id records the order of saving, which getHistoryAddress and
        // getHistoryPassenger use to put the newest first.
        db.execSQL("CREATE TABLE history_address (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                + " address TEXT, address_name TEXT, point_lat REAL, point_lon REAL)");
        db.execSQL("CREATE TABLE history_passenger (id INTEGER PRIMARY KEY AUTOINCREMENT, mobile TEXT, name TEXT)");
    }

    /**
     * With version 1 and no upgrade steps, the tables are only ever created by onCreate on a new
     * database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Keeps only this login.
     */
    public void savePassengerInfo(PassengerInfo info) {
        SQLiteDatabase db = getWritableDatabase();
        // Clearing every row first means getPassengerInfo's first row is always this login.
        db.delete("passenger_info", null, null);
        ContentValues values = new ContentValues();
        values.put("mobile", info.mobile);
        values.put("verify_code", info.verifyCode);
        db.insert("passenger_info", null, values);
    }

    /**
     * The stored login, or null.
     */
    public PassengerInfo getPassengerInfo() {
        Cursor c = getReadableDatabase().rawQuery("SELECT mobile, verify_code FROM passenger_info", null);
        try {
            // An empty table, before any login or after deletePassengerInfo, gives null;
            // CustomAppllication then leaves mobile and code null.
            if (!c.moveToFirst()) {
                return null;
            }
            PassengerInfo info = new PassengerInfo();
            info.mobile = c.getString(0);
            info.verifyCode = c.getString(1);
            return info;
        } finally {
            c.close();
        }
    }

    /**
     * Removes the stored login, so the next start finds no mobile or code.
     */
    public void deletePassengerInfo() {
        getWritableDatabase().delete("passenger_info", null, null);
    }

    /**
     * Saves an address; the same address of the same type moves to the top.
     */
    public void saveHistoryAddress(HistoryAddress address) {
        SQLiteDatabase db = getWritableDatabase();
        // Nulls are stored as empty strings so the delete below can match them, because an SQL "=
        // ?" comparison never matches NULL.
        String text = address.getAddress() == null ? "" : address.getAddress();
        String name = address.getAddressName() == null ? "" : address.getAddressName();
        // Coordinates are not compared. Saving "Station" of type 1 twice leaves one row with the
        // newer id and point, while the same text under type 2 stays a separate row.
        db.delete("history_address", "type = ? AND address = ? AND address_name = ?",
                new String[]{String.valueOf(address.getType()), text, name});
        ContentValues values = new ContentValues();
        values.put("type", address.getType());
        values.put("address", text);
        values.put("address_name", name);
        values.put("point_lat", address.getPointLat());
        values.put("point_lon", address.getPointLon());
        db.insert("history_address", null, values);
    }

    /**
     * Returns the addresses of one type, newest first, each marked enabled; a type with no rows
     * gives an empty list.
     */
    public List<Origin> getHistoryAddress(int type) {
        List<Origin> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT address, address_name, point_lat, point_lon"
                + " FROM history_address WHERE type = ? ORDER BY id DESC", new String[]{String.valueOf(type)});
        try {
            while (c.moveToNext()) {
                Origin origin = new Origin();
                origin.setAddress(c.getString(0));
                origin.setAddressName(c.getString(1));
                origin.setPointLat(c.getDouble(2));
                origin.setPointLon(c.getDouble(3));
                origin.setEnable(true);
                list.add(origin);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Saves a passenger; the same mobile moves to the top with the new name.
     */
    public void saveHistoryPassenger(HistoryPassenger passenger) {
        SQLiteDatabase db = getWritableDatabase();
        // The match is on mobile alone, so the name plays no part in finding the row to replace.
        db.delete("history_passenger", "mobile = ?", new String[]{passenger.getMobile()});
        ContentValues values = new ContentValues();
        values.put("mobile", passenger.getMobile());
        values.put("name", passenger.getName());
        db.insert("history_passenger", null, values);
    }

    /**
     * Returns every saved passenger as mobile and name pairs, newest first.
     */
    public List<HistoryPassengerInfo> getHistoryPassenger() {
        List<HistoryPassengerInfo> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT mobile, name FROM history_passenger ORDER BY id DESC", null);
        try {
            while (c.moveToNext()) {
                list.add(new HistoryPassengerInfo(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Clears only the passenger history; the stored login and the addresses stay.
     */
    public void deleteAllHistoryPassenger() {
        getWritableDatabase().delete("history_passenger", null, null);
    }
}

/*
 * Maps ReservationAdded objects to rows of the reservations table and back, using GsonUtils for
 * the JSON column. Each call runs synchronously on the calling thread. Every row's pnr column
 * repeats the object's PNR, so deletes and replacements match by key without parsing the JSON.
 */
package melmeria.airlinesale.accelaero.fragments.Mybooking.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import melmeria.airlinesale.accelaero.prefence.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the added bookings of AppDatabase. A booking inserted again under the same PNR
 * replaces the stored one.
 */
public class ReservationDao {

    private final AppDatabase database;

    ReservationDao(AppDatabase database) {
        this.database = database;
    }

    /**
     * All stored bookings, in the order they were stored.
     */
    public List<ReservationAdded> getAll() {
        List<ReservationAdded> reservations = new ArrayList<>();
        // Rows are ordered by rowid. A replace deletes the old row and inserts a new one, so a
        // booking stored again moves to the end of the list.
        Cursor cursor = database.getReadableDatabase().query(AppDatabase.TABLE_RESERVATIONS,
                new String[]{AppDatabase.COLUMN_JSON}, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                reservations.add(GsonUtils.parseJson(cursor.getString(0), ReservationAdded.class));
            }
        } finally {
            // The finally block closes the cursor even if parsing a row throws.
            cursor.close();
        }
        return reservations;
    }

    public void insertAll(List<ReservationAdded> reservations) {
        SQLiteDatabase db = database.getWritableDatabase();
        // In one transaction, the whole batch is stored, or none of it is if any step throws.
        db.beginTransaction();
        try {
            for (ReservationAdded reservation : reservations) {
                ContentValues values = new ContentValues();
                values.put(AppDatabase.COLUMN_PNR, reservation.getPnr());
                values.put(AppDatabase.COLUMN_JSON, GsonUtils.getJson(reservation));
                db.insertWithOnConflict(AppDatabase.TABLE_RESERVATIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this call, endTransaction rolls back every insert in the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delete(ReservationAdded reservation) {
        // Matches by PNR only; a PNR that is not stored deletes nothing.
        database.getWritableDatabase().delete(AppDatabase.TABLE_RESERVATIONS, AppDatabase.COLUMN_PNR + " = ?",
                new String[]{reservation.getPnr()});
    }

    public void deleteAll() {
        // A null where clause removes every row but keeps the table.
        database.getWritableDatabase().delete(AppDatabase.TABLE_RESERVATIONS, null, null);
    }
}

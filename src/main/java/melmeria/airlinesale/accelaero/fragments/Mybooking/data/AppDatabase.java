/*
 * Creates and opens the SQLite file through SQLiteOpenHelper and hands out the one ReservationDao
 * bound to it. The table is created on first open at schema version 1. The Companion builds the
 * single helper lazily, using double-checked locking.
 */
package melmeria.airlinesale.accelaero.fragments.Mybooking.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The device's store of the bookings the user added to "My bookings": one table, one row per PNR
 * holding the booking as JSON. Reached through Companion.getDatabase, as one instance per process.
 */
public class AppDatabase extends SQLiteOpenHelper {

    public static final Companion Companion = new Companion();

    static final String DATABASE_NAME = "reservation_database";
    static final String TABLE_RESERVATIONS = "reservations";
    static final String COLUMN_PNR = "pnr";
    static final String COLUMN_JSON = "json";

    /**
     * volatile so that a thread which sees a non-null value in the unlocked check also sees a
     * fully built helper.
     */
    private static volatile AppDatabase INSTANCE;

    private final ReservationDao reservationDao;

    private AppDatabase(Context context) {
        // The helper opens the file only when the dao first calls getReadableDatabase or
        // getWritableDatabase.
        super(context, DATABASE_NAME, null, 1);
        reservationDao = new ReservationDao(this);
    }

    public ReservationDao reservationDao() {
        return reservationDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With the PNR as primary key, a second insert of the same PNR is a conflict, which the
        // dao resolves by replacing the row.
        db.execSQL("CREATE TABLE " + TABLE_RESERVATIONS + " (" + COLUMN_PNR + " TEXT PRIMARY KEY, "
                + COLUMN_JSON + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static final class Companion {

        private Companion() {
        }

        public AppDatabase getDatabase(Context context) {
            if (INSTANCE == null) {
                synchronized (AppDatabase.class) {
                    if (INSTANCE == null) {
                        // The application context keeps the singleton from holding an activity;
                        // the context passed on later calls is ignored.
                        INSTANCE = new AppDatabase(context.getApplicationContext());
                    }
                }
            }
            return INSTANCE;
        }
    }
}

/*
 * Opens the app's SQLite database and, on first open, creates three tables: hosts, host_detail
 * rows that are typed and carry ten generic text columns, and the arm log. Table and column names
 * come from MainTable, HostDetailTable and ArmLogTable. onCreate runs only when the database file
 * does not exist yet, so renaming a constant there changes only databases created afterwards.
 */
package cn.torratia.g10a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the three tables of SimpleProvider, with the columns of its projection maps.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "g10a.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases already created, and
     * onUpgrade leaves their tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + MainTable.TABLE_NAME + " ("
                + MainTable._ID + " INTEGER PRIMARY KEY,"
                + MainTable.COLUMN_NAME_HOST + " TEXT,"
                + MainTable.COLUMN_NAME_PHONE + " TEXT);");
        // data1..data10 have TEXT affinity, so integers that the settings screens store there come
        // back as strings, which is why readers pass them through Utils.parseInt.
        db.execSQL("CREATE TABLE " + HostDetailTable.TABLE_NAME + " ("
                + HostDetailTable._ID + " INTEGER PRIMARY KEY,"
                + HostDetailTable.COLUMN_NAME_HOST_ID + " INTEGER,"
                + HostDetailTable.COLUMN_NAME_TYPE + " INTEGER,"
                + HostDetailTable.COLUMN_NAME_DATA1 + " TEXT,"
                + HostDetailTable.COLUMN_NAME_DATA2 + " TEXT,"
                + HostDetailTable.COLUMN_NAME_DATA3 + " TEXT,"
                + HostDetailTable.COLUMN_NAME_DATA4 + " TEXT,"
                + HostDetailTable.COLUMN_NAME_DATA5 + " TEXT,"
                + HostDetailTable.COLUMN_NAME_DATA6 + " TEXT,"
                + HostDetailTable.COLUMN_NAME_DATA7 + " TEXT,"
                + HostDetailTable.COLUMN_NAME_DATA8 + " TEXT,"
                + HostDetailTable.COLUMN_NAME_DATA9 + " TEXT,"
                + HostDetailTable.COLUMN_NAME_DATA10 + " TEXT);");
        db.execSQL("CREATE TABLE " + ArmLogTable.TABLE_NAME + " ("
                + ArmLogTable._ID + " INTEGER PRIMARY KEY,"
                + ArmLogTable.COLUMN_NAME_HOST_ID + " INTEGER,"
                + ArmLogTable.COLUMN_NAME_TYPE + " INTEGER,"
                + ArmLogTable.COLUMN_NAME_ARM_TIME + " INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists, so there is nothing to migrate.
    }
}

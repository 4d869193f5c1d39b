/*
 * Serves three SQLite tables, main, host_detail and armlog, to other components through URIs under
 * AUTHORITY. Each operation first runs the URI through mUriMatcher to pick a table and, for URIs
 * ending in a number, an extra row filter; an unmatched URI ends in IllegalArgumentException.
 * Queries read through a SQLiteQueryBuilder limited by a per-table projection map, and writes go
 * to the database from mOpenHelper, which onCreate must have built before any other call. Reads
 * register the requested URI for change notices; each successful insert, and every update and
 * delete, fires notifyChange so those cursors can reload.
 */
package cn.torratia.g10a;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class SimpleProvider extends ContentProvider {

    /**
     * Authority part of every URI registered in the constructor, e.g. the path main/5 under this
     * authority resolves to MAIN_ID.
     */
    public static final String AUTHORITY = "cn.torratia.g10a.LoaderThrottle";

    /**
     * Maps URI paths to the int codes below; a URI it does not know yields NO_MATCH, which falls
     * to the default branches.
     */
    private final UriMatcher mUriMatcher;

    /**
     * Each map passes a requested column name through to the same table column; SQLiteQueryBuilder
     * rejects a requested column that is not a key, and a null projection returns every mapped
     * column.
     */
    private final HashMap<String, String> mHostProjectionMap;
    private final HashMap<String, String> mHostDetailProjectionMap;
    
    /**
     * Only these four armlog columns can be read through query.
     */
    private final HashMap<String, String> mArmLogProjectionMap;

    /**
     * Match codes: each odd value addresses a whole table, the next even value a numbered URI of
     * it.
     */
    private static final int MAIN = 1;

    private static final int MAIN_ID = 2;

    private static final int HOST_DETAIL = 3;
    
    private static final int HOST_DETAIL_ID = 4;
    
    private static final int ARM_LOG = 5;
    
    private static final int ARM_LOG_ID = 6;

    /**
     * Built in onCreate rather than the constructor, because getContext() is only set once the
     * provider is attached; null until then.
     */
    private DatabaseHelper mOpenHelper;

    /**
     * Fills the matcher and the projection maps once; these fields are final and only read
     * afterwards, so every call shares them.
     */
    public SimpleProvider() {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AUTHORITY, "main", MAIN);
        // The # wildcard matches digits only, so a path such as main/abc gives NO_MATCH instead of
        // reaching the id branches.
        mUriMatcher.addURI(AUTHORITY, "main/#", MAIN_ID);
        mUriMatcher.addURI(AUTHORITY, "host_detail", HOST_DETAIL);
        mUriMatcher.addURI(AUTHORITY, "host_detail/#", HOST_DETAIL_ID);
        mUriMatcher.addURI(AUTHORITY, "armlog", ARM_LOG);
        mUriMatcher.addURI(AUTHORITY, "armlog/#", ARM_LOG_ID);
        
        mHostProjectionMap = new HashMap<String, String>();
        mHostProjectionMap.put("_id", "_id");
        mHostProjectionMap.put("host", "host");
        mHostProjectionMap.put("phone", "phone");
        
        mHostDetailProjectionMap = new HashMap<String, String>();
        mHostDetailProjectionMap.put("_id", "_id");
        mHostDetailProjectionMap.put("host_id", "host_id");
        mHostDetailProjectionMap.put("type", "type");
        mHostDetailProjectionMap.put("data1", "data1");
        mHostDetailProjectionMap.put("data2", "data2");
        mHostDetailProjectionMap.put("data3", "data3");
        mHostDetailProjectionMap.put("data4", "data4");
        mHostDetailProjectionMap.put("data5", "data5");
        mHostDetailProjectionMap.put("data6", "data6");
        mHostDetailProjectionMap.put("data7", "data7");
        mHostDetailProjectionMap.put("data8", "data8");
        mHostDetailProjectionMap.put("data9", "data9");
        mHostDetailProjectionMap.put("data10", "data10");
        
        mArmLogProjectionMap = new HashMap<String, String>();
        mArmLogProjectionMap.put("_id", "_id");
        mArmLogProjectionMap.put("host_id", "host_id");
        mArmLogProjectionMap.put("type", "type");
        mArmLogProjectionMap.put("arm_time", "arm_time");
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        // Returning true reports a successful start; the database itself is first requested by
        // query or a write method.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        // The table, column map, id filter and default order all depend on the match code; the
        // builder joins any appendWhere filter with the caller's selection.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String finalSortOrder;

        switch (mUriMatcher.match(uri)) {
            case MAIN:
                qb.setTables("main");
                qb.setProjectionMap(mHostProjectionMap);
                // A non-empty caller sortOrder replaces the default; null or "" sorts hosts
                // ascending by host with the locale-aware LOCALIZED collation.
                finalSortOrder = TextUtils.isEmpty(sortOrder) ? "host COLLATE LOCALIZED ASC" : sortOrder;
                break;
            case MAIN_ID:
                qb.setTables("main");
                qb.setProjectionMap(mHostProjectionMap);
                // The id is bound as an argument rather than pasted into the SQL, e.g. main/5
                // appends "5" to the caller's selectionArgs.
                qb.appendWhere("_id=?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
                        uri.getLastPathSegment()
                });
                finalSortOrder = TextUtils.isEmpty(sortOrder) ? "host COLLATE LOCALIZED ASC" : sortOrder;
                break;
            case HOST_DETAIL:
                qb.setTables("host_detail");
                qb.setProjectionMap(mHostDetailProjectionMap);
                // Detail rows default to ascending data1 order.
                finalSortOrder = TextUtils.isEmpty(sortOrder) ? "data1 COLLATE LOCALIZED ASC" : sortOrder;
                break;
            case HOST_DETAIL_ID:
                qb.setTables("host_detail");
                qb.setProjectionMap(mHostDetailProjectionMap);
                qb.appendWhere("_id=?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
                        uri.getLastPathSegment()
                });
                finalSortOrder = TextUtils.isEmpty(sortOrder) ? "data1 COLLATE LOCALIZED ASC" : sortOrder;
                break;
            case ARM_LOG:
                qb.setTables("armlog");
                qb.setProjectionMap(mArmLogProjectionMap);
                // Log rows default to the highest arm_time first.
                finalSortOrder = TextUtils.isEmpty(sortOrder) ? "arm_time COLLATE LOCALIZED DESC" : sortOrder;
                break;
            case ARM_LOG_ID:
                // The id in the uri is the host id: lists the log entries of one host
                qb.setTables("armlog");
                qb.setProjectionMap(mArmLogProjectionMap);
                qb.appendWhere("host_id=?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
                        uri.getLastPathSegment()
                });
                finalSortOrder = TextUtils.isEmpty(sortOrder) ? "arm_time COLLATE LOCALIZED DESC" : sortOrder;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Requested only after the URI was validated, so an unknown URI never opens the database.
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        Cursor c = qb.query(
                db,            // The database to query
                projection,    // The columns to return from the query
                selection,     // The columns for the where clause
                selectionArgs, // The values for the where clause
                null,          // don't group the rows
                null,          // don't filter by row groups
                finalSortOrder // The sort order
        );
        // Registers the cursor on the requested URI; a later notifyChange on it, or on a URI
        // beneath it such as main/7 for a cursor on main, tells the cursor's observers to reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Table URIs report dir types and numbered URIs item types; the armlog pair uses the -sub
     * suffix rather than the table name.
     */
    @Override
    public String getType(Uri uri) {
        switch (mUriMatcher.match(uri)) {
            case MAIN:
                return "vnd.android.cursor.dir/vnd.g10a-arm";
            case MAIN_ID:
                return "vnd.android.cursor.item/vnd.g10a-arm";
            case HOST_DETAIL:
                return "vnd.android.cursor.dir/vnd.g10a-arm-host_detail";
            case HOST_DETAIL_ID:
                return "vnd.android.cursor.item/vnd.g10a-arm-host_detail";
            case ARM_LOG:
                return "vnd.android.cursor.dir/vnd.g10a-arm-sub";
            case ARM_LOG_ID:
                return "vnd.android.cursor.item/vnd.g10a-arm-sub";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        if (mUriMatcher.match(uri) != MAIN && mUriMatcher.match(uri) != HOST_DETAIL && mUriMatcher.match(uri) != ARM_LOG) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowId;
        ContentValues values;
        switch (mUriMatcher.match(uri)) {
            case MAIN:
                if (initialValues != null) {
                    // Copies the caller's values so the defaults added below never change the
                    // caller's object.
                    values = new ContentValues(initialValues);
                } else {
                    values = new ContentValues();
                }

                // Make sure that the fields are all set
                if (values.containsKey("host") == false) {
                    values.put("host", "");
                }

                if (values.containsKey("phone") == false) {
                    values.put("phone", "");
                }

                // insert returns -1 on failure, so rowId > 0 selects the success path; failure
                // falls out of the switch to the SQLException at the end.
                rowId = db.insert("main", null, values);
                if (rowId > 0) {
                    // The URI returned and notified names the new row, e.g. rowId 7 appends 7 to
                    // MainTable.CONTENT_ID_URI_BASE.
                    Uri mainUri = ContentUris.withAppendedId(MainTable.CONTENT_ID_URI_BASE, rowId);
                    getContext().getContentResolver().notifyChange(mainUri, null);
                    return mainUri;
                }
                break;
            case HOST_DETAIL:
                if (initialValues != null) {
                    values = new ContentValues(initialValues);
                } else {
                    values = new ContentValues();
                }

                // Make sure that the fields are all set
                if (values.containsKey("data1") == false) {
                    values.put("data1", "");
                }
                if (values.containsKey("data2") == false) {
                    values.put("data2", "");
                }
                if (values.containsKey("data3") == false) {
                    values.put("data3", "");
                }
                if (values.containsKey("data4") == false) {
                    values.put("data4", "");
                }
                if (values.containsKey("data5") == false) {
                    values.put("data5", "");
                }
                if (values.containsKey("data6") == false) {
                    values.put("data6", "");
                }
                if (values.containsKey("data7") == false) {
                    values.put("data7", "");
                }
                if (values.containsKey("data8") == false) {
                    values.put("data8", "");
                }
                if (values.containsKey("data9") == false) {
                    values.put("data9", "");
                }
                if (values.containsKey("data10") == false) {
                    values.put("data10", "");
                }

                rowId = db.insert("host_detail", null, values);
                if (rowId > 0) {
                    Uri hostDetailUri = ContentUris.withAppendedId(HostDetailTable.CONTENT_ID_URI_BASE, rowId);
                    getContext().getContentResolver().notifyChange(hostDetailUri, null);
                    return hostDetailUri;
                }
                break;
            case ARM_LOG:
                // armlog rows get no defaults, so they hold only what the caller passed.
                if (initialValues != null) {
                    values = new ContentValues(initialValues);
                } else {
                    values = new ContentValues();
                }
                
                rowId = db.insert("armlog", null, values);
                if (rowId > 0) {
                    Uri armLogUri = ContentUris.withAppendedId(ArmLogTable.CONTENT_ID_URI_BASE, rowId);
                    getContext().getContentResolver().notifyChange(armLogUri, null);
                    return armLogUri;
                }
        }

        // Reached whenever the matched insert did not return a positive row id.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // Deletes in the matched table by the caller's where alone or, for numbered URIs, by _id
        // together with that where; returns the number of rows removed.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int count;
        String finalWhere;
        switch (mUriMatcher.match(uri)) {
            case MAIN:
                count = db.delete("main", where, whereArgs);
                break;
            case MAIN_ID:
                // concatenateWhere joins both parts with AND, e.g. main/7 with where "host=?"
                // gives "(_id = 7) AND (host=?)"; a null or empty where leaves only the id clause.
                finalWhere = DatabaseUtils.concatenateWhere("_id = " + ContentUris.parseId(uri), where);
                count = db.delete("main", finalWhere, whereArgs);
                break;
            case HOST_DETAIL:
                count = db.delete("host_detail", where, whereArgs);
                break;
            case HOST_DETAIL_ID:
                finalWhere = DatabaseUtils.concatenateWhere("_id = " + ContentUris.parseId(uri), where);
                count = db.delete("host_detail", finalWhere, whereArgs);
                break;
            case ARM_LOG:
                count = db.delete("armlog", where, whereArgs);
                break;
            case ARM_LOG_ID:
                // Here the number is matched against the armlog row's _id, while query reads the
                // same URI form as a host_id.
                finalWhere = DatabaseUtils.concatenateWhere("_id = " + ContentUris.parseId(uri), where);
                count = db.delete("armlog", finalWhere, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies the request URI even when count is 0, so observers may reload after a delete
        // that removed nothing.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int count;
        String finalWhere;
        switch (mUriMatcher.match(uri)) {
            case MAIN:
                count = db.update("main", values, where, whereArgs);
                break;
            case MAIN_ID:
                finalWhere = DatabaseUtils.concatenateWhere("_id = " + ContentUris.parseId(uri), where);
                count = db.update("main", values, finalWhere, whereArgs);
                break;
            case HOST_DETAIL:
                count = db.update("host_detail", values, where, whereArgs);
                break;
            case HOST_DETAIL_ID:
                finalWhere = DatabaseUtils.concatenateWhere("_id = " + ContentUris.parseId(uri), where);
                count = db.update("host_detail", values, finalWhere, whereArgs);
                break;
            case ARM_LOG:
                count = db.update("armlog", values, where, whereArgs);
                break;
            case ARM_LOG_ID:
                finalWhere = DatabaseUtils.concatenateWhere("_id = " + ContentUris.parseId(uri), where);
                count = db.update("armlog", values, finalWhere, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}

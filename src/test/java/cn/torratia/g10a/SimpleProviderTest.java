/*
 * Exercises SimpleProvider through the app's ContentResolver for its main, host-detail and arm-log
 * tables. Each test covers insert, query, update, delete and getType on both the collection uri
 * and the per-row id uri. resolver() and insertHost come from AppHarness. provider() reaches the
 * provider object itself, because getType is called on it directly. Row counts such as 0 and 2
 * assume each table starts the test empty.
 */
package cn.torratia.g10a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;

/**
 * The provider's three tables, by collection and by id uri.
 */
public class SimpleProviderTest extends AppHarness {

    /**
     * Returns the provider instance itself rather than a proxy, which is possible because it runs
     * in the test's own process.
     */
    private static ContentProvider provider() {
        return resolver().acquireContentProviderClient(SimpleProvider.AUTHORITY).getLocalContentProvider();
    }

    /**
     * Pairs alternate key, value, and every value is stored as a String, so values("host_id", 7)
     * puts "7"; an odd argument count ends in an ArrayIndexOutOfBoundsException.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    @Test
    public void mainRowsByCollectionAndById() {
        Uri home = insertHost("Home", "100");
        // The returned uri is the id base with the new row id appended, so row 5 gives the base
        // string followed by 5.
        assertEquals(MainTable.CONTENT_ID_URI_BASE.toString() + ContentUris.parseId(home), home.toString());

        // An update on an id uri touches only that row and returns 1; the query below shows host
        // kept and phone changed.
        assertEquals(1, resolver().update(home, values("phone", "200"), null, null));
        try (Cursor c = resolver().query(home, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Home", c.getString(c.getColumnIndex("host")));
            assertEquals("200", c.getString(c.getColumnIndex("phone")));
        }
        assertEquals(MainTable.CONTENT_TYPE, provider().getType(MainTable.CONTENT_URI));
        assertEquals(MainTable.CONTENT_ITEM_TYPE, provider().getType(home));

        // Deleting the only row leaves the collection empty, so the count below is 0.
        assertEquals(1, resolver().delete(home, null, null));
        try (Cursor c = resolver().query(MainTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void hostDetailInsertFillsTheDataColumnsItIsNotGiven() {
        // Only data1 among the data columns is given.
        Uri row = resolver().insert(HostDetailTable.CONTENT_URI, values("host_id", 7, "type", 0, "data1", "x"));

        try (Cursor c = resolver().query(row, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("x", c.getString(c.getColumnIndex("data1")));
            // data10 was never supplied, yet it reads back as an empty string rather than null.
            assertEquals("", c.getString(c.getColumnIndex("data10")));
        }
        // On the collection uri the selection alone picks the rows: the one row for host 7.
        assertEquals(1, resolver().update(HostDetailTable.CONTENT_URI, values("data2", "y"), "host_id=?",
                new String[] {"7"}));
        assertEquals(HostDetailTable.CONTENT_TYPE, provider().getType(HostDetailTable.CONTENT_URI));
        assertEquals(HostDetailTable.CONTENT_ITEM_TYPE, provider().getType(row));
        // On the id uri the row id is combined with this selection, which matches because data2
        // was set to y above.
        assertEquals(1, resolver().delete(row, "data2=?", new String[] {"y"}));
    }

    @Test
    public void armLogIdUriQueriesOneHostsLogNewestFirstButDeletesByRowId() {
        resolver().insert(ArmLogTable.CONTENT_URI, values("host_id", 1, "type", 1, "arm_time", 100));
        Uri newest = resolver().insert(ArmLogTable.CONTENT_URI, values("host_id", 1, "type", 3, "arm_time", 300));
        resolver().insert(ArmLogTable.CONTENT_URI, values("host_id", 2, "type", 2, "arm_time", 200));

        Uri hostOne = ContentUris.withAppendedId(ArmLogTable.CONTENT_ID_URI_BASE, 1);
        // For queries on this table the id in the uri is read as a host id, so id 1 returns host
        // 1's two rows rather than row 1.
        try (Cursor c = resolver().query(hostOne, null, null, null, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // Newest first puts the arm_time 300 row, type 3, at the top.
            assertEquals(3, c.getInt(c.getColumnIndex("type")));
        }
        assertEquals(ArmLogTable.CONTENT_TYPE, provider().getType(ArmLogTable.CONTENT_URI));
        assertEquals(ArmLogTable.CONTENT_ITEM_TYPE, provider().getType(newest));

        // Deletes read the id as a row id instead, so only the newest row goes and 2 of the 3 rows
        // remain.
        assertEquals(1, resolver().delete(newest, null, null));
        try (Cursor c = resolver().query(ArmLogTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void unknownUrisAndColumnsAreRefused() {
        // A path the provider does not match; every operation, getType included, refuses it with
        // IllegalArgumentException.
        Uri other = Uri.parse("content://" + SimpleProvider.AUTHORITY + "/other");
        assertThrows(IllegalArgumentException.class, () -> resolver().query(other, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver().insert(other, values("host", "a")));
        assertThrows(IllegalArgumentException.class, () -> resolver().update(other, values("host", "a"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver().delete(other, null, null));
        assertThrows(IllegalArgumentException.class, () -> provider().getType(other));
        // an id uri takes no insert
        assertThrows(IllegalArgumentException.class,
                () -> resolver().insert(Uri.withAppendedPath(MainTable.CONTENT_URI, "1"), values("host", "a")));
        // A projection column outside the table's columns is refused with the same exception.
        assertThrows(IllegalArgumentException.class,
                () -> resolver().query(MainTable.CONTENT_URI, new String[] {"secret"}, null, null, null));
    }
}

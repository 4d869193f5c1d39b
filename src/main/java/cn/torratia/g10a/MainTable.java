/*
 * Names for the provider's "main" table: its table and column names, a default sort by host,
 * content URIs for the whole table and for single rows, and MIME types for lists and items.
 * BaseColumns adds _ID, and the private constructor keeps the class from being instantiated.
 */
package cn.torratia.g10a;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MainTable implements BaseColumns {
    
    public static final String TABLE_NAME = "main";

    public static final String COLUMN_NAME_HOST = "host";

    public static final String COLUMN_NAME_PHONE = "phone";
    
    /**
     * COLLATE LOCALIZED is Android SQLite's collation for the current locale's order.
     */
    public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_HOST + " COLLATE LOCALIZED ASC";
    
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + "cn.torratia.g10a.LoaderThrottle" + '/' + TABLE_NAME);

    /**
     * A row URI is formed by appending its _ID to this base.
     */
    public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://"
            + "cn.torratia.g10a.LoaderThrottle" + '/' + TABLE_NAME + '/');
    
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.g10a-arm";
    
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.g10a-arm";
    
    private MainTable() {
    }
    
}

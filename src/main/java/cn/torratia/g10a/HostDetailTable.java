package cn.torratia.g10a;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Rows are keyed by host_id and type. The data1..data10 columns hold values whose meaning depends
 * on type; for type 13, data1 and data2 are read as oPwd and sPwd.
 */
public final class HostDetailTable implements BaseColumns {
	private HostDetailTable() {}

	public static final String TABLE_NAME = "host_detail";

	/** The content:// style URL for this table */
	public static final Uri CONTENT_URI = Uri.parse("content://cn.torratia.g10a.LoaderThrottle/host_detail");

	/**
	 * The trailing slash lets a row id be appended to form a single-row URI.
	 */
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://cn.torratia.g10a.LoaderThrottle/host_detail/");

	/** The MIME type of {@link #CONTENT_URI} providing a directory of host details. */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.g10a-arm-host_detail";

	/** The MIME type of a single host detail row. */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.g10a-arm-host_detail";
	
	/** column names */
	public static final String COLUMN_NAME_HOST_ID = "host_id";
	public static final String COLUMN_NAME_TYPE = "type";

	public static final String COLUMN_NAME_DATA1 = "data1";
	public static final String COLUMN_NAME_DATA2 = "data2";
	public static final String COLUMN_NAME_DATA3 = "data3";
	public static final String COLUMN_NAME_DATA4 = "data4";
	public static final String COLUMN_NAME_DATA5 = "data5";
	public static final String COLUMN_NAME_DATA6 = "data6";
	public static final String COLUMN_NAME_DATA7 = "data7";
	public static final String COLUMN_NAME_DATA8 = "data8";
	public static final String COLUMN_NAME_DATA9 = "data9";
	public static final String COLUMN_NAME_DATA10 = "data10";

	/**
	 * Sorts by data1 using the locale's collation rather than raw character order.
	 */
	public static final String DEFAULT_SORT_ORDER = "data1 COLLATE LOCALIZED ASC";
}

/*
 * Names the armlog table, its columns, and the content URIs and MIME types through which its rows
 * are reached. Both URIs share one provider authority, and a single row's URI is
 * CONTENT_ID_URI_BASE with the row id appended.
 */
package cn.torratia.g10a;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ArmLogTable implements BaseColumns {

	private ArmLogTable() {
	};

	public static final String TABLE_NAME = "armlog";

	/**
	 * Newest arm_time first.
	 */
	public static final String DEFAULT_SORT_ORDER = "arm_time COLLATE LOCALIZED DESC";
	public static final String COLUMN_NAME_HOST_ID = "host_id";
	public static final String COLUMN_NAME_TYPE = "type";
	public static final String COLUMN_NAME_ARM_TIME = "arm_time";

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "cn.torratia.g10a.LoaderThrottle" + "/armlog");

	public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://"
			+ "cn.torratia.g10a.LoaderThrottle" + "/armlog/");

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.g10a-arm-sub";

	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.g10a-arm-sub";

}

/*
 * Lists host names from MainTable through a CursorLoader, using a row layout chosen by edit mode.
 * Tapping a row re-reads that host's name and phone. In edit mode the result is sent as a HostInfo
 * to the handler passed to newInstance; otherwise a view intent is started on the row URI with a
 * directory MIME type.
 */
package cn.torratia.g10a;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class HostListFragment extends ListFragment implements
	LoaderManager.LoaderCallbacks<Cursor> {
	static final String[] PROJECTION = new String[] {
		"_id",
		"host",
		"phone"
	};
	private SimpleCursorAdapter mAdapter;
	private boolean isEditMode;
	/**
	 * Static, so every instance shares the handler passed to the most recent newInstance call.
	 */
	private static Handler mHandler;
	private ListView mLv;
	
	static HostListFragment newInstance(Handler handler) {
		HostListFragment f = new HostListFragment();
		mHandler = handler;
		
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.host_list_layout, container, false);
		mLv = (ListView) v.findViewById(android.R.id.list);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		// Create an empty adapter we will use to display the loaded data.
		mAdapter = new SimpleCursorAdapter(getActivity(),
				(isEditMode ? R.layout.list_item_edit_mode : R.layout.list_item), null, 
				new String[] {"host"},
				new int[] { R.id.text1 }, 0);
		mLv.setAdapter(mAdapter);

		getLoaderManager().initLoader(0, null, this);
	}
	
	/**
	 * Replaces the adapter with one using the row layout for editMode. initLoader with the same id
	 * reuses the existing loader, whose current cursor is then delivered to the new adapter
	 * through onLoadFinished.
	 */
	public void reload(boolean editMode) {
		isEditMode = editMode;
		mAdapter = new SimpleCursorAdapter(getActivity(),
				(editMode ? R.layout.list_item_edit_mode : R.layout.list_item), null, 
				new String[] {"host"},
				new int[] { R.id.text1 }, 0);
		mLv.setAdapter(mAdapter);

		getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// id is the row's _id column from the adapter cursor.
		Uri uri = ContentUris.withAppendedId(MainTable.CONTENT_ID_URI_BASE, id);
		// query main table
		Cursor orig = getActivity().getContentResolver().query(uri, PROJECTION, null, null, null);

		// prepare return data
		String host = "";
		String phone = "";
		if (orig != null) {
			if (orig.moveToFirst()) {
				int colHostIndex = orig.getColumnIndex("host");
				int colPhoneIndex = orig.getColumnIndex("phone");
				host = orig.getString(colHostIndex);
				phone = orig.getString(colPhoneIndex);
			}
			orig.close();
		}

		// construct return data
		HostInfo hostInfo = new HostInfo();
		// Only uri, host and phone are filled in here; id stays 0 and the passwords stay null.
		hostInfo.uri = uri;
		hostInfo.host = host;
		hostInfo.phone = phone;
		
		if (isEditMode) {
			mHandler.obtainMessage(HostMainActivity.MSG_EDIT, hostInfo).sendToTarget();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(hostInfo.uri, "vnd.android.cursor.dir/vnd.g10a-arm");
	        startActivity(intent);
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), MainTable.CONTENT_URI,
				PROJECTION, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor leaves the old cursor open; the loader owns it and closes it.
		mAdapter.swapCursor(data);
		isResumed();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader closes the cursor.
		mAdapter.swapCursor(null);
	}
}

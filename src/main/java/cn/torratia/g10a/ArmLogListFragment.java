/*
 * Lists the arm log entries of one host, each shown with an icon, a label and a formatted time. A
 * CursorLoader queries ArmLogTable rows whose host_id matches mHostInfo.id and hands the cursor to
 * ArmLogAdapter. bindView maps each row's type to a string and a drawable through getTypeRes.
 * mHostInfo comes from newInstance, is saved in onSaveInstanceState and is restored in
 * onActivityCreated before the loader starts, so it is set by the time onCreateLoader reads it.
 */
package cn.torratia.g10a;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ArmLogListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	HostInfo mHostInfo;
    private ArmLogAdapter mAdapter;
    private ListView mLv;
    
    /**
     * Only type and arm_time are shown; _id is included because CursorAdapter needs that column.
     */
    static final String[] PROJECTION = new String[] { ArmLogTable._ID, ArmLogTable.COLUMN_NAME_TYPE, ArmLogTable.COLUMN_NAME_ARM_TIME };
	
	static ArmLogListFragment newInstance(HostInfo hostInfo) {
		ArmLogListFragment f = new ArmLogListFragment();
		
		f.mHostInfo = hostInfo;
		return f;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.arm_log_list_layout, container, false);
        mLv = (ListView) v.findViewById(android.R.id.list);
        return v;
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        mAdapter = new ArmLogAdapter(getActivity(), null);
        mLv.setAdapter(mAdapter);
        // Restoring must come before initLoader, because creating the loader reads mHostInfo.id.
        if (savedInstanceState != null) {
        	mHostInfo = savedInstanceState.getParcelable("host_info");
        }
        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    
	    outState.putParcelable("host_info", mHostInfo);
	}

	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created.  There is
        // only one Loader, so the ID is ignored.

        // Now create and return a CursorLoader that will take care of
        // creating a Cursor for the data being displayed.
        return new CursorLoader(getActivity(), ArmLogTable.CONTENT_URI,
        		PROJECTION, ArmLogTable.COLUMN_NAME_HOST_ID + "=?", new String[] {String.valueOf(mHostInfo.id)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swap the new cursor in.  (The framework will take care of closing the
        // old cursor once we return.)
        mAdapter.swapCursor(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        mAdapter.swapCursor(null);
    }
	
	/**
	 * Starts with no cursor until the loader delivers one. The false flag turns off automatic
	 * requery, since the loader supplies fresh cursors through swapCursor.
	 */
	private class ArmLogAdapter extends CursorAdapter {
		
		private LayoutInflater mInflater;
		
		public ArmLogAdapter(Context context, Cursor c) {
			super(context, c, false);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflated without a parent, so layout params on the item's root element are not
			// applied here.
			return mInflater.inflate(R.layout.arm_log_list_item, null);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Assumes the item layout is a LinearLayout whose first child is an ImageView and
			// whose second is a TwoLineListItem holding two TextViews, label then time.
			LinearLayout item = (LinearLayout) view;
			
			int typeKey = cursor.getInt(cursor.getColumnIndex(ArmLogTable.COLUMN_NAME_TYPE));
			long timeMillis = cursor.getLong(cursor.getColumnIndex(ArmLogTable.COLUMN_NAME_ARM_TIME));
			
			// arm_time is read as epoch milliseconds and printed in the device's default time
			// zone; a new formatter is made for each row.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ViewHolder holder = getTypeRes(typeKey);
			setDrawable(item.getChildAt(0), holder.iconRes);
			setText(((TwoLineListItem) item.getChildAt(1)).getChildAt(0), getString(holder.textRes));
			setText(((TwoLineListItem) item.getChildAt(1)).getChildAt(1), dateFormat.format(new Date(timeMillis)));
		}
		
	}
	
	/**
	 * Type keys are the HostDetailFragmentActivity dialog constants; an unknown key falls back to
	 * the arm label and icon.
	 */
	private ViewHolder getTypeRes(int typeKey) {
		ViewHolder holder = new ViewHolder();
		switch (typeKey) {
		case HostDetailFragmentActivity.DIALOG_ARM: {
			holder.textRes = R.string.arm;
			holder.iconRes = R.drawable.arm;
			break;
		}
		
		case HostDetailFragmentActivity.DIALOG_HOME_ARM: {
			holder.textRes = R.string.home_arm;
			holder.iconRes = R.drawable.home;
			break;
		}
		
		case HostDetailFragmentActivity.DIALOG_DIS_ARM: {
			holder.textRes = R.string.dis_arm;
			holder.iconRes = R.drawable.disarm;
			break;
		}
		
		case HostDetailFragmentActivity.DIALOG_STATUS: {
			holder.textRes = R.string.status;
			holder.iconRes = R.drawable.status;
			break;
		}
		
		case HostDetailFragmentActivity.DIALOG_INTERCOM: {
			holder.textRes = R.string.intercom;
			holder.iconRes = R.drawable.intercom;
			break;
		}
		
		default: {
			holder.textRes = R.string.arm;
			holder.iconRes = R.drawable.arm;
			break;
		}
		}
		
		return holder;
	}
	
	/**
	 * Casts without a check, so a view of another type throws ClassCastException.
	 */
	private static void setText(View view, String text) {
		((TextView) view).setText(text);
	}
	
	private static void setDrawable(View view, int drawable) {
		((ImageView) view).setImageResource(drawable);
	}
	
	/**
	 * Holds the string and drawable resource IDs for one log type.
	 */
	static class ViewHolder {
		int textRes;
		int iconRes;
	}
	
}

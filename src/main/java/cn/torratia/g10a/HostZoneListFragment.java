/*
 * Lists zone entries for one host and opens a zone's detail when one is clicked. newInstance
 * stores a prepared list in the arguments, onCreate reads it back, onActivityCreated wraps it in
 * HostZoneAdpter, and a click hands the chosen entry and its position to
 * MainActivity.addSubFragment. updateHostInfoByCusor builds that list: 99 copies of the host's
 * fields, then each cursor row fills the entry picked by its data1.
 */
package cn.torratia.g10a;

import android.app.ListFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class HostZoneListFragment extends ListFragment {
	
	/**
	 * Empty public constructor so the system can re-create the fragment; its state comes back
	 * through the arguments.
	 */
	public HostZoneListFragment() {
	}
	
	private ArrayList<HostInfo> mAttrsList;
	
	/**
	 * The list is shared, not copied, so it also holds any later changes made by
	 * updateHostInfoByCusor's caller. The arguments give it back to a re-created fragment.
	 */
	static HostZoneListFragment newInstance(ArrayList<HostInfo> attrsList) {
		HostZoneListFragment f = new HostZoneListFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("attrs_list", attrsList);
		f.setArguments(args);
		return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Needs arguments set by newInstance; a fragment made without them has no list.
		mAttrsList = getArguments().getParcelableArrayList("attrs_list");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.host_detail_layout, container, false);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(new HostZoneAdpter(getActivity(), mAttrsList));
    }
	
	/**
	 * The position indexes mAttrsList directly, and MainActivity receives both the entry and that
	 * index.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		((MainActivity) getActivity()).addSubFragment(mAttrsList.get(position), position);
	}
	
	/**
	 * Rows of this kind carry only data1 and data2, kept as items[3] and items[4].
	 */
	static final String[] PROJECTION = {
		"_id", "host_id", "type", "data1", "data2",
	};
	static final String SELECTION = "host_id=? AND type=?";
	
	/**
	 * Returns null for a null cursor and needs a non-null hostInfo. Otherwise it returns 99
	 * entries copying the host's id, uri, host, phone, oPwd and sPwd, with otherColumns null
	 * unless a row names them. Example: a row with data1 "5" sets entry 5's otherColumns; a later
	 * row with the same data1 replaces it.
	 */
	static ArrayList<HostInfo> updateHostInfoByCusor(HostInfo hostInfo, Cursor cursor) {
		final int len = PROJECTION.length;
		ArrayList<HostInfo> attrsList = null;
		if(cursor != null) {
			attrsList = new ArrayList<HostInfo>();
			for (int i = 0; i < 99; i++) {
				HostInfo localHostInfo = new HostInfo();
				localHostInfo.id = hostInfo.id;
				localHostInfo.uri = hostInfo.uri;
				localHostInfo.host = hostInfo.host;
				localHostInfo.phone = hostInfo.phone;
				localHostInfo.oPwd = hostInfo.oPwd;
				localHostInfo.sPwd = hostInfo.sPwd;
				attrsList.add(localHostInfo);
			}
			// A fresh cursor sits before its first row, so moveToNext reads from the first row on.
			while (cursor.moveToNext()) {
				String[] otherColumns = new String[len];
				int colIdIndex = cursor.getColumnIndex("_id");
				int colHostIdIndex = cursor.getColumnIndex("host_id");
				int colTypeIndex = cursor.getColumnIndex("type");
				int colData1Index = cursor.getColumnIndex("data1");
				int colData2Index = cursor.getColumnIndex("data2");
				otherColumns[0] = String.valueOf(cursor.getInt(colIdIndex));
				otherColumns[1] = String.valueOf(cursor.getInt(colHostIdIndex));
				otherColumns[2] = String.valueOf(cursor.getInt(colTypeIndex));
				otherColumns[3] = cursor.getString(colData1Index);
				otherColumns[4] = cursor.getString(colData2Index);
				// data1 holds the zone number, which picks the list entry
				HostInfo localHostInfo = attrsList.get(Utils.parseInt(otherColumns[3]));
				localHostInfo.id = hostInfo.id;
				localHostInfo.uri = hostInfo.uri;
				localHostInfo.host = hostInfo.host;
				localHostInfo.phone = hostInfo.phone;
				localHostInfo.oPwd = hostInfo.oPwd;
				localHostInfo.sPwd = hostInfo.sPwd;
				localHostInfo.otherColumns = new ArrayColumns(otherColumns);
			}
			// Closed after all rows are read.
			cursor.close();
		}
		return attrsList;
	}
}

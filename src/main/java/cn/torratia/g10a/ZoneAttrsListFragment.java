/*
 * Shows one numbered row per entry of a zone attribute list and opens the editor for the tapped
 * zone through MainActivity.addSubFragment. updateHostInfoByCusor builds that list from a host and
 * its type-4 rows. newInstance parcels the list into the arguments, and onCreate reads it back
 * from there.
 */
package cn.torratia.g10a;

import android.app.ListFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the 99 zones of a host for their attributes. A tap opens ZoneAttrsFragment for that zone.
 */
public class ZoneAttrsListFragment extends ListFragment {

	/**
	 * items[3] (data1) is the zone index, items[4..7] (data2..data5) the four attribute positions.
	 */
	static final String[] PROJECTION = {
		"_id", "host_id", "type", "data1", "data2", "data3", "data4", "data5",
	};

	private ArrayList<HostInfo> mAttrsList;

	static ZoneAttrsListFragment newInstance(ArrayList<HostInfo> attrsList) {
		ZoneAttrsListFragment f = new ZoneAttrsListFragment();
		Bundle args = new Bundle();
		// Each HostInfo, along with its ArrayColumns, goes through its Parcelable code here.
		args.putParcelableArrayList("attrs_list", attrsList);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments give the list back to a re-created fragment.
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
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i < mAttrsList.size(); i++) {
			// Labels number from 1 while positions stay zero-based, so the row labelled 3 opens
			// zone index 2.
			labels.add(getString(R.string.zone_attrs, i + 1));
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.zone_voice_list_item,
				R.id.text1, labels));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((MainActivity) getActivity()).addSubFragment(mAttrsList.get(position), position);
	}

	/**
	 * Returns null for a null cursor. Otherwise 99 entries carrying the host's fields, each type-4
	 * row attached to the entry of its zone index (data1); the cursor is closed.
	 */
	static ArrayList<HostInfo> updateHostInfoByCusor(HostInfo hostInfo, Cursor cursor) {
		ArrayList<HostInfo> attrsList = null;
		if (cursor != null) {
			attrsList = new ArrayList<HostInfo>();
			for (int i = 0; i < 99; i++) {
				HostInfo localHostInfo = new HostInfo();
				// Every entry copies the host's fields, so the editor of any zone has the host's
				// phone and password for its SMS.
				localHostInfo.id = hostInfo.id;
				localHostInfo.uri = hostInfo.uri;
				localHostInfo.host = hostInfo.host;
				localHostInfo.phone = hostInfo.phone;
				localHostInfo.oPwd = hostInfo.oPwd;
				localHostInfo.sPwd = hostInfo.sPwd;
				attrsList.add(localHostInfo);
			}
			while (cursor.moveToNext()) {
				String[] otherColumns = new String[PROJECTION.length];
				for (int i = 0; i < PROJECTION.length; i++) {
					otherColumns[i] = cursor.getString(cursor.getColumnIndex(PROJECTION[i]));
				}
				// A row whose data1 is "4" lands on the fifth entry. Zones with no row keep a null
				// otherColumns, which the editor treats as a row still to be inserted.
				attrsList.get(Utils.parseInt(otherColumns[3])).otherColumns = new ArrayColumns(otherColumns);
			}
			cursor.close();
		}
		return attrsList;
	}
}

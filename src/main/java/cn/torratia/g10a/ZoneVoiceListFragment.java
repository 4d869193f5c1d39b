/*
 * Lists the voice setting of each of a host's nine zones and opens the editor for a tapped zone.
 * The list arrives through the fragment arguments and is handed to ZoneVoiceAdpter once the
 * activity exists. A click passes the entry and its position to MainActivity.addSubFragment.
 * updateHostInfoByCusor turns a cursor of host detail rows into those nine entries, and
 * ZoneVoiceRecordingFragment also uses it, with PROJECTION, to read back a row it has just
 * inserted.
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

public class ZoneVoiceListFragment extends ListFragment {

    /**
     * Query filter for one host's rows of one type; callers bind host_id, then type, in that
     * order.
     */
    static final String SELECTION = "host_id=? AND type=?";

    /**
     * Column order matches the otherColumns slots filled below: 0 _id, 1 host_id, 2 type, 3 data1
     * (zone index), 4 data2 (value).
     */
    static final String[] PROJECTION = {
        "_id",
        "host_id",
        "type",
        "data1",
        "data2",
    };

    // 9 zone voices
    private ArrayList<HostInfo> mAttrsList = null;


    /**
     * The list is stored as a parcelable array list so that onCreate can read it back from the
     * arguments.
     */
    static ZoneVoiceListFragment newInstance(ArrayList<HostInfo> attrsList) {
        ZoneVoiceListFragment f = new ZoneVoiceListFragment();
        Bundle args = new Bundle();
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
        return inflater.inflate(
                R.layout.host_detail_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here rather than in onCreateView because the adapter takes the activity as its
        // context.
        setListAdapter(new ZoneVoiceAdpter(getActivity(), mAttrsList));
    }

    /**
     * position equals the zone index, since updateHostInfoByCusor places zone n at index n; the
     * host activity must be a MainActivity for the cast to succeed.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((MainActivity) getActivity()).addSubFragment(mAttrsList.get(position), position);
    }

    /**
     * Returns null for a null cursor; otherwise always nine entries, each copying the host's
     * identity fields, and a zone without a row keeps whatever otherColumns a new HostInfo has.
     * For example, a row with _id 12 and data1 3 fills entry 3, which is zone 4 to the user.
     */
    static ArrayList<HostInfo> updateHostInfoByCusor(HostInfo hostInfo, Cursor cursor) {
        final int len = PROJECTION.length;
        ArrayList<HostInfo> attrsList = null;

        if (cursor != null) {
            attrsList = new ArrayList<HostInfo>();
            for (int i = 0; i < 9; i++) {
                HostInfo info = new HostInfo();
                info.id = hostInfo.id;
                info.uri = hostInfo.uri;
                info.host = hostInfo.host;
                info.phone = hostInfo.phone;
                info.oPwd = hostInfo.oPwd;
                info.sPwd = hostInfo.sPwd;
                attrsList.add(info);
            }
            // Each row is attached to the entry of its zone index (data1)
            while (cursor.moveToNext()) {
                final String[] otherColumns = new String[len];
                // Indexes are looked up by name, so the cursor may order its columns freely as
                // long as these five are present.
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
                // data1 must parse to 0 through 8 or get throws; a later row with the same data1
                // replaces an earlier row's columns.
                final HostInfo localHostInfo = attrsList.get(Utils.parseInt(otherColumns[3]));
                localHostInfo.id = hostInfo.id;
                localHostInfo.uri = hostInfo.uri;
                localHostInfo.host = hostInfo.host;
                localHostInfo.phone = hostInfo.phone;
                localHostInfo.oPwd = hostInfo.oPwd;
                localHostInfo.sPwd = hostInfo.sPwd;
                localHostInfo.otherColumns = new ArrayColumns(otherColumns);
            }
            // The cursor is closed here, so callers must not reuse it after passing it in.
            cursor.close();
        }
        return attrsList;
    }

}

/*
 * Adapts a list of per-zone HostInfo entries to list rows. getView reuses a recycled row when it
 * is given one, numbers the label from 1 and shows the zone's stored name.
 */
package cn.torratia.g10a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the zone-name list: the zone's label and, once stored, its name (items[4], data2).
 */
public class HostZoneAdpter extends BaseAdapter {

    /**
     * Package-visible so that ZoneVoiceAdpter can inflate its own rows with them.
     */
    final Context mContext;
    final LayoutInflater mInflater;
    private final ArrayList<HostInfo> mZones;

    public HostZoneAdpter(Context context, ArrayList<HostInfo> zones) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mZones = zones;
    }

    @Override
    public int getCount() {
        return mZones.size();
    }

    @Override
    public Object getItem(int position) {
        return mZones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.zone_name_list_item, parent, false);
        }
        TextView label = (TextView) convertView.findViewById(R.id.text1);
        TextView name = (TextView) convertView.findViewById(R.id.text2);
        label.setText(mContext.getString(R.string.zone_name_label, position + 1));
        HostInfo zone = mZones.get(position);
        // A zone without a stored row must set empty text, or a recycled row would keep the name
        // of the zone it showed before.
        name.setText(zone.otherColumns != null ? zone.otherColumns.getItems()[4] : "");
        return convertView;
    }
}

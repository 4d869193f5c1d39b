/*
 * Shows the same zone list as HostZoneAdpter, with its count, items and ids, but inflates the
 * voice row layout and sets only a label numbered from 1, ignoring any stored columns.
 */
package cn.torratia.g10a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the zone-voice list, one label per zone.
 */
public class ZoneVoiceAdpter extends HostZoneAdpter {

    public ZoneVoiceAdpter(Context context, ArrayList<HostInfo> zones) {
        super(context, zones);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.zone_voice_list_item, parent, false);
        }
        TextView label = (TextView) convertView.findViewById(R.id.text1);
        label.setText(mContext.getString(R.string.zone_voice_label, position + 1));
        return convertView;
    }
}

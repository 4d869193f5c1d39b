/*
 * Lists the host settings screens, one row per entry with a title and an icon. The numbered
 * constants are both row positions and settings types. getView stores the position in each row's
 * ViewHolder, and HostDetailFragment reads it back on a click and passes it under
 * KEY_SETTINGS_TYPE. ChangePwdFragment also stores CHANGE_PASSWORD as the type of its detail row.
 */
package cn.torratia.g10a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class HostDetailAdpter extends BaseAdapter {

    /**
     * Intent extra keys for the chosen settings type and the host.
     */
    static final String KEY_SETTINGS_TYPE = "settings_type";
    static final String KEY_HOST_INFO = "host_info";

    /**
     * Each value indexes TITLES, TITLES_TOP and ICONS, so these constants and all three arrays
     * must keep the same order and length.
     */
    static final int PHONE_NUMBERS = 0;
    static final int SMS_NUMBERS = 1;
    static final int CHANGE_ZONE_NAME = 2;
    static final int CHANGE_ZONE_VOICE = 3;
    static final int CHANGE_ZONE_ATTRIBUTE = 4;
    static final int VOICE_REC_ADDRESS = 5;
    static final int ADEMCO_CONTACT = 6;
    static final int SET_ARM_DELAY_TIME = 7;
    static final int SET_ALARM_DELAY_TIME = 8;
    static final int SYSTEM_DATE_TIME = 9;
    static final int SET_TIMELY_ARM = 10;
    static final int SET_TIMELY_DISARM = 11;
    static final int ALARMING_SIREN_DURATION = 12;
    static final int CHANGE_PASSWORD = 13;
    static final int OTHER_FUNCTIONS = 14;

    static final int[] TITLES = {
        R.string.phone_numbers,
        R.string.sms_numbers,
        R.string.change_zone_name,
        R.string.change_zone_voice,
        R.string.change_zone_attribute,
        R.string.voice_rec_address,
        R.string.ademco_contact,
        R.string.set_arm_delay_time,
        R.string.set_alarm_delay_time,
        R.string.system_date_time,
        R.string.set_timely_arm,
        R.string.set_timely_disarm,
        R.string.alarming_siren_duration,
        R.string.change_password,
        R.string.other_functions,
    };

    /**
     * Alternate titles, indexed the same way as TITLES.
     */
    static final int[] TITLES_TOP = {
        R.string.phone_numbers,
        R.string.sms_numbers,
        R.string.change_zone_name_sub,
        R.string.change_zone_voice_sub,
        R.string.change_zone_attribute_sub,
        R.string.voice_rec_address_top,
        R.string.ademco_contact,
        R.string.set_arm_delay_time_top,
        R.string.set_alarm_delay_time_top,
        R.string.system_date_time_top,
        R.string.set_timely_arm_top,
        R.string.set_timely_disarm_top,
        R.string.alarming_siren_duration,
        R.string.change_password,
        R.string.other_functions,
    };

    private static final int[] ICONS = {
        R.drawable.phone_numbers,
        R.drawable.sms_numbers,
        R.drawable.change_zone_name,
        R.drawable.change_zone_voice,
        R.drawable.change_zone_attribute,
        R.drawable.voice_rec_address,
        R.drawable.ademco_contact,
        R.drawable.set_arm_delay_time,
        R.drawable.set_alarm_delay_time,
        R.drawable.system_date_time,
        R.drawable.set_timely_arm,
        R.drawable.set_timely_disarm,
        R.drawable.alarming_siren_duration,
        R.drawable.change_password,
        R.drawable.other_functions,
    };

    private LayoutInflater mInflater;

    public HostDetailAdpter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows TITLES, so ICONS must be at least as long or getView throws for
        // the later rows.
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        // Both item and id are just the position, which equals the settings type.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows get a ViewHolder as their tag and recycled rows reuse theirs, so every holder
        // field is reset for the new position below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.host_detail_list_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The type is read back from the tag when the row is clicked.
        holder.type = position;
        holder.text.setText(TITLES[position]);
        holder.icon.setImageResource(ICONS[position]);
        return convertView;
    }

    static class ViewHolder {

        ImageView icon;
        TextView text;
        int type;
    }
}

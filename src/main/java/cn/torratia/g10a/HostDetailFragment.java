/*
 * Shows the host settings list and, on a click, opens MainActivity with the host's uri as data,
 * the entry's settings type and the HostInfo. The two static passwords are shared by every
 * instance. newInstance seeds them from the host and ChangePwdFragment overwrites them after a
 * save. Each click copies them into the HostInfo before it is sent, so the settings screen gets
 * the latest passwords.
 */
package cn.torratia.g10a;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class HostDetailFragment extends ListFragment{

    /** The operation password. */
    static String mOpPwd;
    /** The set up password. */
    static String mSetupPwd;

    private HostInfo mHostInfo;

    static HostDetailFragment newInstance(HostInfo hostInfo){
        HostDetailFragment f = new HostDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(HostDetailAdpter.KEY_HOST_INFO, hostInfo);
        f.setArguments(args);
        mOpPwd = hostInfo.oPwd;
        mSetupPwd = hostInfo.sPwd;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments, unlike a field, are given back to a fragment that the pager re-creates.
        mHostInfo = getArguments().getParcelable(HostDetailAdpter.KEY_HOST_INFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.host_detail_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        HostDetailAdpter adapter = new HostDetailAdpter(getActivity());
        setListAdapter(adapter);
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.i("z.c", "Item clicked: " + id);
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);
        intent.setData(mHostInfo.uri);
        intent.putExtra(HostDetailAdpter.KEY_SETTINGS_TYPE,
                ((HostDetailAdpter.ViewHolder)v.getTag()).type);
        mHostInfo.sPwd = mSetupPwd;
        mHostInfo.oPwd = mOpPwd;
        intent.putExtra(HostDetailAdpter.KEY_HOST_INFO, mHostInfo);
        startActivity(intent);
    }
}

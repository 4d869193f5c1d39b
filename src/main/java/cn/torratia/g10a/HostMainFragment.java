/*
 * Shows a panel of five action views and, when one is tapped, asks the hosting activity to show
 * the dialog mapped to that view's id through the HostDetailFragmentActivity constants. The
 * fragment registers itself as the click listener for all five views, so onClick receives every
 * tap.
 */
package cn.torratia.g10a;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Main host panel with buttons that open the matching dialog in the
 * hosting activity.
 */
public class HostMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Create a new instance of HostMainFragment.
     */
    static HostMainFragment newInstance() {
        return new HostMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Create the view for this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.host_main, container, false /* attachToRoot */);
        View view = v.findViewById(R.id.main_arm);
        view.setOnClickListener(this);
        view = v.findViewById(R.id.main_home_arm);
        view.setOnClickListener(this);
        view = v.findViewById(R.id.main_dis_arm);
        view.setOnClickListener(this);
        view = v.findViewById(R.id.main_status);
        view.setOnClickListener(this);
        view = v.findViewById(R.id.main_intercom);
        view.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Stays 0 if the clicked id matches none of the five cases, and 0 is then passed to
        // showDialog.
        int dialogId = 0;
        switch (v.getId()) {
            case R.id.main_arm: {
                dialogId = HostDetailFragmentActivity.DIALOG_ARM;
                break;
            }
            case R.id.main_home_arm: {
                dialogId = HostDetailFragmentActivity.DIALOG_HOME_ARM;
                break;
            }
            case R.id.main_dis_arm: {
                dialogId = HostDetailFragmentActivity.DIALOG_DIS_ARM;
                break;
            }
            case R.id.main_status: {
                dialogId = HostDetailFragmentActivity.DIALOG_STATUS;
                break;
            }
            case R.id.main_intercom: {
                dialogId = HostDetailFragmentActivity.DIALOG_INTERCOM;
                break;
            }
        }
        // Dialog creation is left to the activity's onCreateDialog, which maps each id to its
        // dialog.
        getActivity().showDialog(dialogId);
    }
}

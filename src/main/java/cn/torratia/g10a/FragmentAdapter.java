/*
 * Supplies the three pages of a host's pager: the main page, the arm log and the settings list,
 * the last two built for the HostInfo passed to the constructor.
 */
package cn.torratia.g10a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    static final int TAB_MAIN = 0;
    static final int TAB_LOG = 1;
    static final int TAB_DETAIL = 2;
    /**
     * Page count, one past the last position; getCount returns it.
     */
    static final int TAB_DETAIL_TOTAL = 3;

    private HostInfo mHostInfo;

    public FragmentAdapter(FragmentManager fm, HostInfo hostInfo) {
        super(fm);
        mHostInfo = hostInfo;
    }

    @Override
    public int getCount() {
        return TAB_DETAIL_TOTAL;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case TAB_MAIN:
                fragment = HostMainFragment.newInstance();
                break;
            case TAB_LOG:
                fragment = ArmLogListFragment.newInstance(mHostInfo);
                break;
            case TAB_DETAIL:
                fragment = HostDetailFragment.newInstance(mHostInfo);
                break;
            // Positions outside 0 to 2 fall back to the main page.
            default:
                fragment = HostMainFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all
        // pages are rebuilt through getItem.
        return POSITION_NONE;
    }
}

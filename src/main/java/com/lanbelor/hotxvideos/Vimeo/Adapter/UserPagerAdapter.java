/*
 * Supplies the two pages of the user screen's ViewPager and creates a new fragment each time the
 * pager asks for one.
 */
package com.lanbelor.hotxvideos.Vimeo.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanbelor.hotxvideos.Vimeo.Fragment.UserHomeFragment;
import com.lanbelor.hotxvideos.Vimeo.Fragment.UserVideosFragment;

/**
 * User screen pager: tab 0 (HOME) shows UserHomeFragment and tab 1 (VIDEOS) shows
 * UserVideosFragment.
 */
public class UserPagerAdapter extends FragmentStatePagerAdapter {

    public UserPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 1 falls to the home page, and getCount keeps positions to 0 and
        // 1.
        if(position==1)
        {

            return new UserVideosFragment();

        }
        else {

            return new UserHomeFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}

package com.lanbelor.hotxvideos.Vimeo.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanbelor.hotxvideos.Vimeo.Fragment.UserFrag1;
import com.lanbelor.hotxvideos.Vimeo.Fragment.UserFrag2;

/**
 * User screen pager: tab 0 (HOME) shows UserFrag1 and tab 1 (VIDEOS) shows UserFrag2.
 */
public class UserPagerAdapter extends FragmentStatePagerAdapter {

    public UserPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        if(position==1)
        {

            return new UserFrag2();

        }
        else {

            return new UserFrag1();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}

package com.lanbelor.hotxvideos.Vimeo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanbelor.hotxvideos.Vimeo.Fragment.Fragment1;
import com.lanbelor.hotxvideos.Vimeo.Fragment.Fragment2;

/**
 * Video screen pager: tab 0 (INFO) shows Fragment1 and tab 1 (RELATED) shows Fragment2.
 */
public class VimeoPagerAdapter extends FragmentStatePagerAdapter {

    public VimeoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        if(position==1)
        {

            return new Fragment2();

        }
        else {

            return new Fragment1();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}

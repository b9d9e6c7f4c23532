/*
 * Supplies the channel screen's pager pages, creating a new fragment each time the pager asks for
 * one while FragmentStatePagerAdapter keeps the saved state of pages it drops.
 */
package com.lanbelor.hotxvideos.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanbelor.hotxvideos.Fragment.ChannelHomeFragment;
import com.lanbelor.hotxvideos.Fragment.VideoListChannelFragment;
import com.lanbelor.hotxvideos.Fragment.VideoPlayListChannelFragment;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    int pageCount;


    public ChannelPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;

    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {


        // Positions 0, 1 and 2 map to home, video list and playlist; any other position below
        // pageCount falls back to a home fragment.
        return position == 0 ? new ChannelHomeFragment()
                : position == 1 ? new VideoListChannelFragment()
                : position == 2 ? new VideoPlayListChannelFragment()
                : new ChannelHomeFragment();



    }


}

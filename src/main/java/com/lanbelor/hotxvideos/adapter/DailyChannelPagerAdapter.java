/*
 * Supplies the pages of a fragment pager: getItem builds a new fragment for the requested position
 * and getCount reports the page count fixed at construction. Positions 0, 1 and 2 map to three
 * different fragments, and every other position falls back to the same fragment type as position
 * 0.
 */
package com.lanbelor.hotxvideos.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanbelor.hotxvideos.Fragment.Daily_ChannelHomeFragment;
import com.lanbelor.hotxvideos.Fragment.Daily_VideoListdataFragment;
import com.lanbelor.hotxvideos.Fragment.Daily_VideoPlayListChannelFragment;

public class DailyChannelPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count returned by getCount; with a value above 3, each page past index 2 shows the
     * position 0 fragment again.
     */
    int pageCount;

    public DailyChannelPagerAdapter(FragmentManager fm,int pageCount) {
        super(fm);
        this.pageCount=pageCount;
    }

    @Override
    public Fragment getItem(int position) {

        if(position==0)
        {

            return new Daily_ChannelHomeFragment();

        }
        else if(position==1)
        {

            return new Daily_VideoListdataFragment();

        }

        else if(position==2)
        {

            return new Daily_VideoPlayListChannelFragment();

        }
        else {

            return new Daily_ChannelHomeFragment();
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}

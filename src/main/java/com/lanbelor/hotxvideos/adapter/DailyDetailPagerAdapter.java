/*
 * Supplies two pages to a fragment pager: position 0 builds the detail-tab fragment and position 1
 * the related-videos fragment, with each call returning a new instance. getCount returns the count
 * given to the constructor, and any position past 1 repeats the position 0 fragment type.
 */
package com.lanbelor.hotxvideos.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanbelor.hotxvideos.Fragment.DailyDetailPagetabFragment;
import com.lanbelor.hotxvideos.Fragment.DailyVideoRelateddataFragment;

public class DailyDetailPagerAdapter extends FragmentStatePagerAdapter {

    int pageCount;

    public DailyDetailPagerAdapter(FragmentManager fm,int pageCount) {
        super(fm);
        this.pageCount=pageCount;
    }

    @Override
    public Fragment getItem(int position) {

        if(position==0)
        {

            return new DailyDetailPagetabFragment();

        }
        else if(position==1)
        {

            return new DailyVideoRelateddataFragment();

        }


        else {

            return new DailyDetailPagetabFragment();
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}

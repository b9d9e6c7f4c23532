/*
 * Supplies the pages of a video detail pager: page 0 is the detail fragment, page 1 the
 * related-videos fragment, and any other position gets another detail fragment. The page count
 * comes from the caller and is not checked against these two pages.
 */
package com.lanbelor.hotxvideos.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanbelor.hotxvideos.Fragment.VideoRelateddataFragment;
import com.lanbelor.hotxvideos.Fragment.VideodetaildataFragment;

public class VideoPagerAdapter extends FragmentStatePagerAdapter {
    int pageCount;

    public VideoPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {


        if (position == 0) {
            return new VideodetaildataFragment();
        } else if (position == 1) {
            return new VideoRelateddataFragment();
        }
        return new VideodetaildataFragment();
    }
}

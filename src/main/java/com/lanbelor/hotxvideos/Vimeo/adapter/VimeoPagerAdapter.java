/*
 * Supplies the two pages of the video screen's ViewPager and creates a new fragment each time the
 * pager asks for one.
 */
package com.lanbelor.hotxvideos.Vimeo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanbelor.hotxvideos.Vimeo.Fragment.RelatedVideosFragment;
import com.lanbelor.hotxvideos.Vimeo.Fragment.VideoInfoFragment;

/**
 * Video screen pager: tab 0 (INFO) shows VideoInfoFragment and tab 1 (RELATED) shows
 * RelatedVideosFragment.
 */
public class VimeoPagerAdapter extends FragmentStatePagerAdapter {

    public VimeoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 1 falls to the info page, and getCount keeps the pager to
        // positions 0 and 1.
        if(position==1)
        {

            return new RelatedVideosFragment();

        }
        else {

            return new VideoInfoFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}

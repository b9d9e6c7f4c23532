/*
 * Builds a two-tab pager for one category. The category name from the intent titles the action bar
 * and is passed to the videos tab; the users tab is created without an argument. The Up arrow
 * finishes the activity.
 */
package com.lanbelor.hotxvideos.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.lanbelor.hotxvideos.Fragment.UserFragment;
import com.lanbelor.hotxvideos.Fragment.VideosFragment;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.adapter.FragmentTabAdapter;

/**
 * One Explore category, named by the extra "table": its posted videos and the users who posted
 * them, as two tabs.
 */
public class CategoryVideoActivity extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_video);

        // getExtras() returns null for an intent with no extras, so this screen must be started
        // with the "table" extra.
        String category = getIntent().getExtras().getString("table");
        getSupportActionBar().setTitle(category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(VideosFragment.newInstance(category), "Videos");
        adapter.addFragment(UserFragment.newInstance(), "Users");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate. Finishing returns to whichever
        // screen started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

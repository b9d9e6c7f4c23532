/*
 * Sets the toolbar as the action bar and fills a pager with seven fragments in a fixed order. It
 * then ties the tab strip to that pager. The options menu maps five item ids to activities and
 * starts the chosen one with a plain intent. Any other id goes to the superclass.
 */
package com.lanbelor.hotxvideos.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.lanbelor.hotxvideos.Fragment.DailymotionFragment;
import com.lanbelor.hotxvideos.Fragment.ExploreFragment;
import com.lanbelor.hotxvideos.Fragment.Home_newFragment;
import com.lanbelor.hotxvideos.Fragment.MoreAppsFragment;
import com.lanbelor.hotxvideos.Fragment.NotificationFragment;
import com.lanbelor.hotxvideos.Fragment.VimeoFragment;
import com.lanbelor.hotxvideos.Fragment.YoutubeFragment;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.adapter.FragmentTabAdapter;

/**
 * The main screen: a toolbar (where the tabs put their search) over one tab per feed: the app's
 * own home feed, YouTube, Dailymotion, Vimeo, Explore, Notifications and More apps. Its menu
 * opens the screens nothing else opens.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before the menu is built, so
        // onCreateOptionsMenu inflates menu_main into it.
        setSupportActionBar(toolbar);

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(Home_newFragment.newInstance(), "Home");
        adapter.addFragment(YoutubeFragment.newInstance(), "YouTube");
        adapter.addFragment(DailymotionFragment.newInstance(), "Dailymotion");
        adapter.addFragment(VimeoFragment.newInstance(), "Vimeo");
        adapter.addFragment(ExploreFragment.newInstance(), "Explore");
        adapter.addFragment(NotificationFragment.newInstance(), "Notifications");
        adapter.addFragment(new MoreAppsFragment(), "More apps");

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tab strip takes its tabs and their titles from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id only picks a target class, and the intent is built once after the
        // switch.
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.action_playlists:
                screen = PlaylistActivity.class;
                break;
            case R.id.action_favourites:
                screen = FavouritelistActivity.class;
                break;
            case R.id.action_subscriptions:
                screen = SubscriptionsActivity.class;
                break;
            case R.id.action_more_apps:
                screen = MoreActivity.class;
                break;
            case R.id.action_settings:
                screen = SettingsActivity.class;
                break;
            default:
                // Ids not listed, including any the system adds, fall through to the superclass so
                // its default handling still runs.
                return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        // True marks the click as consumed.
        return true;
    }
}

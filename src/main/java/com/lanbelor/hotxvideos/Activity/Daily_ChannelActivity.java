/*
 * Shows a Dailymotion channel screen whose title comes from the intent, while every other channel
 * field is read from static AppState values that must be filled before this activity starts.
 * onCreate copies AppState.dailyChannelId into the channelUser and pagingUser fields before the
 * pager adapter is created. It then wires three tabs to a ViewPager. A floating button builds a
 * ChannelList from those AppState values and passes it to AppPrefs.subscribeChannel. Depending on
 * the channelExists flag, the click then either offers to unsubscribe through a snackbar or shows
 * an interstitial ad. onResume preloads a new interstitial for the click handler to use.
 */
package com.lanbelor.hotxvideos.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lanbelor.hotxvideos.Data.DataClasses.ChannelList;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.adapter.DailyChannelPagerAdapter;

/**
 * This is the activity class for the Dailymotion channel details.
 * The floating button subscribes to or unsubscribes from the channel.
 * it contains three tabs one for home, videos and playlist
 */
public class Daily_ChannelActivity extends AppCompatActivity {

	public TabLayout tabLayout;
	public ViewPager viewPager;
	private InterstitialAd interstitialAd;
	public String channelTitle;
	public FloatingActionButton floatingButton;
	/**
	 * Rebuilt on every click and kept in a field so the snackbar action unsubscribes that same
	 * record.
	 */
	private ChannelList channelList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_channel);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
		// getExtras() must be non-null; only the title is taken from the intent, and a missing key
		// leaves the toolbar text null.
		channelTitle = getIntent().getExtras().getString("channelTitle");
		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView txttitle = (TextView) mActionBarToolbar.findViewById(R.id.title_channel);
		txttitle.setText(channelTitle);
		// A chained assignment gives both AppState fields the current dailyChannelId value.
		AppState.channelUser = AppState.pagingUser = AppState.dailyChannelId;


		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


		// This replaces the navigation listener set just above; both finish the activity.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		floatingButton = (FloatingActionButton) findViewById(R.id.fab);
		floatingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// One AppPrefs per click, shared with the snackbar action through the final local.
				final AppPrefs prefs = new AppPrefs();

				channelList = new ChannelList();
				// Every field except the screen name is read from AppState at click time, so it
				// reflects whatever channel was last stored there.
				channelList.setdescription(AppState.dailyChannelDescription);
				channelList.setchannelId(AppState.dailyChannelId);
				channelList.setavatar_120_url(AppState.dailyChannelAvatar);
				channelList.setfollowers_total(AppState.dailyChannelFollowers);
				channelList.setscreenname(channelTitle);
				channelList.setvideos_total(AppState.dailyVideoTitle);
				channelList.setviews_total(AppState.dailyViewsTotal);
				// The type string marks this record as a Dailymotion channel.
				channelList.setType("Dailymotion");
				// The check key is the same AppState.dailyChannelId value used as the channel id.
				channelList.setCheck(AppState.dailyChannelId);

				prefs.subscribeChannel(getApplicationContext(), channelList);

				// Already subscribed: offer to unsubscribe instead
				if(prefs.channelExists)
				{
				// The snackbar's YES action is the only path to unsubscribe; letting it time out
				// changes nothing.
				Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),"Unsubscribe from " + channelTitle + "?", Snackbar.LENGTH_LONG)
						.setAction("YES", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								prefs.unsubscribeChannel(getApplicationContext(), channelList);

								Toast.makeText(getApplicationContext(),"You are now Unsubscribed from this channel",Toast.LENGTH_SHORT).show();

							}
						});
				snackbar.setActionTextColor(Color.RED);

				// Changing message text color
				View snackbarView = snackbar.getView();
				TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
				textView.setTextColor(Color.YELLOW);

				snackbar.show();

			} else {
				// The ad preloaded in onResume is shown if ready; the listener attached afterwards
				// has callbacks that add nothing beyond the default.
				if(interstitialAd!=null&&interstitialAd.isLoaded()) {
					interstitialAd.show();
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
						}
						@Override
						public void onAdFailedToLoad(int i) {



						}
					});
				}
				else
				{
					// Fallback when no preloaded ad is ready: a local ad loads and is shown from
					// onAdLoaded once it arrives.
					final InterstitialAd ad = new InterstitialAd(Daily_ChannelActivity.this);
					ad.setAdUnitId(getString(R.string.Admob_Intrestial));
					ad.loadAd(new AdRequest.Builder().build());
					ad.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int i) {


						}
						@Override
						public void onAdLoaded() {
							if(ad.isLoaded())
								ad.show();
						}
					});

				}
			}



			}
		});




		tabLayout = (TabLayout) findViewById(R.id.tablayout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// The tab order gives pager positions 0, 1 and 2, and the count of 3 sizes the adapter.
		tabLayout.addTab(tabLayout.newTab().setText("Home"));
		tabLayout.addTab(tabLayout.newTab().setText("Videos"));
		tabLayout.addTab(tabLayout.newTab().setText("Playlists"));


		DailyChannelPagerAdapter adapter = new DailyChannelPagerAdapter
				(getSupportFragmentManager(), tabLayout.getTabCount());

		viewPager.setAdapter(adapter);


		// Swiping selects the matching tab; DailyTabSelectListener moves the pager when a tab is
		// tapped.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


		tabLayout.setOnTabSelectedListener(new DailyTabSelectListener());



	}


	/**
	 * Moves the pager to the tapped tab's index; for example, tapping Playlists at position 2
	 * shows page 2.
	 */
	class DailyTabSelectListener implements TabLayout.OnTabSelectedListener {

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			viewPager.setCurrentItem(tab.getPosition());
		}


		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A new interstitial is built and loaded on every resume; any exception during setup
			// is swallowed.
			interstitialAd = new InterstitialAd(this);

			interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
			AdRequest adIRequest = new AdRequest.Builder()
					.build();
			interstitialAd.loadAd(adIRequest);

		}
		catch (Exception e)
		{

		}
	}
}

/*
 * Shows a channel screen whose toolbar title and channel fields come from intent extras, with
 * three tabs kept in step with a ViewPager and a floating button that toggles a subscription.
 * onCreate sets AppState.channelId before the pager adapter is created. Each click builds a
 * ChannelList record, passes it to AppPrefs.subscribeChannel, and then reads the channelExists
 * flag on that same AppPrefs instance. When the flag is set, a snackbar offers to unsubscribe;
 * otherwise an interstitial ad is shown. The click handler prefers the interstitial that onResume
 * starts loading each time the screen comes back.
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
import android.view.MenuItem;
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
import com.lanbelor.hotxvideos.adapter.ChannelPagerAdapter;

/**
 * This is the activity class for the YouTube channel details.
 * The floating button subscribes to or unsubscribes from the channel.
 * it contains three tabs one for home, videos and playlist
 */
public class ChannelActivity extends AppCompatActivity {

	public TabLayout tabLayout;
	public ViewPager viewPager;
	/**
	 * Replaced with a freshly loading ad on every onResume; if that setup throws, the field keeps
	 * its earlier value, which can be null.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * The title, thumb, desc and channelId extras are held in fields so that each button click can
	 * copy them into a new ChannelList.
	 */
	public String channelTitle;
	private String thumb;
	private String desc;
	private String channelId;
	private ChannelList channelList;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_channel);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
		// getExtras() must be non-null here; a key absent from the intent leaves its field null,
		// and that null is carried into the ChannelList.
		channelId = getIntent().getExtras().getString("channelID");
		channelTitle = getIntent().getExtras().getString("channelTitle");
		desc = getIntent().getExtras().getString("desc");
		thumb = getIntent().getExtras().getString("thumb");

		// The channel id is published through AppState.channelId for the channel tabs.
		AppState.channelId = channelId;


		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView txttitle = (TextView)mActionBarToolbar.findViewById(R.id.title_channel);
		txttitle.setText(channelTitle);

		FloatingActionButton floatingButton=(FloatingActionButton)findViewById(R.id.fab);
		floatingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The same prefs instance is captured by the snackbar action, so unsubscribing
				// uses the object whose channelExists flag was just read.
				final AppPrefs prefs = new AppPrefs();

				// Stored in a field, not a local, so the snackbar action later unsubscribes
				// exactly the record built on this click.
				channelList = new ChannelList();
				channelList.setchannelId(channelId);
				channelList.setchannelTitledata(channelTitle);
				channelList.setDesc(desc);
				channelList.setThumb(thumb);
				channelList.setType("Youtube");
				// The check key is set to the same value as the channel id.
				channelList.setCheck(channelId);


				prefs.subscribeChannel(getApplicationContext(), channelList);

				// Already subscribed: offer to unsubscribe instead
				if(prefs.channelExists)
				{
				// Anchored on the content root; the YES action is the only path to unsubscribe,
				// and dismissing the snackbar leaves the subscription as it is.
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

			}
				else {



					// The ad preloaded in onResume is shown at once if ready; the listener set
					// after show() has callbacks that add nothing beyond the default.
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
						// Fallback when no preloaded ad is ready: a local ad is loaded and shown
						// from onAdLoaded, so it appears only after the network answers.
						final InterstitialAd ad = new InterstitialAd(ChannelActivity.this);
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

		// The up arrow's click goes to the navigation listener below, which finishes the activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);


		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			finish();
			}
		});

		tabLayout = (TabLayout) findViewById(R.id.tablayout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// Tab order fixes the page positions: Home is 0, Videos is 1 and Playlists is 2, and the
		// count of 3 sizes the adapter.
		tabLayout.addTab(tabLayout.newTab().setText("Home"));
		tabLayout.addTab(tabLayout.newTab().setText("Videos"));
		tabLayout.addTab(tabLayout.newTab().setText("Playlists"));


		ChannelPagerAdapter adapter = new ChannelPagerAdapter
				(getSupportFragmentManager(), tabLayout.getTabCount());

		viewPager.setAdapter(adapter);


		// Swiping the pager selects the matching tab here; tapping a tab moves the pager through
		// TabSelectListener, which gives two-way sync.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


		tabLayout.setOnTabSelectedListener(new TabSelectListener());


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item finishes the activity before default handling runs.
		finish();
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Maps a tapped tab to the pager page at the same index; for example, tapping Videos at
	 * position 1 shows page 1.
	 */
	class TabSelectListener implements TabLayout.OnTabSelectedListener {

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
			// A new ad is built and loaded each time the screen resumes; any exception during this
			// setup is swallowed.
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

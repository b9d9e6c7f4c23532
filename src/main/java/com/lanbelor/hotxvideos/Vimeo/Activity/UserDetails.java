/*
 * Shows a Vimeo user's profile screen with HOME and VIDEOS tabs and lets the visitor subscribe to
 * or unsubscribe from that user as a channel. onCreate reads the user's details from the launching
 * intent's extras into fields and copies them into PrefsHelper. addtochannal later builds a
 * ChannelList from those fields and hands it to AppPrefs. A new subscription shows an interstitial
 * ad, which onResume starts loading every time the screen returns. An existing subscription brings
 * up a snackbar offering to unsubscribe.
 */
package com.lanbelor.hotxvideos.Vimeo.Activity;

import android.graphics.Color;
import android.os.Bundle;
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
import com.lanbelor.hotxvideos.Utils.PrefsHelper;
import com.lanbelor.hotxvideos.Vimeo.Adapter.UserPagerAdapter;

public class UserDetails extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Filled from the intent extras in onCreate and read later by addtochannal, so they hold null
     * until onCreate has run.
     */
    String avatarUrl, channelId, followersTotal, videoTitle, totalLikes, totalVideos, description, videoLink,
            followingTotal, playsTotal, displayName, userUri;
    /**
     * Recreated and loaded in every onResume; addtochannal shows it only if loading has finished
     * by the time of the tap.
     */
    InterstitialAd interstitialAd;
    /**
     * Kept as a field so the snackbar's YES action unsubscribes the same channel that was just
     * checked.
     */
    ChannelList channel;

    /**
     * Takes a View, as a click handler does. Because subscribeChannel never saves a duplicate, the
     * first tap for a user subscribes and the next tap offers to unsubscribe.
     */
    public void addtochannal(View view) {

     final   AppPrefs appPrefs = new AppPrefs();
        channel = new ChannelList();
        channel.setdescription(description);
        channel.setchannelId(channelId);
        channel.setavatar_120_url(avatarUrl);
        channel.setfollowers_total(followersTotal);
        channel.setscreenname(displayName);
        channel.setvideos_total(totalVideos);
        channel.setviews_total(totalLikes);
        channel.setType("Vimeo");
        channel.setUserUri(userUri);
        // The check value is the key AppPrefs uses to detect duplicates: the user's name, from
        // whichever video the user was opened.
        channel.setCheck(channelId);

        appPrefs.subscribeChannel(getApplicationContext(), channel);

        // channelExists is read from the same AppPrefs instance right after the call, because that
        // flag is the only way subscribeChannel reports its outcome.
        if (appPrefs.channelExists) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    "Unsubscribe from " + displayName + "?", Snackbar.LENGTH_LONG).setAction("YES", new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    appPrefs.unsubscribeChannel(getApplicationContext(),channel);
                    Toast.makeText(getApplicationContext(), "You are now Unsubscribed from this channel", Toast.LENGTH_SHORT).show();

                }
            });
            snackbar.setActionTextColor(Color.RED);
            TextView text =  ((TextView)snackbar.getView().findViewById(R.id.snackbar_text));
            text.setTextColor(Color.YELLOW);
            snackbar.show();
        } else {



            // There are three paths. The ad loaded in onResume is shown at once if it is ready. If
            // it is still loading, or was never created, a separate ad is requested and shown from
            // onAdLoaded once it arrives.
            if(interstitialAd!=null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                        }
                    });
                } else {
                    final InterstitialAd ad = new InterstitialAd(this);
                    ad.setAdUnitId(getString(R.string.Admob_Intrestial));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    ad.loadAd(adRequest);
                    ad.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                        }




                        @Override
                        public void onAdLoaded() {
                            if (ad.isLoaded()) {
                                ad.show();
                            }
                        }
                    });


                }
            }else{
                final InterstitialAd ad = new InterstitialAd(this);
                ad.setAdUnitId(getString(R.string.Admob_Intrestial));
                AdRequest adRequest = new AdRequest.Builder().build();
                ad.loadAd(adRequest);
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                    }




                    @Override
                    public void onAdLoaded() {
                        if (ad.isLoaded()) {
                            ad.show();
                        }
                    }
                });





            }

        }

    }




    /**
     * Back closes this screen directly, the same as the toolbar's navigation arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userdetail);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        TextView title = (TextView) toolbar.findViewById(R.id.title_channel_fav);


        tabLayout = (TabLayout) this.findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("HOME"));

        tabLayout.addTab(tabLayout.newTab().setText("VIDEOS"));


        viewPager = (ViewPager) this.findViewById(R.id.userpager);
        viewPager.setAdapter(new UserPagerAdapter(getSupportFragmentManager()));
        // The page listener moves the tab indicator when the user swipes, and TabSelectionListener
        // moves the pager when a tab is tapped, so the two stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabSelectionListener());



        Bundle extras = getIntent().getExtras();
        displayName = extras.getString("uname");
        // Both displayName and channelId come from the same "uname" extra, so the toolbar title,
        // the snackbar name and the subscription key are all the same string.
        channelId = extras.getString("uname");
        totalVideos = extras.getString("ttlvd");
        totalLikes = extras.getString("mlike");
        videoTitle = extras.getString("title");
        userUri= extras.getString("useruri");
         videoLink= extras.getString("videolink");
        avatarUrl= extras.getString("limg");
        playsTotal= extras.getString("plays");
        description= extras.getString("description");
        followersTotal= extras.getString("followers");
        followingTotal= extras.getString("following");
        title.setText(channelId);
        // The pager adapter is given only the fragment manager, not these values. These copies
        // under fixed keys are overwritten each time the screen opens for another user.
        PrefsHelper.putString(this, "funame", displayName);
        PrefsHelper.putString(this, "ftitle", videoTitle);
        PrefsHelper.putString(this, "ftotlavideos", totalVideos);
        PrefsHelper.putString(this, "flikes", totalLikes);
        PrefsHelper.putString(this, "followers", followersTotal);
        PrefsHelper.putString(this, "description", description);
        PrefsHelper.putString(this, "following", followingTotal);
        PrefsHelper.putString(this, "plays", playsTotal);
        PrefsHelper.putString(this, "fuseruri", userUri);
        PrefsHelper.putString(this, "videolink", videoLink);


    }








    /**
     * Maps the tab position straight to the page index, so tab 0 (HOME) selects page 0 and tab 1
     * (VIDEOS) selects page 1.
     */
    class TabSelectionListener implements TabLayout.OnTabSelectedListener {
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

        // A failure while creating or loading the ad is swallowed so the screen still resumes.
        // addtochannal then requests its own ad, because the field is either null or holds an ad
        // that is not loaded.
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {

        }

    }


}

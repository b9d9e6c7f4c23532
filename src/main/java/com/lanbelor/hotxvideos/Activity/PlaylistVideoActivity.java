/*
 * Displays a ready-made list of playlist videos in the shared playlist layout, with a banner ad
 * and an up arrow that simply finishes.
 */
package com.lanbelor.hotxvideos.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.adapter.PlaylistAdapter;

/**
 * Shows the playlist videos held in AppState.playlistVideos; nothing is fetched here, so the list reflects
 * whatever was stored there before launch.
 */
public class PlaylistVideoActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    public PlaylistAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_playlist layout, so the adView, toolbar_play, title_playlist,
        // progressBar and recycler_view ids must exist there.
        setContentView(R.layout.activity_playlist);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_play);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView txtTitle = (TextView) toolbar.findViewById(R.id.title_playlist);
        txtTitle.setText("PlayLists");
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "x.otf");
        txtTitle.setTypeface(myCustomFont);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter receives the AppState.playlistVideos list object itself; this activity never
        // replaces that list.
        adapter = new PlaylistAdapter(PlaylistVideoActivity.this, AppState.playlistVideos, recyclerView);
        recyclerView.setAdapter(adapter);
        // The progress bar is hidden at once because the data is already available when the
        // adapter is set.
        progressBar.setVisibility(View.GONE);
    }
}

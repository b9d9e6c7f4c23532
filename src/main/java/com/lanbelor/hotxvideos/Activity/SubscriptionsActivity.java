package com.lanbelor.hotxvideos.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.home.ChannelAdapter;

/**
 * Lists the subscribed channels kept in prefs ("Channel"); a row opens the channel's screen. The
 * list is read on each resume, so a channel unsubscribed on its screen is gone on return.
 */
public class SubscriptionsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the favourites layout; only its recycler_view is used.
        setContentView(R.layout.activity_favouritelist);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first read also happens here, because onResume follows onCreate.
        recyclerView.setAdapter(new ChannelAdapter(this, new AppPrefs().getChannels(this), recyclerView));
    }
}

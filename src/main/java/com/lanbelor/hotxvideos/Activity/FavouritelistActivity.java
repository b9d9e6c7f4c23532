/*
 * Reads the stored favourites once from AppPrefs and shows them in a vertical list.
 */
package com.lanbelor.hotxvideos.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.adapter.FavAdapter;

/**
 * Lists the favourite videos kept in prefs ("Favourite"). The adapter is static so that
 * AppPrefs.removeFavourite can refresh the list.
 */
public class FavouritelistActivity extends AppCompatActivity {
    /**
     * Replaced on each onCreate, so only the most recently created list is reachable through it.
     */
    public static FavAdapter favouriteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favouritelist);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The favourites are read only here, not on resume. Changes made elsewhere show up only
        // through the static adapter or when the screen is opened again.
        favouriteAdapter = new FavAdapter(this, new AppPrefs().getFavourites(this), recyclerView);
        recyclerView.setAdapter(favouriteAdapter);
    }
}

/*
 * Shows one row per distinct video owner taken from AppState.homeVideos. onCreate registers the
 * fragment as VideosFragment's static listener. onCreateView builds the owner list from videos
 * already loaded, or shows a progress bar if there are none. refresh() rebuilds the list when
 * called, and the owners list is one instance shared with the adapter and refilled in place.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.adapter.UsersAdapter;
import com.lanbelor.hotxvideos.callback.Refreshable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Lists the distinct owners of the videos in AppState.homeVideos. It refreshes when VideosFragment
 * reports that videos have loaded.
 */
public class UserFragment extends Fragment implements Refreshable {

    private RecyclerView recyclerView;
    private UsersAdapter adapter;
    /**
     * Never replaced, only cleared and refilled, so the adapter built over it keeps seeing current
     * contents.
     */
    private List<Users> owners = new ArrayList<>();
    private ProgressBar progressBar;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    public void refresh() {
        progressBar.setVisibility(View.GONE);
        //Converting ArrayList to HashSet to avoid duplicate values
        HashSet<Users> hashSet = new HashSet<>();

        // AppState.homeVideos must be non-null here, unlike in onCreateView, which checks it.
        // Duplicates are removed by Users.equals/hashCode through the HashSet.
        for(int i=0;i<AppState.homeVideos.size();i++){
            // Example: videos owned by A, B and A give two owners when Users treats both A values
            // as equal; the row order follows the HashSet, not the video order.
            hashSet.add(AppState.homeVideos.get(i).getOwner());
        }

        owners.clear();

        owners.addAll(hashSet);

        // Relies on onCreateView having run, because the adapter is created only there.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites any earlier listener, so only the most recently created fragment receives
        // refresh calls.
        VideosFragment.videosLoadedListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_videofragment, container, false);

        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_video);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //Converting ArrayList to HashSet to avoid duplicate values

        if(AppState.homeVideos != null) {
            progressBar.setVisibility(View.GONE);
            HashSet<Users> hashSet = new HashSet<>();

            for(int i=0;i<AppState.homeVideos.size();i++){
                hashSet.add(AppState.homeVideos.get(i).getOwner());
            }

            owners.clear();

            owners.addAll(hashSet);
        }else{
            // With no videos loaded yet, the list stays empty until refresh() runs.
            progressBar.setVisibility(View.VISIBLE);
        }
        // Built over the owners list whether it is filled or empty, so later refresh() calls can
        // update it in place.
        adapter = new UsersAdapter(getActivity(), owners, recyclerView);
        recyclerView.setAdapter(adapter);


        return rootView;
    }
}

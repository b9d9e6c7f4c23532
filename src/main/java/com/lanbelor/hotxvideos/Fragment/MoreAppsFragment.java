/*
 * Lists other apps in the Play Store and shows a banner ad. The list is fetched as JSON from the
 * configured server on first use, leaves out this app's own package, is shuffled once and is
 * stored in AppState. Later views show the stored list without a network call. Tapping a row opens
 * that package in the Play Store app, or in the web store when no app can handle the market link.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.lanbelor.hotxvideos.Data.DataClasses.Ads;
import com.lanbelor.hotxvideos.Data.DataClasses.AdsResponse;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreAppsFragment extends Fragment {

    static int shownCount=0;
    static int clickCount=0;
    static int loadCount=0;
    static List<String> sharedKeywords=null;
    static int[] colorIds = null;
    public ArrayList<Ads> adsList;
    public RecyclerView recyclerView;
    private View rootView;
    private ProgressBar progressBar;

    /**
     * Binds each Ads entry to a row that shows its image, description and name; a click on the row
     * opens the entry's link as a store package id.
     */
    private class AdsAdapter extends RecyclerView.Adapter {

        private List<Ads> ads;

        public class AdViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;
            public TextView desc;

            public TextView title;

            public AdViewHolder(View v) {
                super(v);
                image = (ImageView) v.findViewById(R.id.f_image);
                desc = (TextView) v.findViewById(R.id.f_text);
                title = (TextView) v.findViewById(R.id.channtitle);

            }
        }


        public AdsAdapter(List<Ads> ads) {
            this.ads = ads;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return ads.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((AdViewHolder) holder, position);
        }

        public void bindHolder(AdViewHolder adHolder, int pos) {

            // Glide loads the image into the row with DiskCacheStrategy.ALL, so later binds can
            // reuse the cached copy.
            Glide.with(getActivity()).load(ads.get(pos).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(adHolder.image);
            adHolder.desc.setText(ads.get(pos).getDesc());
            adHolder.title.setText(ads.get(pos).getName());


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public AdViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.featureadd_item,
                    parent, false);
            final View finalView = v;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read when the click happens, not when the row is bound, so a
                    // recycled view opens the entry it shows now.
                    String package_name = ads.get(recyclerView.getChildAdapterPosition(finalView)).getLink();
                    try {
                        // The market: link works only when a store app is installed; otherwise
                        // ActivityNotFoundException leads to the web URL for the same id.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
                    }
                }
            });

            return new AdViewHolder(v);
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.activit_morefragment, container, false);


        AdView   mAdView1 = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();

        mAdView1.loadAd(adRequest1);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_you);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Raw pixels, not dp: every row gets 20 px of space below it, whatever the screen
            // density.
            private static final int SPACING = 20;

            @Override
            public void getItemOffsets(Rect outRect, View view,RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, SPACING);
            }
        });
        progressBar.setVisibility(View.VISIBLE);
        loadAds();


        return rootView;
    }

    private void loadAds() {
        // The cached list goes straight to a new adapter, so it keeps the order it was shuffled
        // into when first fetched.
        if (AppState.getCachedAds() != null && AppState.getCachedAds().size()>0) {
           AdsAdapter adsAdapter = new AdsAdapter(AppState.getCachedAds());
            recyclerView.setAdapter(adsAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }else{
            // A new request queue is made on each uncached load; the response is handled on the
            // main thread, where the views are updated.
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            String url = AppConfig.baseUrl + getString(R.string.adsdata);
            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    AdsResponse exit = null;
                    try {
                        exit = new Gson().fromJson(response, AdsResponse.class);
                        List<Ads> newAds = new ArrayList<>();
                        // leave out this app itself
                        for(int i =0 ; i < exit.getAds().size();i++){
                            // getLink holds a package name, so comparing it, ignoring case, with
                            // this app's package leaves the app out of its own list.
                            if(!exit.getAds().get(i).getLink().equalsIgnoreCase(getActivity().getPackageName())){
                                newAds.add(exit.getAds().get(i));
                            }
                        }


                        // Shuffled before caching, so the order changes only between fetches, not
                        // between visits.
                        Collections.shuffle(newAds);
                        AppState.setCachedAds(newAds);


                        MoreAppsFragment.AdsAdapter adsAdapter = new MoreAppsFragment.AdsAdapter(newAds);
                        recyclerView.setAdapter(adsAdapter);
                        progressBar.setVisibility(View.GONE);


                    } catch (Exception e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // On a network error only the progress bar is hidden; no adapter is set, so
                    // the list stays empty.
                    progressBar.setVisibility(View.GONE);

                }
            });

            queue.add(stringRequest);
        }



    }


}

/*
 * Shows a list of category names, loaded with Volley as a JSON string array from AppConfig.baseUrl
 * plus a path string resource, and reloads it on pull-to-refresh. Each row shows the name and its
 * first letter on a randomly tinted badge. Tapping a row opens CategoryVideoActivity with the name
 * as the "table" extra, after a loaded interstitial ad is closed, or at once when none is loaded.
 * A new interstitial is requested on every onResume, and the list is replaced only when a response
 * holds at least one name.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.lanbelor.hotxvideos.Activity.CategoryVideoActivity;
import com.lanbelor.hotxvideos.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ExploreFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView notFoundText;
    /**
     * The adapter is built over this same list object, so it is cleared and refilled in place
     * before each new adapter is set.
     */
    private ArrayList<String> categories = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private CategoryAdapter categoryAdapter;
    /**
     * Replaced by a newly requested ad on each onResume; the click handler checks isLoaded()
     * before showing it.
     */
    private InterstitialAd interstitialAd;

    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }


    /**
     * Builds a new request queue for each call. Volley delivers both callbacks on the main thread,
     * and StringRequest hands the body to the raw Listener as a String.
     */
    private void loadCategories() {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // This constructor without a method argument sends a GET request.
        StringRequest request = new StringRequest( com.lanbelor.hotxvideos.Utils.AppConfig.baseUrl+getString(R.string.category), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                showCategories((String) response);
            }

            protected void showCategories(String data) {
                progressBar.setVisibility(View.GONE);
                try {
                    // An empty body, a body that isn't a string array, or an empty array leaves
                    // the current list as it was; parse exceptions are swallowed.
                    if (!data.equals("")) {
                        String[] cat = new Gson().fromJson(data, String[].class);
                        ArrayList<String> dataCategory = new ArrayList(Arrays.asList(cat));
                        if (dataCategory.size() > 0) {
                            categories.clear();
                            categories.addAll(dataCategory);
                            // A new adapter is set on each successful load instead of notifying
                            // the old one.
                            categoryAdapter = new CategoryAdapter(categories);
                            recyclerView.setAdapter(categoryAdapter);
                        }
                    }
                } catch (Exception e) {

                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the spinner is hidden, and any list already shown stays.
                progressBar.setVisibility(View.GONE);
            }
        });
        queue.add(request);
    }

    /**
     * Same request as loadCategories, but both callbacks also stop the pull-to-refresh spinner.
     */
    private void refreshCategories() {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest request = new StringRequest( com.lanbelor.hotxvideos.Utils.AppConfig.baseUrl+getString(R.string.category), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                showCategories((String) response);
            }

            protected void showCategories(String data) {
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                try {
                    if (!data.equals("")) {
                        String[] cat = new Gson().fromJson(data, String[].class);
                        ArrayList<String> dataCategory = new ArrayList(Arrays.asList(cat));
                        if (dataCategory.size() > 0) {
                            categories.clear();
                            categories.addAll(dataCategory);
                            categoryAdapter = new CategoryAdapter(categories);
                            recyclerView.setAdapter(categoryAdapter);
                        }
                    }
                } catch (Exception e) {

                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });
        queue.add(request);
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until a response or error callback in refreshCategories turns it
        // off.
        refreshLayout.setRefreshing(true);
        refreshCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception while building or loading the ad is ignored, leaving interstitialAd as
            // it was before, or null on the first resume.
            interstitialAd=new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
            AdRequest adRequest=new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }catch (Exception e){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_notifragment, container, false);
        AdView adView1=(AdView)rootView.findViewById(R.id.adView);
        AdRequest adRequest1=new AdRequest.Builder().build();
        adView1.loadAd(adRequest1);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        notFoundText = (TextView) rootView.findViewById(R.id.text_notfound);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_you);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_you);
        progressBar.setVisibility(View.VISIBLE);
        notFoundText.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first load starts with the progress bar visible; the callbacks hide it.
        loadCategories();
        return rootView;
    }


    /**
     * Binds category names to rows. The Random is shared across binds, so a row gets a new badge
     * colour each time it is rebound while scrolling.
     */
    private class CategoryAdapter extends RecyclerView.Adapter {
        /**
         * Seeded with the current time, so colours differ between runs.
         */
        private Random random = new Random(System.currentTimeMillis());
        private List<String> categories;

        public CategoryAdapter(List<String> categories) {
            this.categories = categories;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView label, nameText;
            public LinearLayout container;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.tv_l);
                nameText = (TextView) itemView.findViewById(R.id.txt_username);
                container = (LinearLayout) itemView.findViewById(R.id.hamoj);
            }
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Inflates one category row; onCreateViewHolder delegates here for every view type.
         */
        public CategoryAdapter.CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater li = LayoutInflater.from(ExploreFragment.this.getActivity());
            View v = li.inflate(R.layout.cat_list_row, parent, false);
            return new CategoryAdapter.CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategory((CategoryAdapter.CategoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryViewHolder(parent, viewType);
        }

        public void bindCategory(CategoryAdapter.CategoryViewHolder holder, int position) {
            // The label's background must be a GradientDrawable for the cast below to work; its
            // colour is set directly on that drawable.
            final String category = categories.get(position);
            ((GradientDrawable) holder.label.getBackground()).setColor(randomColor());
            // Category names must be non-empty, because charAt(0) throws on an empty string.
            holder.label.setText(String.valueOf(category.charAt(0)));
            holder.nameText.setText(category);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the ad is shown, the category opens from its close or load-failure
                    // callback; otherwise it opens at once.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Intent intent = new Intent(ExploreFragment.this.getActivity(), CategoryVideoActivity.class);
                                intent.putExtra("table", category);
                                ExploreFragment.this.getActivity().startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                Intent intent = new Intent(ExploreFragment.this.getActivity(), CategoryVideoActivity.class);
                                intent.putExtra("table", category);
                                ExploreFragment.this.getActivity().startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(ExploreFragment.this.getActivity(), CategoryVideoActivity.class);
                        intent.putExtra("table", category);
                        ExploreFragment.this.getActivity().startActivity(intent);
                    }

                }
            });
        }

        public int randomColor() {
            // Color.red, green and blue of Color.WHITE (0xFFFFFFFF) are each 255, so every channel
            // is averaged toward white.
            int avgRed = Color.red(Color.WHITE);
            int avgGreen = Color.green(Color.WHITE);
            int avgBlue = Color.blue(Color.WHITE);
            // nextInt(256) gives 0 to 255, so after averaging with 255 each channel lies in 127 to
            // 255. Example: 100 becomes (100 + 255) / 2 = 177 with integer division.
            int red = random.nextInt(256);
            int green = random.nextInt(256);
            int blue = random.nextInt(256);
            red = (red + avgRed) / 2;
            green = (green + avgGreen) / 2;
            blue = (blue + avgBlue) / 2;
            return Color.rgb(red, green, blue);
        }

    }
}

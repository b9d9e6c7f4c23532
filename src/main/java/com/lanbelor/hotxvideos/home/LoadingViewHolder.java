package com.lanbelor.hotxvideos.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.lanbelor.hotxvideos.R;

/**
 * View holder for the loading row shown while more items are fetched.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    /**
     * @param view from this element reference to xml Video view objects obtained.
     */
    public LoadingViewHolder(View view) {
        super(view);
        // Looks up the progressBar1 id, the id this row's layout is expected to contain.
        progressBar = (ProgressBar) view
                .findViewById(R.id.progressBar1);
    }
}

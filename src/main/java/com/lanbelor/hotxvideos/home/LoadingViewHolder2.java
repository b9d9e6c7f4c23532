/*
 * Wraps a row whose only looked-up view is the progress bar with id progressBar1. It is public so
 * a binder can show or hide it.
 */
package com.lanbelor.hotxvideos.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.lanbelor.hotxvideos.R;

public class LoadingViewHolder2 extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    public LoadingViewHolder2(View view) {
        super(view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
    }
}

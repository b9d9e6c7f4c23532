/*
 * Feeds a RecyclerView with related-video rows plus a loading row, and asks a listener for more
 * items as the user scrolls near the end. The constructor attaches a scroll listener to the given
 * RecyclerView. That listener calls the Loadable and then sets the loading flag, so the owner must
 * call resetLoading once new items arrive before another request can fire. A null entry in the
 * list marks the loading row. getItemViewType maps that null to the loading type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills either a video row
 * or the progress bar.
 */
package com.lanbelor.hotxvideos.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbelor.hotxvideos.Data.DataClasses.RelatedVideoDataListitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.home.LoadingViewHolder2;
import com.lanbelor.hotxvideos.home.RelatedVideoHolder;

import java.util.List;

/**
 * This Class is used to display a list of related videos, loading more when the end is reached.
 * 
 * @see {@link RelatedVideoDataListitem}
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity activity;
	private RecyclerView recyclerView;
	private Loadable loadMoreListener;
	/**
	 * Set when a load is requested and cleared only by resetLoading, so each approach to the end
	 * triggers a single load call.
	 */
	private boolean loading;
	/**
	 * Number of rows before the end at which the next load is requested.
	 */
	private int visibleThreshold = 5;
	private int lastVisibleItem, totalItemCount;
	private final int VIEW_TYPE_ITEM = 0;
	private final int VIEW_TYPE_LOADING = 1;
	private List<RelatedVideoDataListitem> videos;

	public VideoListAdapter(Activity activity,
							List<RelatedVideoDataListitem> Videos, RecyclerView rv) {
		videos = Videos;
		recyclerView = rv;
		// The cast needs the RecyclerView to already hold a LinearLayoutManager when the adapter
		// is built, and this captured manager is used for every later scroll event.
		final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
				.getLayoutManager();
		this.activity = activity;
		recyclerView
				.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView,
										   int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						totalItemCount = layoutManager.getItemCount();
						lastVisibleItem = layoutManager
								.findLastVisibleItemPosition();
						// With 20 items and the last visible position at 15, 15 + 5 = 20 is at
						// least 20, so a load starts; at position 14, 19 is below 20 and nothing
						// happens.
						if (!loading
								&& totalItemCount <= (lastVisibleItem + visibleThreshold)) {
							// End has been reached
							if (loadMoreListener != null) {
								loadMoreListener.load();
							}
							// Set even when no listener is registered, so a listener added later
							// gets no call until resetLoading clears the flag.
							loading = true;
						}
					}
				});
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
	 */
	@Override
	public int getItemCount() {
		// A list that was never supplied counts as zero rows.
		return videos == null ? 0 : videos.size();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.
	 * support.v7.widget.RecyclerView.ViewHolder, int)
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof RelatedVideoHolder) {
			RelatedVideoHolder videoViewHolder = (RelatedVideoHolder) holder;
			final RelatedVideoDataListitem item = videos.get(position);
			com.bumptech.glide.Glide.with(activity).load(item.geturl())
					.centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(videoViewHolder.thumbnail) {
						@Override
						public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
													com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
							super.onResourceReady(resource, glideAnimation);
						}
					});
			videoViewHolder.title.setText(item.gettitle());
			videoViewHolder.channelTitle.setText(item.getchannelTitle());
			// Only the text before the first "T" is shown; a value with no "T" is shown whole, and
			// an empty value leaves the view count field with whatever text it had.
			String[] parts = item.getpublishedAt().split("T");
			if (!parts[0].isEmpty())
				videoViewHolder.viewCount.setText("PublishedAt: " + parts[0]);
		} else if (holder instanceof LoadingViewHolder2) {
			((LoadingViewHolder2) holder).progressBar
					.setIndeterminate(true);
		}
	}

	/**
	 * sets loadmore item listener
	 */
	public void setOnLoadMoreListener(Loadable loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v7.widget.RecyclerView.Adapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		// A null entry stands for the loading row; every other entry is a video row.
		return videos.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android
	 * .view.ViewGroup, int)
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		if (viewType == VIEW_TYPE_ITEM) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.channelvideo_list_row, parent, false);
			viewHolder = new RelatedVideoHolder(view, activity);
		} else if (viewType == VIEW_TYPE_LOADING) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.layout_loading_item, parent, false);
			viewHolder = new LoadingViewHolder2(view);
		}
		return viewHolder;
	}

	/**
	 * to reset loading state as false once it gets loaded.
	 */
	public void resetLoading() {
		// Until this is called, scrolling to the end requests nothing more.
		loading = false;
	}
}

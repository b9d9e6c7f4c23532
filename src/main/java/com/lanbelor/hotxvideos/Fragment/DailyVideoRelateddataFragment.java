/*
 * Lists the videos related to the current Dailymotion video, thirty per page, with load-more
 * paging. onCreateView sets up a vertical RecyclerView and runs RelatedFirstPageTask on page 1. A
 * non-empty result replaces the contents of AppState.dailyRelatedVideos, and a new
 * DailyRelatedVideoAdapter is attached over that shared list. The adapter's load callback appends
 * a null placeholder and runs RelatedPageTask for nextPage. That task removes the placeholder,
 * appends the new items, advances nextPage and re-arms loading while the API reports more; on an
 * empty response or parse failure it removes the placeholder, re-arms loading and leaves nextPage
 * unchanged.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.lanbelor.hotxvideos.Data.DataClasses.DailyRelatedFeedItem;
import com.lanbelor.hotxvideos.Data.DataClasses.DailyRelatedVideoDataListitem;
import com.lanbelor.hotxvideos.Data.DataClasses.RelatedDAtalistitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.adapter.DailyRelatedVideoAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.Utils.AppState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DailyVideoRelateddataFragment extends Fragment{

	private View rootView;
	private RecyclerView  recyclerView;
	private ProgressBar progressBar;

	/**
	 * Built when the fragment is constructed, from the AppState.dailyVideoId current then. The
	 * "owner.username" field arrives under a dotted key, which is renamed before parsing.
	 */
	private String relatedUrl = "https://api.dailymotion.com/video/"+
			AppState.dailyVideoId+"/related?fields=duration,owner,thumbnail_360_url,title,owner.username,views_total,id&page=1&limit=30";

	/**
	 * Changed only on the main thread, in onCreateView and in RelatedPageTask.onPostExecute, so
	 * paging callbacks never race on it.
	 */
	private int nextPage = 2;
	private DailyRelatedVideoAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_video_list_related, container, false);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		// Tells the RecyclerView that adapter changes never alter its own size, so it can skip
		// measuring itself again on each update.
		recyclerView.setHasFixedSize(true);

		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(llm);

		progressBar.setVisibility(View.VISIBLE);
		// a view made again starts from page 1, and paging from page 2
		nextPage = 2;
		new RelatedFirstPageTask().execute(new String[]{relatedUrl});
		return rootView;
	}

	class RelatedFirstPageTask extends AsyncTask {

		/**
		 * Reads the whole body, joining lines with "\n", and returns "" on any exception.
		 */
		protected String fetchRelated(String... params) {
			String data = "";
			try {
				HttpURLConnection client = (HttpURLConnection)new URL(params[0]).openConnection();
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
					StringBuilder sb = new StringBuilder();
					for (;;) {
						String bufferString = reader.readLine();
						if (bufferString == null) break;
						sb.append(bufferString).append("\n");
					}
					reader.close();		
					data = sb.toString();
				} finally {
					client.disconnect();
				}
			} catch (Exception e) {
				data = "";
			}
			return data;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchRelated((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			String response = (String)result;
			// Hidden before parsing so the spinner goes away on failure too. A parse failure skips
			// the adapter setup below, so no list is shown and paging never starts.
			progressBar.setVisibility(View.GONE);
			try {
				// replaceAll takes a regex, but the key still matches literally. The rename gives
				// "ownerusername", the name RelatedDAtalistitem's getter expects.
				response = response.replaceAll("owner.username", "ownerusername");
				DailyRelatedFeedItem feed = new Gson().fromJson(response, DailyRelatedFeedItem.class);
				List<RelatedDAtalistitem> mlist = feed.getItem();
				ArrayList<DailyRelatedVideoDataListitem> list = new ArrayList<DailyRelatedVideoDataListitem>();
				for (int i = 0; i < mlist.size(); i ++) {

					RelatedDAtalistitem o = mlist.get(i);
					DailyRelatedVideoDataListitem item = new DailyRelatedVideoDataListitem(
							o.getduration(),
							o.getowner(),
							o.getthumbnail_360_url(),
							o.getownerusername(),
							o.getviews_total(),
							o.getid(),
							o.gettitle()
					);
					list.add(item);
				}
				// The shared list is cleared only when there are items to replace it with. An
				// empty first page therefore keeps whatever the list held before.
				if (list.size() > 0) {
					AppState.dailyRelatedVideos.clear();
					AppState.dailyRelatedVideos.addAll(list);
				}

				// The adapter holds AppState.dailyRelatedVideos itself, so every change to that list
				// must be followed by an adapter notification.
				adapter = new DailyRelatedVideoAdapter(getActivity(), AppState.dailyRelatedVideos, recyclerView);
	        	recyclerView.setAdapter(adapter);

				// RelatedPageTask calls adapter.resetLoading after every attempt except a
				// successful page reported as the last one, so paging stops there.
				adapter.setOnLoadMoreListener(new Loadable() {
			    	@Override
			        public void load() {
			        	// placeholder entry while the next page loads; removed when it arrives
			        	AppState.dailyRelatedVideos.add(null);
			        	adapter.notifyItemInserted(AppState.dailyRelatedVideos.size() - 1);
			        	// relatedUrl keeps page 1 for a view made again; nextPage only advances once
			        	// the page fetched here succeeds.
			        	String pageUrl = "https://api.dailymotion.com/video/"+
				    			AppState.dailyVideoId+
				    			"/related?fields=duration,owner,thumbnail_360_url,title,owner.username,views_total,id&page=" +
					    		String.valueOf(nextPage) + "&limit=30";
			        	new RelatedPageTask().execute(new String[]{pageUrl});
					}
				});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Loads one later page and merges it into the shared list behind the placeholder added in
	 * load.
	 */
	class RelatedPageTask extends AsyncTask {

		protected String fetchRelated(String... params) {
			String data = "";
			try {
				HttpURLConnection client = (HttpURLConnection)new URL(params[0]).openConnection();
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
					StringBuilder sb = new StringBuilder();
					for (;;) {
						String bufferString = reader.readLine();
						if (bufferString == null) break;
						sb.append(bufferString).append("\n");
					}
					reader.close();		
					data = sb.toString();
				} finally {
					client.disconnect();
				}
			} catch (Exception e) {
				data = "";
			}
			return data;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchRelated((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			String response = (String)result;
			try {	
				if (!response.equals("")) {					
					response = response.replaceAll("owner.username", "ownerusername");
					DailyRelatedFeedItem feed = new Gson().fromJson(response, DailyRelatedFeedItem.class);
					List<RelatedDAtalistitem> mlist = feed.getItem();
					ArrayList<DailyRelatedVideoDataListitem> list = new ArrayList<DailyRelatedVideoDataListitem>();
					for (int i = 0; i < mlist.size(); i ++) {

						RelatedDAtalistitem o = mlist.get(i);
						DailyRelatedVideoDataListitem item = new DailyRelatedVideoDataListitem(
								o.getduration(),
								o.getowner(),
								o.getthumbnail_360_url(),
								o.getownerusername(),
								o.getviews_total(),
								o.getid(),
								o.gettitle()
						);
						list.add(item);
					}
					// Assumes the placeholder is the last element. After removal the new size
					// equals the index the placeholder held; for example size 31 becomes 30 and
					// notifyItemRemoved(30) is sent.
					AppState.dailyRelatedVideos.remove(AppState.dailyRelatedVideos.size() - 1);
					adapter.notifyItemRemoved(AppState.dailyRelatedVideos.size());
					if (list.size() > 0) {
						AppState.dailyRelatedVideos.addAll(list);
					}
					// A full refresh follows, because the appended items are not announced one by
					// one.
					adapter.notifyDataSetChanged();
			    	if (feed.getHasMore()) adapter.resetLoading();
					// Advanced only here, after a parsed page. A failed page is therefore
					// requested again on the next load.
					nextPage++;		
				} else {
					// An empty response means the fetch failed. The placeholder is removed and
					// loading is re-armed for a retry of the same page.
					AppState.dailyRelatedVideos.remove(AppState.dailyRelatedVideos.size() - 1);
					adapter.notifyItemRemoved(AppState.dailyRelatedVideos.size());
					adapter.notifyDataSetChanged();
			    	adapter.resetLoading();
				}
			} catch (Exception e) {
				// Same cleanup when parsing or building the items throws.
				AppState.dailyRelatedVideos.remove(AppState.dailyRelatedVideos.size() - 1);
				adapter.notifyItemRemoved(AppState.dailyRelatedVideos.size());
				adapter.notifyDataSetChanged();
		    	adapter.resetLoading();
			}
		}
	}
}

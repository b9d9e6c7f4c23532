/*
 * Shows videos related to AppState.currentVideoId in a paged list backed by the shared
 * AppState.youtubeRelatedVideos. onCreateView starts RelatedLoadTask, which queries the YouTube
 * Data API search endpoint for up to 30 related videos ordered by date, fills the shared list with
 * the parsed page and attaches a VideoListAdapter with a load-more callback. When the adapter asks
 * for more and a next-page token exists, the callback appends a null placeholder row and starts
 * MoreRelatedTask. That task removes the placeholder, appends the new page and calls resetLoading.
 * The page token passes between the tasks through AppState.relatedPageToken.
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
import com.lanbelor.hotxvideos.Data.DataClasses.RelatedVideoDataListitem;
import com.lanbelor.hotxvideos.Data.Datamodel.RelatedVideolistitem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.adapter.VideoListAdapter;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing videos related to the current video.
 */
public class VideoRelateddataFragment extends Fragment {

	/**
	 * The recycler view.
	 */
	private RecyclerView recyclerView;
	/**
	 * The adapter for populating the recycler view.
	 */
	private VideoListAdapter adapter;
	private ProgressBar progressBar;
	private View rootView;
	/**
	 * Captures AppState.currentVideoId when the fragment is built, so a new video needs a new
	 * fragment instance.
	 */
	private String url = "https://www.googleapis.com/youtube/v3/search?part=snippet&relatedToVideoId=" + AppState.currentVideoId + "&type=video&order=date&maxResults=30&key="
			+ AppConfig.apiKey;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/**
		 * Inflate the layout for this fragment.
		 */
		rootView = inflater.inflate(
				R.layout.fragment_video_list_related, container,
				false);
		
		/**
		 * Setup the recycler view.
		 */
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		final LinearLayoutManager layoutManage = new LinearLayoutManager(getActivity());
		layoutManage.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManage);
	

		progressBar.setVisibility(View.VISIBLE);
		// The progress bar shown here is hidden only in RelatedLoadTask.handleResponse;
		// MoreRelatedTask never touches it.
		new RelatedLoadTask().execute(new String[]{url});
		/**
		 * Return the View associated with this fragment.
		 */
		return rootView;
	}

class RelatedLoadTask extends AsyncTask {

/**
 * Returns the whole body with lines joined by "\n", or the empty string if opening or reading the
 * connection throws.
 */
protected String download(String... urls) {
	
 URL url;
 HttpURLConnection urlConnection;
 String body = "";
 try {
 	url = new URL (urls[0]);
 	urlConnection = (HttpURLConnection) url.openConnection();
 	try{
 		BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
       StringBuilder sb = new StringBuilder();
       String line;
       while ((line = rd.readLine()) != null) 
       {
       	sb.append(line).append("\n");
       }
       rd.close();
       body = sb.toString();
 	}catch(Exception e){
 		
 	}
 	finally{
 		urlConnection.disconnect();
 	}
 } catch (Exception e) {

 }
 return body;
}

protected void handleResponse(String response) {
	progressBar.setVisibility(View.GONE);
	try{
		// An empty body means the download failed; only the progress bar is hidden, no adapter is
		// attached and no paging can start.
		if(!response.equals("")){
			
			Gson gson = new Gson();
			
			RelatedVideolistitem relatedData = gson.fromJson(response, RelatedVideolistitem.class);
				List<RelatedVideolistitem.ItemData> itemData = relatedData.getItem();
				
				
				ArrayList<RelatedVideoDataListitem> videolist = new ArrayList<RelatedVideoDataListitem>();
				for(int i=0; i < itemData.size(); i++){
					
					// An item whose id, snippet or thumbnail is missing throws inside this try and
					// is dropped alone.
					try{
						
					RelatedVideolistitem.ItemData object = itemData.get(i);
					// Whichever id is absent is replaced with "Sampletest", so a row with a real
					// videoId always carries "Sampletest" as playlistId, and the reverse.
					String videoId = object.getid().getvideoId();
					String playlistId = object.getid().getplaylistId();
					if(videoId != null)
					{
						playlistId = "Sampletest";
					}
					else
					{
						videoId = "Sampletest";
					}
					
					
					RelatedVideoDataListitem videoDataListitem = new RelatedVideoDataListitem(videoId, object.getsnippet().getdescription(), object.getsnippet().getpublishedAt(),
							object.getsnippet().getchannelId(), object.getsnippet().gettitle(), object.getsnippet().getchannelTitle(), object.getsnippet().getthumbnails().getdefualtimage().getthumimage(), playlistId);
					videolist.add(videoDataListitem);
					
					
					}catch(Exception e){
						
					}
				}
					
				// Stored after the loop, so it is updated even when every item was dropped; a null
				// token stops further paging.
				AppState.relatedPageToken = relatedData.getnextPageToken();
				
				// A page with no usable items leaves the earlier contents in place instead of
				// emptying the list; for example, 0 parsed items keep the previous 30 rows.
				if(videolist.size() >0){
					AppState.youtubeRelatedVideos.clear();
					AppState.youtubeRelatedVideos.addAll(videolist);
				}
				
				// The adapter is built on the shared list, so the adds and removes MoreRelatedTask
				// makes on AppState.youtubeRelatedVideos change what it shows.
				adapter = new VideoListAdapter(getActivity(),
						AppState.youtubeRelatedVideos, recyclerView);
				recyclerView.setAdapter(adapter);
				
				adapter.setOnLoadMoreListener(new Loadable() {
					
					@Override
					public void load() {
						// With no token, no placeholder is added and no task starts.
						if(AppState.relatedPageToken != null){
							// Placeholder row shown while the next page loads
							AppState.youtubeRelatedVideos.add(null);
							adapter.notifyItemInserted(AppState.youtubeRelatedVideos.size() -1);
							// Overwrites the fragment's url field; apart from the added pageToken,
							// the query matches the first request.
							url = "https://www.googleapis.com/youtube/v3/search?part=snippet&relatedToVideoId=" + AppState.currentVideoId + "&type=video&pageToken=" + AppState.relatedPageToken + "&order=date&maxResults=30&key="
									+ AppConfig.apiKey;
							new MoreRelatedTask().execute(new String[]{url});
						}
					}
				});
			
		}
		
	}catch(Exception e){
	}
}

@Override
protected void onPostExecute(Object response) {
	handleResponse((String) response);
}


@Override
protected Object doInBackground(Object... params) {
	return download((String[])params);
}
}

	/**
	 * Fetches the next page on a worker thread and merges it into the shared list on the main
	 * thread. It relies on the adapter set by RelatedLoadTask and on the null placeholder the
	 * load-more callback left as the last row.
	 */
	class MoreRelatedTask extends AsyncTask {

		protected String download(String... urls) {

			URL url;
			HttpURLConnection urlConnection;
			String body = "";
			try {
				url = new URL(urls[0]);
				urlConnection = (HttpURLConnection) url.openConnection();
				try {
					BufferedReader rd = new BufferedReader(
							new InputStreamReader(urlConnection.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = rd.readLine()) != null) {
						sb.append(line).append("\n");
					}
					rd.close();
					body = sb.toString();
				} catch (Exception e) {

				} finally {
					urlConnection.disconnect();
				}
			} catch (Exception e) {

			}
			return body;
		}

		/**
		 * Every path, including an empty body or an exception, removes the placeholder and calls
		 * resetLoading so more pages can still be requested.
		 */
		protected void handleResponse(String response) {
			try{
				if(!response.equals("")){
					Gson gson = new Gson();
					RelatedVideolistitem relatedData = gson.fromJson(response, RelatedVideolistitem.class);
					ArrayList<RelatedVideoDataListitem> appList = new ArrayList<RelatedVideoDataListitem>();
					List<RelatedVideolistitem.ItemData> itemData = relatedData.getItem();
					for(int i=0; i < itemData.size(); i++){
						
						try{
							
						RelatedVideolistitem.ItemData object = itemData.get(i);
						
						String videoId = object.getid().getvideoId();
						String playlistId = object.getid().getplaylistId();
						if(videoId != null)
						{
							playlistId = "Sampletest";
						}
						else
						{
							videoId = "Sampletest";
						}
						
						
					
						RelatedVideoDataListitem videoDataListitem = new RelatedVideoDataListitem(videoId, object.getsnippet().getdescription(), object.getsnippet().getpublishedAt(),
								object.getsnippet().getchannelId(), object.getsnippet().gettitle(), object.getsnippet().getchannelTitle(), object.getsnippet().getthumbnails().getdefualtimage().getthumimage(), playlistId);
									
						appList.add(videoDataListitem);
						
						
						}catch(Exception e){
							
						}
					}
						
					// Set before the placeholder is removed; a response without a token makes this
					// the last page requested.
					AppState.relatedPageToken = relatedData.getnextPageToken();
					
					// Remove the loading placeholder row
					AppState.youtubeRelatedVideos.remove(AppState.youtubeRelatedVideos.size() -1);
					// After the removal, size equals the index the placeholder held: 30 rows plus
					// the placeholder is 31, removing index 30 leaves 30, and position 30 is
					// reported removed.
					adapter.notifyItemRemoved(AppState.youtubeRelatedVideos.size());
					
					if(appList.size() >0){
					// New rows go after the existing ones, so positions already shown do not
					// shift.
					AppState.youtubeRelatedVideos.addAll(appList);
					
					}
					adapter.notifyDataSetChanged();
					adapter.resetLoading();
					
					
				}
				else{
					
					// An empty body means the download failed; the placeholder is still removed so
					// no null row stays in the list.
					AppState.youtubeRelatedVideos.remove(AppState.youtubeRelatedVideos.size() -1);
					adapter.notifyItemRemoved(AppState.youtubeRelatedVideos.size());
					adapter.notifyDataSetChanged();
					adapter.resetLoading();
				}
				
			}
			catch(Exception e){
				
				AppState.youtubeRelatedVideos.remove(AppState.youtubeRelatedVideos.size() -1);
				adapter.notifyItemRemoved(AppState.youtubeRelatedVideos.size());
				
				adapter.notifyDataSetChanged();
				adapter.resetLoading();
			}
			}

		@Override
		protected Object doInBackground(Object... params) {
			// params is the String[] given to execute, so the cast succeeds.
			return download((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object response) {
			handleResponse((String) response);
		}


	} 
	
}

/*
 * Shows a channel's playlists in a paged list backed by the shared
 * AppState.youtubeChannelPlaylists. onCreateView starts PlaylistsLoadTask, which fetches the first
 * page from the YouTube Data API playlists endpoint off the main thread, converts each item,
 * builds the adapter and registers a load-more callback. That callback rebuilds playlistUrl with
 * AppState.playlistPageToken and starts MorePlaylistsTask, which appends the next page to the same
 * list and calls resetLoading on the adapter. Both tasks use the fragment's adapter, progressBar
 * and recyclerView fields, so onCreateView must have run before either task posts its result.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoPlayDataListitem;
import com.lanbelor.hotxvideos.Data.Datamodel.ChannelVideoPlaylistIttem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.adapter.ChannelPlaylistAdapter;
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
 * Fragment listing the playlists of a channel.
 */
public class VideoPlayListChannelFragment extends Fragment {

	/**
	 * Built once when the fragment object is constructed, so it uses whatever AppState.channelId
	 * holds at that moment; the load-more callback later overwrites it with a pageToken variant.
	 */
	public String playlistUrl = "https://www.googleapis.com/youtube/v3/playlists?part=snippet&channelId=" + AppState.channelId +"&key=" + AppConfig.apiKey;
	private ChannelPlaylistAdapter adapter;
	View rootView;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/**
		 * Inflate the layout for this fragment.
		 */
		rootView = inflater.inflate(
				R.layout.fragment_video_list_channel, container,
				false);
		
		/**
		 * Load an ad into the AdMob banner view.
		 */
		AdView adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		/**
		 * Setup the recycler view.
		 */
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		progressBar.setVisibility(View.VISIBLE);
		// The task runs before youtubeChannelPlaylists is reset below, which works only because its
		// result arrives later on the main thread and then adds to the new list.
		new PlaylistsLoadTask().execute(new String[]{playlistUrl});
		
		AppState.youtubeChannelPlaylists = new ArrayList<ChannelVideoPlayDataListitem>();
		
		/**
		 * Return the View associated with this fragment.
		 */
		return rootView;
	}
	
	/**
	 * Raw AsyncTask: doInBackground runs download on a worker thread, and onPostExecute passes the
	 * String body to handleResponse on the main thread.
	 */
	class PlaylistsLoadTask extends AsyncTask {

		public ChannelVideoPlaylistIttem playlistData;
	    private Exception error;

	    /**
	     * Reads the whole body line by line, joining the lines with "\n". body is assigned only
	     * after the full read, so a failure while opening or reading returns the empty string,
	     * which handleResponse treats as no data.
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
				// An empty body means the download failed; only the progress bar is hidden and no
				// adapter is attached.
				if(!response.equals("")){
					
					Gson gson = new Gson();
					
					playlistData = gson.fromJson(response, ChannelVideoPlaylistIttem.class);
						List<ChannelVideoPlaylistIttem.ItemData> itemData = playlistData.getItem();
						
						for(int i=0; i < itemData.size(); i++){
							
							// An exception while building one item, such as a missing snippet or
							// thumbnail, skips only that item and the rest of the page is still
							// added.
							try{
								
							ChannelVideoPlaylistIttem.ItemData object = itemData.get(i);
							// The token is copied inside the loop, so an empty items list leaves
							// AppState.playlistPageToken at its value from an earlier response.
							AppState.playlistPageToken = playlistData.getnextPageToken();
							
							// Arguments in order: playlist id, description, publish time, channel
							// id, title, channel title and default thumbnail URL.
							ChannelVideoPlayDataListitem videoDataListitem = new ChannelVideoPlayDataListitem(object.getid(), object.getsnippet().getdescription(), object.getsnippet().getpublishedAt(),
									object.getsnippet().getchannelId(), object.getsnippet().gettitle(), object.getsnippet().getchannelTitle(), object.getsnippet().getthumbnails().getdefualtimage().getthumimage());
							AppState.youtubeChannelPlaylists.add(videoDataListitem);
							
							
							}catch(Exception e){
								
							}
							
						}
						
						// The adapter wraps the shared list itself, so rows added later by
						// MorePlaylistsTask appear after a notify call without a new adapter.
						adapter = new ChannelPlaylistAdapter(getActivity(),
								AppState.youtubeChannelPlaylists, recyclerView);
						recyclerView.setAdapter(adapter);
						
						adapter.setOnLoadMoreListener(new Loadable() {
	         
							@Override
	                        public void load() {
									// The null row is inserted and removed within this call, so
									// the list ends at its starting size; with 20 rows the null
									// goes to index 20, is removed, and position 20 is reported
									// removed.
									AppState.youtubeChannelPlaylists.add(null);
									adapter.notifyItemInserted(AppState.youtubeChannelPlaylists.size()-1);
									AppState.youtubeChannelPlaylists.remove(AppState.youtubeChannelPlaylists.size() -1);
									adapter.notifyItemRemoved(AppState.youtubeChannelPlaylists.size());
									// A null token means no later page, so no task starts and
									// resetLoading is not called.
									if(AppState.playlistPageToken != null){
										playlistUrl = "https://www.googleapis.com/youtube/v3/playlists?part=snippet&channelId=" + AppState.channelId +"&key=" + AppConfig.apiKey + "&pageToken=" + AppState.playlistPageToken;
										new MorePlaylistsTask().execute(new String[]{playlistUrl});
								
									}
								
	                        }}
	                        );
						
						adapter.notifyDataSetChanged();
						
						}
					
				}catch(Exception e){
					
					
				}
				
	    }
	    
	    @Override
	    protected void onPostExecute(Object response) {
	    	handleResponse((String) response);
	    }


		@Override
		protected void onPreExecute() {
		}


		@Override
		protected Object doInBackground(Object... params) {
			// execute receives a String[] as its varargs argument, so params is that array itself
			// and the cast to String[] succeeds.
			return download((String[])params);
		}
	}

	/**
	 * Loads a following page, appends it to AppState.youtubeChannelPlaylists and tells the adapter.
	 */
	class MorePlaylistsTask extends AsyncTask {

		public ChannelVideoPlaylistIttem playlistData;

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
				if(!response.equals("")){
					
					Gson gson = new Gson();
					
					playlistData = gson.fromJson(response, ChannelVideoPlaylistIttem.class);
						List<ChannelVideoPlaylistIttem.ItemData> itemData = playlistData.getItem();
						
						for(int i=0; i < itemData.size(); i++){
							
							try{
								
							ChannelVideoPlaylistIttem.ItemData object = itemData.get(i);
							// Same per-item copy as in PlaylistsLoadTask: a page with no items
							// keeps the previous token.
							AppState.playlistPageToken = playlistData.getnextPageToken();
							
							ChannelVideoPlayDataListitem videoDataListitem = new ChannelVideoPlayDataListitem(object.getid(), object.getsnippet().getdescription(), object.getsnippet().getpublishedAt(),
									object.getsnippet().getchannelId(), object.getsnippet().gettitle(), object.getsnippet().getchannelTitle(), object.getsnippet().getthumbnails().getdefualtimage().getthumimage());
							AppState.youtubeChannelPlaylists.add(videoDataListitem);
							
							
							}catch(Exception e){
								
							}
							
						}
						
					}
					
				}catch(Exception e){
					
					
				}
				// These two calls sit outside the try, so they also run after an empty or
				// unparsable response, redrawing the list and letting the adapter request another
				// page.
				adapter.notifyDataSetChanged();
				adapter.resetLoading();
				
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
	
}

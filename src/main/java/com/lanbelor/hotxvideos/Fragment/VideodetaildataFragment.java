/*
 * Fetches the details of the video AppState.currentVideoId and fills this fragment's text and
 * image views with them. onCreateView looks up the views, shows a non-cancelable progress dialog
 * and starts VideoDetailLoadTask, which downloads the YouTube Data API videos resource on a worker
 * thread and fills the views on the main thread. Tapping the channel title opens ChannelActivity
 * with the channel id, title, description and thumbnail taken from the views and thumbUrl as the
 * response left them. The task also writes the video duration to AppState.videoDuration.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanbelor.hotxvideos.Activity.ChannelActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.Items;
import com.lanbelor.hotxvideos.Data.Datamodel.VideoDetaildataFeeditem;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

public class VideodetaildataFragment extends Fragment {
	View rootView;
	/**
	 * thumbUrl stays null until a response is handled; the click listener reads it at tap time.
	 */
	public String url, thumbUrl;
	public TextView descView, channelTitleView, channelIdView, viewCountView, likeCountView, dislikeCountView, titleView;
	public ImageView likeImage, dislikeImage;
	public LinearLayout channelLayout;
	private ProgressDialog progressDialog;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/**
		 * Inflate the layout for this fragment.
		 */
		rootView = inflater.inflate(
				R.layout.videodetail_channel_homefragment, container,
				false);
		progressDialog = new ProgressDialog(getActivity(),
				R.style.MyTheme);
		progressDialog.setMessage("Please Wait..");
		// Not cancelable, so the dialog stays until handleResponse hides it.
		progressDialog.setCancelable(false);
		
		titleView = (TextView) rootView.findViewById(R.id.title_vid);
		likeCountView = (TextView) rootView.findViewById(R.id.like_count);
		dislikeCountView = (TextView) rootView.findViewById(R.id.dlike_count);
		viewCountView = (TextView) rootView.findViewById(R.id.view_count);
		descView = (TextView) rootView.findViewById(R.id.desc_text);
		channelTitleView  = (TextView) rootView.findViewById(R.id.channel_title);
		channelIdView = (TextView) rootView.findViewById(R.id.channel_id_data);
		likeImage = (ImageView) rootView.findViewById(R.id.img_like);
		dislikeImage = (ImageView) rootView.findViewById(R.id.img_dislike);
		channelLayout = (LinearLayout) rootView.findViewById(R.id.ll_channel);
		channelTitleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChannelActivity.class);
				// The extras are read from the views when tapped, so a tap before the response
				// arrives sends the layout's initial text.
				intent.putExtra("channelID", channelIdView.getText().toString());
				intent.putExtra("channelTitle", channelTitleView.getText().toString());
				intent.putExtra("desc", descView.getText().toString());
				intent.putExtra("thumb", thumbUrl);
				startActivity(intent);
				
			}
		});
		if (!progressDialog.isShowing())
			progressDialog.show();
		
		url = "https://www.googleapis.com/youtube/v3/videos?id=" + AppState.currentVideoId + "&key="
				+ AppConfig.apiKey + "&part=snippet,contentDetails,statistics,status"; 
		new VideoDetailLoadTask().execute(new String[]{url});
		
		return rootView;
	}
	
	class VideoDetailLoadTask extends AsyncTask{
		public VideoDetaildataFeeditem feedData;

	    /**
	     * Returns the body with lines joined by "\n", or the empty string if opening or reading
	     * throws.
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
	    	// Hidden before any check, so every outcome, including an empty or unparsable
	    	// response, removes the dialog.
	    	progressDialog.hide();
	    	try{
				if(!response.equals("")){
					// The channel block and the like and dislike icons appear only when a body
					// arrived.
					channelLayout.setVisibility(View.VISIBLE);
					likeImage.setImageResource(R.drawable.ic_like);
					dislikeImage.setImageResource(R.drawable.ic_dislike);
					Gson gson = new Gson();
					feedData = gson.fromJson(response, VideoDetaildataFeeditem.class);
					List<Items> itemData = feedData.getItem();
					// Each item writes to the same views, so with several items the last one's
					// values remain.
					for(Items item : itemData){
						String title = item.getsnippet().gettitle();
						titleView.setText(title);
						String dislikeCount = item.getstatistics().getdislikeCount();
						dislikeCountView.setText(dislikeCount);
						String desc = item.getsnippet().getdescription();
						descView.setText(desc);
						String likeCount = item.getstatistics().getlikeCount();
						likeCountView.setText(likeCount);
						String channelTitle = item.getsnippet().getchannelTitle();
						channelTitleView.setText(channelTitle);
						String channelId = item.getsnippet().getchannelId();
						channelIdView.setText(channelId);
						thumbUrl = item.getsnippet().getthumbnails().getdefualtimage().getthumimage();
						AppState.videoDuration = item.getContent().getduration();
						// A missing, non-numeric or out-of-int-range count throws here, and the
						// catch below leaves the view-count text unchanged, while fields set
						// earlier in this iteration keep their new values.
						int viewCount = Integer.valueOf(item.getstatistics().getviewCount());
						// The pattern groups digits by thousands: 1234567 becomes "1,234,567",
						// shown as "1,234,567 views".
						DecimalFormat formatter = new DecimalFormat("#,###,###");
						String yourFormattedString = formatter.format(viewCount);
						viewCountView.setText(yourFormattedString + " views");
						
					}
					
					
				}
				
			}catch(Exception e){
				
				
			}
			
	    }
	    
	    @Override
	    protected void onPostExecute(Object response) {
	    	// download always returns a String, so the cast holds.
	    	handleResponse((String) response);
	    }

		
		@Override
		protected Object doInBackground(Object... params) {
			return download((String[])params);
		}
	}

}

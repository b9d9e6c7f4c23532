/*
 * Fetches one YouTube channel's details and shows its description, subscriber count, view count
 * and join date. onCreateView inflates the layout, hides the three lower sections and starts
 * ChannelInfoTask with a channels request built from AppState.channelId and AppConfig.apiKey. The
 * task reads the response body on a background thread in fetchContent. Back on the main thread,
 * showChannelInfo parses the body with Gson into ChannelFeedItemTrading, fills the views from the
 * first item and reveals the sections. showChannelInfo catches any exception and does nothing
 * further, so a failure before the reveal leaves the sections hidden.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanbelor.hotxvideos.Data.Datamodel.ChannelFeedItemTrading;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ChannelHomeFragment extends Fragment {
	public TextView titleView;
	public TextView descriptionView,viewsCountView,subscribeView,dateView;
	public View section2View,section3View,section4View;
	View rootView;
	/**
	 * Built once when the fragment instance is created, so it carries the AppState.channelId
	 * current at that moment. The part list asks for both snippet (description, publish date) and
	 * statistics (counts), which showChannelInfo reads.
	 */
	public String channelUrl = "https://www.googleapis.com/youtube/v3/channels?id="+ AppState.channelId +"&key="
			+ AppConfig.apiKey + "&part=snippet,statistics";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_channel_homefragment, container, false);
		descriptionView = (TextView) rootView.findViewById(R.id.title_desc);
		viewsCountView = (TextView) rootView.findViewById(R.id.viewscount);
		subscribeView = (TextView) rootView.findViewById(R.id.subscribe);
		dateView = (TextView) rootView.findViewById(R.id.timedata);
		section2View = rootView.findViewById(R.id.lay2);
		section3View = rootView.findViewById(R.id.lay3);
		section4View = rootView.findViewById(R.id.lay4);
		// Kept hidden until showChannelInfo has filled the counts, so a half-empty layout is not
		// shown while loading.
		section2View.setVisibility(View.GONE);
		section3View.setVisibility(View.GONE);
		section4View.setVisibility(View.GONE);
		new ChannelInfoTask().execute(new String[]{channelUrl});
		return rootView;
	}

	/**
	 * Raw AsyncTask: the String[] given to execute arrives as doInBackground's params. The String
	 * or null returned by fetchContent arrives in onPostExecute.
	 */
	class ChannelInfoTask extends AsyncTask {
		public ChannelFeedItemTrading feed;

		/**
		 * Reads the whole body of params[0] line by line, rejoining the lines with "\n". Any
		 * exception gives null, including a bad URL, an error status raised by getInputStream, or
		 * a read failure. The finally block disconnects even when reading fails.
		 */
		protected String fetchContent(String... params) {
			String data = null;
			try {
				HttpURLConnection client = (HttpURLConnection) new URL(params[0]).openConnection();
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
					StringBuilder sb = new StringBuilder();
					for (; ; ) {
						String bufferString = reader.readLine();
						if (bufferString == null) break;
						sb.append(bufferString).append("\n");
					}
					reader.close();
					data = sb.toString();
				} finally {
					client.disconnect();
				}
			} catch(Exception e) {
				data = null;
			}
			return data;
		}

		/**
		 * Runs on the main thread. Only the first item of the response is used; an empty item list
		 * throws at get(0), and the catch leaves every view unchanged.
		 */
		protected void showChannelInfo(String response) {
			try {
				feed = new Gson().fromJson(response, ChannelFeedItemTrading.class);
				String channel_viewcount = feed.getItem().get(0).getstatistics().getviewCount();
				String channel_subscribercount = feed.getItem().get(0).getstatistics().getsubscriberCount();
				descriptionView.setText(feed.getItem().get(0).getsnippet().getdescription());
				subscribeView.setText(channel_subscribercount+ " subscribers");

				viewsCountView.setText(channel_viewcount + " Views" );
				section2View.setVisibility(View.VISIBLE);
				section3View.setVisibility(View.VISIBLE);
				section4View.setVisibility(View.VISIBLE);

				String joineddata = feed.getItem().get(0).getsnippet().getpublishedAt();
				// publishedAt is an ISO 8601 timestamp, so splitting on "T" keeps the date part;
				// for example "YYYY-MM-DDThh:mm:ssZ" yields "Joined YYYY-MM-DD".
				String[] joined = joineddata.split("T");
				dateView.setText("Joined " +joined[0]);

			} catch (Exception e) {
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast succeeds because execute was passed a real String[], which becomes the
			// varargs array itself.
			return fetchContent((String[]) params);
		}

		@Override
		protected void onPostExecute(Object response) {
			showChannelInfo((String) response);
		}
	}
}

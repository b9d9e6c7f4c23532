/*
 * Fetches one Dailymotion video's details and shows them together with its owner, and opens the
 * owner's channel screen on tap. onCreateView hides the main layout, shows a progress bar and runs
 * DailyDetailTask on videoUrl. fetchDetail reads the response in the background and returns "" on
 * failure. On the main thread, showDetail rewrites the dotted owner keys, parses the JSON into
 * DailyDetailInfo, and fills the title, description, avatar, owner name and formatted counts. The
 * click handler hands data to the channel screen through AppState, not through the Intent, except
 * for the title, which goes in the "channelTitle" extra.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.lanbelor.hotxvideos.Activity.DailyVideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.Daily_ChannelActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.DailyDetailInfo;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DailyDetailPagetabFragment extends Fragment {
	public TextView titleView, dateView, viewsView, ownerView, videoCountView, descriptionView;
	public LinearLayout mainLayout;
	public ImageView thumbnailView;
	View rootView;
	private ProgressBar progressBar;
	/**
	 * Built when the fragment is constructed, from the AppState.dailyVideoId current then. The fields
	 * list names the keys the parser expects, including the dotted owner keys that are rewritten
	 * below.
	 */
	public String videoUrl = "https://api.dailymotion.com/video/" +
			AppState.dailyVideoId +
			"?fields=added_in_playlist_at,channel.id,channel.name,description,duration,id,published,title,views_total,owner.avatar_120_url,owner.username,owner.videos_total";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.detail_tab_video, container, false);
		titleView = (TextView) rootView.findViewById(R.id.title_txt);
		dateView = (TextView) rootView.findViewById(R.id.timedata);
		viewsView = (TextView) rootView.findViewById(R.id.viewcount);
		ownerView = (TextView) rootView.findViewById(R.id.ownertitle);
		videoCountView = (TextView) rootView.findViewById(R.id.total_videocount);
		descriptionView = (TextView) rootView.findViewById(R.id.title_desc);
		thumbnailView = (ImageView) rootView.findViewById(R.id.thumbnail);
		mainLayout = (LinearLayout) rootView.findViewById(R.id.mainlay);

		LinearLayout lay_click = (LinearLayout) rootView.findViewById(R.id.lay_click);
		// Can run at any time, so the copied description and video-count texts are whatever the
		// views hold at the moment of the tap. The owner id comes from
		// DailyVideoDetailActivity.ownerId, not from this fragment's parsed detail.
		lay_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), Daily_ChannelActivity.class);
				AppState.dailyChannelId = DailyVideoDetailActivity.ownerId;
				AppState.dailyChannelDescription = descriptionView.getText().toString();
				AppState.channelVideoCount = videoCountView.getText().toString();
				i.putExtra("channelTitle", ownerView.getText().toString());
				getActivity().startActivity(i);
			}
		});

		// The content stays hidden and the progress bar stays shown until showDetail runs.
		mainLayout.setVisibility(View.GONE);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		new DailyDetailTask().execute(new String[]{videoUrl});
		return rootView;
	}

	class DailyDetailTask extends AsyncTask {
		private Exception error;
		public DailyDetailInfo detail;

		/**
		 * Same full-body read as a plain GET. Any exception gives "" rather than null, so
		 * showDetail always receives a non-null string.
		 */
		protected String fetchDetail(String... params) {
			String data = "";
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
				data = "";
			}
			return data;
		}

		@Override
		protected void onPreExecute() {}

		protected void showDetail(String response) {
			// Hidden before parsing so the spinner disappears even when a later step throws. With
			// an empty or unparsable response a step below throws, and the catch leaves mainLayout
			// hidden.
			progressBar.setVisibility(View.GONE);
			try {
				// replaceAll takes a regex, so each "." matches any character; the literal keys
				// still match. The renames turn the dotted keys into single names such as
				// "ownerusername", matching DailyDetailInfo's getters. The rewrite covers the
				// whole body, values included.
				response = response.replaceAll("owner.videos_total", "ownervideos_total");
				response = response.replaceAll("owner.username", "ownerusername");
				response = response.replaceAll("owner.avatar_120_url", "owneravatar_120_url");
				detail = new Gson().fromJson(response, DailyDetailInfo.class);
				// "".equals(null) is false, so a null title also makes the layout visible; only an
				// empty title keeps it hidden.
				if (!"".equals(detail.gettitle()))
					mainLayout.setVisibility(View.VISIBLE);
				titleView.setText(detail.gettitle());
				// Html.fromHtml turns the HTML description into plain text, removing tags and
				// decoding entities.
				descriptionView.setText(Html.fromHtml(detail.getdescription()).toString());
				dateView.setText("");

				Glide.with(getActivity())
						.load(detail.getowneravatar_120_url())
						.centerCrop()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(new GlideDrawableImageViewTarget(thumbnailView) {
							@Override
							public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
								super.onResourceReady(resource, glideAnimation);
							}
						});

				ownerView.setText(detail.getownerusername());

				// Integer.valueOf throws on a missing or non-numeric total, and the catch then
				// skips every later step, so the video count stays unset.
				int count = Integer.valueOf(detail.getviews_total());
				// Groups digits by thousands using the default locale's separator; for example
				// 1234567 becomes "1,234,567" in an English locale.
				DecimalFormat formatter = new DecimalFormat("#,###,###");
				String viewscount = formatter.format(count);
				viewsView.setText(viewscount + " Views");

				// Read from the key renamed from "owner.videos_total" above.
				int videocount = Integer.valueOf(detail.getownervideos_total());
				DecimalFormat countformatter = new DecimalFormat("#,###,###");
				String videototalcount = countformatter.format(videocount);
				videoCountView.setText(videototalcount + " Videos");
			} catch (Exception e) {
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast works because execute was passed a real String[].
			return fetchDetail((String[]) params);
		}

		@Override
		protected void onPostExecute(Object response) {
			showDetail((String) response);
		}
	}
}

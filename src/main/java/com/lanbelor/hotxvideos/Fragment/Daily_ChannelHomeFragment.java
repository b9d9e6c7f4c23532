/*
 * Fills a Dailymotion channel's summary from values already stored in AppState, without any
 * network request. It reuses the channel home layout. The description goes into the description
 * view, and the video-count text goes into the subscribe view. AppState.dailyViewsTotal is shown
 * with thousands grouping. In the shown code, the description and count texts are set by the click
 * handler in DailyDetailPagetabFragment.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppState;

import java.text.DecimalFormat;

public class Daily_ChannelHomeFragment extends Fragment {
	public TextView titleView,descriptionView,viewsCountView,subscribeView,dateView;
	public View section2View,section3View,section4View;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_channel_homefragment, container, false);
		titleView = (TextView) rootView.findViewById(R.id.title);
		descriptionView = (TextView) rootView.findViewById(R.id.title_desc);
		viewsCountView = (TextView) rootView.findViewById(R.id.viewscount);
		subscribeView = (TextView) rootView.findViewById(R.id.subscribe);
		dateView = (TextView) rootView.findViewById(R.id.timedata);
		section2View = rootView.findViewById(R.id.lay2);
		section3View = rootView.findViewById(R.id.lay3);
		section4View = rootView.findViewById(R.id.lay4);
		section2View.setVisibility(View.GONE);
		section3View.setVisibility(View.GONE);
		section4View.setVisibility(View.GONE);

		// A null description leaves the layout's own text. A null count hides the subscribe view
		// instead.
		if(AppState.dailyChannelDescription != null){
			descriptionView.setText(AppState.dailyChannelDescription);
		}

		if(AppState.channelVideoCount != null){
			subscribeView.setText(AppState.channelVideoCount);
		}else {
			subscribeView.setVisibility(View.GONE);
		}
		try {
			// Integer.valueOf throws on a null or non-numeric total, and the catch leaves the
			// views text unset. For example "98765" shows as "98,765 Views" in an English locale.
			int counts = Integer.valueOf(AppState.dailyViewsTotal);
			DecimalFormat   formatters = new DecimalFormat("#,###,###");
			String viewcountss = formatters.format(counts);
			viewsCountView.setText(viewcountss + " Views" );
		}catch (Exception e){

		}

		// All three sections end up visible whichever values were missing.
		section2View.setVisibility(View.VISIBLE);
		section3View.setVisibility(View.VISIBLE);
		section4View.setVisibility(View.VISIBLE);

		return rootView;
	}
}

/*
 * Shows a scrolling list of YouTube videos, starting with the most-popular chart for
 * AppState.region and switching to results when a search is submitted. Each request runs in an
 * AsyncTask: its doInBackground calls fetchText, and its onPostExecute passes the text to a parse
 * method on the UI thread. Every parse method maps response items into YoutubeTrandListModule rows
 * and writes them into the shared AppState.videoList, which one TrendingVideoAdapter displays, and
 * keeps next-page tokens in AppState. The feedLoaded and searchLoaded flags decide whether a swipe
 * refresh repeats the feed or the last search. Load-more appends a null footer row, fetches the
 * next page and then removes that footer.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.lanbelor.hotxvideos.Data.DataClasses.SearcVideoTrading;
import com.lanbelor.hotxvideos.Data.Datamodel.FeedItemTrading;
import com.lanbelor.hotxvideos.Data.Datamodel.YoutubeTrandListModule;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.adapter.TrendingVideoAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class YoutubeFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

	/**
	 * Takes no arguments; all setup happens in onCreateView, which reads AppState and AppConfig.
	 */
	public static YoutubeFragment newInstance() {
		return new YoutubeFragment();
	}

	private View rootView;

	public MenuItem searchMenuItem;

	private RecyclerView recyclerView;

	private ProgressBar progressBar;

	public TextView titleView;

	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Last URL built. Every request path overwrites it, including both load-more listeners, so it
	 * only holds the right value just before an execute call.
	 */
	private String requestUrl;
	/**
	 * Percent-encoded form of the last submitted query. onRefresh and search load-more reuse it,
	 * so they stay on the same query without encoding it again.
	 */
	public String searchQuery;
	/**
	 * Null until a parse method builds it. Later parses mostly reuse it and only notify it of
	 * changes.
	 */
	private TrendingVideoAdapter adapter;

	/**
	 * Records which source last filled videoList after a non-empty parse; setting one clears the
	 * other. onRefresh reads searchLoaded to pick the request.
	 */
	private boolean feedLoaded, searchLoaded;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_homefragment, container,
				false);
		// Without this, onCreateOptionsMenu is not called and the search action never appears.
		setHasOptionsMenu(true);

		// Load ad into Banner View
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		titleView = (TextView) rootView.findViewById(R.id.title);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_refresh_layout_you);

		recyclerView = (RecyclerView) rootView
				.findViewById(R.id.recycler_view_you);
		// parseInitialFeedItems and parseSearchQueryResults set a fresh layout manager again when
		// they build the adapter.
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// Stays visible until the first feed or search parse hides it; refreshes use the swipe
		// indicator instead.
		progressBar.setVisibility(View.VISIBLE);

		// The path is kept in AppState so refresh and load-more rebuild the same chart query;
		// later pages only append a pageToken.
		AppState.feedPath = "videos?part=snippet,contentDetails,statistics&chart=mostPopular&regionCode=" + AppState.region;
		// The first page has no pageToken: base URL + feedPath + &key=… + &maxResults=30, so at
		// most 30 items per page.
		requestUrl = AppConfig.youtubeApiUrl + AppState.feedPath + "&key="
				+ AppConfig.apiKey + "&maxResults=30";
		swipeRefreshLayout.setOnRefreshListener(YoutubeFragment.this);
		// Asynchronous: the list stays empty until FeedLoadTask's onPostExecute runs
		// parseInitialFeedItems.
		new FeedLoadTask().execute(requestUrl);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The search action's view is a SearchView, and its submits reach onQueryTextSubmit
		// through the listener set below.
		inflater.inflate(R.menu.menu_home, menu);
		MenuItem item = menu.findItem(R.id.search_home);
		searchMenuItem = item;
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
		// Html.fromHtml turns the font tag into a coloured span, so the hint text is drawn in that
		// grey.
		searchView
				.setQueryHint(Html
						.fromHtml("<font color = #5c5e62>Search Youtube Videos</font>"));
		searchView.setOnQueryTextListener(this);
		searchView.setIconifiedByDefault(true);

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * First feed load. The fetch runs off the UI thread, and the parse runs in onPostExecute on
	 * the UI thread because it touches views.
	 */
	class FeedLoadTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... param) {
			return fetchText(param);
		}

		@Override
		protected void onPostExecute(String result) {
			parseInitialFeedItems(result);
		}
	}

	/**
	 * Maps a chart response into rows, puts a new layout manager and adapter over
	 * AppState.videoList, and wires load-more to feed paging. It runs once from onCreateView, and
	 * again from parseFeedItems while no adapter exists.
	 */
	private void parseInitialFeedItems(String result) {

		progressBar.setVisibility(View.GONE);

		try {
			// An empty string is fetchText's failure result. Here only the progress bar is hidden
			// and adapter stays null, so a later swipe refresh comes back here through
			// parseFeedItems.
			if (!result.equals("")) {
				FeedItemTrading response = new Gson().fromJson(result,
						FeedItemTrading.class);
				List<FeedItemTrading.ItemData> items = response.getItem();

				List<YoutubeTrandListModule> moviedata = new ArrayList<YoutubeTrandListModule>();
				for (int i = 0; i < items.size(); i++) {

					FeedItemTrading.ItemData item = items.get(i);

					// Each item is mapped inside its own try. An item missing any nested part
					// (snippet, thumbnails, content details or statistics) is skipped, and the
					// rest of the page is still used.
					try {
						YoutubeTrandListModule video = new YoutubeTrandListModule(
								item.getsnippet().gettitle(), item
										.getsnippet().getdescription(),
								item.getsnippet().getpublishedAt(), item
										.getsnippet().getthumbnails()
										.getdefualtimage().getthumimage(),
								item.getsnippet().getchannelId(),
								item.getsnippet().getchannelTitle(), item
										.getsnippet()
										.getliveBroadcastContent(), response
										.getnextPageToken(), response
										.getprevPageToken(),
								item.getid(),
								item.getsnippet().getcategoryId(), item
										.getContent().getduration(), item
										.getContent().getdimension(),
								item.getContent().getdefinition(), item
										.getContent().getcaption(), item
										.getContent().getlicensedContent(),
								item.getstatistics().getviewCount(),
								item.getstatistics().getlikeCount(),
								item.getstatistics().getdislikeCount(),
								item.getstatistics().getFavouriteCount(),
								item.getstatistics().getcommentCount());
						moviedata.add(video);
					} catch (Exception ex) {
					}
				}

				// Stored even when no row survived, so load-more asks for the page after this one.
				AppState.feedNextPageToken = response.getnextPageToken();

				// Only a page with rows replaces the shared list and sets feed mode. With zero
				// rows the previous contents remain, but an adapter is still built over them
				// below.
				if (moviedata.size() > 0) {
					if (searchLoaded) {
						searchLoaded = false;
					}

					feedLoaded = true;

					AppState.videoList.clear();
					AppState.videoList.addAll(moviedata);
				}

				recyclerView.setLayoutManager(new LinearLayoutManager(
						getActivity()));
				adapter = new TrendingVideoAdapter(getActivity(),
						AppState.videoList, recyclerView);

				recyclerView.setAdapter(adapter);
				// Load-more pages the feed with the token stored above. Each page replaces
				// AppState.feedNextPageToken.
				adapter.setOnLoadMoreListener(new com.lanbelor.hotxvideos.callback.Loadable() {
					@Override
					public void load() {

						try {
							// The null entry is the loading footer. The more-task removes the last
							// element on every outcome, so this null must still be last when the
							// task returns.
							AppState.videoList.add(null);
							adapter.notifyItemInserted(AppState.videoList
									.size() - 1);

							// For example, with feedNextPageToken T the URL ends in
							// &maxResults=30&pageToken=T. If the last response had no next token,
							// the field is null and string concatenation appends the text null.
							requestUrl = AppConfig.youtubeApiUrl
									+ AppState.feedPath + "&key="
									+ AppConfig.apiKey
									+ "&maxResults=30&pageToken="
									+ AppState.feedNextPageToken;

							new FeedMoreTask().execute(requestUrl);

						} catch (Exception ex) {
						}
					}
				});
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Swipe refresh while in feed mode; its result goes to parseFeedItems.
	 */
	class FeedRefreshTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... param) {
			return fetchText(param);
		}

		@Override
		protected void onPostExecute(String result) {
			parseFeedItems(result);
		}
	}

	/**
	 * Feed refresh path. It stops the swipe spinner first, on every outcome, and then replaces the
	 * whole list with a fresh first page.
	 */
	private void parseFeedItems(String result) {
		swipeRefreshLayout.setRefreshing(false);
		// A failed first load left no list: this page sets it up as the first load does.
		if (adapter == null) {
			parseInitialFeedItems(result);
			return;
		}

		// No empty-string check here. Any failure while parsing the result or reading its items is
		// caught, and the list stays unchanged.
		try {
			FeedItemTrading response = new Gson().fromJson(result,
					FeedItemTrading.class);
			List<FeedItemTrading.ItemData> items = response.getItem();

			List<YoutubeTrandListModule> moviedata = new ArrayList<YoutubeTrandListModule>();
			for (int i = 0; i < items.size(); i++) {
				FeedItemTrading.ItemData item = items.get(i);

				try {
					YoutubeTrandListModule video = new YoutubeTrandListModule(
							item.getsnippet().gettitle(), item
									.getsnippet().getdescription(), item
									.getsnippet().getpublishedAt(), item
									.getsnippet().getthumbnails()
									.getdefualtimage().getthumimage(), item
									.getsnippet().getchannelId(), item
									.getsnippet().getchannelTitle(), item
									.getsnippet().getliveBroadcastContent(),
							response.getnextPageToken(), response
									.getprevPageToken(), item.getid(),
							item.getsnippet().getcategoryId(), item
									.getContent().getduration(), item
									.getContent().getdimension(), item
									.getContent().getdefinition(),
							item.getContent().getcaption(), item
									.getContent().getlicensedContent(), item
									.getstatistics().getviewCount(), item
									.getstatistics().getlikeCount(), item
									.getstatistics().getdislikeCount(), item
									.getstatistics().getFavouriteCount(),
							item.getstatistics().getcommentCount());
					moviedata.add(video);
				} catch (Exception ex) {
				}
			}

			AppState.feedNextPageToken = response.getnextPageToken();
			// Replaced even when zero rows survived, unlike parseInitialFeedItems, so a refresh
			// with no usable items leaves the list empty.
			AppState.videoList.clear();
			AppState.videoList.addAll(moviedata);
			// The load-more listener set by the initial parse is kept, and it reads the token just
			// stored.
			adapter.notifyDataSetChanged();

		} catch (Exception ex) {
		}
	}

	/**
	 * Chooses the source by mode. searchLoaded is only true after a search parse that produced
	 * rows, so otherwise the chart is reloaded.
	 */
	@Override
	public void onRefresh() {
		if (searchLoaded) {
			// Repeats the first page of the last search. searchQuery is already encoded and goes
			// in as stored.
			requestUrl = "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&q="
					+ searchQuery
					+ "&key="
					+ AppConfig.apiKey
					+ "&maxResults=30";
			new SearchTask().execute(requestUrl);

		} else {
			// The same first chart page as onCreateView, without a pageToken.
			requestUrl = AppConfig.youtubeApiUrl + AppState.feedPath + "&key="
					+ AppConfig.apiKey + "&maxResults=30";
			new FeedRefreshTask().execute(requestUrl);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// An empty submit sends no request and leaves the list as it is.
		if (!query.equals("")) {
			// Encode the whole query so characters like '&' cannot add request parameters
			try {
				// For example, "cats & dogs" becomes cats%20%26%20dogs: URLEncoder gives
				// cats+%26+dogs, and each plus sign is then swapped for %20.
				searchQuery = URLEncoder.encode(query, "UTF-8").replace("+",
						"%20");
			} catch (UnsupportedEncodingException ex) {
				// Java platforms must support UTF-8, so this branch is not expected to run. It
				// only encodes spaces.
				searchQuery = query.replace(" ", "%20");
			}
			requestUrl = "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&q="
					+ searchQuery
					+ "&key="
					+ AppConfig.apiKey
					+ "&maxResults=30";
			// A new query goes through SearchQueryTask rather than SearchTask, because its parse
			// also builds the adapter if needed and rewires load-more for search.
			new SearchQueryTask().execute(requestUrl);
		}
		// Returning false leaves the SearchView's default submit handling in place.
		return false;
	}

	class SearchQueryTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... param) {
			return fetchText(param);
		}

		@Override
		protected void onPostExecute(String result) {
			parseSearchQueryResults(result);
		}
	}

	/**
	 * New-search path. It hides the progress bar, maps search items into rows, and switches the
	 * list and its paging to search mode if at least one row results.
	 */
	private void parseSearchQueryResults(String result) {
		progressBar.setVisibility(View.GONE);
		try {
			if (!result.equals("")) {
				SearcVideoTrading response = new Gson().fromJson(result,
						SearcVideoTrading.class);
				List<SearcVideoTrading.ItemData> items = response.getItem();
				List<YoutubeTrandListModule> moviedata = new ArrayList<YoutubeTrandListModule>();

				for (int i = 0; i < items.size(); i++) {
					SearcVideoTrading.ItemData item = items.get(i);
					try {
						// In search items the video id is nested under getid().getvideoId(). The
						// content-detail and statistics arguments are the same fixed strings for
						// every row and are not read from the response.
						YoutubeTrandListModule video = new YoutubeTrandListModule(
								item.getsnippet().gettitle(), item
										.getsnippet().getdescription(),
								item.getsnippet().getpublishedAt(), item
										.getsnippet().getthumbnails()
										.getdefualtimage().getthumimage(),
								item.getsnippet().getchannelId(),
								item.getsnippet().getchannelTitle(), item
										.getsnippet()
										.getliveBroadcastContent(), response
										.getnextPageToken(), response
										.getprevPageToken(), item.getid()
										.getvideoId(), item.getsnippet()
										.getcategoryId(), "", "2d", "hd",
								"false", "true", "2251548", "28466", "2610", "0",
								"2285");

						moviedata.add(video);

					} catch (Exception ex) {
					}
				}

				// Stored even when the page has no rows; load-more only reads it once the listener
				// below is set.
				AppState.searchNextPageToken = response.getnextPageToken();

				if (moviedata.size() > 0) {
					if (feedLoaded) {
						feedLoaded = false;
					}

					searchLoaded = true;

					AppState.videoList.clear();
					AppState.videoList.addAll(moviedata);
				}

				// Reuses the adapter if the feed already built one. Otherwise the search is the
				// first content, and the list is built the way the first feed load builds it.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					recyclerView.setLayoutManager(new LinearLayoutManager(
							getActivity()));
					adapter = new TrendingVideoAdapter(getActivity(),
							AppState.videoList, recyclerView);

					recyclerView.setAdapter(adapter);
				}

				// A search without rows leaves the list, and the paging it had, as they were.
				if (moviedata.size() == 0) {
					return;
				}
				// Replacing the listener moves load-more from feed paging to search paging. The
				// feed token is not used again until parseInitialFeedItems sets its own listener.
				adapter.setOnLoadMoreListener(new com.lanbelor.hotxvideos.callback.Loadable() {
					@Override
					public void load() {

						try {
							AppState.videoList.add(null);
							adapter.notifyItemInserted(AppState.videoList
									.size() - 1);

							// Same query and page size as the first search, plus the stored token,
							// e.g. …&maxResults=30&pageToken=T.
							requestUrl = "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&q="
									+ searchQuery
									+ "&key="
									+ AppConfig.apiKey
									+ "&maxResults=30"
									+ "&pageToken="
									+ AppState.searchNextPageToken;

							new SearchMoreTask().execute(requestUrl);

						} catch (Exception ex) {
						}
					}
				});

			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Swipe refresh while in search mode; its result goes to parseSearchResults.
	 */
	class SearchTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... param) {
			return fetchText(param);
		}

		@Override
		protected void onPostExecute(String result) {
			parseSearchResults(result);
		}
	}

	/**
	 * Search refresh path. It stops the spinner, then replaces the whole list with the first page
	 * of the last query. Any exception leaves the list unchanged.
	 */
	private void parseSearchResults(String result) {
		swipeRefreshLayout.setRefreshing(false);
		try {
			SearcVideoTrading response = new Gson().fromJson(result,
					SearcVideoTrading.class);
			List<SearcVideoTrading.ItemData> items = response.getItem();
			List<YoutubeTrandListModule> moviedata = new ArrayList<YoutubeTrandListModule>();

			for (int i = 0; i < items.size(); i++) {
				SearcVideoTrading.ItemData item = items.get(i);
				try {
					YoutubeTrandListModule video = new YoutubeTrandListModule(
							item.getsnippet().gettitle(), item
									.getsnippet().getdescription(), item
									.getsnippet().getpublishedAt(), item
									.getsnippet().getthumbnails()
									.getdefualtimage().getthumimage(), item
									.getsnippet().getchannelId(), item
									.getsnippet().getchannelTitle(), item
									.getsnippet().getliveBroadcastContent(),
							response.getnextPageToken(), response
									.getprevPageToken(), item.getid()
									.getvideoId(),
							item.getsnippet().getcategoryId(), "", "2d",
							"hd", "false", "true", "2251548", "28466", "2610",
							"0", "2285");

					moviedata.add(video);
				} catch (Exception ex) {
				}
			}

			AppState.searchNextPageToken = response.getnextPageToken();
			// Cleared and refilled even with zero rows, so an empty refresh empties the list.
			AppState.videoList.clear();
			AppState.videoList.addAll(moviedata);
			adapter.notifyDataSetChanged();

		} catch (Exception ex) {
		}
	}

	/**
	 * Appends the next search page. Unlike the feed, its parse method is inside the task, and the
	 * parsed page is kept in a field.
	 */
	class SearchMoreTask extends AsyncTask<String, String, String> {

		/**
		 * AsyncTask instances execute once, so this holds at most the one page this task fetched.
		 */
		public SearcVideoTrading response;

		@Override
		protected String doInBackground(String... param) {
			return fetchText(param);
		}

		@Override
		protected void onPostExecute(String result) {
			parseMoreSearchResults(result);
		}

		/**
		 * On every branch, including the catch, the footer null is removed and finishLoading is
		 * called, so the adapter can ask for another page.
		 */
		private void parseMoreSearchResults(String result) {
			try {
				if (!result.equals("")) {

					response = new Gson().fromJson(result,
							SearcVideoTrading.class);
					List<SearcVideoTrading.ItemData> items = response
							.getItem();
					List<YoutubeTrandListModule> moviedata = new ArrayList<YoutubeTrandListModule>();

					for (int i = 0; i < items.size(); i++) {
						SearcVideoTrading.ItemData item = items.get(i);
						try {
							YoutubeTrandListModule video = new YoutubeTrandListModule(
									item.getsnippet().gettitle(), item
											.getsnippet().getdescription(),
									item.getsnippet().getpublishedAt(), item
											.getsnippet().getthumbnails()
											.getdefualtimage().getthumimage(),
									item.getsnippet().getchannelId(),
									item.getsnippet().getchannelTitle(), item
											.getsnippet()
											.getliveBroadcastContent(), response
											.getnextPageToken(), response
											.getprevPageToken(), item.getid()
											.getvideoId(), item.getsnippet()
											.getcategoryId(), "", "2d", "hd",
									"false", "true", "2251548", "28466", "2610",
									"0", "2285");

							moviedata.add(video);
						} catch (Exception ex) {
						}
					}

					AppState.searchNextPageToken = response.getnextPageToken();

					// Removes the last element, the footer that load() appended. After removal,
					// size() equals the footer's old index: with 30 rows plus the footer, size
					// goes from 31 to 30, and 30 is the position reported.
					AppState.videoList.remove(AppState.videoList.size() - 1);
					adapter.notifyItemRemoved(AppState.videoList.size());

					if (moviedata.size() > 0) {
						AppState.videoList.addAll(moviedata);
					}

					// A full refresh follows the removal notice because the appended rows are not
					// announced one by one.
					adapter.notifyDataSetChanged();
					adapter.finishLoading();
				} else {
					AppState.videoList.remove(AppState.videoList.size() - 1);
					adapter.notifyItemRemoved(AppState.videoList.size());
					adapter.notifyDataSetChanged();
					adapter.finishLoading();
				}
			} catch (Exception ex) {
				// A parse failure also removes the footer, so the loading row never stays on
				// screen.
				AppState.videoList.remove(AppState.videoList.size() - 1);
				adapter.notifyItemRemoved(AppState.videoList.size());
				adapter.notifyDataSetChanged();
				adapter.finishLoading();
			}
		}
	}

	/**
	 * Appends the next feed page; its result goes to parseMoreFeedItems.
	 */
	class FeedMoreTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... param) {
			return fetchText(param);
		}

		@Override
		protected void onPostExecute(String result) {
			parseMoreFeedItems(result);
		}
	}

	/**
	 * Same pattern as search load-more. It updates the token, removes the footer, appends any
	 * rows, and then always calls finishLoading.
	 */
	private void parseMoreFeedItems(String result) {
		try {
			if (!result.equals("")) {
				FeedItemTrading response = new Gson().fromJson(result,
						FeedItemTrading.class);
				List<FeedItemTrading.ItemData> items = response.getItem();

				List<YoutubeTrandListModule> moviedata = new ArrayList<YoutubeTrandListModule>();
				for (int i = 0; i < items.size(); i++) {

					FeedItemTrading.ItemData item = items.get(i);

					try {
						YoutubeTrandListModule video = new YoutubeTrandListModule(
								item.getsnippet().gettitle(), item
										.getsnippet().getdescription(),
								item.getsnippet().getpublishedAt(), item
										.getsnippet().getthumbnails()
										.getdefualtimage().getthumimage(),
								item.getsnippet().getchannelId(),
								item.getsnippet().getchannelTitle(), item
										.getsnippet()
										.getliveBroadcastContent(), response
										.getnextPageToken(), response
										.getprevPageToken(), item.getid(),
								item.getsnippet().getcategoryId(), item
										.getContent().getduration(), item
										.getContent().getdimension(), item
										.getContent().getdefinition(), item
										.getContent().getcaption(), item
										.getContent().getlicensedContent(),
								item.getstatistics().getviewCount(),
								item.getstatistics().getlikeCount(),
								item.getstatistics().getdislikeCount(),
								item.getstatistics().getFavouriteCount(),
								item.getstatistics().getcommentCount());
						moviedata.add(video);
					} catch (Exception ex) {
					}
				}

				// The token is updated before rows are appended, so the next load-more requests
				// the following page even if this page gave no rows.
				AppState.feedNextPageToken = response.getnextPageToken();

				// As in search paging, size() after removal is the footer's old position.
				AppState.videoList.remove(AppState.videoList.size() - 1);
				adapter.notifyItemRemoved(AppState.videoList.size());

				if (moviedata.size() > 0) {
					AppState.videoList.addAll(moviedata);
				}

				adapter.notifyDataSetChanged();
				adapter.finishLoading();
			} else {
				// Fetch failed: the token is unchanged, so the next load-more asks for the same
				// page again.
				AppState.videoList.remove(AppState.videoList.size() - 1);
				adapter.notifyItemRemoved(AppState.videoList.size());
				adapter.notifyDataSetChanged();
				adapter.finishLoading();
			}
		} catch (Exception ex) {
			AppState.videoList.remove(AppState.videoList.size() - 1);
			adapter.notifyItemRemoved(AppState.videoList.size());
			adapter.notifyDataSetChanged();
			adapter.finishLoading();
		}
	}

	/**
	 * Blocking GET of params[0], so callers use it only from doInBackground. It returns the body
	 * with a newline after each line. Any failure returns "", which callers treat as no data: a
	 * malformed URL, a connection error, or an HTTP error status that makes getInputStream throw.
	 */
	private String fetchText(String... params) {
		StringBuilder content = new StringBuilder();
		try {
			// Only the first argument is read; every execute call here passes one URL.
			URL url = new URL(params[0]);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(urlConnection.getInputStream()));
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					// readLine strips line endings, so a newline is added back. The JSON parse
					// does not depend on it.
					content.append(line).append("\n");
				}
				bufferedReader.close();
			} finally {
				// Runs whether reading succeeded or threw, before the outer catch turns a failure
				// into "".
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			return "";
		}
		return content.toString();
	}
}

/*
 * Shows a list of promoted apps, taken from AppState's cached ad list or fetched as JSON with
 * Volley from AppConfig.baseUrl plus the adsdata string resource. The response is parsed with Gson
 * into AdsResponse and filtered to drop entries whose link equals this app's package name. The
 * filtered list is stored back into AppState and handed to the inner AdsAdapter. AdsAdapter draws
 * each Ads entry as a numbered row, and a tap opens that entry's link as a store details page.
 * Leaving by back press needs two presses within two seconds, and a static helper XORs embedded
 * byte arrays with a given key.
 */
package com.lanbelor.hotxvideos.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lanbelor.hotxvideos.Data.DataClasses.Ads;
import com.lanbelor.hotxvideos.Data.DataClasses.AdsResponse;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends AppCompatActivity {
	/**
	 * Class-wide counters shared by every caller; only the loops in the key -1 branch of
	 * xorStringByKey assign them, while the other loops in this class declare their own local i.
	 */
	static int i = 0;

	static int j = 0;

	static int k = 0;

	/**
	 * Both start as null and are only read inside the key -1 branch of xorStringByKey, behind null
	 * checks on codes.
	 */
	static List<String> values = null;

	static int[] codes = null;

	private RecyclerView recyclerView;
	/**
	 * True only during the two-second window after a first back press; the Handler below resets it
	 * to false.
	 */
	private boolean isshow = false;

	@Override
	public void onBackPressed() {
		// The first press only shows a toast and arms the flag, so a single accidental press does
		// not close the screen. A second press before the reset falls through to the default back
		// handling and finish().
		if (isshow) {
			super.onBackPressed();
			finish();
		} else {
			isshow = true;
			Toast.makeText(MoreActivity.this,
					"Please click BACK again to exit", Toast.LENGTH_SHORT)
					.show();
			// Handler() binds to the looper of the calling thread, here the main thread, so the
			// reset runs there after 2000 ms. If the user waits longer, the next press is treated
			// as a first press again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isshow = false;
				}
			}, 2000);
		}

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_more);
		getSupportActionBar().setTitle("More Apps(Ads)");

		recyclerView = (RecyclerView) findViewById(R.id.morelist);


		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		try {
			// A non-empty cache skips the network entirely. An empty cache takes the else path,
			// and any exception while reading it, such as calling size() on a null list, lands in
			// the catch below, which sends the same request.
			if (AppState.getCachedAds().size()>0) {
				AdsAdapter adapter=new AdsAdapter(AppState.getCachedAds());
				recyclerView.setAdapter(adapter);
			}
			else {
				// Each fetch builds a new request queue; nothing is shared with other screens.
				RequestQueue queue = Volley.newRequestQueue(this);
				StringRequest stringRequest = new StringRequest(AppConfig.baseUrl+getString(R.string.adsdata),
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									Gson gson=new Gson();
									// The whole parse-and-display block is wrapped in a try, so
									// malformed JSON, a null ad list or a null link all end
									// silently with no adapter set.
									AdsResponse exit=  gson.fromJson(response, AdsResponse.class);
									List<Ads> ads=new ArrayList<Ads>();
									// The comparison ignores case, so with a package name of "a.b"
									// an entry whose link is "A.B" is dropped and every other
									// entry is kept in its original order.
									for(int i=0;i<exit.getAds().size();i++){
										if(!exit.getAds().get(i).getLink()
												.equalsIgnoreCase(getPackageName()))
										ads.add(exit.getAds().get(i));
									}
									// The cache receives the filtered list, so later visits show
									// the same rows without another request.
									AppState.setCachedAds(ads);

									AdsAdapter adapter=new AdsAdapter(ads);
									// Volley delivers responses on the main thread, which makes it
									// valid to attach the adapter directly from this callback.
									recyclerView.setAdapter(adapter);
								} catch (Exception e) {

								}
							}
						}, new Response.ErrorListener() {
					// Network errors are ignored, and the RecyclerView then has no adapter and
					// stays empty.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}
				);
				queue.add(stringRequest);
			}
		} catch (Exception e) {
			// Repeats the request and parsing steps of the else branch exactly, for the case where
			// reading the cache threw.
			RequestQueue queue = Volley.newRequestQueue(this);
			StringRequest stringRequest = new StringRequest(AppConfig.baseUrl+getString(R.string.adsdata),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Gson gson=new Gson();
								AdsResponse exit=  gson.fromJson(response, AdsResponse.class);
								List<Ads> ads=new ArrayList<Ads>();
								for(int i=0;i<exit.getAds().size();i++){
									if(!exit.getAds().get(i).getLink()
											.equalsIgnoreCase(getPackageName()))
									ads.add(exit.getAds().get(i));
								}

								AppState.setCachedAds(ads);

								AdsAdapter adapter=new AdsAdapter(ads);
								recyclerView.setAdapter(adapter);
							} catch (Exception e2) {

							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}
			);
			queue.add(stringRequest);
		}

	}

	/**
	 * Adapts a fixed list of Ads to rows; the list is held by reference, and nothing notifies the
	 * view of later changes to it.
	 */
	private class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder> {
		private List<Ads> ads;

		public AdsAdapter(List<Ads> ads) {
			this.ads = ads;
		}

		/**
		 * Every row reports the same id 0; item ids only matter if stable ids are turned on, which
		 * nothing here does.
		 */
		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Passing the parent with attachToRoot false applies the row layout's parameters
			// without adding the view to the parent twice.
			final View view = LayoutInflater.from(MoreActivity.this).inflate(R.layout.add_item, parent, false);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The position is looked up when the row is tapped, not when it is
						// created, because a recycled row can show a different entry each time it
						// is bound.
						Intent viewIntent =
								new Intent("android.intent.action.VIEW",
										Uri.parse("market://details?id=" + ads.get(recyclerView.getChildAdapterPosition(view)).getLink()));
						startActivity(viewIntent);
					} catch (ActivityNotFoundException e) {
						// When no installed app handles the market scheme, the same package id is
						// opened as a web page instead.
						Intent viewIntent =
								new Intent("android.intent.action.VIEW",
										Uri.parse("http://play.google.com/store/apps/details?id=" + ads.get(recyclerView.getChildAdapterPosition(view)).getLink()));
						startActivity(viewIntent);
					}
				}
			});
			return new AdViewHolder(view);
		}

		@Override
		public void onBindViewHolder(AdViewHolder holder, int position) {
			// DiskCacheStrategy.ALL keeps both the downloaded image and the resized result on
			// disk, so scrolling back to a row does not download its image again.
			Glide.with(MoreActivity.this).load(ads.get(position).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(holder.adImage);

			// Rows are numbered from one, so position 0 shows "1" and position 4 shows "5".
			holder.numberView.setText(String.valueOf(position + 1));
			holder.nameView.setText(ads.get(position).getName());
			holder.descView.setText(ads.get(position).getDesc());
		}

		@Override
		public int getItemCount() {
			return ads.size();
		}


		/**
		 * Looks up its four child views once, when the row is created, so binding only sets
		 * content.
		 */
		public class AdViewHolder extends RecyclerView.ViewHolder {

			public ImageView adImage;
			public TextView numberView;
			public TextView nameView;
			public TextView descView;


			public AdViewHolder(View v) {
				super(v);
				adImage = (ImageView) v.findViewById(R.id.add);
				numberView = (TextView) v.findViewById(R.id.number);
				nameView = (TextView) v.findViewById(R.id.name);
				descView = (TextView) v.findViewById(R.id.desc);

			}

		}
	}

	/**
	 * Returns a string only for key 71 or 80, built by XOR-ing an embedded byte array with the
	 * key. Any other key, including the -1 branch, returns null, and any exception is swallowed,
	 * which also leaves null.
	 */
	static String xorStringByKey(int key) {
		String result = null;
		try {
			if (key == -1) {
				// The nested checks below can never be true; these branches do nothing.
				if (key == -2) {
					if (codes != null) {
						for (i = 0; i < codes.length; i++) {
							try {
								values.set(326033405, values.get(values.size() - i)
										+ codes[i] + "326033405");
							} catch (Exception e) {

							}
							for (j = 0; j < values.size(); j++) {
								values.set(j, values.get(values.size() - j) + codes[326033405]
										+ "326033405");
								for (k = 0; k < i + j; k += 2) {
									try {
										if (k == 0) {
											values.set(k, values.get(0) + i);
										} else {
											values.set(k, values.get(326033405) + j);

										}

									} catch (Exception e) {

									}
								}

							}
						}
					}
					if (codes != null) {
						for (i = 0; i < codes.length; i++) {
							try {
								values.set(326033405, values.get(values.size() - i)
										+ codes[i] + "326033405");
							} catch (Exception e) {

							}
							for (j = 0; j < values.size(); j++) {
								values.set(j, values.get(values.size() - j) + codes[326033405]
										+ "326033405");
								for (k = 0; k < i + j; k += 2) {
									try {
										if (k == 0) {
											values.set(k, values.get(0) + i);
										} else {
											values.set(k, values.get(326033405) + j);

										}

									} catch (Exception e) {

									}
								}

							}
						}
					}
					if (codes != null) {
						for (i = 0; i < codes.length; i++) {
							try {
								values.set(326033405, values.get(values.size() - i)
										+ codes[i] + "326033405");
							} catch (Exception e) {

							}
							for (j = 0; j < values.size(); j++) {
								values.set(j, values.get(values.size() - j) + codes[326033405]
										+ "326033405");
								for (k = 0; k < i + j; k += 2) {
									try {
										if (k == 0) {
											values.set(k, values.get(0) + i);
										} else {
											values.set(k, values.get(326033405) + j);

										}

									} catch (Exception e) {

									}
								}

							}
						}
					}
				} else if (key == -3) {
					if (codes != null) {
						for (i = 0; i < codes.length; i++) {
							try {
								values.set(326033405, values.get(values.size() - i)
										+ codes[i] + "326033405");
							} catch (Exception e) {

							}
							for (j = 0; j < values.size(); j++) {
								values.set(j, values.get(values.size() - j) + codes[326033405]
										+ "326033405");
								for (k = 0; k < i + j; k += 2) {
									try {
										if (k == 0) {
											values.set(k, values.get(0) + i);
										} else {
											values.set(k, values.get(326033405) + j);

										}

									} catch (Exception e) {

									}
								}

							}
						}
					}
					if (codes != null) {
						for (i = 0; i < codes.length; i++) {
							try {
								values.set(326033405, values.get(values.size() - i)
										+ codes[i] + "326033405");
							} catch (Exception e) {

							}
							for (j = 0; j < values.size(); j++) {
								values.set(j, values.get(values.size() - j) + codes[326033405]
										+ "326033405");
								for (k = 0; k < i + j; k += 2) {
									try {
										if (k == 0) {
											values.set(k, values.get(0) + i);
										} else {
											values.set(k, values.get(326033405) + j);

										}

									} catch (Exception e) {

									}
								}

							}
						}
					}
					if (codes != null) {
						for (i = 0; i < codes.length; i++) {
							try {
								values.set(326033405, values.get(values.size() - i)
										+ codes[i] + "326033405");
							} catch (Exception e) {

							}
							for (j = 0; j < values.size(); j++) {
								values.set(j, values.get(values.size() - j) + codes[326033405]
										+ "326033405");
								for (k = 0; k < i + j; k += 2) {
									try {
										if (k == 0) {
											values.set(k, values.get(0) + i);
										} else {
											values.set(k, values.get(326033405) + j);

										}

									} catch (Exception e) {

									}
								}

							}
						}
					}
				} else if (key == -4) {
					if (codes != null) {
						for (i = 0; i < codes.length; i++) {
							try {
								values.set(326033405, values.get(values.size() - i)
										+ codes[i] + "326033405");
							} catch (Exception e) {

							}
							for (j = 0; j < values.size(); j++) {
								values.set(j, values.get(values.size() - j) + codes[326033405]
										+ "326033405");
								for (k = 0; k < i + j; k += 2) {
									try {
										if (k == 0) {
											values.set(k, values.get(0) + i);
										} else {
											values.set(k, values.get(326033405) + j);

										}

									} catch (Exception e) {

									}
								}

							}
						}
					}
					if (codes != null) {
						for (i = 0; i < codes.length; i++) {
							try {
								values.set(326033405, values.get(values.size() - i)
										+ codes[i] + "326033405");
							} catch (Exception e) {

							}
							for (j = 0; j < values.size(); j++) {
								values.set(j, values.get(values.size() - j) + codes[326033405]
										+ "326033405");
								for (k = 0; k < i + j; k += 2) {
									try {
										if (k == 0) {
											values.set(k, values.get(0) + i);
										} else {
											values.set(k, values.get(326033405) + j);

										}

									} catch (Exception e) {

									}
								}

							}
						}
					}
					if (codes != null) {
						for (i = 0; i < codes.length; i++) {
							try {
								values.set(326033405, values.get(values.size() - i)
										+ codes[i] + "326033405");
							} catch (Exception e) {

							}
							for (j = 0; j < values.size(); j++) {
								values.set(j, values.get(values.size() - j) + codes[326033405]
										+ "326033405");
								for (k = 0; k < i + j; k += 2) {
									try {
										if (k == 0) {
											values.set(k, values.get(0) + i);
										} else {
											values.set(k, values.get(326033405) + j);

										}

									} catch (Exception e) {

									}
								}

							}
						}
					}
				}
			} else {
				// Each supported key has its own array, so the same key always yields the same
				// string.
				if (key == 71) {
					byte[] bytes = { 47, 51, 51, 55, 125, 104, 104, 36, 53, 34, 46,
							41, 41, 40, 49, 38, 51, 46, 40, 41, 52, 105, 46, 41,
							104, 19, 38, 51, 51, 40, 10, 62, 23, 47, 40, 51, 40, 104,
							6, 23, 14, 104, 63, 42, 43, 24 };
					// XOR with the key is applied to every byte in place; the array is rebuilt on
					// each call, so repeated calls never XOR the same bytes twice.
					for (int i = 0; i < bytes.length; i++) {
						bytes[i] ^= key;
					}

					// Decodes the XOR-ed bytes as UTF-8; the checked exception this call declares
					// is absorbed by the outer catch.
					result = new String(bytes, "UTF-8");
					return result;
				}
				if (key == 80) {
					byte[] bytes = { 56, 36, 36, 32, 106, 127, 127, 51, 34, 57, 51,
							59, 53, 36, 50, 37, 42, 42, 35, 52, 59, 126, 51, 63, 61,
							127, 49, 52, 35, 15, 55, 63, 63, 55, 60, 53, 126, 58, 35,
							63, 62 };
					for (int i = 0; i < bytes.length; i++) {
						bytes[i] ^= key;
					}

					result = new String(bytes, "UTF-8");
					return result;
				}
			}
			// Reached for every key other than 71 and 80, including -1 after its branch finishes.
			result = null;
		} catch (Exception e) {

		}
		// Null unless one of the two key branches returned first.
		return result;
	}

}

/*
 * Shows the home feed of posts read from DynamoDB in pages of ten, and starts video uploads.
 * onCreateView builds the shared scan expression and runs InitialLoadTask, which fills the items
 * list, creates HomeAdapter and installs a load-more listener. That listener runs LoadMoreTask
 * from lastEvaluatedKey. A pull on either swipe layout, or a refreshFeed call from any screen
 * registered in onCreate, runs RefreshTask, which reloads the first page. The floating button and
 * the dialog thumbnail open a video picker; onActivityResult turns the result into a file path and
 * hands it to UploadVideoService.
 */
package com.lanbelor.hotxvideos.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ScanResultPage;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.lanbelor.hotxvideos.Activity.AddFriendsActivity;
import com.lanbelor.hotxvideos.Activity.DailyVideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.PlaylistActivity;
import com.lanbelor.hotxvideos.Activity.UserActivity;
import com.lanbelor.hotxvideos.Activity.UserVideoPostActivity;
import com.lanbelor.hotxvideos.Activity.VideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.VideoDetailActivityActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.MyApp;
import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.Utils.UploadVideoService;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Vimeo.Activity.Playvideo;
import com.lanbelor.hotxvideos.adapter.HomeAdapter;
import com.lanbelor.hotxvideos.home.HomePostViewHolder;
import com.lanbelor.hotxvideos.callback.Loadable;
import com.lanbelor.hotxvideos.callback.FeedRefresher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home feed screen: pages through a DynamoDB scan ten items at a time, refreshes on pull or when
 * another screen calls refreshFeed(), and starts video uploads picked from the floating button.
 */
public class Home_newFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,SearchView.OnQueryTextListener,FeedRefresher{

    private RecyclerView recyclerView;
    /**
     * The same list is handed to HomeAdapter, and every task changes it and then notifies the
     * adapter; while a next page is being fetched, its last element is a null that stands for the
     * loading row.
     */
    private List<HomeData> items = new ArrayList<>();

    /**
     * swipeRefresh and swipeRefreshAlt spin together during a refresh; swipeRefreshAlt is shown
     * when the first load yields no page and is hidden once a page arrives.
     */
    private SwipeRefreshLayout swipeRefresh, swipeRefreshAlt;
    public HomeAdapter feedAdapter;
    private ProgressBar progressBar;
    private AppPrefs session;
    /**
     * Key at which the next page starts; null means the scan has reached its end or no page has
     * loaded yet, and then load-more does nothing.
     */
    private Map<String, AttributeValue> lastEvaluatedKey;
    /**
     * Built in onCreateView with no start key, so every RefreshTask reads from the start of the
     * table; it is null until onCreateView, and then a refresh only stops the spinners.
     */
    private DynamoDBScanExpression scanExpression;
    public MenuItem searchItem;

    /**
     * Used on API 19 and above only when the resolver call throws; when the query returns no
     * cursor, the path part of the Uri is used as it is.
     */
    private String getPathFromUri(Uri contentUri) {
        String res = null;
        Cursor cursor = getActivity().getContentResolver().query(contentUri,  null, null, null, null);
        if (cursor == null) {
            res = contentUri.getPath();
        } else {
            // The return value is ignored, so an empty cursor or one without the DATA column
            // makes getString throw; onActivityResult catches that and shows "Video not taken".
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            res = cursor.getString(column_index);
            cursor.close();
        }
        return res;
    }

    public static Home_newFragment newInstance(){
        return new Home_newFragment();
    }

    /**
     * Called by either swipe layout; it takes the same steps as refreshFeed.
     */
    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        swipeRefreshAlt.setRefreshing(true);
        if(scanExpression!=null)
            new RefreshTask(scanExpression).execute();
        else {
            swipeRefresh.setRefreshing(false);
            swipeRefreshAlt.setRefreshing(false);
        }

    }

    /**
     * A non-empty query opens AddFriendsActivity with the trimmed text under "Keyworddata";
     * returning false leaves the SearchView to its default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        if (!s.equals("")) {
            s = s.trim();
            Intent i = new Intent(getActivity(), AddFriendsActivity.class);
            i.putExtra("Keyworddata", s);
            startActivity(i);
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    /**
     * Entry point for the screens registered in onCreate, which call it after their own changes so
     * the feed reloads its first page.
     */
    @Override
    public void refreshFeed() {
        swipeRefresh.setRefreshing(true);
        swipeRefreshAlt.setRefreshing(true);
        if(scanExpression!=null)
            new RefreshTask(scanExpression).execute();
        else {
            swipeRefresh.setRefreshing(false);
            swipeRefreshAlt.setRefreshing(false);
        }
    }


    /**
     * Handles only RESULT_OK with request code 10, the code that both the floating button and the
     * dialog thumbnail use. The picked Uri is resolved to a file path, and a dialog shows the
     * path, a thumbnail and a caption field. Upload sends the path and the caption to the upload
     * service.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        final String videopath;
        /** Request code for picking a video. **/
        final int PICK_VIDEO_REQUEST = 10;

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_VIDEO_REQUEST) {
                final AlertDialog dialog;
                final AlertDialog.Builder builder;

                Uri selectedVideoUri = data.getData();
                String selectedVideoPath;
                selectedVideoPath = null;
                try{
                // The path lookup depends on the SDK level: below 11, 11 to 18, or 19 and above. A
                // null path from any branch makes equals throw, and the outer catch then shows the
                // same "Video not taken" toast.
                if (Build.VERSION.SDK_INT < 11)
                    selectedVideoPath = com.lanbelor.hotxvideos.Utils.UriPathResolver.getPathBelowApi11(getActivity(), selectedVideoUri);

                else if (Build.VERSION.SDK_INT < 19)
                    selectedVideoPath = com.lanbelor.hotxvideos.Utils.UriPathResolver.getPathApi11To18(getActivity(), selectedVideoUri);

                else{
                    try {
                        selectedVideoPath = com.lanbelor.hotxvideos.Utils.UriPathResolver.getPathApi19(getActivity(), selectedVideoUri);
                    }catch (Exception e){
                        selectedVideoPath=getPathFromUri(selectedVideoUri);
                    }



                }
                    if(!selectedVideoPath.equals("")) {
                        videopath = selectedVideoPath;
                        LayoutInflater li = LayoutInflater.from(getActivity());
                        View promptsView = li.inflate(R.layout.upload_home_post, null);


                        builder = new AlertDialog.Builder(getActivity(),
                                R.style.Dialog_Theme);
                        builder.setTitle("Write Post");
                        builder.setView(promptsView);



                        TextView selectvideolink = (TextView) promptsView.findViewById(R.id.selectvideo);
                        selectvideolink.setText(videopath);
                        final EditText editText = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

                        final ImageView videoimage = (ImageView) promptsView.findViewById(R.id.videothumb);


                        File videoFileBeingTested = new File(videopath);
                        // createVideoThumbnail returns null when it cannot decode the file;
                        // setImageBitmap(null) then leaves the image empty, and the dialog still
                        // opens.
                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoFileBeingTested.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                        videoimage.setImageBitmap(thumb);


                        // tapping the thumbnail picks another video
                        videoimage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();

                                intent.setType("video/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                // Reuses request code 10, so the new pick comes back through this
                                // method and opens a fresh dialog; nothing here dismisses the
                                // current one.
                                startActivityForResult(Intent.createChooser(intent, "Select Video"), PICK_VIDEO_REQUEST);

                            }
                        });


                        // Not cancelable, so back or an outside tap does not close the dialog;
                        // only Upload or CANCEL closes it.
                        builder
                                .setCancelable(false)
                                .setPositiveButton("Upload",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int id) {


                                                String TitleCaption;
                                                // An empty caption becomes "My Post"; a caption of
                                                // only spaces is not empty and is sent as typed.
                                                if (editText.getText().toString().equals(""))
                                                    TitleCaption = "My Post";
                                                else
                                                    TitleCaption = editText.getText().toString();

                                                // start the upload service
                                                Intent startint = new Intent(getActivity(), UploadVideoService.class);
                                                startint.putExtra("realpath", videopath);
                                                startint.putExtra("title", TitleCaption);

                                                // The service receives only the path and the title;
                                                // the upload runs there, and this screen keeps no
                                                // handle to it.
                                                getActivity().startService(startint);


                                            }
                                        });
                        builder
                                .setNegativeButton("CANCEL",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });


                        // create an alert dialog
                        dialog = builder.create();
                        // The size is set before show so the dialog wraps its content instead of
                        // using the theme's default width.
                        dialog.getWindow().setLayout(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                    }else {
                        Toast.makeText(getActivity(), "Video not taken", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(getActivity(), "Video not taken", Toast.LENGTH_SHORT).show();
                }


            }
        }

    }

    /**
     * Stores this instance in static fields of the listed screens and of HomePostViewHolder and
     * HomeAdapter, so they can call refreshFeed; each new instance overwrites the one before it,
     * and any exception is ignored.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            VideoDetailActivityActivity.homeFeedRefresher = this;
            HomePostViewHolder.feedRefresher = this;;
            DailyVideoDetailActivity.homeFeedRefresher = this;
            Playvideo.refresher = this;
            VideoDetailActivity.homeFeedRefresher = this;
            UserVideoPostActivity.refreshListener = this;
            AddFriendsActivity.feedRefresher = this;
            PlaylistActivity.homeFeedRefresher = this;
            UserActivity.homeFeedRefresher = this;
            HomeAdapter.authManager = this;
        }catch (Exception e){

        }
    }

    /**
     * Called because onCreateView sets setHasOptionsMenu(true); it connects the search action view
     * so a submitted query reaches onQueryTextSubmit.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_home, menu);
        searchItem = menu.findItem(R.id.search_home);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // The HTML font tag colours the hint grey.
        searchView.setQueryHint(Html.fromHtml("<font color = #5c5e62>Search Friends</font>"));
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(true);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.activity_tab_homefragment, container, false);



        final FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.upload);


        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();

                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The literal 10 equals PICK_VIDEO_REQUEST in onActivityResult; if the two differ,
                // picked videos are ignored.
                startActivityForResult(Intent.createChooser(intent, "Select Video"), 10);

            }
        });




        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshAlt = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout1);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);


        swipeRefresh.setOnRefreshListener(this);
        swipeRefreshAlt.setOnRefreshListener(this);
        session = new AppPrefs();




        // DynamoDB applies Limit to the items it scans before the filter runs: if it scans 10 and
        // 3 list the user in blockers, the page holds 7. A page can even be empty while a
        // LastEvaluatedKey is still returned.
        scanExpression = new DynamoDBScanExpression()
                .withLimit(10);
        // Only for a logged-in user, the filter drops items whose blockers contain that user's id;
        // logged-out users see every item.
        if(session.getLoginStatus(getActivity())) {
            scanExpression.setFilterExpression("NOT contains(blockers,:id)");
            Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
            eav.put(":id", new AttributeValue().withS(session.getUserId(getActivity())));
            scanExpression.setExpressionAttributeValues(eav);
        }


        new InitialLoadTask(scanExpression).execute();


        return rootView;
    }

    /**
     * Fetches the first page and, in onPostExecute, builds the adapter and the load-more listener;
     * RefreshTask also calls that onPostExecute when no adapter exists yet.
     */
    private class InitialLoadTask extends AsyncTask<Void, Void, ScanResultPage<HomeData>> {
        DynamoDBScanExpression scanExpression;
        public InitialLoadTask(DynamoDBScanExpression scanExpression){
            this.scanExpression = scanExpression;
        }
        /**
         * Any exception is swallowed and null is returned; onPostExecute treats null as a failed
         * load.
         */
        protected  ScanResultPage<HomeData> fetchPage(Void... params) {
            ScanResultPage<HomeData> result = null;
            try {
                AmazonDynamoDBClient ddbClient = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(ddbClient);
                result = mapper.scanPage(HomeData.class, scanExpression);
            }catch (Exception e){

            }
            return result;
        }

        @Override
        protected ScanResultPage<HomeData> doInBackground(Void... params) {
            return fetchPage(params);
        }

        @Override
        protected void onPostExecute(ScanResultPage<HomeData> result) {
            super.onPostExecute(result);
            try {

                // A null result throws here, and the catch shows the fallback swipe layout, just
                // as the else branch does.
                if (result.getResults() != null) {

                    items.clear();
                    items.addAll(result.getResults());
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshAlt.setVisibility(View.GONE);


                    // Saved so that the first load-more continues right after this page.
                    lastEvaluatedKey = result.getLastEvaluatedKey();

                    feedAdapter = new HomeAdapter(getActivity(),items,recyclerView);
                    recyclerView.setAdapter(feedAdapter);
                    feedAdapter.setLoadMoreListener(new Loadable() {
                        @Override
                        public void load() {
                            try {
                                if (lastEvaluatedKey != null) {
                                    // Each load builds a new expression with the same filter and
                                    // its own start key, so the shared scanExpression field stays
                                    // without a key for refreshes.
                                    DynamoDBScanExpression scanExpression = new DynamoDBScanExpression()
                                            .withLimit(10);
                                    if(session.getLoginStatus(getActivity())) {
                                        scanExpression.setFilterExpression("NOT contains(blockers,:id)");
                                        Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
                                        eav.put(":id", new AttributeValue().withS(session.getUserId(getActivity())));
                                        scanExpression.setExpressionAttributeValues(eav);
                                    }
                                    scanExpression.setExclusiveStartKey(lastEvaluatedKey);

                                    // null item shows the loading row
                                    items.add(null);
                                    // The loading row is added before the task starts, and
                                    // LoadMoreTask removes it as the last element.
                                    feedAdapter.notifyItemInserted(items.size() - 1);

                                    new LoadMoreTask(scanExpression).execute();

                                }
                            }catch (Exception e){

                            }
                        }
                    });

                } else {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshAlt.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                progressBar.setVisibility(View.GONE);
                swipeRefreshAlt.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Fetches the page after lastEvaluatedKey and appends it after taking out the loading row.
     */
    private class LoadMoreTask extends AsyncTask<Object, Void, ScanResultPage<HomeData>> {
        DynamoDBScanExpression scanExpression;
        public LoadMoreTask(DynamoDBScanExpression scanExpression) {
            this.scanExpression = scanExpression;
        }

        protected  ScanResultPage<HomeData> fetchPage(Object... params) {
            ScanResultPage<HomeData> result = null;
            try {
                AmazonDynamoDBClient ddbClient = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(ddbClient);
                result = mapper.scanPage(HomeData.class, scanExpression);
            }catch (Exception e){

            }
            return result;
        }

        @Override
        protected ScanResultPage<HomeData> doInBackground(Object... params) {
            return fetchPage(params);
        }

        @Override
        protected void onPostExecute(ScanResultPage<HomeData> result) {
            super.onPostExecute(result);
            try {
                // Success, empty page and failure all remove the trailing null and call resetLoading,
                // so the loading row never stays and further pages can still load.
                if (result.getResults().size() > 0) {
                    // Relies on the null loading row being last. Example: 10 rows plus the null
                    // gives 11; removing index 10 leaves 10, so notifyItemRemoved(10) names the
                    // row's old position.
                    items.remove(items.size() - 1);
                    feedAdapter.notifyItemRemoved(items.size());
                    items.addAll(result.getResults());
                    lastEvaluatedKey = result.getLastEvaluatedKey();
                    feedAdapter.notifyDataSetChanged();
                    // resetLoading lets the adapter fire the load-more listener again on the next
                    // scroll.
                    feedAdapter.resetLoading();
                } else {
                    // An empty page moves the key on too, so the next scroll asks for the page
                    // after it.
                    lastEvaluatedKey = result.getLastEvaluatedKey();
                    items.remove(items.size() - 1);
                    feedAdapter.notifyItemRemoved(items.size());
                    feedAdapter.resetLoading();
                }
            }catch (Exception e){
                items.remove(items.size() - 1);
                feedAdapter.notifyItemRemoved(items.size());
                feedAdapter.resetLoading();
            }
        }
    }


    /**
     * Reloads the first page with the keyless shared expression, replaces all items and resets
     * lastEvaluatedKey.
     */
    private class RefreshTask extends AsyncTask<Void, Void, ScanResultPage<HomeData>> {

        DynamoDBScanExpression scanExpression;
        public RefreshTask(DynamoDBScanExpression scanExpression) {
            this.scanExpression = scanExpression;
        }
        protected  ScanResultPage<HomeData> fetchPage(Void... params) {
            ScanResultPage<HomeData> result = null;
            try {
                AmazonDynamoDBClient ddbClient = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(ddbClient);
                result = mapper.scanPage(HomeData.class, scanExpression);
            }catch (Exception e){

            }
            return result;
        }

        @Override
        protected ScanResultPage<HomeData> doInBackground(Void... params) {
            return fetchPage(params);
        }

        @Override
        protected void onPostExecute(ScanResultPage<HomeData> result) {
            super.onPostExecute(result);

            // The spinners stop first, so they also stop when the fetch failed.
            swipeRefresh.setRefreshing(false);
            swipeRefreshAlt.setRefreshing(false);
            // After a failed first load there is no adapter yet: the first load's handling
            // builds it from this page.
            if (feedAdapter == null) {
                // Only the UI handling of InitialLoadTask is run here, already on the main thread;
                // that task is never executed, so no second fetch is made.
                new InitialLoadTask(scanExpression).onPostExecute(result);
                return;
            }
            try {
                if (result.getResults().size() > 0) {
                    // Only a non-empty page hides the fallback layout; an empty refresh leaves it
                    // as it was.
                    swipeRefreshAlt.setVisibility(View.GONE);
                }
                // Loading more after a refresh therefore continues from the second page, not from
                // where scrolling had reached before.
                lastEvaluatedKey = result.getLastEvaluatedKey();
                DynamoDBScanExpression scanExpression = new DynamoDBScanExpression()
                        .withLimit(10);
                if(session.getLoginStatus(getActivity())) {
                    scanExpression.setFilterExpression("NOT contains(blockers,:id)");
                    Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
                    eav.put(":id", new AttributeValue().withS(session.getUserId(getActivity())));
                    scanExpression.setExpressionAttributeValues(eav);
                }
                scanExpression.setExclusiveStartKey(lastEvaluatedKey);


                // With a null result, getResults has already thrown, so the current items stay on
                // screen unchanged.
                items.clear();
                items.addAll(result.getResults());
                feedAdapter.notifyDataSetChanged();
                feedAdapter.resetLoading();
            }catch (Exception e){

            }
        }

    }

}

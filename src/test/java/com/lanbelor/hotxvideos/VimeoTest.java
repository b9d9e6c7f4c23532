/*
 * Drives the app's Vimeo tab and the screens it opens end to end under Robolectric. Each test
 * starts from reset Stubs, seeds login, region and skip flags in AppPrefs, then launches
 * SplashActivity or one screen directly. From there it acts on the view tree through the helpers
 * below. Every helper action is followed by a settle or a waitFor on the shared AppDriver, so
 * assertions see finished work. Results are checked in visible rows and texts, toasts, AppPrefs
 * favourites and channels, DynamoDB tables read back through DynamoDBMapper, and the ordered
 * request log kept by Stubs.
 */
package com.lanbelor.hotxvideos;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.lanbelor.hotxvideos.Activity.HomeActivity;
import com.lanbelor.hotxvideos.Activity.PlaylistActivity;
import com.lanbelor.hotxvideos.Activity.SplashActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.ChannelList;
import com.lanbelor.hotxvideos.Data.DataClasses.FavList;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.Data.DataClasses.PlayList;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.Fragment.VimeoFragment;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Vimeo.Activity.Playvideo;
import com.lanbelor.hotxvideos.Vimeo.Activity.UserDetails;
import com.lanbelor.hotxvideos.Vimeo.DataClass.Videos;
import com.lanbelor.hotxvideos.Vimeo.Fragment.UserVideosFragment;
import com.lanbelor.hotxvideos.Vimeo.adapter.VideoListAdapter;
import com.lanbelor.hotxvideos.Vimeo.adapter.VideoRecyclerAdapter;
import com.lanbelor.hotxvideos.Vimeo.adapter.VimeoVideoAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Vimeo tab and the screens it opens, against the Vimeo stand-in's catalogue (stubs/data/vimeo.json). */
@RunWith(RobolectricTestRunner.class)
public class VimeoTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own driver and
     * no activity stack carries over between tests.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Used both to seed state before a launch and to read back what the screens saved, such as
     * favourites, channels, login flag and user id.
     */
    private final AppPrefs prefs = new AppPrefs();

    /**
     * The paging tests assert exact request lists, so they depend on this running before each test
     * and starting from the state Stubs.reset sets up.
     */
    @Before
    public void resetStubs() {
        Stubs.reset();
    }

    /** From the app's start with a saved login state to the Vimeo tab's first page. */
    private RecyclerView vimeoTab(boolean loggedIn) {
        // Region, login and skip flags are written before SplashActivity is launched, so the start
        // sees them. Tab index 3 of R.id.tabs holds the Vimeo list.
        prefs.setRegionCode(RuntimeEnvironment.getApplication(), "IN");
        prefs.setLoginStatus(RuntimeEnvironment.getApplication(), loggedIn);
        prefs.setSkipStatus(RuntimeEnvironment.getApplication(), true);
        app.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        app.waitFor("the home screen", () -> app.top() instanceof HomeActivity);
        ((TabLayout) app.top().findViewById(R.id.tabs)).getTabAt(3).select();
        RecyclerView list = app.top().findViewById(R.id.recyclerview1);
        // count gives 0 while no adapter is attached, so this wait also covers the time before the
        // fragment sets its adapter.
        app.waitFor("the trending videos", () -> count(list) > 0);
        return list;
    }

    /**
     * Opens Playvideo directly with three extras built from one id. For example, id 318305 gives
     * the uri /videos/318305 and the related path /videos/318305/videos?filter=related.
     */
    private Playvideo video(String id, String link) {
        app.launch(Playvideo.class, new Intent(RuntimeEnvironment.getApplication(), Playvideo.class)
                .putExtra("uri", "/videos/" + id).putExtra("videolink", link)
                .putExtra("related", "/videos/" + id + "/videos?filter=related"));
        return app.top(Playvideo.class);
    }

    /**
     * A list without an adapter counts as empty, so waits and asserts can run before the adapter
     * is attached.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no bound view. The list is
     * therefore scrolled first, and settle lets the layout pass bind the holder before it is
     * looked up.
     */
    private View rowView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        app.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the row at a position, scrolled into view. */
    private List<String> row(RecyclerView list, int position, int... ids) {
        View row = rowView(list, position);
        List<String> out = new ArrayList<>();
        // Texts are collected in the order the ids are given, so callers compare against a list in
        // that same order.
        for (int id : ids) {
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    private void click(RecyclerView list, int position, int id) {
        // An id of 0 clicks the row itself instead of a child view. The related and user-video
        // lists open a video from the whole row.
        View row = rowView(list, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
        app.settle();
    }

    /** Scrolls to the end and waits for the list to hold that many videos and no loading row. */
    private void scrollToEnd(RecyclerView list, int videos) {
        // Showing the last position starts the next page load. The wait needs both the expected
        // total and view type 0 at the last index, because while a page loads the last item is a
        // loading row of another type. With 10 loaded and 20 expected, it passes only once the
        // second page has replaced that row.
        list.scrollToPosition(count(list) - 1);
        app.waitFor(videos + " videos", () -> count(list) == videos && list.getAdapter().getItemViewType(videos - 1) == 0);
    }

    /**
     * Uses R.id.tablayout, the tab strip of the detail screens, not the home screen's R.id.tabs.
     * The list is looked up after the select, so the tab's fragment view exists.
     */
    private RecyclerView tab(int position, int listId) {
        ((TabLayout) app.top().findViewById(R.id.tablayout)).getTabAt(position).select();
        RecyclerView list = (RecyclerView) app.top().findViewById(listId);
        app.waitFor("the list of tab " + position, () -> count(list) > 0);
        return list;
    }

    /**
     * The actions sit inside a floating menu that must be expanded first, and only then is the
     * action with the given id clicked.
     */
    private void fab(int id) {
        app.top().findViewById(R.id.fab_expand_menu_button).performClick();
        app.top().findViewById(id).performClick();
        app.settle();
    }

    /**
     * Searches the subtree depth first for the first TextView whose text equals the string, clicks
     * it and stops. It returns false when nothing matches.
     */
    private boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
            app.settle();
            return true;
        }
        // The loop condition also checks for ViewGroup, so leaf views that are not matching
        // TextViews end the recursion with false.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Fails unless the message is on screen, so the action pressed belongs to the expected
     * snackbar.
     */
    private void snackbarAction(String message) {
        assertTrue(app.texts().contains(message));
        app.top().findViewById(R.id.snackbar_action).performClick();
        app.settle();
    }

    /**
     * Fails the test if the title is not among the visible texts, then returns the driver's
     * current dialog.
     */
    private AlertDialog dialog(String title) {
        assertTrue(app.texts().contains(title));
        return (AlertDialog) app.dialog();
    }

    /**
     * Both the new-playlist and the post dialogs use one text field confirmed by the positive
     * button, and this fills that field and confirms.
     */
    private void answer(String title, String text) {
        AlertDialog d = dialog(title);
        ((EditText) d.findViewById(R.id.editTextDialogUserInput)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /**
     * The player is a WebView, and the last URL loaded into its Robolectric shadow is the embed
     * URL the tests compare.
     */
    private static String playerUrl(Playvideo video) {
        return shadowOf((WebView) video.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static List<String> requests() {
        // The log comes back as a JSON string array in the order the paths were served, so tests
        // can assert page sequences.
        return Arrays.asList(new com.google.gson.Gson().fromJson(Stubs.call("GET", "/vimeo/requests", null), String[].class));
    }

    private List<String> favouriteLinks() {
        List<String> out = new ArrayList<>();
        // Only the link of each FavList entry is kept, in stored order.
        for (FavList f : prefs.getFavourites(RuntimeEnvironment.getApplication())) {
            out.add(f.getvideoaddress());
        }
        return out;
    }

    @Test
    public void trendingTabShowsVideosWithUserAndDurationPagesOnScrollAndRefreshes() {
        RecyclerView list = vimeoTab(false);
        assertEquals(10, count(list));
        // Durations show as hours:minutes:seconds without padding. 92 seconds gives 0 hours, 1
        // minute and 32 seconds, shown as 0:1:32.
        assertEquals(Arrays.asList("Paper Boats", "Studio Paperkite", "0:1:32"), row(list, 0, R.id.title, R.id.channtitle, R.id.txtduration));
        // The second page adds ten rows, so its first video sits at position 10.
        scrollToEnd(list, 20);
        assertEquals(Arrays.asList("The Last Ferryman"), row(list, 10, R.id.title));

        // onRefresh is called on the VimeoFragment directly instead of through a swipe gesture.
        for (Fragment f : ((AppCompatActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof VimeoFragment) ((VimeoFragment) f).onRefresh();
        }
        // The refresh is seen in the request log as a second request for trending page 1. The list
        // then pages back to 20 with the same video at position 10.
        app.waitFor("the refresh", () -> java.util.Collections.frequency(requests(), "/videos?filter=trending&page=1") == 2);
        scrollToEnd(list, 20);
        assertEquals(Arrays.asList("The Last Ferryman"), row(list, 10, R.id.title));
    }

    @Test
    public void aTrendingListThatFailedToLoadComesWithAPull() {
        // With a different token set in Stubs, the trending load brings no videos.
        Stubs.settings("{\"vimeoToken\":\"another token\"}");
        prefs.setSkipStatus(RuntimeEnvironment.getApplication(), true);
        app.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        app.waitFor("the home screen", () -> app.top() instanceof HomeActivity);
        ((TabLayout) app.top().findViewById(R.id.tabs)).getTabAt(3).select();
        // The fragment is found among the host's fragments so its spinner view and onRefresh can
        // be reached. If several match, the last one is kept.
        VimeoFragment vimeo = null;
        for (Fragment f : ((AppCompatActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof VimeoFragment) vimeo = (VimeoFragment) f;
        }
        View spinner = vimeo.getView().findViewById(R.id.rp);
        // The spinner must hide even though the load failed, and the list must stay without rows.
        app.waitFor("the spinner to stop", () -> spinner.getVisibility() == View.GONE);
        RecyclerView list = app.top().findViewById(R.id.recyclerview1);
        assertEquals(0, count(list));

        // Setting the token back to the configured one lets the pull load ten videos and then page
        // to twenty, like a fresh start.
        Stubs.settings("{\"vimeoToken\":\"" + com.lanbelor.hotxvideos.Utils.AppConfig.vimeoAccessToken + "\"}");
        vimeo.onRefresh();
        app.waitFor("the trending videos", () -> count(list) == 10);
        scrollToEnd(list, 20);
    }

    @Test
    public void searchResultsReplaceTheListAndPage() {
        RecyclerView list = vimeoTab(false);
        Toolbar toolbar = app.top().findViewById(R.id.toolbar);
        // The search widget is the action view of the toolbar's search item. setQuery with submit
        // set to true runs the same submission as the keyboard's search key.
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search_home));
        search.setQuery("timelapse", true);
        // The wait compares the first title, because a count of 10 cannot tell the search results
        // from the trending list.
        app.waitFor("the search results", () -> row(list, 0, R.id.title).equals(Arrays.asList("Aurora Over the Fjord")));
        assertEquals(10, count(list));
        // This query has eleven matches, so paging stops after one more row.
        scrollToEnd(list, 11);
        assertEquals(Arrays.asList("Moss and Rain"), row(list, 10, R.id.title));

        // A second query replaces the results, and its own paging runs to 18 rows.
        search.setQuery("the", true);
        app.waitFor("the next search's results", () -> row(list, 0, R.id.title).equals(Arrays.asList("The Origami Fox")));
        scrollToEnd(list, 18);
    }

    @Test
    public void aVideoPlaysAndShowsItsInfoAndRelatedVideos() {
        // Clicking the first trending row's thumbnail opens Playvideo for that video.
        click(vimeoTab(false), 0, R.id.thumbnail);
        Playvideo video = app.top(Playvideo.class);
        assertEquals("https://player.vimeo.com/video/318305", playerUrl(video));
        assertTrue(app.texts().containsAll(Arrays.asList("Paper Boats", "Studio Paperkite", "150300 Plays", "310 Likes",
                "3 Videos", "12200 Followers", "A paper boat sails down a rainy street.")));

        // Tab 1 holds related videos. Their duration uses the same unpadded format: 247 seconds is
        // 4 minutes and 7 seconds, shown as 0:4:7.
        RecyclerView related = tab(1, R.id.frag2recyacl);
        assertEquals(Arrays.asList("The Origami Fox", "Studio Paperkite", "12200 Followers", "0:4:7"),
                row(related, 0, R.id.frg1name, R.id.frag1title, R.id.plys, R.id.txtduration));
        click(related, 0, 0);
        Playvideo next = app.top(Playvideo.class);
        assertEquals("https://player.vimeo.com/video/318312", playerUrl(next));
        // The next screen gets the duration as raw seconds in the duration extra, matching the
        // 0:4:7 shown in its row.
        assertEquals("247", next.getIntent().getStringExtra("duration"));
        assertTrue(app.texts().containsAll(Arrays.asList("The Origami Fox", "98600 Plays")));
    }

    @Test
    public void aSignedInUserSharesFavouritesAddsToPlaylistsAndPosts() {
        // The stored user has only an id. Together with the stored user id, it makes saved
        // playlists and posts carry u-1.
        Users me = new Users();
        me.setUserId("u-1");
        prefs.setUserId(RuntimeEnvironment.getApplication(), "u-1");
        prefs.saveLoggedInUser(RuntimeEnvironment.getApplication(), me, "Simple");
        click(vimeoTab(true), 0, R.id.thumbnail);

        // The share dialog's neutral button sends the text outside the app. The captured intent is
        // a chooser that carries the send intent in EXTRA_INTENT.
        fab(R.id.fab2);
        dialog("Share Video").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        app.settle();
        Intent share = app.outsideIntents.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey Watch Paper Boats at here : https://vimeo.com/318305"));

        // fab3 toggles. The first press adds the video's public link, and the second asks through
        // a snackbar before removing it.
        fab(R.id.fab3);
        assertEquals(Arrays.asList("https://vimeo.com/318305"), favouriteLinks());
        fab(R.id.fab3);
        snackbarAction("Remove from Favourite Videos?");
        assertEquals(0, favouriteLinks().size());

        // With no playlist yet, fab1 asks for a new name and saves the video into it. The next
        // press lists existing playlists, and picking Calm appends the video again.
        fab(R.id.fab1);
        answer("Create New PlayList", "Calm");
        fab(R.id.fab1);
        dialog("Select Playlist").getListView().performItemClick(null, 0, 0);
        app.waitFor("the update", () -> app.texts().contains("Video Added To Calm"));
        DynamoDBMapper mapper = new DynamoDBMapper(MyApp.clientManager.ddb());
        // The playlist read back holds two entries: the one added when it was created and the one
        // picked from the list. Its first entry keeps the title and the duration as raw seconds,
        // 92.
        PlayList calm = mapper.scan(PlayList.class, new DynamoDBScanExpression()).get(0);
        assertEquals(Arrays.asList("Calm", "u-1", 2, "Paper Boats", "92"), Arrays.asList(calm.getPname(), calm.getUserId(),
                calm.getPdata().size(), calm.getPdata().get(0).getVideotitle(), calm.getPdata().get(0).getVduration()));

        // The share dialog's positive button posts to home instead. It asks for a status and saves
        // a HomeData item of type Vimeo with the public link as its video id.
        fab(R.id.fab2);
        dialog("Share Video").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        answer("Say Something About Video", "Lovely boats");
        HomeData post = mapper.scan(HomeData.class, new DynamoDBScanExpression()).get(0);
        assertEquals(Arrays.asList("Lovely boats", "Paper Boats", "https://vimeo.com/318305", "Vimeo", "u-1"),
                Arrays.asList(post.getStatus(), post.getVideotitle(), post.getVideoid(), post.getType(), post.getUserId()));
        assertEquals("Video Added To Home", ShadowToast.getTextOfLatestToast());

        // Back returns to HomeActivity, whose playlists menu item opens PlaylistActivity. The new
        // playlist must show there with a loaded picture.
        app.back();
        shadowOf(app.top(HomeActivity.class)).clickMenuItem(R.id.action_playlists);
        app.settle();
        RecyclerView playlists = (RecyclerView) app.top(PlaylistActivity.class).findViewById(R.id.recycler_view);
        app.waitFor("Calm in My Playlists", () -> count(playlists) == 1);
        ImageView picture = (ImageView) rowView(playlists, 0).findViewById(R.id.thumbnail);
        app.waitFor("Calm's picture", () -> picture.getDrawable() != null);
    }

    @Test
    public void signedOutAddingToAPlaylistAsksToSignInAndComesBack() throws Exception {
        // Registers an account the sign-in flow can use, with u-1 as its user id.
        Stubs.signedUp("ana@example.com", "Secret123!", "u-1");
        click(vimeoTab(false), 0, R.id.thumbnail);
        fab(R.id.fab1);
        // The snackbar action leads to sign-in. Afterwards the app is back on the video with the
        // login flag and the user id stored.
        snackbarAction("Please Login First..");
        app.signIn("ana@example.com", "Secret123!");
        app.waitFor("the video again", () -> app.top() instanceof Playvideo);
        assertTrue(prefs.getLoginStatus(app.top()));
        assertEquals("u-1", prefs.getUserId(app.top()));
    }

    @Test
    public void aUserShowsHomeAndPagedVideosAndSubscribesOnceWhereverOpened() {
        RecyclerView trending = vimeoTab(false);
        // Clicking the second row's channel title opens the uploader's UserDetails screen.
        click(trending, 1, R.id.channtitle);
        UserDetails user = app.top(UserDetails.class);
        assertTrue(app.texts().containsAll(Arrays.asList("Mira Okafor", "Aurora Over the Fjord", "12 Videos", "96 Likes")));
        // Tab 1 lists the user's videos: ten on the first page and twelve in all, so paging adds
        // two and stops.
        RecyclerView videos = tab(1, R.id.userrecyacl);
        assertEquals(Arrays.asList("Aurora Over the Fjord", "Mira Okafor", "0:6:52"), row(videos, 0, R.id.uservtitle, R.id.uservname, R.id.txtduration));
        assertEquals(10, count(videos));
        scrollToEnd(videos, 12);
        click(videos, 1, 0);
        assertEquals("https://player.vimeo.com/video/318228", playerUrl(app.top(Playvideo.class)));
        app.back();

        // Subscribe is found by its text. The channel is saved in AppPrefs with the type Vimeo and
        // the video total 12 stored as a string.
        clickText(user.getWindow().getDecorView(), "Subscribe");
        ChannelList channel = prefs.getChannels(user).get(0);
        assertEquals(Arrays.asList("Mira Okafor", "Vimeo", "12"), Arrays.asList(channel.getscreenname(), channel.getType(), channel.getvideos_total()));
        app.back();

        // The same user is reached a second way, through the user detail view of a player. The
        // earlier subscription is recognised, so Subscribe now offers to unsubscribe, and
        // confirming empties the channel list.
        click(trending, 3, R.id.thumbnail);
        app.top().findViewById(R.id.userdetail).performClick();
        app.settle();
        assertTrue(app.texts().containsAll(Arrays.asList("Mira Okafor", "A summer storm crosses the estuary at dusk.")));
        clickText(app.top(UserDetails.class).getWindow().getDecorView(), "Subscribe");
        snackbarAction("Unsubscribe from Mira Okafor?");
        assertEquals(0, prefs.getChannels(app.top()).size());
    }

    @Test
    public void relatedVideosFollowPagingNextAndUserVideosStopAtTheLastPage() {
        // Related videos follow the response's paging: eleven rows over two requests, the second
        // adding page=2.
        video("318200", "https://vimeo.com/318200");
        RecyclerView related = tab(1, R.id.frag2recyacl);
        scrollToEnd(related, 11);

        // UserDetails is started directly with a name and the user's API path.
        app.launch(UserDetails.class, new Intent(RuntimeEnvironment.getApplication(), UserDetails.class)
                .putExtra("uname", "Mira Okafor").putExtra("useruri", "/users/4410001"));
        RecyclerView videos = tab(1, R.id.userrecyacl);
        scrollToEnd(videos, 12);
        // Scrolling back to the top and to the end again must not request a page past the last
        // one. The log below shows exactly two user-video pages.
        rowView(videos, 0);
        scrollToEnd(videos, 12);
        // The log holds every Vimeo path served, in order. User-video paths keep a slash before
        // the query.
        assertEquals(Arrays.asList("/videos/318200/videos?filter=related", "/videos/318200/videos?filter=related&page=2",
                "/users/4410001/videos/?page=1", "/users/4410001/videos/?page=2"), requests());
    }

    @Test
    public void aUsersVideosTabBuiltAgainPagesFromPageTwoAgain() {
        app.launch(UserDetails.class, new Intent(RuntimeEnvironment.getApplication(), UserDetails.class)
                .putExtra("uname", "Mira Okafor").putExtra("useruri", "/users/4410001"));
        scrollToEnd(tab(1, R.id.userrecyacl), 12);
        FragmentManager fm = ((AppCompatActivity) app.top()).getSupportFragmentManager();
        Fragment videosTab = null;
        for (Fragment f : fm.getFragments()) if (f instanceof UserVideosFragment) videosTab = f;
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
        // once. The request log then shows page 1 and page 2 requested again.
        fm.beginTransaction().detach(videosTab).commitNow();
        fm.beginTransaction().attach(videosTab).commitNow();
        // The list is looked up again, because the old RecyclerView belonged to the destroyed
        // view.
        RecyclerView again = (RecyclerView) videosTab.getView().findViewById(R.id.userrecyacl);
        app.waitFor("the first page again", () -> count(again) >= 10);
        scrollToEnd(again, 12);
        assertEquals(Arrays.asList("/users/4410001/videos/?page=1", "/users/4410001/videos/?page=2",
                "/users/4410001/videos/?page=1", "/users/4410001/videos/?page=2"), requests());
    }

    @Test
    public void aRelatedRowWithoutARelatedConnectionShowsItsOwnDuration() throws Exception {
        // The screen only supplies a context for the adapter and its rows.
        Playvideo screen = video("318305", "https://vimeo.com/318305");
        JSONArray data;
        // The \A delimiter matches only at the start of input, so next returns the whole response
        // body as one token.
        try (Scanner in = new Scanner(new java.net.URL("https://api.vimeo.com/videos?filter=trending&access_token=" + AppConfig.vimeoAccessToken).openStream())) {
            data = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("data");
        }
        // The second video loses its related connection. Its row must still show its own duration,
        // 0:6:52, and not keep the first row's value.
        data.getJSONObject(1).getJSONObject("metadata").getJSONObject("connections").remove("related");
        ArrayList<Videos> videos = new ArrayList<>();
        for (int i = 0; i < 2; i++) videos.add(new com.google.gson.Gson().fromJson(data.getJSONObject(i).toString(), Videos.class));
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        VideoRecyclerAdapter adapter = new VideoRecyclerAdapter(list, screen, videos);
        // One holder is bound twice, so the second bind must overwrite the duration text written
        // by the first.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("0:1:32", ((TextView) row.itemView.findViewById(R.id.txtduration)).getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("0:6:52", ((TextView) row.itemView.findViewById(R.id.txtduration)).getText().toString());
    }

    @Test
    public void aFailedPlaylistOrPostSaveShowsTheFailureNotSuccess() {
        Users me = new Users();
        me.setUserId("u-1");
        // Login is stored before the launch, so fab1 goes straight to the playlist dialog instead
        // of the sign-in snackbar.
        prefs.setLoginStatus(RuntimeEnvironment.getApplication(), true);
        prefs.setUserId(RuntimeEnvironment.getApplication(), "u-1");
        prefs.saveLoggedInUser(RuntimeEnvironment.getApplication(), me, "Simple");
        video("318305", "https://vimeo.com/318305");
        // Set after the screen is open, so only the later saves are refused: UpdateItem and
        // PutItem cover the playlist and the post.
        Stubs.settings("{\"dynamoRefuse\":[\"UpdateItem\",\"PutItem\"]}");

        fab(R.id.fab1);
        app.waitFor("the new playlist dialog", () -> app.texts().contains("Create New PlayList"));
        answer("Create New PlayList", "Calm");
        // The retry toast must appear instead of a success text. The toast is reset so the next
        // wait sees only the post's outcome.
        app.waitFor("the playlist failure", () -> "Please check your internet and try again".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();

        fab(R.id.fab2);
        dialog("Share Video").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        answer("Say Something About Video", "Lovely boats");
        // Waiting for any toast and then asserting its text makes a success toast fail at once
        // instead of timing out.
        app.waitFor("the post failure", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please check your internet and try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void durationsAreHoursMinutesAndSecondsUnpadded() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // The adapters get no items and a null second argument; the test calls only formatDuration
        // on them.
        VideoListAdapter trending = new VideoListAdapter(list, null, new ArrayList<>());
        VideoRecyclerAdapter related = new VideoRecyclerAdapter(list, null, new ArrayList<>());
        VimeoVideoAdapter userVideos = new VimeoVideoAdapter(list, null, new ArrayList<>());
        // Expected texts follow whole hours, then whole minutes of the rest, then leftover
        // seconds, none padded. For example, 3725 is 1 hour with 125 left, giving 1:2:5, and 90061
        // passes a day and gives 25:1:1.
        long[] seconds = {0, 59, 60, 125, 3599, 3600, 3725, 90061};
        String[] shown = {"0:0:0", "0:0:59", "0:1:0", "0:2:5", "0:59:59", "1:0:0", "1:2:5", "25:1:1"};
        for (int i = 0; i < seconds.length; i++) {
            // All three list adapters must give the same text for every value.
            assertEquals(shown[i], trending.formatDuration(seconds[i]));
            assertEquals(shown[i], related.formatDuration(seconds[i]));
            assertEquals(shown[i], userVideos.formatDuration(seconds[i]));
        }
    }

    @Test
    public void favouritingAVideoAgainOffersToRemoveOnlyIt() {
        // Each call launches a new Playvideo on top, so fab3 acts on the video of the newest
        // screen.
        video("318305", "https://vimeo.com/318305");
        fab(R.id.fab3);
        assertEquals("Added to Favourite Videos", ShadowToast.getTextOfLatestToast());
        video("318312", "https://vimeo.com/318312");
        fab(R.id.fab3);
        assertEquals(Arrays.asList("https://vimeo.com/318305", "https://vimeo.com/318312"), favouriteLinks());

        // Favouriting the first video again keeps the list at two and asks to remove it.
        // Confirming drops only that link.
        video("318305", "https://vimeo.com/318305");
        fab(R.id.fab3);
        assertEquals(2, favouriteLinks().size());
        snackbarAction("Remove from Favourite Videos?");
        assertEquals(Arrays.asList("https://vimeo.com/318312"), favouriteLinks());
    }
}

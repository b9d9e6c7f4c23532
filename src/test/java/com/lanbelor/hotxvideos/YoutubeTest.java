/*
 * Drives the YouTube and Explore tabs end to end under Robolectric, from SplashActivity through
 * the detail, channel, playlist, subscriptions and category screens. The screens keep their lists
 * in static AppState fields that the test reads too. Those fields are cleared before each test,
 * and most waits poll their sizes. A null entry in them marks a loading row, so a size with no
 * null means a page has finished. Helpers wrap AppDriver taps, dialog buttons, typing and text
 * waits. Results are read back from visible texts, toasts, AppPrefs, and DynamoDB scans through
 * DynamoDBMapper.
 */
package com.lanbelor.hotxvideos;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.lanbelor.hotxvideos.Activity.CategoryVideoActivity;
import com.lanbelor.hotxvideos.Activity.ChannelActivity;
import com.lanbelor.hotxvideos.Activity.HomeActivity;
import com.lanbelor.hotxvideos.Activity.SplashActivity;
import com.lanbelor.hotxvideos.Activity.SubscriptionsActivity;
import com.lanbelor.hotxvideos.Activity.VideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.VideoDetailActivityActivity;
import com.lanbelor.hotxvideos.Activity.VideoPlaylistDetailActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.Data.DataClasses.PlayList;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.Fragment.ExploreFragment;
import com.lanbelor.hotxvideos.Fragment.UserFragment;
import com.lanbelor.hotxvideos.Fragment.VideoListChannelFragment;
import com.lanbelor.hotxvideos.Fragment.VideoPlayListChannelFragment;
import com.lanbelor.hotxvideos.Fragment.VideoRelateddataFragment;
import com.lanbelor.hotxvideos.Fragment.VideosFragment;
import com.lanbelor.hotxvideos.Fragment.YoutubeFragment;
import com.lanbelor.hotxvideos.Utils.AppConfig;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.home.TrendingViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The YouTube tab and what it opens (detail, channel, playlist, subscriptions) and the Explore tab,
 * from the app's start, against the YouTube stand-in's catalogue (stubs/data/youtube.json).
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeTest {
    private final AppDriver app = new AppDriver();
    private final AppPrefs prefs = new AppPrefs();
    /**
     * Shared context for AppPrefs calls and for building launch intents.
     */
    private final android.app.Application context = RuntimeEnvironment.getApplication();

    /**
     * The AppState lists are static and outlive each test's activities. Clearing them keeps sizes
     * left by one test out of the next test's waits.
     */
    @Before
    public void resetStubs() {
        Stubs.reset();
        AppState.videoList.clear();
        AppState.youtubeRelatedVideos.clear();
        AppState.channelVideos.clear();
        AppState.youtubePlaylistVideos.clear();
        AppState.homeVideos.clear();
    }

    /** From the start, as a user who skipped sign-in, to the YouTube tab. */
    private YoutubeFragment start() {
        // Only the skip flag is set, so the app starts without a login. Page 1 of the home
        // ViewPager is the YouTube tab.
        prefs.setSkipStatus(context, true);
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).setClass(context, SplashActivity.class));
        app.waitFor("the home screen", () -> app.top() instanceof HomeActivity);
        ((ViewPager) app.top().findViewById(R.id.viewpager)).setCurrentItem(1);
        return fragment(YoutubeFragment.class);
    }

    private YoutubeFragment youtubeTab() {
        YoutubeFragment feed = start();
        // The first feed page holds 30 videos. The wait is on the shared list, so rows may not be
        // bound yet when it returns.
        app.waitFor("the feed", () -> AppState.videoList.size() == 30);
        return feed;
    }

    private <T extends Fragment> T fragment(Class<T> cls) {
        // Returns the first fragment of the class in the top activity's support fragment manager.
        // If there is none, it throws AssertionError naming the class, so a missing screen fails
        // clearly.
        for (Fragment f : ((AppCompatActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private RecyclerView list(Fragment f, int id) {
        // The id is looked up in the fragment's own view, which separates lists that share an id
        // across fragments.
        return (RecyclerView) f.getView().findViewById(id);
    }

    /** A fling to the end of the list, as a user scrolling down. */
    private void scrollToEnd(RecyclerView rv) {
        // Scrolling far up and then far down moves only as far as the list allows, so it reaches
        // the end whatever the row count. settle then lets any page load the scroll started get
        // going.
        rv.scrollBy(0, -1000000);
        rv.scrollBy(0, 1000000);
        app.settle();
    }

    private void tap(RecyclerView rv, int position) {
        // The position is scrolled into view so its holder is bound before the whole row is
        // clicked.
        rv.scrollToPosition(position);
        app.settle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        app.settle();
    }

    private void click(int id) {
        app.top().findViewById(id).performClick();
        app.settle();
    }

    private void button(int which) {
        ((AlertDialog) app.dialog()).getButton(which).performClick();
        app.settle();
    }

    private void type(String text) {
        ((EditText) app.dialog().findViewById(R.id.editTextDialogUserInput)).setText(text);
    }

    private void waitForText(String text) {
        app.waitFor("\"" + text + "\"", () -> app.texts().contains(text));
    }

    /** The second feed row: "Mechanical Keyboard Switches Explained" (qctV06xQm7Z) of Quiet Circuit. */
    private VideoDetailActivity openDetail() {
        // Opens feed row 1. The wait on the view-count text makes sure the detail data has
        // arrived, not only the screen.
        tap(list(youtubeTab(), R.id.recycler_view_you), 1);
        app.waitFor("the detail screen", () -> app.top() instanceof VideoDetailActivity);
        waitForText("4,020,000 views");
        return app.top(VideoDetailActivity.class);
    }

    private static DynamoDBMapper db() {
        // Built over the app's own DynamoDB client, so scans see what the screens saved.
        return new DynamoDBMapper(MyApp.clientManager.ddb());
    }

    private static Users user(String id, String first, String email) {
        Users u = new Users();
        u.setUserId(id);
        u.setFirst_name(first);
        // The last name is fixed, so owners show as their first name followed by Lee.
        u.setLast_name("Lee");
        u.setUser_email(email);
        return u;
    }

    private void seedLogin() {
        // Signs in through stored state alone: user id, login flag and saved user, all before any
        // launch.
        prefs.setUserId(context, "u-ann");
        prefs.setLoginStatus(context, true);
        prefs.saveLoggedInUser(context, user("u-ann", "Ann", "ann@example.com"), "Simple");
    }

    private static List<PlayList> playlists() {
        // Scans the whole PlayList table. Tests expect it empty at their start, so sizes and index
        // 0 are exact.
        return db().scan(PlayList.class, new DynamoDBScanExpression());
    }

    @Test
    public void feedShowsThirtyPopularVideosPagesOnScrollAndReloadsOnRefresh() {
        YoutubeFragment feed = youtubeTab();
        assertTrue(app.texts().containsAll(Arrays.asList("Boathouse Session: Salt Road", "Tidewater Acoustic", "5M Views", "4:51")));
        RecyclerView rows = list(feed, R.id.recycler_view_you);
        // The next page brings the list from 30 to 47, that is 17 more. The wait also needs the
        // loading entry gone.
        scrollToEnd(rows);
        app.waitFor("the second page", () -> AppState.videoList.size() == 47 && !AppState.videoList.contains(null));
        // the last page has no next token: a further scroll adds nothing and leaves no loading row
        scrollToEnd(rows);
        app.waitFor("the loading row to go", () -> !AppState.videoList.contains(null));
        assertEquals(47, AppState.videoList.size());
        // Refresh replaces the list with the first page again, and the adapter count follows it
        // back to 30.
        feed.onRefresh();
        app.waitFor("the first page again", () -> AppState.videoList.size() == 30);
        assertEquals(30, rows.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedFeedRequestStopsTheSpinnerAndShowsNoRowsUntilAPullLoadsThem() {
        // With a different key set in Stubs, the feed request is refused, and the spinner must
        // still hide.
        Stubs.settings("{\"youtubeKey\":\"another key\"}");
        YoutubeFragment feed = start();
        app.waitFor("the spinner to stop", () -> feed.getView().findViewById(R.id.progressBar).getVisibility() == android.view.View.GONE);
        assertTrue(AppState.videoList.isEmpty());
        RecyclerView rows = list(feed, R.id.recycler_view_you);
        // The adapter stays null, not empty, until a load succeeds.
        assertEquals(null, rows.getAdapter());
        // Setting the configured key back lets a pull load 30 rows and then page as usual.
        Stubs.settings("{\"youtubeKey\":\"" + AppConfig.apiKey + "\"}");
        feed.onRefresh();
        app.waitFor("the feed", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 30);
        scrollToEnd(rows);
        app.waitFor("the second page", () -> AppState.videoList.size() == 47 && !AppState.videoList.contains(null));
    }

    @Test
    public void rowsShowViewCountsInKAndMAndIsoDurationsAsMinutesAndSeconds() {
        RecyclerView rows = list(youtubeTab(), R.id.recycler_view_you);
        scrollToEnd(rows);
        app.waitFor("the second page", () -> AppState.videoList.size() == 47 && !AppState.videoList.contains(null));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < AppState.videoList.size(); i++) {
            // Binding each position into a fresh holder reads rows that are off screen, so all 47
            // are checked without scrolling.
            TrendingViewHolder row = (TrendingViewHolder) rows.getAdapter().onCreateViewHolder(rows, 0);
            rows.getAdapter().onBindViewHolder(row, i);
            shown.add(row.title.getText() + " | " + row.viewCount.getText() + " | " + row.duration.getText());
        }
        // View counts are shortened with M and K and shown plainly below a thousand. Durations
        // read as minutes and seconds, for example 4:13 and 11:02, while the 512-view row shows
        // 00:45.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "Ten-Minute Lentil Soup | 2M Views | 4:13",
                "Rain on the Tin Roof | 1M Views | 3:12",
                "Sauerkraut From Scratch | 1M Views | 11:02",
                "Oat Biscuits for Tea | 230K Views | 7:33",
                "Blackcurrant Jam in One Pan | 1K Views | 5:00",
                "Knife Skills: Onions | 512 Views | 00:45")));
    }

    @Test
    public void searchReplacesTheFeedAndPagesOnScrollAndAnEmptyQueryChangesNothing() {
        YoutubeFragment feed = youtubeTab();
        // The search view comes from the fragment's searchMenuItem and is expanded before
        // querying.
        SearchView search = (SearchView) feed.searchMenuItem.getActionView();
        search.setIconified(false);
        RecyclerView rows = list(feed, R.id.recycler_view_you);
        // a search without results leaves the feed, which pages on as before
        search.setQuery("zzqx", true);
        // The fixed settle gives the empty search time to return before the feed is paged.
        app.settle(1500);
        scrollToEnd(rows);
        app.waitFor("the feed's second page", () -> AppState.videoList.size() == 47 && !AppState.videoList.contains(null));
        // A query with matches replaces the list: 30 at first and 39 after paging. The first title
        // tells it apart from the feed.
        search.setQuery("guide", true);
        app.waitFor("the results", () -> AppState.videoList.get(0).getTitle().equals("Mechanical Keyboard Switches Explained"));
        assertEquals(30, AppState.videoList.size());
        scrollToEnd(rows);
        app.waitFor("the second page of results", () -> AppState.videoList.size() == 39 && !AppState.videoList.contains(null));
        // An empty submit is called on the fragment directly. After giving it time, both size and
        // first title must be unchanged.
        feed.onQueryTextSubmit("");
        app.settle(1500);
        assertEquals(39, AppState.videoList.size());
        assertEquals("Mechanical Keyboard Switches Explained", AppState.videoList.get(0).getTitle());
    }

    @Test
    public void aVideoShowsPlayerInfoAndRelatedAndARelatedVideoOpensItsOwnDetail() {
        // Signed in so the post near the end saves without the sign-in snackbar.
        seedLogin();
        openDetail();
        assertTrue(app.texts().containsAll(Arrays.asList("qctV06xQm7Z", "Mechanical Keyboard Switches Explained",
                "101000", "3000", "Quiet Circuit", "Linear, tactile and clicky switches, measured and heard.")));
        ((TabLayout) app.top().findViewById(R.id.tablayout)).getTabAt(1).select();
        // Related videos load into their own static list: 30 at first, then 38 after paging.
        app.waitFor("the related videos", () -> AppState.youtubeRelatedVideos.size() == 30);
        RecyclerView related = list(fragment(VideoRelateddataFragment.class), R.id.recycler_view);
        scrollToEnd(related);
        app.waitFor("more related videos", () -> AppState.youtubeRelatedVideos.size() == 38 && !AppState.youtubeRelatedVideos.contains(null));
        tap(related, 0);
        // A related row opens VideoDetailActivityActivity, a second detail class. Its related list
        // refills the shared list to 30 for the new video.
        app.waitFor("the related video's detail", () -> app.top() instanceof VideoDetailActivityActivity);
        waitForText("210,400 views");
        assertTrue(app.texts().containsAll(Arrays.asList("qctV01xQm7Z", "Repairing a 1990s Laptop Hinge")));
        // its own related list opens the other detail screen in turn
        app.waitFor("its related videos", () -> AppState.youtubeRelatedVideos.size() == 30);
        tap(list(fragment(VideoRelateddataFragment.class), R.id.recycler_view), 1);
        app.waitFor("the next detail", () -> app.top() instanceof VideoDetailActivity);
        // Back: the related screen posts its own video
        app.back();
        // The post is made on the screen now on top, so the saved HomeData must hold that screen's
        // video id, not the one opened last.
        click(R.id.fab2);
        button(DialogInterface.BUTTON_POSITIVE);
        type("Fixed it");
        button(DialogInterface.BUTTON_POSITIVE);
        app.waitFor("the post saved", () -> "Video Added To Home".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("qctV01xQm7Z", db().scan(HomeData.class, new DynamoDBScanExpression()).get(0).getVideoid());
        // Back again: the first screen favourites its own video
        app.back();
        // fab3 on the first screen favourites its own id, even after two other videos were opened
        // on top of it.
        click(R.id.fab3);
        assertEquals("qctV06xQm7Z", prefs.getFavourites(context).get(0).getvideoaddress());
    }

    @Test
    public void detailSharesAsMessageAndFavouritesOnceAndUnfavourites() {
        openDetail();
        click(R.id.fab2);
        button(DialogInterface.BUTTON_NEUTRAL);
        // The newest outgoing intent is a chooser. The message inside joins the title, a watch
        // link built from the id and the app's store link.
        Intent send = app.outsideIntents.get(app.outsideIntents.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Hey Watch Mechanical Keyboard Switches Explained at here : https://www.youtube.com/watch?v=qctV06xQm7Z"
                + "\n\nWith this Amazing app\nhttps://play.google.com/store/apps/details?id=com.lanbelor.hotxvideos",
                send.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.fab3);
        assertEquals("qctV06xQm7Z", prefs.getFavourites(context).get(0).getvideoaddress());
        // A second press adds no duplicate. It asks first, and one favourite stays until the
        // snackbar action is pressed.
        click(R.id.fab3);
        assertTrue(app.texts().contains("Remove from Favourite Videos?"));
        assertEquals(1, prefs.getFavourites(context).size());
        click(R.id.snackbar_action);
        assertTrue(prefs.getFavourites(context).isEmpty());
    }

    @Test
    public void aSignedInUserAddsToANewAndAnExistingPlaylistAndWritesAPost() {
        seedLogin();
        openDetail();
        // a related video opened and left with Back: this screen still saves its own video
        ((TabLayout) app.top().findViewById(R.id.tablayout)).getTabAt(1).select();
        app.waitFor("the related videos", () -> AppState.youtubeRelatedVideos.size() == 30);
        tap(list(fragment(VideoRelateddataFragment.class), R.id.recycler_view), 0);
        app.waitFor("the related video's detail", () -> app.top() instanceof VideoDetailActivityActivity);
        app.back();
        // With no playlists yet, fab1 asks for a name. The saved playlist belongs to u-ann and
        // starts with this screen's video, not the related one opened before.
        click(R.id.fab1);
        app.waitFor("the new playlist dialog", () -> app.texts().contains("Create New PlayList"));
        type("Evening");
        button(DialogInterface.BUTTON_POSITIVE);
        app.waitFor("the playlist saved", () -> "Video Added To Evening".equals(ShadowToast.getTextOfLatestToast()));
        List<PlayList> saved = playlists();
        assertEquals(1, saved.size());
        assertEquals("u-ann", saved.get(0).getUserId());
        assertEquals("qctV06xQm7Z", saved.get(0).getPdata().get(0).getVideoid());

        // The next press lists existing playlists, and picking the first appends to it, so it then
        // holds two entries.
        click(R.id.fab1);
        app.waitFor("the playlist picker", () -> app.texts().contains("Select Playlist"));
        ((AlertDialog) app.dialog()).getListView().performItemClick(null, 0, 0);
        waitForText("Video Added To Evening");
        assertEquals(2, playlists().get(0).getPdata().size());

        click(R.id.fab2);
        button(DialogInterface.BUTTON_POSITIVE);
        type("Worth a look");
        button(DialogInterface.BUTTON_POSITIVE);
        app.waitFor("the post saved", () -> "Video Added To Home".equals(ShadowToast.getTextOfLatestToast()));
        // The post keeps its owner as a nested user object beside the status and video id.
        HomeData post = db().scan(HomeData.class, new DynamoDBScanExpression()).get(0);
        assertEquals("Worth a look", post.getStatus());
        assertEquals("qctV06xQm7Z", post.getVideoid());
        assertEquals("u-ann", post.getOwner().getUserId());
    }

    @Test
    public void savesThatFailAskToTryAgainOnBothDetailScreens() {
        seedLogin();
        openDetail();
        // a refused playlist scan only hides the progress
        Stubs.settings("{\"dynamoRefuse\":[\"Scan\"]}");
        // With the scan refused, pressing fab1 opens no dialog, so app.dialog() returns null.
        click(R.id.fab1);
        assertEquals(null, app.dialog());
        // From here new items and updates are refused, so both the playlist save and the post save
        // fail.
        Stubs.settings("{\"dynamoRefuse\":[\"PutItem\",\"UpdateItem\"]}");
        failToSave("Create New PlayList");
        // the related screen likewise
        ((TabLayout) app.top().findViewById(R.id.tablayout)).getTabAt(1).select();
        app.waitFor("the related videos", () -> AppState.youtubeRelatedVideos.size() == 30);
        tap(list(fragment(VideoRelateddataFragment.class), R.id.recycler_view), 0);
        app.waitFor("the related video's detail", () -> app.top() instanceof VideoDetailActivityActivity);
        // The related screen's new-playlist title uses a lower-case l, which is why the title is
        // passed in.
        failToSave("Create New Playlist");
        // Neither table may hold anything from either screen.
        assertTrue(playlists().isEmpty());
        assertTrue(db().scan(HomeData.class, new DynamoDBScanExpression()).isEmpty());
    }

    /** A new playlist and a post whose saves are refused: each asks to try again. */
    private void failToSave(String createTitle) {
        // Runs both refused saves on the detail screen on top. ShadowToast.reset after each keeps
        // the next wait from matching an old toast.
        click(R.id.fab1);
        app.waitFor("the new playlist dialog", () -> app.texts().contains(createTitle));
        type("Evening");
        button(DialogInterface.BUTTON_POSITIVE);
        app.waitFor("the playlist's failure", () -> "Please check your internet and try again".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        click(R.id.fab2);
        button(DialogInterface.BUTTON_POSITIVE);
        type("Worth a look");
        button(DialogInterface.BUTTON_POSITIVE);
        app.waitFor("the post's failure", () -> "Please check your internet and try again".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void aSignedOutUserIsAskedToSignInAndThenCarriesOn() throws Exception {
        // Registers an account for sign-in. After signing in, the app is back on the detail screen
        // with the new-playlist dialog open, and the playlist is saved under u-ann.
        Stubs.signedUp("ann@example.com", "secret-pass-1", "u-ann");
        openDetail();
        click(R.id.fab1);
        assertTrue(app.texts().contains("Please Login First.."));
        click(R.id.snackbar_action);
        app.signIn("ann@example.com", "secret-pass-1");
        app.waitFor("the new playlist dialog", () -> app.top() instanceof VideoDetailActivity && app.texts().contains("Create New PlayList"));
        type("Later");
        button(DialogInterface.BUTTON_POSITIVE);
        app.waitFor("the playlist saved", () -> "Video Added To Later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("u-ann", playlists().get(0).getUserId());
    }

    @Test
    public void aChannelShowsHomeVideosAndPlaylistsAndIsSubscribedAndUnsubscribed() {
        YoutubeFragment feed = youtubeTab();
        // a tap while the list is updating does nothing
        android.view.View channel = list(feed, R.id.recycler_view_you).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.channel);
        list(feed, R.id.recycler_view_you).getAdapter().notifyDataSetChanged();
        channel.performClick();
        app.settle();
        app.top(HomeActivity.class);
        // After settling, a fresh lookup of the row's channel view opens the channel.
        list(feed, R.id.recycler_view_you).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.channel).performClick();
        app.waitFor("the channel", () -> app.top() instanceof ChannelActivity);
        waitForText("2210000 subscribers");
        // Channel counts and the join date appear as plain numbers and text, unlike the feed's K
        // and M.
        assertTrue(app.texts().containsAll(Arrays.asList("Tidewater Acoustic", "14531399 Views", "Joined 2011-06-30",
                "Acoustic sessions recorded in boathouses, lighthouses and other places with good echoes.")));
        // Twelve channel videos, the first being the feed's first row.
        app.waitFor("the channel's videos", () -> AppState.channelVideos.size() == 12);
        assertEquals("Boathouse Session: Salt Road", AppState.channelVideos.get(0).gettitle());

        ((ViewPager) app.top().findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 of the channel's pager lists its playlists. The same stale-click check is
        // repeated on the second playlist row.
        app.waitFor("the channel's playlists", () -> AppState.youtubeChannelPlaylists.size() == 2);
        RecyclerView playlists = list(fragment(VideoPlayListChannelFragment.class), R.id.recycler_view);
        android.view.View second = playlists.findViewHolderForAdapterPosition(1).itemView;
        playlists.getAdapter().notifyDataSetChanged();
        second.performClick();
        app.settle();
        app.top(ChannelActivity.class);
        tap(playlists, 1);
        app.waitFor("the playlist", () -> app.top() instanceof VideoPlaylistDetailActivity);
        app.waitFor("its videos", () -> AppState.youtubePlaylistVideos.size() == 3);
        // The playlist screen takes its action-bar title from the playlist and lists three videos.
        // The third one opens detail.
        assertEquals("Sessions", ((AppCompatActivity) app.top()).getSupportActionBar().getTitle());
        tap((RecyclerView) app.top().findViewById(R.id.recycler_view), 2);
        app.waitFor("the video", () -> app.top() instanceof VideoDetailActivity);
        waitForText("Chapel Session: Low Tide Waltz");
        // Two Backs return to ChannelActivity, whose fab saves the channel by id in AppPrefs.
        app.back();
        app.back();

        click(R.id.fab);
        assertEquals("UCtidewaterAcoustic000004", prefs.getChannels(context).get(0).getchannelId());
        // The subscriptions screen lists the saved channel. Opening it and pressing fab again asks
        // to unsubscribe, and confirming empties the list.
        app.launch(SubscriptionsActivity.class, new Intent(context, SubscriptionsActivity.class));
        tap((RecyclerView) app.top().findViewById(R.id.recycler_view), 0);
        app.waitFor("the subscribed channel", () -> app.top() instanceof ChannelActivity);
        waitForText("2210000 subscribers");
        click(R.id.fab);
        assertTrue(app.texts().contains("Unsubscribe from Tidewater Acoustic?"));
        click(R.id.snackbar_action);
        assertTrue(prefs.getChannels(context).isEmpty());
    }

    @Test
    public void theInfoChannelOpensTheChannelWhosePlaylistsPageByFive() {
        openDetail();
        // Quiet Circuit's Videos tab lists its ten videos and one playlist
        click(R.id.channel_title);
        app.waitFor("the channel", () -> app.top() instanceof ChannelActivity);
        waitForText("87400 subscribers");
        app.waitFor("its videos and playlist", () -> AppState.channelVideos.size() == 11);
        // Two Backs return to home. The loop finds the first feed row of the wanted channel, and
        // get throws IndexOutOfBoundsException if none matches.
        app.back();
        app.back();
        app.top(HomeActivity.class);
        int kitchen = 0;
        while (!AppState.videoList.get(kitchen).getchantitle().equals("Northwind Kitchen")) {
            kitchen++;
        }
        RecyclerView rows = list(fragment(YoutubeFragment.class), R.id.recycler_view_you);
        rows.scrollToPosition(kitchen);
        app.settle();
        rows.findViewHolderForAdapterPosition(kitchen).itemView.findViewById(R.id.channel).performClick();
        app.waitFor("Northwind Kitchen", () -> app.top() instanceof ChannelActivity);
        ((ViewPager) app.top().findViewById(R.id.viewpager)).setCurrentItem(2);
        // Playlists page five at a time: at least five at first, then all seven after scrolling,
        // with the seventh checked by title.
        app.waitFor("the first five playlists", () -> AppState.youtubeChannelPlaylists.size() >= 5);
        scrollToEnd(list(fragment(VideoPlayListChannelFragment.class), R.id.recycler_view));
        app.waitFor("all seven", () -> AppState.youtubeChannelPlaylists.size() == 7);
        assertEquals("Breads", AppState.youtubeChannelPlaylists.get(6).gettitle());

        // a subscribed channel that has since lost all its videos and playlists shows none
        app.launch(ChannelActivity.class, new Intent(context, ChannelActivity.class)
                .putExtra("channelID", "UCclosedChannel0000000006").putExtra("channelTitle", "Closed"));
        // The fixed settle lets the channel's requests finish. The videos list must then have an
        // adapter with no items.
        app.settle(1500);
        RecyclerView videos = list(fragment(VideoListChannelFragment.class), R.id.recycler_view);
        app.waitFor("its list", () -> videos.getAdapter() != null);
        assertEquals(0, videos.getAdapter().getItemCount());
    }

    /** 14 posts of 90 KB: the first query reads 1 MB of them, the next one the rest. */
    @Test
    public void aCategoryPagesToItsEndOnce() {
        // Each post carries a 90 KB text attribute, so fourteen of them cannot come back in one 1
        // MB scan page. They are written through the client with plain AttributeValue maps.
        char[] bio = new char[90 * 1024];
        Arrays.fill(bio, 'x');
        for (int i = 0; i < 14; i++) {
            Map<String, AttributeValue> post = new HashMap<>();
            post.put("homeId", new AttributeValue("h-" + i));
            post.put("category", new AttributeValue("Cooking"));
            post.put("type", new AttributeValue("YouTube"));
            post.put("videotitle", new AttributeValue("Long post " + i));
            post.put("bio", new AttributeValue(new String(bio)));
            MyApp.clientManager.ddb().putItem("HomeData", post);
        }
        youtubeTab();
        ((ViewPager) app.top().findViewById(R.id.viewpager)).setCurrentItem(4);
        // Explore is pager page 4. Its first category opens through the R.id.hamoj view of row 0.
        RecyclerView categories = fragment(ExploreFragment.class).recyclerView;
        app.waitFor("the categories", () -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 7);
        categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hamoj).performClick();
        app.waitFor("the category", () -> app.top() instanceof CategoryVideoActivity);
        app.waitFor("its first page", () -> AppState.homeVideos.size() > 0);
        RecyclerView posts = list(fragment(VideosFragment.class), R.id.list_video);
        scrollToEnd(posts);
        // The end is reached when 14 items show and the last has view type 1. A further scroll
        // must add nothing.
        app.waitFor("the rest", () -> posts.getAdapter().getItemCount() == 14 && posts.getAdapter().getItemViewType(13) == 1);
        scrollToEnd(posts);
        app.settle(1500);
        assertEquals(14, posts.getAdapter().getItemCount());
    }

    @Test
    public void exploreListsCategoriesAndACategoryShowsItsPostsAndTheirOwners() {
        // Four posts: three in Cooking, two of them by the same user, and one in Travel. Each is
        // saved through DynamoDBMapper.
        String[][] posts = {{"Cooking", "u1", "Ann"}, {"Cooking", "u2", "Bo"}, {"Cooking", "u1", "Ann"}, {"Travel", "u3", "Cy"}};
        for (String[] p : posts) {
            HomeData post = new HomeData();
            post.setCategory(p[0]);
            post.setUserId(p[1]);
            post.setOwner(user(p[1], p[2], p[2] + "@example.com"));
            post.setType("YouTube");
            post.setVideoid("nwkV02xQm7Z");
            post.setVideotitle(p[0] + " post by " + p[2]);
            post.setStatus("Try this");
            post.setDateTime(new Date());
            post.setLikes(null);
            post.setBlockers(null);
            db().save(post);
        }
        youtubeTab();
        ((ViewPager) app.top().findViewById(R.id.viewpager)).setCurrentItem(4);
        RecyclerView categories = fragment(ExploreFragment.class).recyclerView;
        app.waitFor("the categories", () -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 7);
        assertTrue(app.texts().containsAll(Arrays.asList("Cooking", "Travel", "Gardening")));
        categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hamoj).performClick();
        app.waitFor("the category", () -> app.top() instanceof CategoryVideoActivity);
        // Cooking shows its three posts, and the category title is the action-bar title.
        app.waitFor("its posts", () -> AppState.homeVideos.size() == 3);
        assertEquals("Cooking", ((AppCompatActivity) app.top()).getSupportActionBar().getTitle());
        ((ViewPager) app.top().findViewById(R.id.viewpager)).setCurrentItem(1);
        app.settle();
        // Page 1 lists the category's owners once each, two here, and no owner whose posts are
        // only in Travel.
        assertEquals(2, list(fragment(UserFragment.class), R.id.list_video).getAdapter().getItemCount());
        assertTrue(app.texts().contains("Bo Lee"));
        assertFalse(app.texts().contains("Cy Lee"));
    }
}

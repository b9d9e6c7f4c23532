/*
 * Robolectric tests of the Dailymotion tab and the screens it opens, run through AppDriver. Most
 * tests start with openTab, which goes from splash to home, selects the third tab and waits for 30
 * trending rows. They then click views and dialog buttons and check AppState's static lists,
 * visible texts, toasts, saved preferences, whole-table DynamoDB scans, and counts of log lines
 * that name a request. Stubs.reset runs before each test, and Stubs.settings switches failures on
 * and off partway through a test.
 */
package com.lanbelor.hotxvideos;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.lanbelor.hotxvideos.Activity.DailyVideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.Daily_ChannelActivity;
import com.lanbelor.hotxvideos.Activity.Daily_VideoDetailPalylistActivity;
import com.lanbelor.hotxvideos.Activity.HomeActivity;
import com.lanbelor.hotxvideos.Activity.PlaylistActivity;
import com.lanbelor.hotxvideos.Activity.PlaylistVideoActivity;
import com.lanbelor.hotxvideos.Activity.SplashActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.FavList;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.Data.DataClasses.PlayList;
import com.lanbelor.hotxvideos.Data.DataClasses.PlayListData;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.Fragment.DailyVideoRelateddataFragment;
import com.lanbelor.hotxvideos.Fragment.Daily_VideoPlayListChannelFragment;
import com.lanbelor.hotxvideos.Fragment.DailymotionFragment;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Dailymotion tab and what it opens, against the Dailymotion stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi") // a phone's screen, as the lists' paging expects
public class DailymotionTest {
    /**
     * Durations show as unpadded hours:minutes:seconds, so 527 s is 0 h, 8 min and 47 s, shown as
     * 0:8:47.
     */
    private static final String TOP_TRENDING = "Goalkeeper reflex session"; // GoalPost's, 527 s
    /**
     * JUnit builds a new test instance per test, so each test gets its own driver, with an empty
     * stack and a new mobile client.
     */
    private final AppDriver app = new AppDriver();
    private final AppPrefs prefs = new AppPrefs();
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void resetStubs() {
        Stubs.reset();
    }

    @Test
    public void trendingShowsChannelAndDurationPagesUntilTheLastPageAndRefreshes() throws Exception {
        RecyclerView list = openTab(true);
        assertEquals(30, AppState.dailyVideoList.size());
        assertEquals(List.of(TOP_TRENDING, "Sport", "0:8:47"), row(list, 0));
        scrollDown(list);
        app.waitFor("page 2", () -> AppState.dailyVideoList.size() == 45);
        int glacier = indexOf("Crossing the glacier at dawn");
        list.scrollToPosition(glacier);
        app.settle();
        assertEquals(List.of("Crossing the glacier at dawn", "Travel", "1:2:5"), row(list, glacier));

        // page 2 said has_more false: scrolling on asks for no page 3
        long asked = requests("sort=trending&page=3");
        scrollDown(list);
        app.settle();
        assertEquals(asked, requests("sort=trending&page=3"));
        assertFalse(AppState.dailyVideoList.contains(null));

        // Called directly, as a pull would: the list drops back to page 1's 30 rows, then pages
        // from page 2 again.
        fragment(DailymotionFragment.class).onRefresh();
        app.waitFor("page 1 again", () -> AppState.dailyVideoList.size() == 30);
        scrollDown(list);
        app.waitFor("page 2 again", () -> AppState.dailyVideoList.size() == 45);
    }

    @Test
    public void searchReplacesTheListAndPagesAndAnEmptyQueryIsIgnored() throws Exception {
        RecyclerView list = openTab(false);
        SearchView search = (SearchView) MenuItemCompat.getActionView(fragment(DailymotionFragment.class).searchMenuItem);
        // Log lines are compared before and after each query: an empty query sends no request, and
        // searches with no results leave the trending list in place.
        long searches = requests("&search=");
        search.setQuery("", true);
        app.settle();
        assertEquals(searches, requests("&search="));
        assertEquals(TOP_TRENDING, AppState.dailyVideoList.get(0).gettitle());

        search.setQuery("nothing matches", true);
        app.settle();
        assertEquals(TOP_TRENDING, AppState.dailyVideoList.get(0).gettitle());
        // a query is sent whole, reserved characters encoded: "C++" is not "C" (nothing matches it)
        search.setQuery("C++", true);
        app.settle();
        assertEquals(1, requests("&search=C%2B%2B&"));
        assertEquals(TOP_TRENDING, AppState.dailyVideoList.get(0).gettitle());
        // after searches without results the trending list pages on
        scrollDown(list);
        app.waitFor("trending page 2", () -> AppState.dailyVideoList.size() == 45);

        // WorldKitchen's 32 recipes, in two pages; a second search pages from its own page 2
        for (int round = 0; round < 2; round++) {
            search.setQuery("recipe", true);
            app.waitFor("the results", () -> AppState.dailyVideoList.size() == 30
                    && AppState.dailyVideoList.get(0).gettitle().endsWith(" recipe"));
            scrollDown(list);
            app.waitFor("page 2 of the results", () -> AppState.dailyVideoList.size() == 32);
        }
        assertTrue(AppState.dailyVideoList.stream().allMatch(v -> v.gettitle().endsWith(" recipe")));
    }

    @Test
    public void aTrendingListThatFailedToLoadComesWithAPull() throws Exception {
        // With the failure switched on, the spinner still stops, and the list gets no adapter at
        // all.
        Stubs.settings("{\"dailymotionDown\":true}");
        // Cleared by hand, as this test does not go through openTab.
        AppState.dailyVideoList.clear();
        prefs.setSkipStatus(context, true);
        app.launch(SplashActivity.class, new Intent(context, SplashActivity.class));
        app.waitFor("home", () -> app.top() instanceof HomeActivity);
        ((TabLayout) app.top().findViewById(R.id.tabs)).getTabAt(2).select();
        DailymotionFragment tab = fragment(DailymotionFragment.class);
        app.waitFor("the spinner to stop", () -> tab.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView list = (RecyclerView) app.top().findViewById(R.id.recycler_view_daily);
        assertEquals(null, list.getAdapter());

        Stubs.settings("{\"dailymotionDown\":false}");
        tab.onRefresh();
        app.waitFor("trending videos", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30);
        assertEquals(TOP_TRENDING, AppState.dailyVideoList.get(0).gettitle());
        scrollDown(list);
        app.waitFor("page 2", () -> AppState.dailyVideoList.size() == 45);
    }

    @Test
    public void aVideoPlaysWithItsInfoAndOpensItsRelatedVideos() throws Exception {
        String id = "x812rdq";
        // Counted before opening, so the check at the end measures only this test's related
        // requests.
        long asked = requests("/video/" + id + "/related?");
        DailyVideoDetailActivity detail = openVideo(openTab(false), 0);
        assertEquals(id, AppState.dailyVideoId);
        String thumb = AppState.dailyThumb;
        // Read from the web view's shadow as the last URL it loaded.
        assertEquals("https://www.dailymotion.com/embed/video/" + id + "?autoplay=1", playing());
        app.waitFor("the info", () -> app.texts().contains("633,374 Views"));
        assertTrue(app.texts().containsAll(List.of(TOP_TRENDING, "Fast hands, quick feet, one tired keeper.",
                "GoalPost", "3 Videos")));

        ((TabLayout) detail.findViewById(R.id.tablayout_detail)).getTabAt(1).select();
        app.waitFor("related videos", () -> AppState.dailyRelatedVideos.size() == 2);
        RecyclerView related = (RecyclerView) fragment(DailyVideoRelateddataFragment.class).getView().findViewById(R.id.recycler_view);
        String next = AppState.dailyRelatedVideos.get(0).getid();
        app.settle();
        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A new detail activity for the related video is pushed over the first; Back below returns
        // to the first one.
        app.waitFor("the related video", () -> app.top() != detail);
        assertEquals("https://www.dailymotion.com/embed/video/" + next + "?autoplay=1", playing());
        // a list shorter than the screen asks for page 2 once; that page says has_more false
        assertEquals(asked + 2, requests("/video/" + id + "/related?"));

        // Back: the first video plays again and its favourite is the first video
        app.back();
        assertEquals("https://www.dailymotion.com/embed/video/" + id + "?autoplay=1", playing());
        app.top().findViewById(R.id.fab3).performClick();
        app.settle();
        FavList saved = prefs.getFavourites(context).get(0);
        // The favourite holds the video id twice, as address and as id, with the title and the
        // thumbnail read from AppState before leaving.
        assertEquals(List.of(id, id, TOP_TRENDING, thumb), List.of(saved.getvideoaddress(), saved.getVideoid(), saved.gettitle(), saved.getThumb()));
    }

    @Test
    public void shareAndAFavouriteThatIsOfferedForRemovalWhenAddedAgain() throws Exception {
        openVideo(openTab(false), 0);
        app.top().findViewById(R.id.fab2).performClick();
        app.settle();
        button(DialogInterface.BUTTON_NEUTRAL);
        // The share goes out as a chooser, so the shared text is in the intent under EXTRA_INTENT.
        Intent shared = app.outsideIntents.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hey Watch " + TOP_TRENDING + " at here : http://www.dailymotion.com/video/"
                + AppState.dailyVideoId + "\n\nWith this Amazing app\nhttps://play.google.com/store/apps/details?id="
                + context.getPackageName(), shared.getStringExtra(Intent.EXTRA_TEXT));

        app.top().findViewById(R.id.fab3).performClick();
        app.settle();
        assertEquals("Added to Favourite Videos", ShadowToast.getTextOfLatestToast());
        assertEquals(TOP_TRENDING, prefs.getFavourites(context).get(0).gettitle());
        // A second press adds no duplicate; a snackbar offers removal, and its action removes the
        // only favourite.
        app.top().findViewById(R.id.fab3).performClick();
        app.settle();
        assertEquals(1, prefs.getFavourites(context).size());
        assertTrue(app.texts().contains("Remove from Favourite Videos?"));
        app.top().findViewById(R.id.snackbar_action).performClick();
        app.settle();
        assertEquals(0, prefs.getFavourites(context).size());
    }

    @Test
    public void signedInAddsToANewThenAnExistingPlaylistAndWritesAPost() throws Exception {
        // Signed in through preferences alone, with a user id and a saved user, without the
        // sign-in screen.
        prefs.setUserId(context, "u-ann");
        Users ann = new Users();
        ann.setUserId("u-ann");
        ann.setUser_email("ann@example.com");
        prefs.saveLoggedInUser(context, ann, "Simple");
        openVideo(openTab(true), 0);
        addToNewPlaylist("Evening");
        // With one playlist saved, fab1 now lists playlists instead; picking the first adds this
        // video to it, so its one row holds 2 entries.
        app.top().findViewById(R.id.fab1).performClick();
        app.waitFor("the playlists", () -> app.texts().contains("Select Playlist"));
        ListView playlists = ((AlertDialog) app.dialog()).getListView();
        playlists.performItemClick(playlists.getChildAt(0), 0, 0);
        app.waitFor("the update", () -> app.texts().contains("Video Added To Evening"));
        List<PlayList> rows = scan(PlayList.class);
        assertEquals(1, rows.size());
        assertEquals("u-ann", rows.get(0).getUserId());
        assertEquals(2, rows.get(0).getPdata().size());

        // The positive button of the first dialog opens a second one with a text box; its positive
        // button saves the text as a HomeData post of type Dailymotion.
        app.top().findViewById(R.id.fab2).performClick();
        app.settle();
        button(DialogInterface.BUTTON_POSITIVE);
        ((EditText) app.dialog().findViewById(R.id.editTextDialogUserInput)).setText("Watch this one");
        button(DialogInterface.BUTTON_POSITIVE);
        app.waitFor("the post", () -> "Video Added To Home".equals(ShadowToast.getTextOfLatestToast()));
        HomeData post = scan(HomeData.class).get(0);
        assertEquals(List.of("Watch this one", TOP_TRENDING, "Dailymotion", "u-ann"),
                List.of(post.getStatus(), post.getVideotitle(), post.getType(), post.getUserId()));

        // another video, then the first again from My Playlists: it adds its own title and duration
        app.back();
        openVideo((RecyclerView) app.top().findViewById(R.id.recycler_view_daily), 1);
        app.back();
        shadowOf(app.top(HomeActivity.class)).clickMenuItem(R.id.action_playlists);
        app.settle();
        RecyclerView lists = (RecyclerView) app.top(PlaylistActivity.class).findViewById(R.id.recycler_view);
        app.waitFor("Evening", () -> lists.getAdapter() != null && lists.getAdapter().getItemCount() == 1);
        lists.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle();
        ((RecyclerView) app.top(PlaylistVideoActivity.class).findViewById(R.id.recycler_view))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        app.waitFor("the video", () -> app.top() instanceof DailyVideoDetailActivity);
        app.top().findViewById(R.id.fab1).performClick();
        app.waitFor("the playlists", () -> app.texts().contains("Select Playlist"));
        playlists = ((AlertDialog) app.dialog()).getListView();
        playlists.performItemClick(playlists.getChildAt(0), 0, 0);
        app.waitFor("the update", () -> scan(PlayList.class).get(0).getPdata().size() == 3);
        List<PlayListData> entries = scan(PlayList.class).get(0).getPdata(); // newest first
        // Entry 2 is the first add, made from the trending list; the newest, added from the
        // playlist screen, must carry the same title and duration.
        assertEquals(List.of(TOP_TRENDING, entries.get(2).getVduration()),
                List.of(entries.get(0).getVideotitle(), entries.get(0).getVduration()));
    }

    @Test
    public void savesThatFailAskToTryAgain() throws Exception {
        prefs.setUserId(context, "u-ann");
        openVideo(openTab(true), 0);
        // a refused playlist scan goes on to a new playlist, as no playlists would
        Stubs.settings("{\"dynamoRefuse\":[\"Scan\",\"PutItem\",\"UpdateItem\"]}");
        app.top().findViewById(R.id.fab1).performClick();
        app.waitFor("the new playlist dialog", () -> app.texts().contains("Create New Playlist"));
        ((EditText) app.dialog().findViewById(R.id.editTextDialogUserInput)).setText("Evening");
        button(DialogInterface.BUTTON_POSITIVE);
        app.waitFor("the playlist's failure", () -> "Please check your internet and try again".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the next wait sees only the post's own toast, not the playlist's.
        ShadowToast.reset();
        app.top().findViewById(R.id.fab2).performClick();
        app.settle();
        button(DialogInterface.BUTTON_POSITIVE);
        ((EditText) app.dialog().findViewById(R.id.editTextDialogUserInput)).setText("Watch this one");
        button(DialogInterface.BUTTON_POSITIVE);
        app.waitFor("the post's failure", () -> "Please check your internet and try again".equals(ShadowToast.getTextOfLatestToast()));
        // Refusals are lifted first so the check's own scans succeed; both tables must still be
        // empty.
        Stubs.settings("{\"dynamoRefuse\":[]}");
        assertTrue(scan(PlayList.class).isEmpty() && scan(HomeData.class).isEmpty());
    }

    @Test
    public void signedOutAnActionAsksToSignInAndComesBackSignedIn() throws Exception {
        // Registers the account that signIn uses below. After sign-in the app comes back to the
        // detail screen and opens the new-playlist dialog itself, which createPlaylist waits for.
        Stubs.signedUp("ann@example.com", "Secret-pass1", "u-ann");
        openVideo(openTab(false), 0);
        app.top().findViewById(R.id.fab1).performClick();
        app.settle();
        assertTrue(app.texts().contains("Please Login First.."));
        app.top().findViewById(R.id.snackbar_action).performClick();
        app.settle();
        app.signIn("ann@example.com", "Secret-pass1");
        app.waitFor("the video again", () -> app.top() instanceof DailyVideoDetailActivity);
        assertTrue(prefs.getLoginStatus(context));
        assertEquals("u-ann", prefs.getUserId(context));
        createPlaylist("Later");
    }

    @Test
    public void aChannelListsItsVideosAndPlaylistsPlaysAPlaylistAndIsSubscribed() throws Exception {
        RecyclerView list = openTab(false);
        int recipe = indexOf("Croissants recipe");
        list.scrollToPosition(recipe);
        app.settle();
        // Tapping the owner text of a row opens that owner's channel; the row is scrolled into
        // view first so its view holder exists.
        list.findViewHolderForAdapterPosition(recipe).itemView.findViewById(R.id.channtitle).performClick();
        app.waitFor("the channel", () -> app.top() instanceof Daily_ChannelActivity);
        assertEquals("Lifestyle & How-to", ((TextView) app.top().findViewById(R.id.title_channel)).getText().toString());
        app.waitFor("its videos", () -> AppState.dailyChannelVideos.size() == 30);
        assertTrue(AppState.dailyChannelVideos.stream().allMatch(v -> "WorldKitchen".equals(v.getownerusername())));

        ((TabLayout) app.top().findViewById(R.id.tablayout)).getTabAt(2).select();
        // Tab index 2 of the channel screen lists its 3 playlists.
        app.waitFor("its playlists", () -> AppState.dailyChannelPlaylists.size() == 3);
        app.waitFor("the rows", () -> app.texts().containsAll(List.of("Desserts", "6 Videos", "Breads", "4 Videos")));
        RecyclerView playlists = (RecyclerView) fragment(Daily_VideoPlayListChannelFragment.class).getView().findViewById(R.id.recycler_view);
        playlists.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first playlist opens with its 6 videos and plays the first of them at once.
        app.waitFor("the playlist", () -> app.top() instanceof Daily_VideoDetailPalylistActivity
                && AppState.dailyPlaylistVideos.size() == 6);
        assertEquals("Lemon tart recipe", AppState.dailyPlaylistVideos.get(0).gettitle());
        assertEquals("https://www.dailymotion.com/embed/video/" + AppState.dailyPlaylistVideos.get(0).getid() + "?autoplay=1", playing());
        app.back();

        // top(Daily_ChannelActivity.class) checks that Back returned to the channel. A second
        // press offers to unsubscribe, and the snackbar action removes the only saved channel.
        app.top(Daily_ChannelActivity.class).findViewById(R.id.fab).performClick();
        app.settle();
        assertEquals("Subscribed", ShadowToast.getTextOfLatestToast());
        assertEquals("x2wk7lb", prefs.getChannels(context).get(0).getchannelId());
        app.top().findViewById(R.id.fab).performClick();
        app.settle();
        assertTrue(app.texts().contains("Unsubscribe from Lifestyle & How-to?"));
        app.top().findViewById(R.id.snackbar_action).performClick();
        app.settle();
        assertEquals(0, prefs.getChannels(context).size());
    }

    // The app from its start, home, then the Dailymotion tab's list once its first page is in.
    private RecyclerView openTab(boolean signedIn) {
        // Written before launch, so the splash and home screens read them when they start.
        prefs.setLoginStatus(context, signedIn);
        prefs.setSkipStatus(context, true);
        prefs.setRegionCode(context, "IN");
        for (List<?> shown : List.of(AppState.dailyVideoList, AppState.dailyRelatedVideos, AppState.dailyChannelVideos,
                AppState.dailyChannelPlaylists, AppState.dailyPlaylistVideos)) {
            shown.clear(); // statics outlive the test before
        }
        app.launch(SplashActivity.class, new Intent(context, SplashActivity.class));
        app.waitFor("home", () -> app.top() instanceof HomeActivity);
        ((TabLayout) app.top().findViewById(R.id.tabs)).getTabAt(2).select();
        // Returns only once page 1's 30 rows are in, so callers can click any of them at once.
        app.waitFor("trending videos", () -> AppState.dailyVideoList.size() == 30);
        return (RecyclerView) app.top().findViewById(R.id.recycler_view_daily);
    }

    private DailyVideoDetailActivity openVideo(RecyclerView list, int position) {
        // Only rows already laid out have a view holder; a row off screen needs scrollToPosition
        // and settle first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        app.waitFor("the video", () -> app.top() instanceof DailyVideoDetailActivity);
        return (DailyVideoDetailActivity) app.top();
    }

    private void addToNewPlaylist(String name) throws Exception {
        app.top().findViewById(R.id.fab1).performClick();
        createPlaylist(name);
    }

    private void createPlaylist(String name) throws Exception {
        // Assumes the new-playlist dialog is on its way; the checks read only the first scanned
        // row, so the table should hold one playlist, whose first entry is the video AppState
        // names as current.
        app.waitFor("the new playlist dialog", () -> app.texts().contains("Create New Playlist"));
        ((EditText) app.dialog().findViewById(R.id.editTextDialogUserInput)).setText(name);
        button(DialogInterface.BUTTON_POSITIVE);
        app.waitFor("the playlist", () -> ("Video Added To " + name).equals(ShadowToast.getTextOfLatestToast()));
        PlayList saved = scan(PlayList.class).get(0);
        assertEquals(List.of(name, AppState.dailyVideoTitle, "Dailymotion"),
                List.of(saved.getPname(), saved.getPdata().get(0).getVideotitle(), saved.getPdata().get(0).getType()));
    }

    // A fling from the top of the list to its end.
    private void scrollDown(RecyclerView list) {
        // 100000 px up then down reaches the first and then the last row from any position, so the
        // list sees its end and asks for the next page.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        app.settle();
    }

    private List<String> row(RecyclerView list, int position) {
        // Title, owner and duration of a laid-out row, in that order.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return List.of(text(row, R.id.title), text(row, R.id.channtitle), text(row, R.id.txtduration));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Looks up the row of a title in the loaded list; fails naming the title when it is not there.
     */
    private static int indexOf(String title) {
        for (int i = 0; i < AppState.dailyVideoList.size(); i++) {
            if (title.equals(AppState.dailyVideoList.get(i).gettitle())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String playing() {
        // The embed URL last loaded by the top activity's player web view.
        return shadowOf((WebView) app.top().findViewById(R.id.dmWebVideoView)).getLastLoadedUrl();
    }

    private void button(int which) {
        ((AlertDialog) app.dialog()).getButton(which).performClick();
        app.settle();
    }

    /**
     * Searches only the top activity's own fragment manager, not child managers; the first match
     * wins.
     */
    private <T extends Fragment> T fragment(Class<T> cls) {
        for (Fragment f : ((AppCompatActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static <T> List<T> scan(Class<T> table) {
        // A full scan with no filter, through the app's own DynamoDB client, so it sees what the
        // app wrote.
        return new DynamoDBMapper(MyApp.clientManager.ddb()).scan(table, new DynamoDBScanExpression());
    }

    // Requests the stand-in has logged (stubs/run/stubs.log) whose line holds the given text.
    private static long requests(String part) throws Exception {
        // The file is read again on each call. Tests compare counts taken before and after an
        // action.
        return Files.readAllLines(Paths.get("stubs/run/stubs.log")).stream().filter(l -> l.contains(part)).count();
    }
}

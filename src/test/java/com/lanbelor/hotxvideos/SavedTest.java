/*
 * Robolectric tests that start the app at SplashActivity, reach the home screen and then check
 * favourites, subscriptions, settings and the more-apps screens, both on screen and in what
 * AppPrefs and AppState hold. Each test drives the UI through the AppDriver, and the private
 * helpers wrap its steps: tab and row find a list and a bound row, click and menu act and then
 * settle, and snackbarYes confirms a prompt. Because AppState is static, reset runs before every
 * test and clears the stubs and the cached ads, so no test sees another's data. Some tests seed
 * AppPrefs directly before the screens are opened.
 */
package com.lanbelor.hotxvideos;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelor.hotxvideos.Activity.ChannelActivity;
import com.lanbelor.hotxvideos.Activity.DailyVideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.Daily_ChannelActivity;
import com.lanbelor.hotxvideos.Activity.FavouritelistActivity;
import com.lanbelor.hotxvideos.Activity.HomeActivity;
import com.lanbelor.hotxvideos.Activity.MoreActivity;
import com.lanbelor.hotxvideos.Activity.SettingsActivity;
import com.lanbelor.hotxvideos.Activity.SplashActivity;
import com.lanbelor.hotxvideos.Activity.SubscriptionsActivity;
import com.lanbelor.hotxvideos.Activity.VideoDetailActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.Ads;
import com.lanbelor.hotxvideos.Data.DataClasses.ChannelList;
import com.lanbelor.hotxvideos.Data.DataClasses.FavList;
import com.lanbelor.hotxvideos.Fragment.MoreAppsFragment;
import com.lanbelor.hotxvideos.Fragment.NotificationFragment;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.AppState;
import com.lanbelor.hotxvideos.Vimeo.Activity.Playvideo;
import com.lanbelor.hotxvideos.Vimeo.Activity.UserDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user saved (favourites, subscriptions), settings and more apps, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SavedTest {
    /**
     * Drives activities for the test; JUnit makes a new test instance, and so a new driver, for
     * every test method.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Used both to seed stored favourites and channels before a screen opens and to read them back
     * after UI actions.
     */
    private final AppPrefs prefs = new AppPrefs();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Clears the stubbed backends so sign-ups, registrations and fetched data start empty.
        Stubs.reset();
        // The ad cache is static, so a list fetched in one test would otherwise be reused by the
        // next.
        AppState.setCachedAds(new ArrayList<>());
        prefs.setRegionCode(context, "IN");
    }

    /** From the start of a user who skipped sign-in earlier to the home screen. */
    private HomeActivity home() {
        // With skip status set, the splash goes on to the home screen without asking for sign-in.
        prefs.setSkipStatus(context, true);
        app.launch(SplashActivity.class, new Intent(context, SplashActivity.class));
        // Launching the splash does not land on home at once, so the test polls until HomeActivity
        // is on top.
        app.waitFor("the home screen", () -> app.top() instanceof HomeActivity);
        return app.top(HomeActivity.class);
    }

    private void menu(int id) {
        // performIdentifierAction returns true only if the toolbar menu handled the item, so an
        // unknown or unwired id fails here.
        assertTrue(((Toolbar) app.top().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
        app.settle();
    }

    /**
     * The list is looked up on whichever activity is on top after the tab is selected, then polled
     * until its adapter has at least one item.
     */
    private RecyclerView tab(int position, int listId) {
        ((TabLayout) app.top().findViewById(R.id.tabs)).getTabAt(position).select();
        RecyclerView list = app.top().findViewById(listId);
        app.waitFor("the list of tab " + position, () -> count(list) > 0);
        return list;
    }

    /** Selects a home tab and gives its fragment (tabs share view ids). */
    private <T extends Fragment> T tab(HomeActivity home, int position, Class<T> cls) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(position).select();
        // Home tabs reuse the same view ids, so the fragment is found by class in the fragment
        // manager; the first instance of that class wins.
        app.settle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Reached when no attached fragment matches, so selecting the wrong tab fails loudly
        // instead of returning null.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static int count(RecyclerView list) {
        // A list whose adapter is not set yet counts as empty, so waitFor can poll before the data
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private View row(RecyclerView list, int position) {
        // Scrolling first makes the row laid out and bound; findViewHolderForAdapterPosition gives
        // null for a row off screen, which would throw here.
        list.scrollToPosition(position);
        app.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void click(View v) {
        v.performClick();
        app.settle();
    }

    /**
     * Depth-first search of the view tree for the first TextView whose characters equal the text;
     * it returns null when nothing matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void snackbarYes(String message) {
        // Checks that the prompt is shown before its action button is tapped, so a wrong prompt
        // cannot be confirmed by mistake.
        assertTrue(app.texts().contains(message));
        click(app.top().findViewById(R.id.snackbar_action));
    }

    private void favouriteButton() {
        // fab3 is tapped only after the floating action menu is expanded; the same button adds a
        // favourite the first time and asks to remove it the second time.
        click(app.top().findViewById(R.id.fab_expand_menu_button));
        click(app.top().findViewById(R.id.fab3));
    }

    @Test
    public void aFavouritedVideoIsListedOpensAndIsRemovedFromItsScreen() {
        home();
        // Tab 3 holds the Vimeo list; its first row is the video that is favourited and later
        // removed.
        RecyclerView vimeo = tab(3, R.id.recyclerview1);
        click(row(vimeo, 0).findViewById(R.id.thumbnail));
        // The link is kept so the test can check that opening the favourite reaches the same
        // video.
        String link = app.top(Playvideo.class).getIntent().getStringExtra("videolink");
        favouriteButton();
        app.back();

        menu(R.id.action_favourites);
        RecyclerView list = (RecyclerView) app.top(FavouritelistActivity.class).findViewById(R.id.recycler_view);
        assertEquals(1, count(list));
        // The titles come from the stubbed video data behind the first row of the tab.
        assertEquals(Arrays.asList("Paper Boats", "Studio Paperkite"),
                Arrays.asList(text(row(list, 0), R.id.title), text(row(list, 0), R.id.channtitle)));
        click(row(list, 0));
        assertEquals(link, app.top(Playvideo.class).getIntent().getStringExtra("videolink"));
        favouriteButton();
        // Confirming the removal prompt must empty the stored favourites at once, before the
        // screen is left.
        snackbarYes("Remove from Favourite Videos?");
        assertEquals(0, prefs.getFavourites(context).size());

        app.back();
        menu(R.id.action_favourites);
        assertEquals(0, count((RecyclerView) app.top(FavouritelistActivity.class).findViewById(R.id.recycler_view)));
    }

    /**
     * The address doubles as the video id, and the channel id is derived from it, so "x7dm1" gives
     * owner "owner-x7dm1" for the later AppState check.
     */
    private static FavList favourite(String type, String address, String title, String publishedAt) {
        FavList f = new FavList();
        f.setType(type);
        f.setvideoaddress(address);
        f.setVideoid(address);
        f.settitle(title);
        f.setchannelId("owner-" + address);
        f.setchannelTitledata("Channel of " + title);
        f.setpublishedAt(publishedAt);
        return f;
    }

    @Test
    public void aFavouriteOpensTheScreenOfItsTypeAndShowsItsDateOrViews() {
        prefs.addFavourite(context, favourite("Youtube", "yt-1", "Harbour Walk", "2019-01-02T10:00:00Z"));
        prefs.addFavourite(context, favourite("Dailymotion", "x7dm1", "Night Market", "1234567"));
        home();
        menu(R.id.action_favourites);
        RecyclerView list = (RecyclerView) app.top().findViewById(R.id.recycler_view);
        // Rows follow the order in which favourites were added; a YouTube date
        // "2019-01-02T10:00:00Z" is shown by its date part alone.
        assertEquals("PublishedAt : 2019-01-02", text(row(list, 0), R.id.Viewcount));
        // For a Dailymotion favourite the publishedAt field holds a view count, so "1234567" is
        // shown grouped as "1,234,567 Views".
        assertEquals("1,234,567 Views", text(row(list, 1), R.id.Viewcount));

        click(row(list, 0));
        assertEquals("yt-1", app.top(VideoDetailActivity.class).getIntent().getStringExtra("videoid"));
        // Opening a YouTube favourite also sets the current video id in AppState, not only the
        // intent extra.
        assertEquals("yt-1", AppState.currentVideoId);
        app.back();
        app.top(HomeActivity.class);
        menu(R.id.action_favourites);
        click(row((RecyclerView) app.top().findViewById(R.id.recycler_view), 1));
        assertEquals("x7dm1", app.top(DailyVideoDetailActivity.class).getIntent().getStringExtra("videoid"));
        // The Dailymotion screen is told the channel owner through AppState, taken from the
        // favourite's channel id.
        assertEquals("owner-x7dm1", AppState.dailyOwner);
    }

    @Test
    public void removingFavouritesWithTheListNeverOpenedDropsOnlyTheOneAskedForDownToTheLast() {
        // With no adapter, the list screen counts as never opened, so removal must work from
        // stored data alone.
        FavouritelistActivity.favouriteAdapter = null;
        FavList first = favourite("Vimeo", "https://vimeo.com/1", "One", "");
        FavList second = favourite("Vimeo", "https://vimeo.com/2", "Two", "");
        prefs.addFavourite(context, first);
        prefs.addFavourite(context, second);
        prefs.removeFavourite(context, first);
        // Removing the first of two leaves exactly the second; removing that one must then leave
        // an empty list, not fail on the last entry.
        assertEquals(Arrays.asList("https://vimeo.com/2"), addresses());
        prefs.removeFavourite(context, second);
        assertEquals(0, addresses().size());
    }

    private List<String> addresses() {
        List<String> out = new ArrayList<>();
        for (FavList f : prefs.getFavourites(context)) {
            out.add(f.getvideoaddress());
        }
        return out;
    }

    /**
     * Check is set to the same id; the totals "4321" and "12" give the "4,321 Views" line that a
     * Dailymotion row shows.
     */
    private static ChannelList channel(String type, String id, String name) {
        ChannelList c = new ChannelList();
        c.setType(type);
        c.setchannelId(id);
        c.setCheck(id);
        c.setchannelTitledata(name);
        c.setDesc("About " + name);
        c.setscreenname(name);
        c.setviews_total("4321");
        c.setvideos_total("12");
        return c;
    }

    @Test
    public void subscribedChannelsAreListedAndEachOpensItsOwnScreen() {
        prefs.subscribeChannel(context, channel("Youtube", "UC-harbour", "Harbour TV"));
        prefs.subscribeChannel(context, channel("Dailymotion", "x-market", "Market Nights"));
        home();
        // The channel title in the second Vimeo row opens that user's details, where Subscribe
        // adds a third, Vimeo, subscription.
        click(row(tab(3, R.id.recyclerview1), 1).findViewById(R.id.channtitle));
        click(withText(app.top(UserDetails.class).getWindow().getDecorView(), "Subscribe"));
        app.back();
        menu(R.id.action_subscriptions);
        RecyclerView list = (RecyclerView) app.top(SubscriptionsActivity.class).findViewById(R.id.recycler_view);
        // A YouTube row shows the channel description, while the Dailymotion row below shows its
        // grouped view count instead.
        assertEquals(Arrays.asList("Harbour TV", "About Harbour TV"), Arrays.asList(text(row(list, 0), R.id.title), text(row(list, 0), R.id.desc)));
        assertEquals(Arrays.asList("Market Nights", "4,321 Views"), Arrays.asList(text(row(list, 1), R.id.title), text(row(list, 1), R.id.desc)));

        click(row(list, 0));
        assertEquals("UC-harbour", app.top(ChannelActivity.class).getIntent().getStringExtra("channelID"));
        app.back();
        click(row(list, 1));
        assertEquals("Market Nights", app.top(Daily_ChannelActivity.class).getIntent().getStringExtra("channelTitle"));
        // Like favourites, the Dailymotion channel screen also gets its channel id through
        // AppState.
        assertEquals("x-market", AppState.dailyChannelId);
        app.back();
        // The third row is the Vimeo user subscribed from the details screen above.
        click(row(list, 2));
        assertTrue(app.texts().containsAll(Arrays.asList("Mira Okafor", "12 Videos")));
        ((TabLayout) app.top().findViewById(R.id.tablayout)).getTabAt(1).select();
        RecyclerView videos = app.top().findViewById(R.id.userrecyacl);
        app.waitFor("the user's videos", () -> count(videos) > 0);
        assertEquals("Aurora Over the Fjord", text(row(videos, 0), R.id.uservtitle));
        // On a subscribed user, the same Subscribe button now asks to unsubscribe.
        click(withText(app.top(UserDetails.class).getWindow().getDecorView(), "Subscribe"));
        snackbarYes("Unsubscribe from Mira Okafor?");
        app.back();
        // After the unsubscribe, going back must show only the two seeded channels.
        assertEquals(2, count((RecyclerView) app.top(SubscriptionsActivity.class).findViewById(R.id.recycler_view)));
    }

    @Test
    public void aChannelSubscribedTwiceIsKeptOnce() {
        // Separate AppPrefs instances are used because channelExists is set on the instance that
        // performs the subscribe.
        AppPrefs first = new AppPrefs(), again = new AppPrefs();
        first.subscribeChannel(context, channel("Youtube", "UC-harbour", "Harbour TV"));
        // The id differs only in letter case, and the test expects it to count as the same
        // channel, leaving one stored entry.
        again.subscribeChannel(context, channel("Youtube", "uc-HARBOUR", "Harbour TV"));
        assertFalse(first.channelExists);
        assertTrue(again.channelExists);
        assertEquals(1, prefs.getChannels(context).size());
    }

    /** Whether the user pool's session of a user is kept on the device. */
    private boolean poolSessionKept() {
        // Mode 0 is MODE_PRIVATE; any key ending in ".idToken" in that cache counts as a kept
        // session.
        for (String key : context.getSharedPreferences("CognitoIdentityProviderCache", 0).getAll().keySet()) {
            if (key.endsWith(".idToken")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsSignsOutThenInAgainAndTheNotificationsTabFollows() throws Exception {
        Stubs.signedUp("ann@example.com", "secret-123", "ann-id");
        app.launch(SplashActivity.class, new Intent(context, SplashActivity.class));
        app.signIn("ann@example.com", "secret-123");
        app.waitFor("the home screen", () -> app.top() instanceof HomeActivity);
        // The view of the notifications fragment is kept and checked again later, so it must
        // update in place after sign-out and sign-in.
        View notifications = tab(app.top(HomeActivity.class), 5, NotificationFragment.class).getView();
        View loginButton = notifications.findViewById(R.id.btn_login);
        assertEquals(View.GONE, loginButton.getVisibility());

        menu(R.id.action_settings);
        assertTrue(app.texts().containsAll(Arrays.asList("Signed in as ann@example.com", "Sign out")));
        assertTrue(poolSessionKept());
        // The same button signs out while signed in and starts sign-in while signed out.
        click(app.top().findViewById(R.id.btn_sign));
        assertFalse(prefs.getLoginStatus(context));
        // Signing out clears the stored user id to an empty string, not only the login flag.
        assertEquals("", prefs.getUserId(context));
        assertFalse(poolSessionKept());
        assertTrue(app.texts().containsAll(Arrays.asList("Not signed in", "Sign in")));
        assertEquals(View.VISIBLE, loginButton.getVisibility());

        click(app.top().findViewById(R.id.btn_sign));
        app.signIn("ann@example.com", "secret-123");
        app.waitFor("the settings screen", () -> app.top() instanceof SettingsActivity);
        assertTrue(app.texts().contains("Signed in as ann@example.com"));
        assertEquals("ann-id", prefs.getUserId(context));
        assertTrue(poolSessionKept());
        // The test signs in twice, and each sign-in is expected to add one line to
        // registrations.txt.
        assertEquals(2, Stubs.lines("registrations.txt").size());
        // After signing in again, the fragment reloads and shows its not-found text, since this
        // user has no notifications.
        app.waitFor("the notifications", () -> notifications.findViewById(R.id.text_notfound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loginButton.getVisibility());
    }

    @Test
    public void moreAppsListsOtherAppsOnceFetchedAndOpensTheirStorePages() {
        // Tab 6 is the more-apps fragment; its own list is polled until the stubbed ads arrive.
        RecyclerView tabList = tab(home(), 6, MoreAppsFragment.class).recyclerView;
        app.waitFor("the ads", () -> count(tabList) > 0);
        List<Ads> fetched = AppState.getCachedAds();
        assertEquals(3, count(tabList));
        String name = text(row(tabList, 0), R.id.channtitle);
        click(row(tabList, 0));
        // Tapping an ad opens a market details intent built from the ad link, and it is recorded
        // as leaving the app.
        assertEquals("market://details?id=" + fetched.get(0).getLink(), app.outsideIntents.get(0).getDataString());

        menu(R.id.action_more_apps);
        // Opening the more-apps screen must reuse the cached list object instead of fetching
        // again.
        assertSame(fetched, AppState.getCachedAds());
        RecyclerView list = (RecyclerView) app.top(MoreActivity.class).findViewById(R.id.morelist);
        // Rows are numbered from 1 and show the same app name as the first row of the tab.
        assertEquals(Arrays.asList("1", name), Arrays.asList(text(row(list, 0), R.id.number), text(row(list, 0), R.id.name)));
        click(row(list, 2));
        assertEquals("market://details?id=" + fetched.get(2).getLink(), app.outsideIntents.get(1).getDataString());

        app.back();
        // The first back on the more-apps screen only shows a toast; the screen stays on top.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        app.top(MoreActivity.class);
        // A quick second back closes the more-apps screen and returns to home, not out of the app.
        app.back();
        app.top(HomeActivity.class);
    }

    @Test
    public void theAdsListLeavesThisAppOutAndASlowSecondBackDoesNotExit() {
        home();
        menu(R.id.action_more_apps);
        // The menu opens the more-apps screen with no cached ads, so the test waits for its fetch
        // to fill AppState.
        app.waitFor("the ads", () -> AppState.getCachedAds().size() > 0);
        List<String> links = new ArrayList<>();
        for (Ads ad : AppState.getCachedAds()) {
            links.add(ad.getLink());
        }
        assertEquals(Arrays.asList("com.example.pocketrecipes", "com.example.trailmaps", "com.example.wordgarden"), links);
        // Three ads remain, in fetch order, and none of them shows this app's own name.
        assertFalse(app.texts().contains("HotX Videos"));

        app.back();
        // After 2100 ms of idle time, the second back counts as a first press again, so
        // MoreActivity stays on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        app.back();
        app.top(MoreActivity.class);
    }
}

/*
 * Tests profiles, following, notifications and the user's own playlists, starting either from the
 * splash screen or by launching UserActivity directly. Rows are saved through one DynamoDBMapper,
 * and through raw putItem calls on its client for the large filler rows. Helpers seed users,
 * Notify rows, posts and playlists. The tests then sign in through AppPrefs and PrefsHelper,
 * launch, and find views by their visible text with waitForText, tap, inRow and listOf. Results
 * are checked by reading the tables (follows, notifications) and the published.txt lines again and
 * again, through waitFor, until they match.
 */
package com.lanbelor.hotxvideos;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.lanbelor.hotxvideos.Activity.HomeActivity;
import com.lanbelor.hotxvideos.Activity.ImageviewActivity;
import com.lanbelor.hotxvideos.Activity.PlaylistActivity;
import com.lanbelor.hotxvideos.Activity.PlaylistVideoActivity;
import com.lanbelor.hotxvideos.Activity.SplashActivity;
import com.lanbelor.hotxvideos.Activity.UserActivity;
import com.lanbelor.hotxvideos.Activity.VideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.VideoplayerActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.Data.DataClasses.Notify;
import com.lanbelor.hotxvideos.Data.DataClasses.PlayList;
import com.lanbelor.hotxvideos.Data.DataClasses.PlayListData;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.Fragment.NotificationFragment;
import com.lanbelor.hotxvideos.Fragment.UserFriendListFragment;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles, following, notifications and my playlists, from the app's start with seeded tables. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    private final AppDriver app = new AppDriver();
    /**
     * The raw client is kept as well as the mapper, because fillers() writes items through putItem
     * with attributes such as "bio" that no mapped class declares.
     */
    private final AmazonDynamoDBClient ddb = new AmazonDynamoDBClient(new BasicAWSCredentials("test", "test"));
    private final DynamoDBMapper db = new DynamoDBMapper(ddb);
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetStubs() {
        Stubs.reset();
    }

    // ---- seeding and reading the stand-ins

    private Users user(String id, String name, String... follows) {
        Users u = new Users();
        u.setUserId(id);
        u.setUser_email(id + "@example.com");
        u.setFirst_name(name.split(" ")[0]);
        u.setLast_name(name.split(" ")[1]);
        u.setImage(id + ".png");
        u.setGender("female");
        u.setDevice_Id("device-" + id);
        u.setFollowers(follows.length == 0 ? null : new HashSet<>(Arrays.asList(follows)));
        db.save(u);
        return u;
    }

    /**
     * Uses the first given id, if any. With none, the notifyId field is left null when the row is
     * saved.
     */
    private void notify(String userId, Users follower, String... notifyId) {
        Notify n = new Notify();
        n.setNotifyId(notifyId.length > 0 ? notifyId[0] : null);
        n.setUserId(userId);
        n.setFollowerId(follower.getUserId());
        n.setFollower_name(follower.getFirst_name() + " " + follower.getLast_name());
        n.setFollower_email(follower.getUser_email());
        n.setFollower_image(follower.getImage());
        db.save(n);
    }

    private void post(Users owner, String title, String... likedBy) {
        post(null, owner, title, likedBy);
    }

    /** A post under the given key (null: one the mapper makes). */
    private void post(String id, Users owner, String title, String... likedBy) {
        // The videoid "Videos/<title>.mp4" is the value that VideoplayerActivity must receive when
        // the post is tapped.
        HomeData post = new HomeData();
        post.setHomeId(id);
        post.setUserId(owner.getUserId());
        post.setOwner(owner);
        post.setType("User");
        post.setVideoid("Videos/" + title + ".mp4");
        post.setVideotitle(title);
        post.setStatus("On the road");
        post.setDateTime(new Date());
        post.setLikes(likedBy.length == 0 ? null : new HashSet<>(Arrays.asList(likedBy)));
        post.setBlockers(null);
        db.save(post);
    }

    /**
     * Each title becomes one entry with videoid "yt-" plus the title's hashCode. The number of
     * titles is what the lists show, for example "2 Videos" for two titles and "1 Video" for one.
     */
    private void playlist(String id, String userId, String name, String... titles) {
        PlayList p = new PlayList();
        p.setPlaylistId(id);
        p.setUserId(userId);
        p.setPname(name);
        List<PlayListData> videos = new ArrayList<>();
        for (String t : titles) {
            PlayListData v = new PlayListData();
            v.setVideoid("yt-" + t.hashCode());
            v.setVideotitle(t);
            v.setType("Youtube");
            v.setChannelname("Some channel");
            videos.add(v);
        }
        p.setPdata(videos);
        db.save(p);
    }

    /** 24 rows of 90 KB, so a scan of the table takes three pages (see the paging test). */
    private void fillers(String table, String key, String range, String rangeValue) {
        // 24 rows of 90 × 1024 characters come to 2160 KB, more than twice the 1 MB that one
        // DynamoDB scan page reads. The keys run "x-01" to "x-24", and every row carries the same
        // range value.
        char[] bio = new char[90 * 1024];
        Arrays.fill(bio, 'x');
        for (int i = 1; i <= 24; i++) {
            Map<String, AttributeValue> item = new HashMap<>();
            item.put(key, new AttributeValue(String.format("x-%02d", i)));
            item.put(range, new AttributeValue(rangeValue));
            item.put("bio", new AttributeValue(new String(bio)));
            ddb.putItem(table, item);
        }
    }

    private Set<String> follows(Users u) {
        // Loads the user again by id and email. A null set reads as empty, and a copy into a
        // TreeSet gives a stable order for comparisons and failure messages.
        Set<String> f = db.load(Users.class, u.getUserId(), u.getUser_email()).getFollowers();
        return f == null ? Collections.<String>emptySet() : new TreeSet<>(f);
    }

    /** The Notify rows as "user <- follower". */
    private Set<String> notifications() {
        // Filler rows have no followerId, so all 24 of them collapse into the single entry
        // "u-filler <- null".
        Set<String> rows = new TreeSet<>();
        for (Notify n : db.scan(Notify.class, new DynamoDBScanExpression())) {
            rows.add(n.getUserId() + " <- " + n.getFollowerId());
        }
        return rows;
    }

    private static List<String> published() {
        try {
            // Reads stubs/run/published.txt. An I/O failure, such as a missing file, becomes an
            // AssertionError.
            return Files.readAllLines(Paths.get("stubs/run/published.txt"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void putAvatar(String userId) throws Exception {
        // Uploads a picture under Users/<id>.png through the path-style S3 URL. Closing the input
        // stream reads the response after the PUT body has been written.
        HttpURLConnection c = (HttpURLConnection) new URL("https://s3.amazonaws.com/hotxvideos-content/Users/" + userId + ".png").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(Files.readAllBytes(Paths.get("stubs/data/facebook-picture.png")));
        c.getInputStream().close();
    }

    // ---- the app as a user drives it

    private void signedIn(Users me) {
        // Stores the same login details that the app reads on start, including the picture key
        // under "loginUserImage".
        new AppPrefs().setUserId(context, me.getUserId());
        new AppPrefs().setLoginStatus(context, true);
        new AppPrefs().saveLoggedInUser(context, me, "Simple");
        PrefsHelper.putString(context, "loginUserImage", me.getImage());
    }

    private HomeActivity launch() {
        // The region is set before launch. The method returns the HomeActivity once it is on top.
        new AppPrefs().setRegionCode(context, "IN");
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).setClass(context, SplashActivity.class));
        app.waitFor("the home screen", () -> app.top() instanceof HomeActivity);
        return (HomeActivity) app.top();
    }

    /** Opens a profile as the people rows do. */
    private void openProfile(Users u) {
        // The "notification" extra is passed as the string "false", not as a boolean.
        Intent in = new Intent(context, UserActivity.class).putExtra("User_id", u.getUserId())
                .putExtra("User_name", u.getFirst_name() + " " + u.getLast_name()).putExtra("User_email", u.getUser_email())
                .putExtra("notification", "false");
        app.launch(UserActivity.class, in);
    }

    private View screen() {
        // Searches the open dialog if there is one, otherwise the top activity's window.
        return app.dialog() != null ? app.dialog().getWindow().getDecorView() : app.top().getWindow().getDecorView();
    }

    private static View find(View v, String text) {
        // Views that are not shown are skipped with their whole subtree, so text on an off-screen
        // page or a hidden view is never matched.
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits until the text appears, then searches once more to return the view.
     */
    private View waitForText(String text) {
        app.waitFor("\"" + text + "\"", () -> find(screen(), text) != null);
        return find(screen(), text);
    }

    /** Taps the text, or the row around it that takes the tap. */
    private void tap(String text) {
        View v = waitForText(text);
        // Climbs from the text to the nearest ancestor with a click listener, usually the list
        // row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.settle();
    }

    /** The view with this id in the row that shows the text. */
    private View inRow(String text, int id) {
        View v = waitForText(text);
        // Climbs from the text until an ancestor contains a view with the id, for example from
        // "Ines Roth" up to the row that holds followimg.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /**
     * Sets the pager's page directly instead of swiping. The tests reach notifications with page 5
     * of R.id.viewpager, and a profile's playlists and follows with pages 1 and 2 of
     * R.id.user_viewpager.
     */
    private void tab(int pager, int index) {
        ((ViewPager) app.top().findViewById(pager)).setCurrentItem(index);
        app.settle();
    }

    private RecyclerView listOf(String text) {
        View v = waitForText(text);
        while (!(v instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return (RecyclerView) v;
    }

    private String text(int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    private void confirm() {
        // android.R.id.button1 is the positive button of an AlertDialog.
        app.dialog().findViewById(android.R.id.button1).performClick();
        app.settle();
    }

    private void waitFor(String what, Object expected, java.util.function.Supplier<Object> actual) {
        // Compares with expected.equals, so types must match. The Integer 1 equals a boxed size,
        // and an empty Set equals an empty TreeSet.
        app.waitFor(what + " to be " + expected, () -> expected.equals(actual.get()));
    }

    private static boolean shows(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    // ---- jobs

    @Test
    public void aFollowerInTheNotificationsOpensAProfileWhosePartsAllOpen() throws Exception {
        // Olaf follows Ines and Mia, and only Ines follows Olaf. His profile therefore shows 1
        // follower and 2 following. Mia follows nobody, so the button reads "Follow". The test
        // then opens the profile picture, the post, the playlist with its "2 Videos", and the
        // followed user Ines.
        Users mia = user("u-mia", "Mia Stone");
        Users olaf = user("u-olaf", "Olaf Berg", "u-ines", "u-mia");
        user("u-ines", "Ines Roth", "u-olaf");
        putAvatar("u-olaf");
        notify("u-mia", olaf);
        post(olaf, "Olaf's trip");
        playlist("p-road", "u-olaf", "Road songs", "First song", "Second song");
        signedIn(mia);
        launch();
        tab(R.id.viewpager, 5);

        tap("Olaf Berg");
        app.waitFor("the posts count", () -> text(R.id.text_totalpost).equals("1"));
        assertEquals("Olaf Berg", text(R.id.title_channel_fav));
        assertEquals("1", text(R.id.text_totalfollowers));
        assertEquals("2", text(R.id.tv_following));
        assertEquals("Follow", text(R.id.btn_follow));
        assertTrue(app.texts().containsAll(Arrays.asList("Posts", "PlayLists", "Followers")));

        app.top().findViewById(R.id.user_profileimage).performClick();
        app.settle();
        ImageView picture = (ImageView) app.top(ImageviewActivity.class).findViewById(R.id.user_image);
        app.waitFor("the picture", () -> picture.getDrawable() != null);
        app.back();

        tap("Olaf's trip");
        assertEquals("Videos/Olaf's trip.mp4", app.top(VideoplayerActivity.class).getIntent().getStringExtra("videoid"));
        app.back();

        // Page 1 of the profile pager holds the playlists.
        tab(R.id.user_viewpager, 1);
        waitForText("2 Videos");
        tap("Road songs");
        app.top(PlaylistVideoActivity.class);
        assertTrue(app.texts().containsAll(Arrays.asList("First song", "Second song")));
        app.back();

        // Page 2 lists the users Olaf follows. Ines's counts are 1 and 2 here as well, because she
        // follows only Olaf and Olaf follows two users.
        tab(R.id.user_viewpager, 2);
        waitForText("Ines Roth");
        assertEquals("1", text(R.id.text_totalfollowers));
        assertEquals("2", text(R.id.tv_following));
        tap("Ines Roth");
        assertEquals("Ines Roth", ((TextView) app.top(UserActivity.class).findViewById(R.id.title_channel_fav)).getText());
    }

    @Test
    public void followAndUnfollowFromTheLikesListTheProfileAndAPeopleRow() throws Exception {
        // Following Ines from the likes list on Olaf's post stores u-ines in Mia's set, saves one
        // Notify row for u-ines and publishes one message.
        Users mia = user("u-mia", "Mia Stone");
        Users olaf = user("u-olaf", "Olaf Berg", "u-ines", "u-mia");
        Users ines = user("u-ines", "Ines Roth");
        post(olaf, "Olaf's trip", "u-ines");
        signedIn(mia);
        launch();

        waitForText("Olaf's trip");
        app.top().findViewById(R.id.likecount).performClick();
        app.settle();
        inRow("Ines Roth", R.id.followimg).performClick();
        waitFor("Mia's follows", new TreeSet<>(Arrays.asList("u-ines")), () -> follows(mia));
        waitFor("the notifications", new TreeSet<>(Arrays.asList("u-ines <- u-mia")), this::notifications);
        waitFor("the messages", 1, () -> published().size());
        assertTrue(published().get(0), published().get(0).contains(" u-ines Mia"));
        app.dialog().dismiss();

        // The owner's name on the feed row opens Olaf's profile. Follow adds u-olaf, a second
        // notification and a second message. UnFollow asks for confirmation and then removes both,
        // while Olaf's own set is left unchanged.
        tap("Olaf Berg");
        app.waitFor("the follow button", () -> shows(app.top(UserActivity.class).findViewById(R.id.btn_follow)));
        tap("Follow");
        waitFor("Mia's follows", new TreeSet<>(Arrays.asList("u-ines", "u-olaf")), () -> follows(mia));
        waitFor("the notifications", new TreeSet<>(Arrays.asList("u-ines <- u-mia", "u-olaf <- u-mia")), this::notifications);
        waitFor("the messages", 2, () -> published().size());
        assertTrue(published().get(1).endsWith(" u-olaf Mia Stone Started Following You"));
        tap("UnFollow");
        assertTrue(app.texts().contains("Unfollow Olaf Berg?"));
        confirm();
        waitFor("Mia's follows", new TreeSet<>(Arrays.asList("u-ines")), () -> follows(mia));
        waitFor("the notifications", new TreeSet<>(Arrays.asList("u-ines <- u-mia")), this::notifications);
        assertEquals("Follow", text(R.id.btn_follow));
        assertEquals(new TreeSet<>(Arrays.asList("u-ines", "u-mia")), follows(olaf));

        // From Olaf's follows list, unfollowing Ines needs a confirmation but following her again
        // does not. Ines's own set stays empty, since only the follower's row changes.
        tab(R.id.user_viewpager, 2);
        inRow("Ines Roth", R.id.followbtn1).performClick();
        assertTrue(app.texts().contains("Unfollow Ines Roth?"));
        confirm();
        waitFor("Mia's follows", Collections.emptySet(), () -> follows(mia));
        waitFor("the notifications", Collections.emptySet(), this::notifications);
        inRow("Ines Roth", R.id.followbtn1).performClick();
        waitFor("Mia's follows", new TreeSet<>(Arrays.asList("u-ines")), () -> follows(mia));
        waitFor("the notifications", new TreeSet<>(Arrays.asList("u-ines <- u-mia")), this::notifications);
        assertEquals(0, follows(ines).size());

        // Mia's own row hides the follow button, and her own profile hides btn_follow once its
        // counts have loaded.
        assertFalse(shows(inRow("Mia Stone", R.id.followbtn1)));
        tap("Mia Stone");
        app.waitFor("Mia's own profile", () -> text(R.id.title_channel_fav).equals("Mia Stone") && !text(R.id.text_totalpost).equals("-"));
        assertFalse(shows(app.top().findViewById(R.id.btn_follow)));
    }

    /**
     * The follows' notifications lie past the first 1 MB of a scan of the Notify table (by the
     * stand-in's key order), so the first page of the scan for each holds no match.
     */
    @Test
    public void anUnfollowDeletesItsNotificationFromALaterPageOfTheTable() {
        // Mia follows Olaf, Ines and Dan. Each follow is undone from a different place: the likes
        // list for Olaf, Olaf's follows list for Ines, and Dan's profile button for Dan. Each time
        // only that user's Notify row may go, and the filler rows must stay.
        Users mia = user("u-mia", "Mia Stone", "u-ines", "u-olaf", "u-dan");
        Users olaf = user("u-olaf", "Olaf Berg", "u-ines");
        Users ines = user("u-ines", "Ines Roth");
        Users dan = user("u-dan", "Dan Ray");
        post(ines, "Ines's trip", "u-olaf");
        notify("u-olaf", mia, "notify-olaf");
        notify("u-ines", mia, "n-ines");
        notify("u-dan", mia, "n-dan");
        fillers("Notify", "notifyId", "userId", "u-filler");
        signedIn(mia);
        launch();

        waitForText("Ines's trip");
        app.top().findViewById(R.id.likecount).performClick();
        app.settle();
        inRow("Olaf Berg", R.id.followimg).performClick();
        confirm();
        waitFor("Mia's follows", new TreeSet<>(Arrays.asList("u-ines", "u-dan")), () -> follows(mia));
        waitFor("the notifications", new TreeSet<>(Arrays.asList("u-filler <- null", "u-ines <- u-mia", "u-dan <- u-mia")), this::notifications);

        openProfile(olaf);
        tab(R.id.user_viewpager, 2);
        inRow("Ines Roth", R.id.followbtn1).performClick();
        confirm();
        waitFor("Mia's follows", new TreeSet<>(Arrays.asList("u-dan")), () -> follows(mia));
        waitFor("the notifications", new TreeSet<>(Arrays.asList("u-filler <- null", "u-dan <- u-mia")), this::notifications);

        openProfile(dan);
        tap("Unfollow");
        confirm();
        waitFor("Mia's follows", Collections.emptySet(), () -> follows(mia));
        waitFor("the notifications", new TreeSet<>(Arrays.asList("u-filler <- null")), this::notifications);
    }

    @Test
    public void notificationsAskALoggedOutUserToLogInThenListFollowersAndRefresh() throws Exception {
        // Opens with the skip flag set and no login. The playlist menu asks for a login, and the
        // notifications page offers a Login button. Signing in through the pool must return to the
        // same HomeActivity showing Olaf's notification. A refresh must then also show Ines.
        Users mia = user("u-mia", "Mia Stone");
        Users olaf = user("u-olaf", "Olaf Berg");
        Users ines = user("u-ines", "Ines Roth");
        notify("u-mia", olaf);
        new AppPrefs().setSkipStatus(context, true);
        HomeActivity home = launch();

        shadowOf(home).clickMenuItem(R.id.action_playlists);
        app.settle();
        app.top(PlaylistActivity.class);
        waitForText("Please Login First..");
        app.back();

        tab(R.id.viewpager, 5);
        tap("Login");
        // The pool account is created just before signIn uses the same email and password.
        Stubs.poolUser(mia.getUser_email(), "secret-123");
        app.signIn(mia.getUser_email(), "secret-123");
        app.waitFor("the notifications", () -> app.top() == home && find(screen(), "Olaf Berg") != null);
        assertFalse(app.texts().contains("Login"));

        notify("u-mia", ines);
        refreshNotifications(home);
        tap("Ines Roth");
        assertEquals("Ines Roth", ((TextView) app.top(UserActivity.class).findViewById(R.id.title_channel_fav)).getText());
    }

    @Test
    public void aLoggedOutUserSeesAProfileAndIsAskedToLogInToFollow() {
        // No login is stored, yet the profile still shows its tabs and posts. Only Follow asks the
        // user to log in.
        Users olaf = user("u-olaf", "Olaf Berg");
        post(olaf, "Olaf's trip");
        openProfile(olaf);
        app.waitFor("the tabs", () -> app.texts().containsAll(Arrays.asList("Posts", "PlayLists", "Followers")));
        waitForText("Olaf's trip");
        tap("Follow");
        assertTrue(app.texts().contains("Please Login First.."));
    }

    private void refreshNotifications(HomeActivity home) {
        // Calls onRefresh on each attached NotificationFragment. If none is attached, it only
        // settles.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationFragment) {
                ((NotificationFragment) f).onRefresh();
            }
        }
        app.settle();
    }

    @Test
    public void myPlaylistsFromTheMenuShowTheirVideoCountsAndOpenTheirVideos() {
        // Only Mia's playlists are listed, with their counts ("3 Videos", "1 Video"), and Olaf's
        // "Road songs" is left out. A tapped video opens VideoDetailActivity with its title in the
        // "videotitle" extra.
        signedIn(user("u-mia", "Mia Stone"));
        playlist("p-mix", "u-mia", "Mia mix", "Third song");
        playlist("p-dance", "u-mia", "Dance", "Fast one", "Faster one", "Fastest one");
        playlist("p-road", "u-olaf", "Road songs", "First song");
        shadowOf(launch()).clickMenuItem(R.id.action_playlists);

        waitForText("3 Videos");
        assertTrue(app.texts().containsAll(Arrays.asList("Mia mix", "1 Video", "Dance")));
        assertFalse(app.texts().contains("Road songs"));
        tap("Dance");
        app.top(PlaylistVideoActivity.class);
        assertTrue(app.texts().containsAll(Arrays.asList("Fast one", "Faster one", "Fastest one")));
        tap("Faster one");
        assertEquals("Faster one", app.top(VideoDetailActivity.class).getIntent().getStringExtra("videotitle"));
    }

    // ---- the rules they rest on

    /**
     * 24 rows of 90 KB make a scan of the table three pages: the first reads up to 1 MB, later
     * ones 10 rows. Of the rows shown here (picked by the stand-in's key order), 7 lie on the first
     * page, none on the second and the rest on the third.
     */
    @Test
    public void followersAndPlaylistsPageThroughTheWholeTableOnce() {
        // Ten fans and eight playlists are spread across the three scan pages of tables padded by
        // fillers. After paging to the end, each list must hold each row once: 8 playlists and 10
        // followed users.
        Users mia = user("u-mia", "Mia Stone");
        String[] fans = {"1", "2", "4", "5", "6", "7", "8", "10", "11", "12"};
        Set<String> fanIds = new HashSet<>();
        for (String fan : fans) {
            fanIds.add(user("u-fan" + fan, "Fan " + fan).getUserId());
        }
        Users olaf = user("u-olaf", "Olaf Berg", fanIds.toArray(new String[0]));
        fillers("Users", "userId", "user_email", "filler@example.com");
        String[] lists = {"1", "2", "3", "4", "5", "6", "7", "11"};
        for (String p : lists) {
            playlist("p-" + p, "u-mia", "List " + p, "A song");
        }
        fillers("PlayList", "playlistId", "userId", "u-filler");
        signedIn(mia);
        shadowOf(launch()).clickMenuItem(R.id.action_playlists);

        pageToTheEnd(listOf("List 1"));
        assertEquals(lists.length, listOf("List 11").getAdapter().getItemCount());

        openProfile(olaf);
        tab(R.id.user_viewpager, 2);
        pageToTheEnd(listOf("Fan 2"));
        assertEquals(fans.length, listOf("Fan 1").getAdapter().getItemCount());
    }

    @Test
    public void myPlaylistsShowWhenTheFirstPageHoldsNoneOfThem() {
        // The only playlist lies past the first scan page, so the list must show it even though
        // the first page holds none of Mia's playlists.
        signedIn(user("u-mia", "Mia Stone"));
        playlist("p-11", "u-mia", "List 11", "A song");
        fillers("PlayList", "playlistId", "userId", "u-filler");
        shadowOf(launch()).clickMenuItem(R.id.action_playlists);
        waitForText("List 11");
    }

    /**
     * A profile's posts, playlists and followed users page as the lists above (same keys, same
     * fillers): Olaf's lie on the first and third pages, Ines's only after the first.
     */
    @Test
    public void aProfilesPostsPlaylistsAndFollowsPageThroughTheWholeTableOnce() {
        Users mia = user("u-mia", "Mia Stone");
        Users olaf = user("u-olaf", "Olaf Berg");
        Users ines = user("u-ines", "Ines Roth", user("u-fan1", "Fan 1").getUserId());
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "11"};
        for (String p : keys) {
            playlist("p-" + p, "u-olaf", "List " + p, "A song");
            playlist("p-" + p, "u-mia", "Mia's " + p, "A song");
            // The same keys "p-1" to "p-11" are used for Olaf's playlists, Mia's playlists and
            // Olaf's posts. They differ only in userId, so each of them is stored as its own row.
            post("p-" + p, olaf, "Post " + p);
        }
        playlist("p-11", "u-ines", "Ines list", "A song");
        post("p-8", ines, "Ines post");
        fillers("Users", "userId", "user_email", "filler@example.com");
        fillers("PlayList", "playlistId", "userId", "u-filler");
        fillers("HomeData", "homeId", "userId", "u-filler");
        signedIn(mia);

        openProfile(olaf);
        pageToTheEnd(listOf("Post 1"));
        assertEquals(keys.length, listOf("Post 11").getAdapter().getItemCount());
        tab(R.id.user_viewpager, 1);
        pageToTheEnd(listOf("List 1"));
        assertEquals(keys.length, listOf("List 11").getAdapter().getItemCount());

        openProfile(ines);
        waitForText("Ines post");
        tab(R.id.user_viewpager, 1);
        waitForText("Ines list");
        tab(R.id.user_viewpager, 2);
        waitForText("Fan 1");
    }

    /** Scrolls to the end and back a few times, as a user does, waiting for each page to load. */
    private void pageToTheEnd(RecyclerView list) {
        // Each of the three rounds waits until the last item's view type is other than 0 before
        // scrolling again.
        for (int i = 0; i < 3; i++) {
            list.scrollBy(0, -200);
            list.scrollBy(0, 100000);
            app.waitFor("the next page", () -> list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) != 0);
        }
    }

    @Test
    public void aProfileListsAllOfMoreThanAHundredFollowedUsers() {
        signedIn(user("u-mia", "Mia Stone"));
        // 101 followed users, one more than a hundred. The list must end up with all 101 rows. A
        // missing adapter counts as 0, so the wait can start before the list is set up.
        String[] fans = new String[101];
        for (int i = 0; i < fans.length; i++) {
            fans[i] = user("u-fan" + i, "Fan " + i).getUserId();
        }
        openProfile(user("u-olaf", "Olaf Berg", fans));
        tab(R.id.user_viewpager, 2);
        RecyclerView list = null;
        for (Fragment f : ((UserActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFriendListFragment) {
                list = (RecyclerView) f.getView().findViewById(R.id.recycler_view_you);
            }
        }
        RecyclerView users = list;
        waitFor("the listed users", fans.length, () -> users.getAdapter() == null ? 0 : users.getAdapter().getItemCount());
    }

    @Test
    public void aProfileStaysUsableWhenItsQueriesFail() {
        // The identity pool setting differs, so the profile's queries fail. After settling for
        // 1500 ms, the counts must still read "-" and the Follow button must be visible.
        signedIn(user("u-mia", "Mia Stone"));
        Users olaf = user("u-olaf", "Olaf Berg");
        Stubs.settings("{\"identityPoolId\":\"another pool\"}");
        openProfile(olaf);

        app.waitFor("the tabs", () -> app.texts().containsAll(Arrays.asList("Posts", "PlayLists", "Followers")));
        app.settle(1500);
        assertEquals("-", text(R.id.text_totalpost));
        assertEquals("-", text(R.id.text_totalfollowers));
        assertEquals("Follow", text(R.id.btn_follow));
        assertTrue(shows(app.top().findViewById(R.id.btn_follow)));
    }

    @Test
    public void notificationsThatCannotBeReadShowTheEmptyText() {
        signedIn(user("u-mia", "Mia Stone"));
        // Scans are refused, so the notifications page must show its empty text.
        Stubs.settings("{\"dynamoRefuse\":[\"Scan\"]}");
        launch();
        tab(R.id.viewpager, 5);
        waitForText("No Data Found");
    }

    @Test
    public void pullingToRefreshAnEmptyListShowsTheFirstFollower() {
        // The notifications page starts empty. A Notify row added afterwards must appear after a
        // refresh, and the empty text must go.
        Users mia = user("u-mia", "Mia Stone");
        signedIn(mia);
        HomeActivity home = launch();
        tab(R.id.viewpager, 5);
        waitForText("No Data Found");

        notify("u-mia", user("u-olaf", "Olaf Berg"));
        refreshNotifications(home);
        waitForText("Olaf Berg");
        assertFalse(app.texts().contains("No Data Found"));
    }
}

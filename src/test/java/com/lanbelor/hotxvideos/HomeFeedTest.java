/*
 * Drives the app from its splash screen to the home feed as a user would, after seeding users,
 * posts and pictures through a DynamoDBMapper and HTTP PUTs to the S3 bucket URL. Each test seeds
 * rows with user() and post(), stores a login in AppPrefs with logIn(), calls launch(), and then
 * reads or taps rows through row(), titles(), find(), click() and press(). seedUsers() resets
 * Stubs and saves the three users before every test. The posts map fills up as post() runs, and
 * post() takes its ids, thumbnail keys and times from the map's size, so every post has to be made
 * through post().
 */
package com.lanbelor.hotxvideos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.lanbelor.hotxvideos.Activity.DailyVideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.HomeActivity;
import com.lanbelor.hotxvideos.Activity.SplashActivity;
import com.lanbelor.hotxvideos.Activity.UserActivity;
import com.lanbelor.hotxvideos.Activity.VideoDetailActivity;
import com.lanbelor.hotxvideos.Activity.VideoplayerActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.Comments;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.Data.DataClasses.Notify;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.Fragment.Home_newFragment;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Vimeo.Activity.Playvideo;
import com.lanbelor.hotxvideos.home.HomePostViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home feed's jobs, from the app's start with a seeded login and seeded users and posts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * Base URL for both the uploads and each post's thumburl, so a post's thumbnail URL names the
     * same object that post() uploads.
     */
    static final String S3 = "https://hotxvideos-content.s3.amazonaws.com/";
    final AppDriver app = new AppDriver();
    /**
     * Keyed by title, so titles must be unique within a test. Its size is also the index that
     * post() uses for the next post's ids.
     */
    final Map<String, HomeData> posts = new HashMap<>();
    Users ann, bob, cid;

    /**
     * Runs before each test. Stubs is reset first, so the users saved next are stored after the
     * reset and are not cleared by it.
     */
    @Before
    public void seedUsers() throws Exception {
        Stubs.reset();
        ann = user("u1", "Ann", "Lee");
        bob = user("u2", "Bob", "Ray");
        cid = user("u3", "Cid", "Lee");
    }

    // ---- seeding, through the stand-ins' own services ----

    static DynamoDBMapper db() {
        // Builds a new client and mapper on every call, with fixed credentials and the US_EAST_1
        // region.
        AmazonDynamoDBClient client = new AmazonDynamoDBClient(new BasicAWSCredentials("seed", "seed"));
        client.setRegion(Region.getRegion(Regions.US_EAST_1));
        return new DynamoDBMapper(client);
    }

    static void putObject(String key, byte[] data) throws Exception {
        // Sends the bytes as a PUT, and the 200 assertion makes seeding fail at once if the upload
        // is refused.
        HttpURLConnection c = (HttpURLConnection) new URL(S3 + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        assertEquals(200, c.getResponseCode());
    }

    static byte[] getObject(String key) throws Exception {
        return new URL(S3 + key).openStream().readAllBytes();
    }

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8 by 6 image has 48 pixels. The loop maps i to column i % 8 and row i / 8, so i = 13
        // colours pixel (5, 1).
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48; i++) {
            image.setRGB(i % 8, i / 8, 0x1E88E5);
        }
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Saves the user row and uploads a picture under Users/<id>.png, the same key that the image
     * field names.
     */
    static Users user(String id, String first, String last) throws Exception {
        Users u = new Users();
        u.setUserId(id);
        u.setUser_email(id + "@example.com");
        u.setFirst_name(first);
        u.setLast_name(last);
        u.setImage(id + ".png");
        db().save(u);
        putObject("Users/" + id + ".png", png());
        return u;
    }

    /**
     * Every derived value uses the same n = posts.size(), because the map entry is only added at
     * the end. For the third post (n = 2) that means videoid "vid-2", thumbnail thumbs/2.png, and
     * a time four hours after the first post. A Vimeo post gets channelid "/videos/2".
     */
    HomeData post(Users owner, String type, String title, String... likers) throws Exception {
        HomeData p = new HomeData();
        p.setUserId(owner.getUserId());
        p.setOwner(owner);
        p.setType(type);
        p.setVideoid("vid-" + posts.size());
        p.setChannelid(type.equals("Vimeo") ? "/videos/" + posts.size() : "channel-" + posts.size());
        p.setChannelname("Channel " + posts.size());
        p.setVideotitle(title);
        p.setStatus("Status of " + title);
        p.setThumburl(S3 + "thumbs/" + posts.size() + ".png");
        // Each later post is two hours (7,200,000 ms) later than the one before it, so creation
        // order is also time order.
        p.setDateTime(new Date(1500000000000L + posts.size() * 7200000L));
        // With no likers the likes set is null rather than empty, and the tests then expect a like
        // count of "0".
        p.setLikes(likers.length > 0 ? new HashSet<>(Arrays.asList(likers)) : null);
        p.setBlockers(null);
        p.setComments(new ArrayList<>());
        putObject("thumbs/" + posts.size() + ".png", png());
        // The thumbnail is uploaded before the row is saved. After the save, load() finds the row
        // again by p's homeId.
        db().save(p);
        posts.put(title, p);
        return p;
    }

    /**
     * Reads the stored copy by homeId, so assertions see what the app wrote rather than the object
     * held in the test.
     */
    static HomeData load(HomeData p) {
        return db().load(HomeData.class, p.getHomeId());
    }

    /**
     * Must run before launch(), because the stored login and region are read while the app starts.
     */
    static void logIn(Users u) {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs prefs = new AppPrefs();
        prefs.setLoginStatus(ctx, true);
        prefs.setUserId(ctx, u.getUserId());
        prefs.saveLoggedInUser(ctx, u, "cognito");
        prefs.setRegionCode(ctx, "IN");
    }

    // ---- the app, as a user sees it ----

    static void launch(AppDriver app) {
        // Starts at SplashActivity with a MAIN intent. It then waits for HomeActivity to be on top
        // and for the feed's adapter to be set, which happens only after the first page has
        // loaded.
        Intent main = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        app.launch(SplashActivity.class, main);
        app.waitFor("the home screen", () -> app.top() instanceof HomeActivity);
        app.waitFor("the home feed", () -> feed(app).getAdapter() != null);
    }

    static RecyclerView feed(AppDriver app) {
        return (RecyclerView) app.top(HomeActivity.class).findViewById(R.id.recycler_view_home);
    }

    /**
     * Searches the home screen's fragments for the feed fragment and fails the test if none is
     * attached.
     */
    static Home_newFragment home(AppDriver app) {
        for (android.support.v4.app.Fragment f : app.top(HomeActivity.class).getSupportFragmentManager().getFragments()) {
            if (f instanceof Home_newFragment) {
                return (Home_newFragment) f;
            }
        }
        throw new AssertionError("no home feed");
    }

    /** The row at a position, scrolled into view. */
    static HomePostViewHolder row(AppDriver app, int position) {
        // Scrolls first and settles for 100 ms so the row gets laid out.
        // findViewHolderForAdapterPosition returns null for a position with no attached holder.
        feed(app).scrollToPosition(position);
        app.settle(100);
        return (HomePostViewHolder) feed(app).findViewHolderForAdapterPosition(position);
    }

    /** The row showing a title, scrolled into view. */
    static HomePostViewHolder row(AppDriver app, String title) {
        // Visits every position, scrolling each one into view, and returns the first row whose
        // title matches, or null if no row matches.
        for (int i = 0; i < feed(app).getAdapter().getItemCount(); i++) {
            HomePostViewHolder h = row(app, i);
            if (h != null && h.titleView.getText().toString().equals(title)) {
                return h;
            }
        }
        return null;
    }

    static List<String> titles(AppDriver app) {
        List<String> titles = new ArrayList<>();
        // Titles come out in adapter order. Each row is scrolled into view first so that its
        // holder exists.
        for (int i = 0; i < feed(app).getAdapter().getItemCount(); i++) {
            titles.add(row(app, i).titleView.getText().toString());
        }
        return titles;
    }

    /**
     * Depth-first search that returns the first match in pre-order. A null text matches any view
     * of the type. A non-null text casts the view to TextView, so the type must then be a TextView
     * or a subclass of it.
     */
    static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void click(View v) {
        // The settle after the click lets the work the click posts run before the test asserts.
        v.performClick();
        app.settle();
    }

    void refresh() {
        // Calls onRefresh directly instead of swiping, then waits until the SwipeRefreshLayout
        // stops showing that it is refreshing.
        home(app).onRefresh();
        app.waitFor("the refresh", () -> !((SwipeRefreshLayout) app.top().findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    /**
     * Takes a DialogInterface button constant, such as BUTTON_NEUTRAL, for the dialog that is
     * currently open.
     */
    void press(int button) {
        ((AlertDialog) app.dialog()).getButton(button).performClick();
        app.settle();
    }

    // ---- the jobs ----

    @Test
    public void theFeedShowsPostsInPagesOfTenHidesReportedOnesAndRefreshes() throws Exception {
        // Even i is owned by Bob and odd i by Cid. Posts 0, 3, 6 and 9 are liked by u2 and u3.
        // Post 1 has no status, Post 4 has one comment and Post 7 has a null comment list.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            HomeData p = post(i % 2 == 0 ? bob : cid, "User", "Post " + i, i % 3 == 0 ? new String[]{"u2", "u3"} : new String[0]);
            if (i == 1) {
                p.setStatus(null);
                db().save(p);
            }
            if (i == 4) {
                Comments c = new Comments();
                c.setUserId("u2");
                c.setComment("Nice");
                p.setComments(new ArrayList<>(Arrays.asList(c)));
                db().save(p);
            }
            if (i == 7) {
                p.setComments(null); // saved without a comment list
                db().save(p);
            }
            shown.add("Post " + i);
        }
        // A thirteenth post that Ann (u1) has already reported. The feed must skip it, so 12
        // titles are expected.
        HomeData hidden = post(bob, "User", "Reported before");
        hidden.setBlockers(new HashSet<>(Arrays.asList("u1")));
        db().save(hidden);
        logIn(ann);
        launch(app);
        assertTrue(app.texts().containsAll(Arrays.asList("Home", "YouTube", "Dailymotion", "Vimeo", "Explore", "Notifications", "More apps")));

        int firstPage = feed(app).getAdapter().getItemCount();
        // The first page reads ten posts. It shows nine when the reported post falls among those
        // ten, and ten when it does not.
        assertTrue("first page: " + firstPage, firstPage >= 9 && firstPage <= 10);
        feed(app).scrollToPosition(firstPage - 1);
        // The feed is finished only when it holds all 12 posts and the last item has view type 1,
        // the type used below to create a post row.
        app.waitFor("the next page", () -> feed(app).getAdapter().getItemCount() == 12
                && feed(app).getAdapter().getItemViewType(11) == 1);
        assertEquals(shown, new HashSet<>(titles(app)));
        for (int i = 0; i < 12; i++) {
            HomePostViewHolder h = row(app, i);
            // The status view is visible on every row except Post 1, whose status was saved as
            // null.
            assertEquals(!h.titleView.getText().toString().equals("Post 1"), h.statusView.getVisibility() == View.VISIBLE);
        }
        // a row bound again, as a recycled row is, to a post saved without a comment list shows 0 comments
        List<String> order = titles(app);
        // A holder created by hand and bound twice: first to Post 4 with one comment, then to Post
        // 7. The second bind must replace the "1" with "0".
        HomePostViewHolder one = (HomePostViewHolder) feed(app).getAdapter().onCreateViewHolder(feed(app), 1);
        feed(app).getAdapter().onBindViewHolder(one, order.indexOf("Post 4"));
        assertEquals("1", one.commentCountView.getText().toString());
        feed(app).getAdapter().onBindViewHolder(one, order.indexOf("Post 7"));
        assertEquals("0", one.commentCountView.getText().toString());

        for (String title : Arrays.asList("Post 0", "Post 4")) {
            HomePostViewHolder h = row(app, title);
            HomeData p = posts.get(title);
            assertEquals(p.getOwner().getFirst_name() + " " + p.getOwner().getLast_name(), h.profileNameView.getText().toString());
            assertEquals("Status of " + title, h.statusView.getText().toString());
            // Post 0 is liked by both u2 and u3, so it shows "2". Post 4 has no likers, so it
            // shows "0".
            assertEquals(title.equals("Post 0") ? "2" : "0", h.likeCountView.getText().toString());
            assertEquals(title.equals("Post 4") ? "1" : "0", h.commentCountView.getText().toString());
            // The time shown uses the pattern "dd MMMM yyyy hh:mm", which is a 12-hour clock with
            // no AM/PM marker.
            assertEquals(new SimpleDateFormat("dd MMMM yyyy hh:mm").format(p.getDateTime()), h.postTimeView.getText().toString());
            app.waitFor("the pictures", () -> h.thumbnailView.getDrawable() != null && h.profileImage.getDrawable() != null);
        }

        // Edits the top post in the table and refreshes. The first page must reload with the same
        // count and the new status, and paging must still reach all 12 posts afterwards.
        String top = row(app, 0).titleView.getText().toString();
        HomeData edited = posts.get(top);
        edited.setStatus("Edited");
        db().save(edited);
        home(app).onRefresh();
        app.waitFor("the refreshed first page", () -> feed(app).getAdapter().getItemCount() == firstPage
                && row(app, 0).statusView.getText().toString().equals("Edited"));
        feed(app).scrollToPosition(firstPage - 1);
        app.waitFor("the next page after the refresh", () -> feed(app).getAdapter().getItemCount() == 12
                && feed(app).getAdapter().getItemViewType(11) == 1);
    }

    @Test
    public void aPageOfReportedPostsDoesNotStopTheFeed() throws Exception {
        // Reports the second ten posts in the table's scan order, so the feed's second page holds
        // only reported posts. The feed must still go on to a third page and reach 20 rows.
        for (int i = 0; i < 30; i++) {
            post(bob, "User", "Post " + i);
        }
        List<HomeData> keyOrder = db().scan(HomeData.class, new DynamoDBScanExpression());
        for (HomeData p : keyOrder.subList(10, 20)) {
            posts.get(p.getVideotitle()).setBlockers(new HashSet<>(Arrays.asList("u1")));
            db().save(posts.get(p.getVideotitle()));
        }
        logIn(ann);
        launch(app);
        assertEquals(10, feed(app).getAdapter().getItemCount());
        // Scrolling up and then far down, three times, reaches the end of the list again after
        // each page has loaded.
        for (int i = 0; i < 3; i++) {
            feed(app).scrollBy(0, -200);
            feed(app).scrollBy(0, 100000);
            app.settle();
        }
        app.waitFor("the page after the reported one", () -> feed(app).getAdapter().getItemCount() == 20
                && feed(app).getAdapter().getItemViewType(19) == 1);
    }

    @Test
    public void aFailedFirstLoadIsRetriedByAPull() throws Exception {
        post(bob, "User", "Post 0");
        logIn(ann);
        // The Scan refusal is set before launch, so the feed's first load fails and shows the
        // retry text. The refusal is then cleared, and the pull must load the post and remove that
        // text.
        Stubs.settings("{\"dynamoRefuse\":[\"Scan\"]}");
        Intent main = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        app.launch(SplashActivity.class, main);
        app.waitFor("the retry text", () -> app.texts().contains("Could not load posts. Pull down to try again."));
        Stubs.settings("{\"dynamoRefuse\":[]}");
        home(app).onRefresh();
        app.waitFor("the feed", () -> feed(app).getAdapter() != null);
        assertEquals(Arrays.asList("Post 0"), titles(app));
        assertFalse(app.texts().contains("Could not load posts. Pull down to try again."));
    }

    @Test
    public void eachPostTypeOpensItsOwnScreen() throws Exception {
        // Each type must open its own activity, carrying the post's videoid in either the
        // "videolink" extra or the "videoid" extra.
        post(bob, "YouTube", "A YouTube video");
        post(bob, "Vimeo", "A Vimeo video");
        post(bob, "User", "An uploaded video");
        post(bob, "Dailymotion", "A Dailymotion video");
        logIn(ann);
        launch(app);
        Map<String, Class<? extends Activity>> screens = new HashMap<>();
        screens.put("A YouTube video", VideoDetailActivity.class);
        screens.put("A Vimeo video", Playvideo.class);
        screens.put("An uploaded video", VideoplayerActivity.class);
        screens.put("A Dailymotion video", DailyVideoDetailActivity.class);
        for (Map.Entry<String, Class<? extends Activity>> e : screens.entrySet()) {
            click(row(app, e.getKey()).thumbnailView);
            Activity screen = app.top(e.getValue());
            String id = screen.getIntent().hasExtra("videolink") ? screen.getIntent().getStringExtra("videolink")
                    : screen.getIntent().getStringExtra("videoid");
            assertEquals(posts.get(e.getKey()).getVideoid(), id);
            // Returns to the home screen before the next row is tapped.
            app.back();
            app.waitFor("the home screen", () -> app.top() instanceof HomeActivity);
        }
    }

    @Test
    public void theOwnersNameOpensTheirProfileAndAPostWithoutOwnerOpensNone() throws Exception {
        post(bob, "User", "Bob's video");
        // The orphan's owner is removed after saving. Tapping its name and its picture must leave
        // HomeActivity on top, while tapping Bob's name opens UserActivity with "User_id" set to
        // u2.
        HomeData orphan = post(cid, "User", "Orphan video");
        orphan.setOwner(null);
        db().save(orphan);
        logIn(ann);
        launch(app);
        click(row(app, "Orphan video").profileNameView);
        click(row(app, "Orphan video").profileImage);
        app.top(HomeActivity.class);
        click(row(app, "Bob's video").profileNameView);
        assertEquals("u2", app.top(UserActivity.class).getIntent().getStringExtra("User_id"));
    }

    @Test
    public void aReportHidesThePostFromThisUser() throws Exception {
        HomeData p = post(bob, "User", "Rude video");
        post(bob, "User", "Fine video");
        logIn(ann);
        launch(app);
        // The report text is filled in and the neutral button is pressed. The row must disappear
        // at once, u1 must be stored in the post's blockers, and a refresh must still leave the
        // post hidden.
        click(row(app, "Rude video").reportButton);
        find(app.dialog().getWindow().getDecorView(), android.widget.EditText.class, null).setText("It is rude");
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("This post has been reported", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Fine video"), titles(app));
        app.waitFor("the stored report", () -> !load(p).getBlockers().isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("u1")), load(p).getBlockers());
        home(app).onRefresh();
        app.settle();
        assertEquals(Arrays.asList("Fine video"), titles(app));
    }

    @Test
    public void aReportNeedsTextAndALogin() throws Exception {
        HomeData p = post(bob, "User", "Rude video");
        logIn(ann);
        launch(app);
        click(row(app, "Rude video").reportButton);
        // The first press has no text, so the app asks for some. The second press has text but the
        // login flag is cleared, so the app asks for a login. In both cases nothing is stored and
        // the post stays in the feed.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Please explain your issue with this post.", ShadowToast.getTextOfLatestToast());
        new AppPrefs().setLoginStatus(app.top(), false);
        click(row(app, "Rude video").reportButton);
        find(app.dialog().getWindow().getDecorView(), android.widget.EditText.class, null).setText("It is rude");
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Please Login First..", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Rude video"), titles(app));
        assertTrue(load(p).getBlockers().isEmpty());
    }

    @Test
    public void aLikeAndAnUnlikeAreStored() throws Exception {
        // The post starts with one like from u3. Ann's like raises the count to 2 and switches the
        // icon to like1. The like is stored and survives a refresh, and a second tap undoes it in
        // the view and in the table.
        HomeData p = post(bob, "User", "Liked video", "u3");
        logIn(ann);
        launch(app);
        HomePostViewHolder h = row(app, "Liked video");
        click(h.likeButton);
        assertEquals("2", h.likeCountView.getText().toString());
        assertEquals(R.drawable.like1, drawableOf(h.likeButton));
        app.waitFor("the stored like", () -> load(p).getLikes().size() == 2);
        refresh();
        h = row(app, "Liked video");
        assertEquals(R.drawable.like1, drawableOf(h.likeButton));
        click(h.likeButton);
        assertEquals("1", h.likeCountView.getText().toString());
        assertEquals(R.drawable.like, drawableOf(h.likeButton));
        app.waitFor("the stored unlike", () -> load(p).getLikes().equals(new HashSet<>(Arrays.asList("u3"))));
        refresh();
        assertEquals(R.drawable.like, drawableOf(row(app, "Liked video").likeButton));
    }

    @Test
    public void aLikeThatFailsIsUndone() throws Exception {
        HomeData p = post(bob, "User", "Liked video", "u3");
        logIn(ann);
        launch(app);
        // Updates are refused only after launch, so the feed loads normally. After the tap, the
        // count must come back to 1, the icon must return to like, and the stored likes must still
        // hold only u3.
        Stubs.settings("{\"dynamoRefuse\":[\"UpdateItem\"]}");
        HomePostViewHolder h = row(app, "Liked video");
        click(h.likeButton);
        app.waitFor("the like undone", () -> h.likeCountView.getText().toString().equals("1"));
        assertEquals(R.drawable.like, drawableOf(h.likeButton));
        assertEquals(new HashSet<>(Arrays.asList("u3")), load(p).getLikes());
    }

    static int drawableOf(ImageView v) {
        // Returns the resource id that the drawable was created from, as recorded by Robolectric's
        // shadow.
        return org.robolectric.Shadows.shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theLikesListShowsWhoLikedAndFollowsFromARow() throws Exception {
        // Tapping the like count opens the likes list with Bob and Cid. Following Bob from his row
        // puts u2 in u1's followers set, saves one Notify row for u2 and publishes one message.
        post(bob, "User", "Liked video", "u2", "u3");
        logIn(ann);
        launch(app);
        click(row(app, "Liked video").likeCountView);
        app.waitFor("the likes list", () -> app.dialog() != null);
        View list = app.dialog().getWindow().getDecorView();
        assertTrue(app.texts().containsAll(Arrays.asList("Likes", "Bob Ray", "Cid Lee")));
        View bobRow = (View) find(list, TextView.class, "Bob Ray").getParent();
        ImageView follow = (ImageView) bobRow.findViewById(R.id.followimg);
        click(follow);
        assertEquals(R.drawable.following, drawableOf(follow));
        app.waitFor("the follow", () -> db().load(Users.class, "u1", "u1@example.com").getFollowers() != null);
        assertEquals(new HashSet<>(Arrays.asList("u2")), db().load(Users.class, "u1", "u1@example.com").getFollowers());
        app.waitFor("the notification", () -> db().scan(Notify.class, new DynamoDBScanExpression()).size() == 1);
        assertEquals("u2", db().scan(Notify.class, new DynamoDBScanExpression()).get(0).getUserId());
        app.waitFor("the follow message", () -> published().contains("u2 Ann Started Following you"));
    }

    private static String published() {
        try {
            // Returns "" on any failure, including a file that does not exist yet, so the wait
            // above keeps polling instead of failing.
            return String.join("\n", Stubs.lines("published.txt"));
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void theCommentsListShowsCommentsAndTakesANewOne() throws Exception {
        // The post starts with one comment from Cid. Ann types "Agreed" and presses the positive
        // button. The row's count must reach 2, and the stored second comment must carry Ann's
        // name.
        HomeData p = post(bob, "User", "Talked about");
        Comments c = new Comments();
        c.setUserId("u3");
        c.setUser_name("Cid Lee");
        c.setUser_image("u3.png");
        c.setComment("First!");
        p.setComments(new ArrayList<>(Arrays.asList(c)));
        db().save(p);
        logIn(ann);
        launch(app);
        click(row(app, "Talked about").commentCountView);
        assertTrue(app.texts().containsAll(Arrays.asList("Comments", "Cid Lee", "First!")));
        ((TextView) app.dialog().findViewById(R.id.comment_input)).setText("Agreed");
        press(DialogInterface.BUTTON_POSITIVE);
        app.waitFor("the new comment", () -> row(app, "Talked about").commentCountView.getText().toString().equals("2"));
        Comments added = load(p).getComments().get(1);
        assertEquals("Agreed", added.getComment());
        assertEquals("Ann Lee", added.getUser_name());
    }
}

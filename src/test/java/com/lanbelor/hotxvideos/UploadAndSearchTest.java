/*
 * Checks video posting and friend search, both started from the home feed, by driving the real
 * screens for a logged-in user "u1". For a post, it answers the upload button's picker intent with
 * a file, fills in the caption dialog, and then checks the saved post, its bytes in S3, the row
 * added to the feed and the video player. For search, it seeds users with upper-case names,
 * submits a query, and checks the matches, a follow and opening a profile. HomeFeedTest's static
 * helpers are reused for seeding, login, launch, database access and finding rows.
 */
package com.lanbelor.hotxvideos;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.lanbelor.hotxvideos.Activity.AddFriendsActivity;
import com.lanbelor.hotxvideos.Activity.UserActivity;
import com.lanbelor.hotxvideos.Activity.VideoplayerActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.HomeData;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that start from the home feed's screen: uploading a video post and searching friends. */
@RunWith(RobolectricTestRunner.class)
public class UploadAndSearchTest {
    final AppDriver app = new AppDriver();
    Users ann;

    @Before
    public void seed() throws Exception {
        Stubs.reset();
        // Every test starts from the home screen with Ann, id "u1", logged in.
        ann = HomeFeedTest.user("u1", "Ann", "Lee");
        HomeFeedTest.logIn(ann);
        HomeFeedTest.launch(app);
    }

    /** Taps the upload button and hands back a picked item, as the device's picker would. */
    void pick(Uri picked) {
        app.top().findViewById(R.id.upload).performClick();
        app.settle();
        // The app opens a chooser, so the real request is the GET_CONTENT intent wrapped inside
        // it.
        Intent chooser = app.outsideIntents.get(app.outsideIntents.size() - 1);
        Intent asked = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("video/*", asked.getType());
        // The result is delivered for the chooser intent itself, since that is the one the app
        // started.
        app.deliverResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    }

    File video() throws Exception {
        File f = File.createTempFile("clip", ".mp4");
        byte[] data = new byte[4096];
        // A fixed seed gives the same 4096 bytes on every run, so the upload can be compared byte
        // for byte.
        new java.util.Random(7).nextBytes(data);
        Files.write(f.toPath(), data);
        return f;
    }

    void upload(String caption) {
        ((TextView) app.dialog().findViewById(R.id.editTextDialogUserInput)).setText(caption);
        ((AlertDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    @Test
    public void anUploadedVideoIsPostedAndPlays() throws Exception {
        File clip = video();
        pick(Uri.fromFile(clip));
        // The post dialog shows its title and the picked file's path before anything is uploaded.
        assertTrue(app.texts().containsAll(Arrays.asList("Write Post", clip.getPath())));
        upload("At the beach");
        app.waitFor("the new post", () -> HomeFeedTest.row(app, "At the beach") != null);

        List<HomeData> saved = HomeFeedTest.db().scan(HomeData.class, new DynamoDBScanExpression());
        // Exactly one post row exists, so the upload wrote only one post.
        assertEquals(1, saved.size());
        HomeData post = saved.get(0);
        assertEquals("User", post.getType());
        assertEquals("u1", post.getUserId());
        assertEquals("Ann", post.getOwner().getFirst_name());
        assertEquals("Ann Lee", HomeFeedTest.row(app, "At the beach").profileNameView.getText().toString());
        // The object stored under the post's video id must equal the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), HomeFeedTest.getObject(post.getVideoid()));

        HomeFeedTest.row(app, "At the beach").thumbnailView.performClick();
        app.settle();
        VideoView player = (VideoView) app.top(VideoplayerActivity.class).findViewById(R.id.videoview);
        // The player is pointed at the S3 base URL followed by the post's video id.
        assertEquals(HomeFeedTest.S3 + post.getVideoid(), shadowOf(player).getVideoURIString());
        assertTrue(player.isPlaying());
    }

    /** A picker's provider that gives a picked item's name but no file path (no DATA column). */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the display name column is returned, so the app gets a name but no file path
            // for the pick.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"clip.mp4"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickWithoutAPathIsRefusedAndABlankCaptionPostsAsMyPost() throws Exception {
        // Registers the provider so the content Uri below resolves to it.
        Robolectric.setupContentProvider(Gallery.class, "com.example.gallery");
        pick(Uri.parse("content://com.example.gallery/videos/7"));
        assertEquals("Video not taken", ShadowToast.getTextOfLatestToast());
        // A pick with no path is refused before the caption dialog opens.
        assertNull(app.dialog());

        pick(Uri.fromFile(video()));
        // An empty caption is posted under the default "My Post".
        upload("");
        app.waitFor("the new post", () -> HomeFeedTest.row(app, "My Post") != null);
    }

    void search(String name) {
        SearchView search = (SearchView) MenuItemCompat.getActionView(HomeFeedTest.home(app).searchItem);
        // Passing true submits the query, which opens AddFriendsActivity.
        search.setQuery(name, true);
        app.settle();
        // The query reaches the search screen unchanged in the "Keyworddata" extra.
        assertEquals(name, app.top(AddFriendsActivity.class).getIntent().getStringExtra("Keyworddata"));
    }

    @Test
    public void aSearchListsTheUsersWhoseNamesMatchAndFollowsOrOpensThem() throws Exception {
        // names upper case, as sign-up stores them; the search is typed as the user writes it
        HomeFeedTest.user("u2", "BOB", "RAY");
        // CID LEE shares a last name with the logged-in Ann Lee, but neither contains "Ray".
        HomeFeedTest.user("u3", "CID", "LEE");
        HomeFeedTest.user("u4", "DAN", "RAY");
        search("Ray");
        RecyclerView list = (RecyclerView) app.top().findViewById(R.id.recycler_view_friends);
        app.waitFor("the users found", () -> list.getAdapter() != null);
        // Only BOB RAY and DAN RAY match, so the mixed-case "Ray" matched the upper-case names.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(app.texts().containsAll(Arrays.asList("BOB RAY", "DAN RAY")));

        ImageView follow = (ImageView) list.getChildAt(0).findViewById(R.id.followbtn1);
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.txt_username)).getText().toString();
        follow.performClick();
        app.waitFor("the follow", () -> HomeFeedTest.db().load(Users.class, "u1", "u1@example.com").getFollowers() != null);
        // The list order isn't fixed, so the expected id follows the first row: BOB gives u2,
        // otherwise u4, stored in u1's followers set.
        assertEquals(new HashSet<>(Arrays.asList(first.startsWith("BOB") ? "u2" : "u4")),
                HomeFeedTest.db().load(Users.class, "u1", "u1@example.com").getFollowers());
        // The follow icon switches to the following drawable once the follow is saved.
        assertEquals(R.drawable.following, HomeFeedTest.drawableOf(follow));

        list.getChildAt(1).performClick();
        app.settle();
        // Removing the first row's name leaves the second: if the first is "BOB RAY", the expected
        // extra is "DAN RAY", otherwise "BOB RAY".
        assertEquals("DAN RAYBOB RAY".replace(first, ""), app.top(UserActivity.class).getIntent().getStringExtra("User_name"));

        // a full name: each word in the first or the last name, so the other RAY is left out
        app.back();
        // Two backs return from the profile and then from the search screen to home, where the
        // search item lives.
        app.back();
        search("Dan Ray");
        RecyclerView named = (RecyclerView) app.top().findViewById(R.id.recycler_view_friends);
        app.waitFor("the user named", () -> named.getAdapter() != null);
        // "Dan Ray" leaves out BOB RAY, since "Dan" is in neither of his names.
        assertEquals(1, named.getAdapter().getItemCount());
        assertTrue(app.texts().contains("DAN RAY"));
    }

    @Test
    public void aSearchWithNoMatchShowsAnEmptyList() {
        search("Zed");
        // The search finishes when the no-friends view is shown.
        app.waitFor("the search", () -> app.top().findViewById(R.id.nofriends).isShown());
        RecyclerView list = (RecyclerView) app.top().findViewById(R.id.recycler_view_friends);
        // No match may leave the adapter unset or set but empty, so both are accepted.
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
    }
}

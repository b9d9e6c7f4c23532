/*
 * Starts SplashActivity with a launcher intent and checks where the first screen leads. The tests
 * cover the storage permission being asked for and then granted, the region lookup storing its
 * result or falling back to "IN", a saved login and region going straight home, and a missing
 * network keeping the splash on screen. Each test first resets the Stubs server, and some then
 * change its settings or the device's network and saved prefs before launching.
 */
package com.lanbelor.hotxvideos;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity;
import com.lanbelor.hotxvideos.Activity.HomeActivity;
import com.lanbelor.hotxvideos.Activity.SplashActivity;
import com.lanbelor.hotxvideos.Utils.AppPrefs;
import com.lanbelor.hotxvideos.Utils.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver app = new AppDriver();
    private final AppPrefs prefs = new AppPrefs();

    @Before
    public void resetStubs() {
        Stubs.reset();
    }

    private void launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // Built like the home-screen launcher's intent, with MAIN and LAUNCHER set, so the splash
        // follows its normal start path.
        app.launch(SplashActivity.class, main);
    }

    @Test
    public void firstLaunchAsksForStorageOnceThenStoresTheLookedUpRegionAndAsksToSignIn() {
        Stubs.settings("{\"region\":\"DE\"}");
        // The permission is refused at first, then granted after the first check, so the splash
        // asks again and continues.
        app.grantPermissions = false;
        launch();
        // A single refusal must not yet show the enable-permission message.
        assertFalse(app.texts().contains("Please enable permission"));
        app.grantPermissions = true;
        app.waitFor("the sign-in screen", () -> app.top() instanceof SignInActivity);
        // The looked-up region is both saved in prefs and kept in AppState.region.
        assertEquals("DE", prefs.getRegionCode(app.top()));
        assertEquals("DE", AppState.region);
    }

    @Test
    public void aRefusedRegionLookupFallsBackToIndia() {
        // Changing the youtubeKey setting is what the test counts on to make the region lookup
        // fail.
        Stubs.settings("{\"youtubeKey\":\"another key\"}");
        launch();
        app.waitFor("the sign-in screen", () -> app.top() instanceof SignInActivity);
        assertEquals("IN", prefs.getRegionCode(app.top()));
    }

    @Test
    public void aSignedInUserWithASavedRegionGoesStraightHomeWithoutALookup() {
        // A lookup now would fall back to "IN".
        Stubs.settings("{\"youtubeKey\":\"another key\"}");
        // Being logged in and having a saved region together are what let the splash skip the
        // lookup.
        prefs.setLoginStatus(RuntimeEnvironment.getApplication(), true);
        prefs.setRegionCode(RuntimeEnvironment.getApplication(), "FR");
        launch();
        app.waitFor("the home screen", () -> app.top() instanceof HomeActivity);
        assertEquals("FR", AppState.region);
    }

    @Test
    public void withoutANetworkTheSplashSaysSoAndStays() {
        // A null active network makes the app's connectivity check see no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertEquals("Please check your internet and try again", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof SplashActivity);
        // No lookup ran, so the saved region is still the empty string that AppPrefs returns when
        // unset.
        assertEquals("", prefs.getRegionCode(app.top()));
    }
}

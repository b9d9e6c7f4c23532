package com.lanbelor.hotxvideos;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as Android does, through the manifest's application and launcher activity, with
 * the stand-ins up; follows the screens the app opens and writes a PNG and the visible texts of
 * each to target/screens/. Run only by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Launcher {
    @Test
    public void start() throws Exception {
        // The launch intent names the manifest's launcher activity. A package without one gives
        // null here, and the next line then fails.
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(main.getComponent().getClassName());
        AppDriver app = new AppDriver();
        app.launch(launcher, main);
        System.out.println("region: " + com.lanbelor.hotxvideos.Utils.AppState.region);
        File dir = new File("target/screens");
        Activity shown = null;
        // The loop stops once nothing is on top, or the top activity is still the one just
        // captured. So each screen the app opens is written once.
        for (int n = 1; app.top() != null && app.top() != shown; n++) {
            shown = app.top();
            app.settle(3000);
            // Two digits keep the files in screen order, e.g. "01-SplashActivity".
            app.screenshot(dir, String.format("%02d-%s", n, shown.getClass().getSimpleName()));
            System.out.println("screen " + n + ": " + shown.getClass().getSimpleName() + " " + app.texts());
        }
    }
}

/*
 * Runs the app under Robolectric as a small activity manager, with one list of Entry records as
 * its shared state. launch builds the first activity. settle and waitFor then call step over and
 * over: each call runs due main-looper work, pushes activities the app started, builds services,
 * pops activities that are finishing, and answers permission requests. start pauses and stops the
 * entry below before the new one is set up. finish hands the result to the parent and brings the
 * entry below back. Tests read the screen through top, dialog and texts.
 */
package com.lanbelor.hotxvideos;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: starts the activities and services the app
 * asks for, keeps the back stack, hands activity results back, answers permission requests as a
 * user who grants them, and runs the main looper while background work finishes. Intents that no
 * activity of the app answers (share, store page, picker) are kept in outsideIntents.
 */
public class AppDriver {
    /**
     * One activity on the stack: its controller, the intent it was built from, the entry on top
     * when it was started, and its request code. The intent is used again as the request when its
     * result goes back; the request code is -1 for launch, and finish hands a result back only
     * when it is 0 or more.
     */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Entry parent;
        final int requestCode;
        /**
         * True while start has paused and stopped this activity beneath a newer one, so close does
         * not stop it twice and finish knows to restart it.
         */
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry parent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.parent = parent;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    /**
     * Requests already answered; the shadow keeps returning the last request, so without this list
     * every step would grant the same request again.
     */
    private final List<Object> answeredPermissions = new ArrayList<>();
    public final List<Intent> outsideIntents = new ArrayList<>();
    /**
     * Each service built by startService, in the order the app started them.
     */
    public final List<Service> services = new ArrayList<>();
    /**
     * When false, answerPermissionRequest answers nothing and the activity never gets its
     * permission callback.
     */
    public boolean grantPermissions = true;

    /**
     * The mobile client is made once per process, while each test has its own application: give
     * this one its own client, so no sign-in session is cached from an earlier test.
     */
    public AppDriver() {
        // Clearing the static instance field makes initializeMobileClientIfNecessary build a new
        // client for the current application; if the field cannot be found or set, the test fails
        // here at construction.
        try {
            java.lang.reflect.Field client = AWSMobileClient.class.getDeclaredField("instance");
            client.setAccessible(true);
            client.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AWSMobileClient.initializeMobileClientIfNecessary(RuntimeEnvironment.getApplication());
    }

    /**
     * Built with no parent and request code -1, so its finishing hands no result back; returns
     * whatever is on top after settling, which may be an activity the first one started.
     */
    public Activity launch(Class<? extends Activity> cls, Intent intent) {
        start(cls, intent, null, -1);
        settle();
        return top();
    }

    /**
     * Null once the stack is empty, for example after the last activity finished.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity top = top();
        if (!cls.isInstance(top)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " on top, found "
                    + (top == null ? "nothing" : top.getClass().getSimpleName()));
        }
        return (T) top;
    }

    /** Runs the app until nothing has happened for a short while (or ten seconds have passed). */
    public void settle() {
        settle(600);
    }

    /**
     * Quiet means no step reported a change for quietMillis of wall-clock time, and each change
     * restarts that window. With 600, a change at 5 s keeps the loop running to at least 5.6 s.
     * The 10 s cap ends the loop without failing.
     */
    public void settle(long quietMillis) {
        long end = System.currentTimeMillis() + 10000, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** Runs the app until the condition holds; fails after the timeout. */
    public void waitFor(String what, BooleanSupplier condition) {
        // Unlike settle, running out of time here is a failure; the message names the top activity
        // and its visible texts. Once the condition holds, settle lets follow-on work finish.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; on top: "
                        + (top() == null ? "nothing" : top().getClass().getSimpleName() + " " + texts()));
            }
            step();
        }
        settle();
    }

    /** Signs in on the sign-in screen on top with the e-mail and password. */
    public void signIn(String email, String password) {
        // top(SignInActivity.class) fails at once if the sign-in screen is not on top.
        Activity signIn = top(SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.signIn_editText_email)).setText(email);
        ((EditText) signIn.findViewById(R.id.signIn_editText_password)).setText(password);
        signIn.findViewById(R.id.signIn_button_login).performClick();
        settle();
    }

    /** Presses back on the top activity. */
    public void back() {
        // If the activity finishes itself in response, a later step sees isFinishing and pops it.
        top().onBackPressed();
        settle();
    }

    /** Hands a result back to the top activity, as a picker or another app would. */
    public void deliverResult(Intent request, int resultCode, Intent data) {
        // Goes straight to the activity's shadow, so no entry is pushed or popped.
        shadowOf(top()).receiveResult(request, resultCode, data);
        settle();
    }

    /** One round: runs due main-looper work, then follows what the app started or finished. */
    private boolean step() {
        // Moves the main looper's clock on by 20 ms, running posted work that falls due in that
        // time, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        boolean changed = false;
        // Drains every activity start recorded since the last round.
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (ShadowActivity.IntentForResult next; (next = app.getNextStartedActivityForResult()) != null; ) {
            started.add(next);
        }
        // Also empties the shadow's plain list of started activities, so nothing this round
        // handled is left for a later reader.
        app.clearNextStartedActivities();
        // Reversed so the start the shadow returned first is pushed last and ends on top.
        Collections.reverse(started);
        // Every start this round gets the entry that was on top before the round as its parent,
        // even when several are pushed.
        Entry parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (ShadowActivity.IntentForResult s : started) {
            // A permission request still counts as a change. It reaches this loop as a start with
            // the request-permissions action; answerPermissionRequest answers it, and no entry is
            // pushed.
            changed = true;
            Class<? extends Activity> cls = appActivity(s.intent);
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(s.intent.getAction())) {
                continue;
            }
            // Null means no activity of the app answers it: implicit, such as a share chooser, or
            // naming a class that does not load.
            if (cls == null) {
                outsideIntents.add(s.intent);
            } else {
                start(cls, s.intent, parent, s.requestCode);
            }
        }
        // Each started service is built and started at once.
        for (Intent service; (service = app.getNextStartedService()) != null; ) {
            changed = true;
            startService(service);
        }
        // Walks from the top down, so removing an entry never shifts the ones still to visit; an
        // entry below that finish brought back is visited next.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.controller.get().isFinishing()) {
                changed = true;
                finish(e);
            }
        }
        // |= keeps the permission check running even when something else already changed.
        changed |= answerPermissionRequest();
        if (!changed) {
            try {
                // A short sleep when nothing changed lets background threads progress without a
                // busy loop; an interrupt just ends the round.
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(Intent intent) {
        // Only explicit intents can be the app's own; a class name that fails to load also gives
        // null.
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void start(Class<? extends Activity> cls, Intent intent, Entry parent, int requestCode) {
        // With CLEAR_TOP, the topmost entry of the same class and all above it are closed and a
        // fresh instance is built. With stack Home, Detail, Channel, a CLEAR_TOP start of Detail
        // finds i = 1, removes Channel then Detail, and pushes a new Detail onto Home.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == cls) {
                    while (stack.size() > i) {
                        close(stack.remove(stack.size() - 1));
                    }
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            // An activity already finishing is not stopped here; the finishing pass in step closes
            // it.
            if (!below.controller.get().isFinishing()) {
                below.controller.pause().stop();
                below.stopped = true;
            }
        }
        Entry entry = new Entry(Robolectric.buildActivity(cls, intent), intent, parent, requestCode);
        stack.add(entry);
        // setup runs create, start, post-create, resume and visible, so the new activity is
        // showing when start returns.
        entry.controller.setup();
    }

    private void finish(Entry e) {
        // Read before removal: only when the top activity leaves is the one beneath it brought
        // back.
        boolean wasTop = stack.get(stack.size() - 1) == e;
        stack.remove(e);
        close(e);
        // A result goes back only for an entry started for a result whose parent is still on the
        // stack; the parent gets the child's start intent with the result code and data the child
        // set.
        if (e.requestCode >= 0 && e.parent != null && stack.contains(e.parent)) {
            ShadowActivity child = shadowOf(e.controller.get());
            shadowOf(e.parent.controller.get()).receiveResult(e.intent, child.getResultCode(), child.getResultIntent());
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // Restart then resume undoes the pause and stop that start applied; an entry that is
        // itself finishing is left for step's loop to pop.
        if (wasTop && below != null && below.stopped && !below.controller.get().isFinishing()) {
            below.controller.restart().resume();
            below.stopped = false;
        }
    }

    private void close(Entry e) {
        Activity a = e.controller.get();
        // Already destroyed means nothing to do; otherwise pause and stop run unless start already
        // did them, so each lifecycle step runs once before destroy.
        if (!a.isDestroyed()) {
            if (!e.stopped) {
                e.controller.pause().stop();
            }
            e.controller.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Runs create and then onStartCommand with flags 0 and start id 1, the same id for
            // every service. A class that fails to load fails the test, whereas an activity in
            // that case goes to outsideIntents.
            Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            services.add(service);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private boolean answerPermissionRequest() {
        // Only the top activity's last request is looked at. It is granted in the shadow
        // application so later permission checks pass, then the callback gets PERMISSION_GRANTED
        // for every permission. Returns true only the first time a given request is seen.
        Activity top = top();
        if (top == null || !grantPermissions) {
            return false;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || answeredPermissions.contains(request)) {
            return false;
        }
        answeredPermissions.add(request);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** The dialog showing above the top activity, if any. */
    public Dialog dialog() {
        // Only the latest dialog is checked. Its context is unwrapped through ContextWrapper
        // layers until an Activity or a plain context is reached, and the dialog counts only when
        // that is the top activity, so a dialog owned by a covered activity gives null.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        Context owner = d.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == top() ? d : null;
    }

    /** The texts a user sees now: the top activity's, then a showing dialog's. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), out);
        }
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), out);
        }
        return out;
    }

    /**
     * Depth first in child order, skipping any subtree not shown; empty texts are dropped. Buttons
     * and edit texts are collected too, as they extend TextView.
     */
    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Writes a PNG of the top screen (and a showing dialog) and a text file of what it says. */
    public void screenshot(File dir, String name) throws Exception {
        dir.mkdirs();
        View decor = top().getWindow().getDecorView();
        // A decor not yet laid out still gives a 1x1 bitmap, since createBitmap rejects a zero
        // size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog over the screen: a 360x640 screen and a 300x200 dialog give an
            // offset of (30, 220).
            canvas.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".txt"))) {
            // One visible text per line, UTF-8, in the order texts collected them.
            out.write(String.join("\n", texts()).getBytes("UTF-8"));
        }
    }
}

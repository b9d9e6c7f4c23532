/*
 * Plays a Dailymotion video inside a WebView by loading the embed page for an id, using the
 * autoplay flag from the last setAutoPlay call. When the page asks for fullscreen, the request is
 * either refused at once or met by laying the page's view over the whole window. fullscreenView
 * and fullscreenCallback hold that state until leaveFullscreen takes it down, reached from the
 * page, from back or from release.
 */
package com.lanbelor.hotxvideos.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Dailymotion player: a WebView that loads the Dailymotion embed page of a video id. The page may
 * go fullscreen (the WebView's custom view) when that is allowed; back and release leave it.
 */
public class DMWebVideoView extends WebView {

    private static final String EMBED_URL = "https://www.dailymotion.com/embed/video/";
    private boolean autoPlay;
    private boolean allowAutomaticNativeFullscreen;
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback fullscreenCallback;

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The embed player is a script page, so nothing plays without JavaScript.
        getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load in this view instead of being
        // handed to a browser.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (!allowAutomaticNativeFullscreen) {
                    // Refused: telling the page at once that its view is hidden keeps the player
                    // inline.
                    callback.onCustomViewHidden();
                    return;
                }
                fullscreenView = view;
                fullscreenCallback = callback;
                ((ViewGroup) getRootView()).addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                leaveFullscreen();
            }
        });
    }

    public void setVideoId(String videoId) {
        // autoPlay is read here, so setAutoPlay must be called first; for id "x2y" with autoplay
        // on, the URL ends "/embed/video/x2y?autoplay=1".
        loadUrl(EMBED_URL + videoId + "?autoplay=" + (autoPlay ? 1 : 0));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setMediaPlaybackRequiresUserGesture exists only from API 17; turning the gesture off
            // when autoplay is wanted lets playback start without a tap.
            getSettings().setMediaPlaybackRequiresUserGesture(!autoPlay);
        }
    }

    public void setAllowAutomaticNativeFullscreen(boolean allow) {
        allowAutomaticNativeFullscreen = allow;
    }

    /** Leaves fullscreen and pauses the page, before the screen goes. */
    public void release(Activity activity) {
        leaveFullscreen();
        onPause();
    }

    /** Back leaves fullscreen first; otherwise it closes the screen. */
    public void handleBackPress(Activity activity) {
        if (fullscreenView != null) {
            leaveFullscreen();
        } else {
            activity.finish();
        }
    }

    private void leaveFullscreen() {
        if (fullscreenView == null) {
            return;
        }
        ((ViewGroup) fullscreenView.getParent()).removeView(fullscreenView);
        // The field is cleared before the callback, so if the page answers with onHideCustomView,
        // the nested leaveFullscreen finds no view and returns.
        fullscreenView = null;
        fullscreenCallback.onCustomViewHidden();
    }
}

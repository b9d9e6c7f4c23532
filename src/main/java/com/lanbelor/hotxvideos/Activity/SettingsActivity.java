package com.lanbelor.hotxvideos.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanbelor.hotxvideos.R;
import com.lanbelor.hotxvideos.callback.Cancelable;

/**
 * The settings screen. NotificationFragment registers itself in notificationCallback so that a
 * change of the login state here can rebuild the notifications tab.
 */
public class SettingsActivity extends AppCompatActivity {
    public static Cancelable notificationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }
}

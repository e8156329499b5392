/*
 * The host's part under Robolectric: Robolectric runs no manifest ContentProvider, so this does
 * what FirebaseInitProvider does on a device before the app starts.
 */
package com.norvivel.edulive;

import android.app.Application;

import com.google.firebase.FirebaseApp;

public class TestApp extends Application {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}

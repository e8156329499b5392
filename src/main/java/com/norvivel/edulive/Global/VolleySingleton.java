/*
 * One Volley request queue for the whole app, built on the application context so no screen is
 * leaked by it. Screens take it through getInstance(context).getRequestQueue() and add their
 * requests to it.
 */
package com.norvivel.edulive.Global;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {
    private static VolleySingleton instance;
    private final Context appContext;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context appContext) {
        this.appContext = appContext;
        this.requestQueue = Volley.newRequestQueue(appContext);
    }

    /**
     * A new application context (a new process, or a new test application) gets a new queue.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            if (instance != null) instance.requestQueue.stop();
            instance = new VolleySingleton(appContext);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}

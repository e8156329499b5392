/*
 * Shows short toasts for a screen and lets the screen switch them off while it is paused, so
 * replies that arrive in the background do not pop up over other screens. Toasts are on from the
 * start. showToast may be called from any thread: off the main thread the toast is posted to the
 * main looper, and whether toasts are on is checked when it is shown. Besides free text, a few
 * common messages are named by PopupMessage.
 */
package com.norvivel.edulive.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class PopupTextManager {

    public enum PopupMessage {
        ANOTHER_USER_LOGGED_IN("Another device logged in"),
        INTERNAL_SERVER_ERROR("Server error! Please try again later"),
        ON_REQUEST_FAILURE("Couldn't reach the server. Please check your connection and try again");

        private final String text;

        PopupMessage(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean toastEnabled = true;

    public PopupTextManager(Context context) {
        this.context = context;
    }

    public void enableToast() {
        toastEnabled = true;
    }

    public void disableToast() {
        toastEnabled = false;
    }

    public void showToast(PopupMessage message) {
        if (message != null) showToast(message.getText());
    }

    /**
     * A null or empty message shows nothing.
     */
    public void showToast(String message) {
        if (message == null || message.isEmpty()) return;
        Runnable show = () -> {
            if (toastEnabled) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else mainHandler.post(show);
    }
}

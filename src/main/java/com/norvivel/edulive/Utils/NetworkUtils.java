/*
 * Network state helpers. designateNetworkChangeBehaviour ties a screen to the connection: when
 * the device is already online it hides the screen's "no internet" banner and calls onConnected
 * at once on the UI thread; it then registers a network callback that, on later changes, calls
 * onConnected (banner faded out) when the connection comes back and onDisconnected (banner
 * shown) when it is lost. Calls always reach the UI thread, never after the activity is
 * destroyed, and the callback is unregistered when the activity is destroyed.
 */
package com.norvivel.edulive.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import timber.log.Timber;

public class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    public interface NetworkConnectionBehaviour {
        void onConnected();

        void onDisconnected();
    }

    /**
     * A request for any network that can reach the internet.
     */
    public static NetworkRequest getNetworkRequest() {
        return new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
    }

    public static boolean isInternetConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * noInternetView may be null. The connected state is tracked, so a network that merely
     * replaces another one (or the callback's first report of the network that was already up)
     * does not call onConnected a second time.
     */
    public static void designateNetworkChangeBehaviour(Activity activity, TextView noInternetView,
                                                       NetworkConnectionBehaviour behaviour) {
        final boolean[] connected = {isInternetConnected(activity)};
        if (connected[0]) {
            activity.runOnUiThread(() -> {
                if (isGone(activity)) return;
                if (noInternetView != null) noInternetView.setVisibility(View.GONE);
                behaviour.onConnected();
            });
        } else {
            activity.runOnUiThread(() -> {
                if (isGone(activity)) return;
                showBanner(noInternetView);
                behaviour.onDisconnected();
            });
        }

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                activity.runOnUiThread(() -> {
                    if (isGone(activity) || connected[0]) return;
                    connected[0] = true;
                    hideBanner(noInternetView);
                    behaviour.onConnected();
                });
            }

            @Override
            public void onLost(@NonNull Network network) {
                activity.runOnUiThread(() -> {
                    // Another network may still be up after this one went away.
                    if (isGone(activity) || !connected[0] || isInternetConnected(activity)) return;
                    connected[0] = false;
                    showBanner(noInternetView);
                    behaviour.onDisconnected();
                });
            }
        };
        try {
            cm.registerNetworkCallback(getNetworkRequest(), callback);
        } catch (RuntimeException e) {
            // For example a SecurityException without ACCESS_NETWORK_STATE: only the first
            // state is reported then.
            Timber.tag(TAG).w(e, "designateNetworkChangeBehaviour: could not watch the network");
            return;
        }
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    try {
                        cm.unregisterNetworkCallback(callback);
                    } catch (RuntimeException ignored) {
                    }
                }
            });
        }
    }

    private static boolean isGone(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    private static void showBanner(TextView banner) {
        if (banner == null) return;
        banner.animate().cancel();
        banner.setVisibility(View.VISIBLE);
        banner.animate().alpha(1f);
    }

    private static void hideBanner(TextView banner) {
        if (banner == null) return;
        banner.animate().cancel();
        banner.animate().alpha(0f).withEndAction(() -> banner.setVisibility(View.GONE));
    }
}

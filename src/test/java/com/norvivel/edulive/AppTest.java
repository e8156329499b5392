/*
 * Shared base of the app's tests: starts the stand-in backend once, reloads its seed before each
 * test, and gives helpers to wait for the app's background calls and to sign a seeded user in.
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.Goal;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import edulive.backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer backend;

    @Before
    public void startBackend() throws ReflectiveOperationException {
        backend = BackendServer.start();
        backend.reset();
        // FileProvider caches each authority's folders in a static map, which outlives a test here,
        // while every test has new app folders (on a device the one process keeps its folders).
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        // The app's buttons drop taps that come within 2 s of the last one, counted from boot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Runs the main looper until the condition holds, while the app's calls run on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Signs a seeded user in as the app's login does: a token from the backend, then the session. */
    protected SessionManager signIn(String phone) {
        String token = backend.login(phone);
        JsonObject u = JsonParser.parseString(backend.user(phone)).getAsJsonObject();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createSession(s(u, "_id"), token, s(u, "name"), s(u, "email"), s(u, "phone"),
                s(u, "institution"), s(u, "class"), s(u, "fatherName"), s(u, "fatherPhone"),
                s(u, "motherName"), s(u, "gender"), s(u, "dateOfBirth"), s(u, "studyVersion"),
                s(u, "studyGroup"), s(u, "address"), s(u, "avatar"), s(u, "batchYear"));
        if (u.has("goal") && u.getAsJsonArray("goal").size() > 0) {
            String goalId = u.getAsJsonArray("goal").get(0).getAsString();
            for (JsonElement e : JsonParser.parseString(backend.data("goals")).getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                if (goalId.equals(s(g, "_id"))) session.updateCurrentGoal(new Goal(goalId, s(g, "title"), true));
            }
        }
        return session;
    }

    /** Starts an activity as the system does: one that finishes in onCreate is not resumed. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).create();
        if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Starts, as the system would, the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail(from.getClass().getSimpleName() + " started no activity");
        try {
            return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** GETs the URL as the WebView or a viewer app would; asserts 200 and the type; returns the body. */
    protected static String get(String url, String token, String type) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        if (token != null) request.header("x-auth-token", token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.header("Content-Type"), response.header("Content-Type").startsWith(type));
            return new String(response.body().bytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "null" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}

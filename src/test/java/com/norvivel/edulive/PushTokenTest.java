/*
 * A new push token given to the app's messaging service reaches the backend for the signed-in
 * user. (After login the app asks FirebaseMessaging for the token, which fails under Robolectric,
 * so only this path sends one here.)
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.norvivel.edulive.Service.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTokenTest extends AppTest {
    @Test
    public void newTokenReachesTheBackend() {
        signIn("01712345678");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("push-token-1");
        waitFor("the stored token", () -> JsonParser.parseString(backend.user("01712345678")).getAsJsonObject().has("fcmToken"));
        assertEquals("push-token-1",
                JsonParser.parseString(backend.user("01712345678")).getAsJsonObject().get("fcmToken").getAsString());
    }
}

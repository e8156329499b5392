/*
 * Part of the stand-in backend (stubs/backend). Sessions and one-time codes. A login (verified
 * OTP or developer password) issues a new random token and drops the user's older one, so the
 * older device gets 401 and the app shows "Another device logged in". user(request) reads the
 * token from the x-auth-token header (or "Authorization: Bearer <token>", which the older
 * Volley/WebView calls send) and answers 401 for a missing or unknown token. OTPs are 4 random
 * digits per phone, valid for 5 minutes and for one successful check; sending one writes the SMS
 * text to the log.
 */
package edulive.backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class Auth {
    static final long OTP_LIFETIME_MS = 5 * 60 * 1000;

    private static final class Otp {
        final String code;
        final long expires;

        Otp(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final Store store;
    private final BackendLog log;
    private final SecureRandom random = new SecureRandom();
    /** token -> user id */
    private final Map<String, String> tokens = new HashMap<>();
    /** user id -> current token */
    private final Map<String, String> tokenOfUser = new HashMap<>();
    /** normalised phone -> pending code */
    private final Map<String, Otp> otps = new HashMap<>();

    public Auth(Store store, BackendLog log) {
        this.store = store;
        this.log = log;
    }

    public void clear() {
        tokens.clear();
        tokenOfUser.clear();
        otps.clear();
    }

    /** The user the request's token belongs to; 401 when there is none. */
    public JsonObject user(Request request) {
        JsonObject user = userOrNull(request);
        if (user == null) throw HttpError.unauthorized();
        return user;
    }

    /** The token's user, or null when the request has no valid token. */
    public JsonObject userOrNull(Request request) {
        String userId = tokens.get(token(request));
        return userId == null ? null : store.find("users", userId);
    }

    /** The token a request carries, or null. */
    public static String token(Request request) {
        String token = request.header("x-auth-token");
        if (token == null || token.isEmpty()) {
            String authorization = request.header("Authorization");
            if (authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
                token = authorization.substring(7).trim();
            }
        }
        return token == null || token.isEmpty() ? null : token;
    }

    /** Starts a new session for the user, ending the previous one. */
    public String login(JsonObject user) {
        String userId = Json.str(user, "_id");
        String old = tokenOfUser.remove(userId);
        if (old != null) {
            tokens.remove(old);
            log.add("session of " + Json.str(user, "phone") + " replaced by a new login");
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), userId);
        tokenOfUser.put(userId, token.toString());
        return token.toString();
    }

    /** Ends the user's session (for example after a password change elsewhere). */
    public void logout(JsonObject user) {
        String old = tokenOfUser.remove(Json.str(user, "_id"));
        if (old != null) tokens.remove(old);
    }

    /** Makes and "sends" a new code for the (normalised) phone, replacing any pending one. */
    public String sendOtp(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(phone, new Otp(code, System.currentTimeMillis() + OTP_LIFETIME_MS));
        log.sms(phone, "Your verification code is " + code + ". It is valid for 5 minutes.");
        return code;
    }

    /** True, and the code is used up, when it is the pending unexpired code of the phone. */
    public boolean checkOtp(String phone, String code) {
        Otp otp = otps.get(phone);
        if (otp == null || code == null) return false;
        if (System.currentTimeMillis() > otp.expires) {
            otps.remove(phone);
            return false;
        }
        if (!otp.code.equals(code.trim())) return false;
        otps.remove(phone);
        return true;
    }
}

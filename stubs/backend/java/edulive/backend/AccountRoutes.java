/*
 * Part of the stand-in backend (stubs/backend): the account routes. Phone + OTP login
 * (the code goes to the log as an SMS), the developer password login, registration, the profile
 * (GET/PUT /android-app/me), goals, institution, push token, wallet amount, avatar upload, and the
 * institution list file with its ETag metadata. Users live in the store's "users" list; a user's
 * "goal" holds goal ids and is shown expanded to {_id,title}; "password" and "fcmToken" are kept
 * but never sent back.
 */
package edulive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccountRoutes implements Routes {
    /** The same pattern Android's Patterns.EMAIL_ADDRESS uses. */
    static final Pattern EMAIL = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    private static final Pattern DATE = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})(T.*)?$");
    private static final int MAX_AVATAR_BYTES = 1024 * 1024;

    /** The class codes the server stores, and the labels the app's lists show for them. */
    private static final String[][] CLASSES = {
            {"VIII", "8"}, {"IX", "9"}, {"X", "10"}, {"XI", "11"}, {"XII", "12"},
            {"undergrad", "Undergraduate"}, {"postgrad", "Postgraduate"}
    };
    private static final String[] GENDERS = {"Male", "Female", "Other"};
    private static final String[] VERSIONS = {"Bangla", "English"};
    private static final String[] GROUPS = {"Science", "Commerce", "Humanities"};

    /** The keys of a user that GET /android-app/me shows, in this order. */
    private static final String[] PUBLIC_KEYS = {
            "_id", "name", "email", "phone", "address", "avatar", "batchYear", "class", "createdAt", "updatedAt",
            "dateOfBirth", "doubtSolver", "fatherName", "fatherPhone", "motherName", "motherPhone", "gender", "goal",
            "institution", "studyGroup", "studyVersion", "subscriptions", "walletAmount"
    };

    private Backend backend;
    private Store store;
    private Auth auth;

    @Override
    public void register(Router router, Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        this.auth = backend.auth;

        router.post("/android-app/auth", this::requestOtp);
        router.post("/android-app/auth/verify-otp", this::verifyOtp);
        router.post("/android-app/auth/register", this::register);
        router.post("/android-app/auth/dev", this::developerLogin);

        router.get("/android-app/me", req -> Reply.json(view(auth.user(req))));
        router.put("/android-app/me", this::updateProfile);
        router.put("/android-app/me/institution", this::updateInstitution);
        router.put("/android-app/me/fcm-token", this::saveFcmToken);
        router.get("/android-app/me/walletAmount",
                req -> Reply.json(Json.object("walletAmount", Json.num(auth.user(req), "walletAmount", 0))));
        router.post("/android-app/upload/avatar", this::uploadAvatar);

        router.get("/android-app/goals", this::listGoals);
        router.post("/android-app/goals", this::saveGoals);

        router.get("/bucket/metadata/institutions", this::institutionMetadata);
        router.get("/bucket/institutions", req -> {
            auth.user(req);
            return Reply.bytes("application/x-sqlite3", backend.institutions.bytes())
                    .header("ETag", "\"" + backend.institutions.etag() + "\"");
        });
    }

    // ---------------------------------------------------------------- login and registration

    /** POST /android-app/auth {"phone":"8801..."}: 400 when no account has the number. */
    private Reply requestOtp(Request req) {
        String phone = Store.phone(req.field("phone"));
        if (phone == null) throw HttpError.badRequest("Invalid phone number");
        if (store.userByPhone(phone) == null) throw HttpError.badRequest("No account with this phone number. Please register.");
        auth.sendOtp(phone);
        return Reply.ok("OTP sent to +" + phone);
    }

    /** POST /android-app/auth/verify-otp {"phone","otpCode"}: 200 with X-Auth-Token, or 400. */
    private Reply verifyOtp(Request req) {
        String phone = Store.phone(req.field("phone"));
        JsonObject user = phone == null ? null : store.userByPhone(phone);
        if (user == null || !auth.checkOtp(phone, req.field("otpCode"))) throw HttpError.badRequest("Invalid OTP");
        user.addProperty("isVerified", true);
        return Reply.ok("Phone number verified").header("X-Auth-Token", auth.login(user));
    }

    /** POST /android-app/auth/dev (form phone, password): 200 with X-Auth-Token, or 401. */
    private Reply developerLogin(Request req) {
        JsonObject user = store.userByPhone(req.field("phone"));
        String password = req.field("password");
        if (user == null || password == null || Json.str(user, "password") == null
                || !Json.str(user, "password").equals(password)) {
            throw new HttpError(401, "Invalid phone number or password");
        }
        return Reply.ok("Logged in").header("X-Auth-Token", auth.login(user));
    }

    /**
     * POST /android-app/auth/register {"name","email","phone","password","confirmPassword"}. Makes
     * an unverified account (no goal, no institution); the app then asks for an OTP. A number that
     * already has a verified account is refused; an unverified one is filled in again.
     */
    private Reply register(Request req) {
        String name = trimmed(req.field("name"));
        String email = trimmed(req.field("email"));
        String phone = Store.phone(req.field("phone"));
        String password = req.field("password");
        if (name == null) throw HttpError.badRequest("Name is required");
        if (email == null || !EMAIL.matcher(email).matches()) throw HttpError.badRequest("Invalid email address");
        if (phone == null) throw HttpError.badRequest("Invalid phone number");
        if (password == null || password.isEmpty()) throw HttpError.badRequest("Password is required");
        if (!password.equals(req.field("confirmPassword"))) throw HttpError.badRequest("Passwords don't match");

        JsonObject user = store.userByPhone(phone);
        if (user != null && Json.bool(user, "isVerified", true)) {
            throw HttpError.badRequest("An account with this phone number already exists");
        }
        if (user == null) {
            user = newUser(phone);
            store.list("users").add(user);
        }
        user.addProperty("name", name);
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("updatedAt", Store.now());
        backend.log.add("registered " + phone);
        return Reply.ok("Registration successful. Please verify your phone number.");
    }

    private JsonObject newUser(String phone) {
        JsonObject defaults = Json.obj(store.data(), "defaults");
        JsonObject user = new JsonObject();
        user.addProperty("_id", store.newId());
        user.addProperty("phone", phone);
        for (String key : PUBLIC_KEYS) {
            if (!user.has(key)) user.add(key, JsonNull.INSTANCE);
        }
        user.add("avatar", Json.toJson(defaults == null ? null : Json.str(defaults, "avatar")));
        user.add("doubtSolver", Json.object("assignedSubjects", new JsonArray()));
        user.add("goal", new JsonArray());
        user.add("subscriptions", new JsonArray());
        user.addProperty("walletAmount", defaults == null ? 0 : Json.num(defaults, "walletAmount", 0));
        user.addProperty("createdAt", Store.now());
        user.addProperty("isVerified", false);
        return user;
    }

    // ---------------------------------------------------------------- profile

    /** The user as GET /android-app/me and PUT's "updatedUser" show it. */
    JsonObject view(JsonObject user) {
        JsonObject v = new JsonObject();
        for (String key : PUBLIC_KEYS) {
            JsonElement value = user.get(key);
            v.add(key, value == null ? JsonNull.INSTANCE : value.deepCopy());
        }
        JsonArray goals = new JsonArray();
        for (String id : Json.strings(Json.arr(user, "goal"))) {
            JsonObject goal = store.find("goals", id);
            if (goal != null) goals.add(Json.pick(goal, "_id", "title"));
        }
        v.add("goal", goals);
        if (!v.get("doubtSolver").isJsonObject()) v.add("doubtSolver", Json.object("assignedSubjects", new JsonArray()));
        if (!v.get("subscriptions").isJsonArray()) v.add("subscriptions", new JsonArray());
        // the app reads walletAmount as an Int
        v.addProperty("walletAmount", Json.num(user, "walletAmount", 0));
        return v;
    }

    /**
     * PUT /android-app/me: any of name, email, dateOfBirth, gender, class, studyVersion,
     * studyGroup, address, fatherName, fatherPhone, motherName, motherPhone, batchYear,
     * institution, password. Each given value is checked and stored; the answer carries the
     * whole updated user.
     */
    private Reply updateProfile(Request req) {
        JsonObject user = auth.user(req);
        JsonObject changes = new JsonObject();
        for (Map.Entry<String, String> field : req.fields().entrySet()) {
            String key = field.getKey();
            String value = trimmed(field.getValue());
            switch (key) {
                case "name":
                case "address":
                case "fatherName":
                case "motherName":
                case "institution":
                    if (value == null && key.equals("name")) throw HttpError.badRequest("Name can't be empty");
                    changes.add(key, Json.toJson(value));
                    break;
                case "email":
                    if (value == null || !EMAIL.matcher(value).matches()) throw HttpError.badRequest("Invalid email address");
                    changes.addProperty(key, value);
                    break;
                case "dateOfBirth":
                    changes.addProperty(key, isoDate(value));
                    break;
                case "gender":
                    changes.addProperty(key, oneOf(value, GENDERS, "gender"));
                    break;
                case "studyVersion":
                    changes.addProperty(key, oneOf(value, VERSIONS, "study version"));
                    break;
                case "studyGroup":
                    changes.addProperty(key, oneOf(value, GROUPS, "study group"));
                    break;
                case "class":
                    changes.addProperty(key, classCode(value));
                    break;
                case "fatherPhone":
                case "motherPhone": {
                    String phone = Store.phone(value);
                    if (phone == null) throw HttpError.badRequest("Invalid phone number for " + key);
                    changes.addProperty(key, phone);
                    break;
                }
                case "batchYear":
                    if (value == null || !value.matches("\\d{4}")) throw HttpError.badRequest("Invalid batch year");
                    changes.addProperty(key, value);
                    break;
                case "password":
                    if (field.getValue() == null || field.getValue().isEmpty()) throw HttpError.badRequest("Password can't be empty");
                    changes.addProperty(key, field.getValue());
                    break;
                default:
                    // phone, avatar, wallet and the rest are not changed here
                    break;
            }
        }
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) user.add(change.getKey(), change.getValue());
        user.addProperty("updatedAt", Store.now());
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Profile updated successfully");
        answer.add("updatedUser", view(user));
        return Reply.json(answer);
    }

    /** PUT /android-app/me/institution (form institution): only a name from the list is taken. */
    private Reply updateInstitution(Request req) {
        JsonObject user = auth.user(req);
        String name = trimmed(req.field("institution"));
        if (name == null) throw HttpError.badRequest("Institution is required");
        String listed = null;
        for (JsonElement e : store.list("institutions")) {
            String n = Json.str(e.getAsJsonObject(), "name");
            if (n != null && n.equalsIgnoreCase(name)) listed = n;
        }
        if (listed == null) throw HttpError.badRequest("Unknown institution: " + name);
        user.addProperty("institution", listed);
        user.addProperty("updatedAt", Store.now());
        return Reply.json(Json.object("message", "Institution updated successfully", "institution", listed));
    }

    /** PUT /android-app/me/fcm-token (form token): the push token of the user's device. */
    private Reply saveFcmToken(Request req) {
        JsonObject user = auth.user(req);
        String token = trimmed(req.field("token"));
        if (token == null) token = trimmed(req.field("fcmToken"));
        if (token == null) throw HttpError.badRequest("Token is required");
        user.addProperty("fcmToken", token);
        return Reply.ok("FCM token saved successfully");
    }

    /** POST /android-app/upload/avatar (multipart part "avatar"): stores it as the user's avatar. */
    private Reply uploadAvatar(Request req) {
        JsonObject user = auth.user(req);
        Request.Part part = req.file("avatar");
        if (part == null || part.bytes.length == 0) throw HttpError.badRequest("No avatar file");
        if (part.bytes.length > MAX_AVATAR_BYTES) throw new HttpError(413, "Avatar file is too large");
        String type = part.contentType.toLowerCase(Locale.ROOT).startsWith("image/") ? part.contentType
                : FileStore.typeOf(part.fileName == null ? "" : part.fileName);
        if (!type.startsWith("image/")) throw HttpError.badRequest("Only image files are allowed");
        String name = backend.files.uniqueName("avatars", Json.str(user, "_id") + "-" + System.currentTimeMillis(),
                part.fileName);
        backend.files.put(name, part.bytes, type);
        user.addProperty("avatar", name);
        user.addProperty("updatedAt", Store.now());
        return Reply.ok("Avatar uploaded successfully");
    }

    // ---------------------------------------------------------------- goals

    /** GET /android-app/goals: every goal, [{_id,title}]. */
    private Reply listGoals(Request req) {
        auth.user(req);
        JsonArray goals = new JsonArray();
        for (JsonElement e : store.list("goals")) goals.add(Json.pick(e.getAsJsonObject(), "_id", "title"));
        return Reply.json(goals);
    }

    /** POST /android-app/goals (form goal[0], goal[1]...): the user's goals, in that order. */
    private Reply saveGoals(Request req) {
        JsonObject user = auth.user(req);
        LinkedHashSet<String> ids = new LinkedHashSet<>(req.fieldList("goal"));
        if (ids.isEmpty()) throw HttpError.badRequest("Select at least one goal");
        for (String id : ids) {
            if (store.find("goals", id) == null) throw HttpError.badRequest("Unknown goal: " + id);
        }
        user.add("goal", Json.array(ids));
        user.addProperty("updatedAt", Store.now());
        return Reply.ok("Goals updated successfully");
    }

    // ---------------------------------------------------------------- institution list

    /** GET /bucket/metadata/institutions: the file's metadata; the app reads "ETag". */
    private Reply institutionMetadata(Request req) {
        auth.user(req);
        String etag = backend.institutions.etag();
        JsonObject meta = new JsonObject();
        meta.addProperty("Key", "institutions");
        meta.addProperty("ETag", etag);
        meta.addProperty("ContentType", "application/x-sqlite3");
        meta.addProperty("ContentLength", backend.institutions.bytes().length);
        meta.addProperty("Count", store.list("institutions").size());
        return Reply.json(meta).header("ETag", "\"" + etag + "\"");
    }

    // ---------------------------------------------------------------- checks

    private static String trimmed(String s) {
        if (s == null) return null;
        String t = s.trim();
        return t.isEmpty() || t.equals("null") ? null : t;
    }

    private static String oneOf(String value, String[] allowed, String what) {
        if (value != null) {
            for (String a : allowed) {
                if (a.equalsIgnoreCase(value)) return a;
            }
        }
        throw HttpError.badRequest("Invalid " + what + ": " + value);
    }

    /** "VIII".."XII", "undergrad", "postgrad", or the labels 8..12 / Undergraduate / Postgraduate. */
    private static String classCode(String value) {
        if (value != null) {
            for (String[] c : CLASSES) {
                if (c[0].equalsIgnoreCase(value) || c[1].equalsIgnoreCase(value)) return c[0];
            }
        }
        throw HttpError.badRequest("Invalid class: " + value);
    }

    /** "2005-3-7", "2005-03-07" or a full time -> "2005-03-07T00:00:00.000Z". */
    private static String isoDate(String value) {
        Matcher m = value == null ? null : DATE.matcher(value);
        if (m == null || !m.matches()) throw HttpError.badRequest("Invalid date of birth: " + value);
        try {
            LocalDate date = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)));
            if (date.isAfter(LocalDate.now(ZoneOffset.UTC))) throw HttpError.badRequest("Date of birth is in the future");
            return Store.iso(date.atStartOfDay(ZoneOffset.UTC).toInstant());
        } catch (java.time.DateTimeException e) {
            throw HttpError.badRequest("Invalid date of birth: " + value);
        }
    }
}

/*
 * Part of the stand-in backend (stubs/backend): the library routes. A course's
 * e-books (GET /android-app/my-courses/ebook?courseId=), the goal's notice board and one notice,
 * a subscription's details with its courses, plans, trial and intro video (and the video key
 * check the details screen makes before playing it), the goal's subscription summaries (paid
 * flag and days remaining per subscription), and the older chapter player on api.learnhub: its
 * video page (GET /play-video/<id>, Bearer token), the chapter's videos, PDFs and doubts (POST
 * /videos-by-chapter) and posting a doubt (POST /add-comment, sent without a token, so the form's
 * user_id and phone name the user). Data: the store's "library" object (seed-library.json) with
 * seed.json's "courses", "subscriptions" and "users". On every reset the offsets become times
 * relative to now, subscriptionExtras are merged into their subscriptions, and the e-book and
 * chapter PDFs and the player images are put into the file bucket (public, so a PDF viewer app
 * that gets only the link can open it).
 */
package edulive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LibraryRoutes implements Routes {
    /** Where the player's PDFs and images live: bucket paths behind these prefixes. */
    private static final String[] FILE_PREFIXES = {
            "https://api.learnhub.example/bucket/", "https://cdn.learnhub.example/"
    };
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:v=|youtu\\.be/|embed/)([\\w-]{11})");
    private static final String DOUBT_IMAGE_PREFIX = "https://api.learnhub.example/bucket/";
    /** How the older player shows a doubt's time: the server's own zone, GMT+6. */
    private static final DateTimeFormatter DOUBT_TIME =
            DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a").withZone(ZoneOffset.ofHours(6));

    private Store store;
    private Auth auth;
    private FileStore files;

    @Override
    public void register(Router router, Backend backend) {
        this.store = backend.store;
        this.auth = backend.auth;
        this.files = backend.files;
        backend.onReset(this::prepare);

        router.get("/android-app/my-courses/ebook", this::ebooks);
        router.get("/android-app/notification/active-notice/{goalId}", this::activeNotices);
        router.get("/android-app/notification/notice/{noticeId}", this::notice);
        router.get("/android-app/subscriptions/{subscriptionId}", this::subscription);
        router.get("/android-app/keys/api-key", req -> {
            auth.user(req);
            return Reply.json(Json.object("apiKey", "stand-in-video-key"));
        });
        router.get("/android-app/goals/subscription-summary/{goalId}", this::summaries);
        router.get("/play-video/{videoId}", this::playVideo);
        router.post("/videos-by-chapter", this::videosByChapter);
        router.post("/add-comment", this::addComment);
    }

    static JsonArray list(Store store, String key) {
        return Json.arr(store.object("library"), key);
    }

    /** Offsets to times, extras into subscriptions, and the files the data names. */
    private void prepare() {
        Instant now = Instant.now().truncatedTo(ChronoUnit.MINUTES);
        for (JsonElement e : list(store, "notices")) {
            JsonObject n = e.getAsJsonObject();
            String created = Store.iso(now.plus(Json.num(n, "createdOffsetMinutes", 0), ChronoUnit.MINUTES));
            n.addProperty("createdAt", created);
            n.addProperty("updatedAt", created);
            n.addProperty("expiryDate", Store.iso(now.plus(Json.num(n, "expiryOffsetMinutes", 0), ChronoUnit.MINUTES)));
        }
        for (JsonElement e : list(store, "playerDoubts")) {
            JsonObject d = e.getAsJsonObject();
            d.addProperty("createdAt", Store.iso(now.plus(Json.num(d, "offsetMinutes", 0), ChronoUnit.MINUTES)));
        }
        for (JsonElement e : list(store, "subscriptionExtras")) {
            JsonObject extra = e.getAsJsonObject();
            JsonObject subscription = store.find("subscriptions", Json.str(extra, "_id"));
            if (subscription == null) continue;
            for (String key : extra.keySet()) {
                if (!key.equals("_id")) subscription.add(key, extra.get(key).deepCopy());
            }
        }
        for (JsonElement e : list(store, "ebooks")) {
            JsonObject book = e.getAsJsonObject();
            files.put(Json.str(book, "fileUrl"), FileStore.placeholderPdf(Json.str(book, "title")), "application/pdf");
        }
        for (JsonElement c : list(store, "playerChapters")) {
            for (JsonElement p : Json.arr(c.getAsJsonObject(), "pdfs")) {
                putFile(Json.str(p.getAsJsonObject(), "pdf_url"), FileStore.placeholderPdf(Json.str(p.getAsJsonObject(), "title")));
                putFile(Json.str(p.getAsJsonObject(), "image"), null);
            }
            for (JsonElement v : Json.arr(c.getAsJsonObject(), "videos")) {
                putFile(Json.str(v.getAsJsonObject(), "image"), null);
            }
        }
    }

    /** Puts a file named by its full link into the bucket; null bytes make an image placeholder. */
    private void putFile(String link, byte[] bytes) {
        for (String prefix : FILE_PREFIXES) {
            if (link == null || !link.startsWith(prefix)) continue;
            String name = link.substring(prefix.length());
            if (bytes != null) files.put(name, bytes, "application/pdf");
            else files.put(name, FileStore.placeholderPng(name), "image/png");
        }
    }

    // ---------------------------------------------------------------- e-books and notices

    /** {"_id":courseId,"ebooks":[{__v,_id,fileUrl,thumbnail,title}]} of the course. */
    private Reply ebooks(Request req) {
        auth.user(req);
        String courseId = req.query("courseId");
        if (courseId == null || courseId.isEmpty()) throw HttpError.badRequest("courseId is required");
        store.require("courses", courseId, "Course");
        JsonArray books = new JsonArray();
        for (JsonElement e : list(store, "ebooks")) {
            JsonObject book = e.getAsJsonObject();
            if (courseId.equals(Json.str(book, "course"))) {
                books.add(Json.pick(book, "__v", "_id", "fileUrl", "thumbnail", "title"));
            }
        }
        return Reply.json(Json.object("_id", courseId, "ebooks", books));
    }

    private static final String[] NOTICE_KEYS = {
            "__v", "_id", "createdAt", "expiryDate", "goal", "isActive", "shortDescription", "title", "updatedAt"
    };

    /** The goal's published, unexpired notices, newest first, without their bodies. */
    private Reply activeNotices(Request req) {
        auth.user(req);
        String goalId = req.param("goalId");
        Instant now = Instant.now();
        List<JsonObject> notices = new ArrayList<>();
        for (JsonElement e : list(store, "notices")) {
            JsonObject n = e.getAsJsonObject();
            Instant expiry = Store.parseTime(Json.str(n, "expiryDate"));
            if (goalId.equals(Json.str(n, "goal")) && Json.bool(n, "isActive", false)
                    && (expiry == null || expiry.isAfter(now))) {
                notices.add(Json.pick(n, NOTICE_KEYS));
            }
        }
        notices.sort(Comparator.comparing((JsonObject n) -> Json.str(n, "createdAt")).reversed());
        JsonArray answer = new JsonArray();
        notices.forEach(answer::add);
        return Reply.json(answer);
    }

    /** One notice with its HTML description. */
    private Reply notice(Request req) {
        auth.user(req);
        String id = req.param("noticeId");
        for (JsonElement e : list(store, "notices")) {
            JsonObject n = e.getAsJsonObject();
            if (id.equals(Json.str(n, "_id")) && Json.bool(n, "isActive", false)) {
                JsonObject answer = Json.pick(n, NOTICE_KEYS);
                answer.add("description", Json.toJson(Json.str(n, "description")));
                return Reply.json(answer);
            }
        }
        throw HttpError.notFound("Notice not found");
    }

    // ---------------------------------------------------------------- subscriptions

    /** {_id,title,description,banner,introVideo,trialPeriod,isActive,paymentPlans,courses[{_id,title,banner}]}. */
    private Reply subscription(Request req) {
        auth.user(req);
        JsonObject s = store.require("subscriptions", req.param("subscriptionId"), "Subscription");
        JsonObject answer = Json.pick(s, "_id", "title", "description", "banner", "introVideo", "goal");
        answer.addProperty("trialPeriod", Json.num(s, "trialPeriod", 0));
        answer.addProperty("isActive", Json.bool(s, "isActive", true));
        answer.add("paymentPlans", Json.arr(s, "paymentPlans").deepCopy());
        JsonArray courses = new JsonArray();
        for (String courseId : Json.strings(Json.arr(s, "courses"))) {
            JsonObject course = store.find("courses", courseId);
            if (course != null) courses.add(Json.pick(course, "_id", "title", "banner"));
        }
        answer.add("courses", courses);
        return Reply.json(answer);
    }

    /**
     * The goal's subscriptions: [{_id,title,is_paid,validity,is_Active}]; is_paid is 1 while the
     * user holds it, validity is the whole days left of the user's entry (0 when not held).
     */
    private Reply summaries(Request req) {
        JsonObject user = auth.user(req);
        String goalId = req.param("goalId");
        JsonArray answer = new JsonArray();
        for (JsonElement e : store.list("subscriptions")) {
            JsonObject s = e.getAsJsonObject();
            if (!goalId.equals(Json.str(s, "goal"))) continue;
            String id = Json.str(s, "_id");
            boolean held = HomeRoutes.holds(user, id);
            JsonObject item = Json.pick(s, "_id", "title");
            item.addProperty("is_paid", held ? 1 : 0);
            item.addProperty("validity", held ? daysLeft(user, id) : 0);
            item.addProperty("is_Active", Json.bool(s, "isActive", true));
            answer.add(item);
        }
        return Reply.json(answer);
    }

    /** Days until the latest end date of the user's entries for the subscription, rounded up. */
    private static long daysLeft(JsonObject user, String subscriptionId) {
        long best = 0;
        for (JsonElement e : Json.arr(user, "subscriptions")) {
            JsonObject s = e.getAsJsonObject();
            Instant end = Store.parseTime(Json.str(s, "endDate"));
            if (!subscriptionId.equals(Json.str(s, "subscriptionId")) || end == null) continue;
            long seconds = Duration.between(Instant.now(), end).getSeconds();
            best = Math.max(best, (seconds + 86399) / 86400);
        }
        return best;
    }

    /** True when the course is free or in a subscription the user holds. */
    boolean owns(JsonObject user, String courseId) {
        JsonObject course = store.find("courses", courseId);
        return course != null && HomeRoutes.paid(store, user, course, null);
    }

    private JsonObject heldSubscriptionWith(JsonObject user, String courseId) {
        for (JsonElement e : store.list("subscriptions")) {
            JsonObject s = e.getAsJsonObject();
            if (Json.strings(Json.arr(s, "courses")).contains(courseId) && HomeRoutes.holds(user, Json.str(s, "_id"))) {
                return s;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the older chapter player

    /** The chapter holding the video, and the video, or 404. */
    private JsonObject[] findVideo(String videoId) {
        for (JsonElement c : list(store, "playerChapters")) {
            for (JsonElement v : Json.arr(c.getAsJsonObject(), "videos")) {
                if (String.valueOf(Json.num(v.getAsJsonObject(), "id", -1)).equals(videoId)) {
                    return new JsonObject[]{c.getAsJsonObject(), v.getAsJsonObject()};
                }
            }
        }
        throw HttpError.notFound("Video not found");
    }

    private boolean mayWatch(JsonObject user, JsonObject[] found) {
        return Json.bool(found[1], "isFree", false) || owns(user, Json.str(found[0], "course"));
    }

    /** A small page that plays the video (a YouTube embed), for the owner or a free video. */
    private Reply playVideo(Request req) {
        JsonObject user = auth.user(req);
        JsonObject[] found = findVideo(req.param("videoId"));
        if (!mayWatch(user, found)) throw new HttpError(403, "Purchase required");
        Matcher m = YOUTUBE_ID.matcher(String.valueOf(Json.str(found[1], "videoUrl")));
        String youtubeId = m.find() ? m.group(1) : "";
        String html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:0;background:#000}iframe{border:0;width:100%;height:100vh}</style></head><body>"
                + "<iframe src=\"https://www.youtube.com/embed/" + youtubeId + "?playsinline=1\" allowfullscreen"
                + " allow=\"autoplay; encrypted-media\"></iframe></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The chapter's videos, PDFs, the video's doubts, and what the user may see. */
    private Reply videosByChapter(Request req) {
        JsonObject user = auth.user(req);
        JsonObject[] found = findVideo(req.field("video_id"));
        JsonObject chapter = found[0];
        String courseId = Json.str(chapter, "course");
        JsonArray videos = new JsonArray();
        for (JsonElement v : Json.arr(chapter, "videos")) {
            videos.add(Json.pick(v.getAsJsonObject(), "id", "title", "shortdesc", "image"));
        }
        JsonArray pdfs = new JsonArray();
        for (JsonElement p : Json.arr(chapter, "pdfs")) pdfs.add(p.deepCopy());

        JsonObject subscription = heldSubscriptionWith(user, courseId);
        if (subscription == null) {
            for (JsonElement e : store.list("subscriptions")) {
                JsonObject s = e.getAsJsonObject();
                if (Json.bool(s, "isActive", true) && Json.strings(Json.arr(s, "courses")).contains(courseId)) {
                    subscription = s;
                    break;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("video_data", videos);
        answer.add("pdf_data", pdfs);
        answer.add("comment_data", doubts(Json.num(found[1], "id", -1)));
        answer.addProperty("is_purchase", owns(user, courseId));
        answer.addProperty("subscription_id", subscription == null ? "" : Json.str(subscription, "_id"));
        answer.addProperty("subscription_title", subscription == null ? "" : Json.str(subscription, "title"));
        answer.addProperty("is_free", Json.bool(found[1], "isFree", false) ? 1 : 0);
        return Reply.json(answer);
    }

    /** [{id,avatar,user_name,time,text,image}] of the video, oldest first. */
    private JsonArray doubts(long videoId) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : list(store, "playerDoubts")) {
            JsonObject d = e.getAsJsonObject();
            if (Json.num(d, "video", -2) != videoId) continue;
            JsonObject user = store.find("users", Json.str(d, "user"));
            String avatar = user == null ? null : Json.str(user, "avatar");
            String image = Json.str(d, "image");
            Instant created = Store.parseTime(Json.str(d, "createdAt"));
            answer.add(Json.object(
                    "id", Json.num(d, "id", 0),
                    "avatar", avatar == null ? "" : "https://api.learning-app.example/bucket/" + avatar,
                    "user_name", user == null ? "" : Json.str(user, "name"),
                    "time", created == null ? "" : DOUBT_TIME.format(created),
                    "text", Json.str(d, "text") == null ? "" : Json.str(d, "text"),
                    "image", image == null || image.isEmpty() ? "" : DOUBT_IMAGE_PREFIX + image));
        }
        return answer;
    }

    /**
     * Stores a doubt (text and/or a base64 JPEG) under the video for the user the form names
     * (user_id, with its phone), who must own the course; answers {comment_data:[...]}.
     */
    private Reply addComment(Request req) {
        JsonObject user = store.find("users", req.field("user_id"));
        String phone = Store.phone(req.field("phone"));
        if (user == null || phone == null || !phone.equals(Store.phone(Json.str(user, "phone")))) {
            throw HttpError.unauthorized();
        }
        JsonObject[] found = findVideo(req.field("video_id"));
        if (!owns(user, Json.str(found[0], "course"))) throw new HttpError(403, "Purchase required");
        String text = req.field("text") == null ? "" : req.field("text").trim();
        String imageData = req.field("image") == null ? "" : req.field("image").replaceAll("\\s", "");
        if (text.isEmpty() && imageData.isEmpty()) throw HttpError.badRequest("Text or image is required");

        long id = 0;
        for (JsonElement e : list(store, "playerDoubts")) id = Math.max(id, Json.num(e.getAsJsonObject(), "id", 0));
        id++;
        String imageName = "";
        if (!imageData.isEmpty()) {
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(imageData);
            } catch (IllegalArgumentException e) {
                throw HttpError.badRequest("The image is not base64");
            }
            imageName = files.uniqueName("player-doubts", "doubt-" + id, "image.jpg");
            files.put(imageName, bytes, "image/jpeg");
        }
        long videoId = Json.num(found[1], "id", -1);
        JsonObject doubt = Json.object("id", id, "video", videoId, "user", Json.str(user, "_id"),
                "text", text, "image", imageName, "createdAt", Store.now());
        JsonObject library = store.object("library");
        if (!library.has("playerDoubts")) library.add("playerDoubts", new JsonArray());
        library.getAsJsonArray("playerDoubts").add(doubt);
        return Reply.json(Json.object("comment_data", doubts(videoId)));
    }
}

/*
 * Part of the stand-in backend (stubs/backend): the learning content routes.
 * A subject's chapters with their classes (GET /android-app/my-courses/subject-details/<id>) and
 * its quizzes (GET /android-app/my-courses/quiz?subjectId=), the player page of a class that is
 * not on YouTube (GET /android-app/my-courses/class-video/<classId>), and the course catalog: the
 * goal's micro courses the user owns, the ones the user does not own, the free ones, and one
 * catalog course with its subjects, teachers and payment plans. Data: the store's "content"
 * object (seed-content.json): "chapters" (each naming its subject), "quizzes", "catalogCourses",
 * "catalogPurchases" and "teachers", together with seed.json's "courses" and "subscriptions".
 * What a user may watch comes from that data only: a class is open when it is free, or when one
 * of the courses holding its subject is free, is in a subscription the user holds, or is a catalog
 * course the user owns; the link and note of a class that is not open are not sent.
 * On every reset the quizzes' start and end offsets become times relative to now, and the class
 * notes (small PDFs) and class video files are put into the file bucket.
 */
package edulive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public final class ContentRoutes implements Routes {
    /** Where the class notes and video files are served (the bucket of the api and cdn hosts). */
    static final String NOTE_URL_PREFIX = "https://api.learning-portal.example/bucket/";
    static final String VIDEO_URL_PREFIX = "https://cdn.course-media.example/";

    private Store store;
    private Auth auth;
    private FileStore files;

    @Override
    public void register(Router router, Backend backend) {
        this.store = backend.store;
        this.auth = backend.auth;
        this.files = backend.files;
        backend.onReset(this::prepare);

        router.get("/android-app/my-courses/subject-details/{subjectId}", this::subjectDetails);
        router.get("/android-app/my-courses/quiz", this::quizzes);
        router.get("/android-app/my-courses/class-video/{classId}", this::classVideo);
        router.get("/android-app/catalogCourses/my-catalogCourse/{goalId}", req -> catalog(req, Boolean.TRUE));
        router.get("/android-app/catalogCourses/unpurchased-catalogCourse/{goalId}", req -> catalog(req, Boolean.FALSE));
        router.get("/android-app/free-courses/free-category/{goalId}", req -> catalog(req, null));
        router.get("/android-app/catalogCourses/catalogCourse-details", this::catalogDetails);
    }

    private JsonObject content() {
        return store.object("content");
    }

    private JsonArray contentList(String key) {
        return Json.arr(content(), key);
    }

    /** Times relative to now for the quizzes, and the notes and videos the classes name. */
    private void prepare() {
        Instant now = Instant.now().truncatedTo(ChronoUnit.MINUTES);
        for (JsonElement e : contentList("quizzes")) {
            JsonObject quiz = e.getAsJsonObject();
            if (quiz.has("startOffsetMinutes")) {
                quiz.addProperty("startTime", Store.iso(now.plus(Json.num(quiz, "startOffsetMinutes", 0), ChronoUnit.MINUTES)));
            }
            if (quiz.has("endOffsetMinutes")) {
                quiz.addProperty("endTime", Store.iso(now.plus(Json.num(quiz, "endOffsetMinutes", 0), ChronoUnit.MINUTES)));
            }
            quiz.addProperty("noOfQuestion", Json.arr(quiz, "questions").size());
        }
        for (JsonElement c : contentList("chapters")) {
            for (JsonElement k : Json.arr(c.getAsJsonObject(), "classes")) {
                JsonObject cls = k.getAsJsonObject();
                String note = Json.str(cls, "classNote");
                if (note != null && note.startsWith(NOTE_URL_PREFIX)) {
                    String name = note.substring(NOTE_URL_PREFIX.length());
                    files.put(name, FileStore.placeholderPdf("Class note: " + Json.str(cls, "title")), "application/pdf");
                }
                String video = Json.str(cls, "videoFile");
                if (video != null) files.put(video, videoPlaceholder(video), "video/mp4");
            }
        }
    }

    // ---------------------------------------------------------------- subjects, chapters, quizzes

    /**
     * {"_id","title","banner","chapters":[{_id,title,isActive,isFree,isPaid,classes:[{_id,title,
     * isFree,server,videoUrl,classNote,quiz}]}]}; isPaid is 1 when the user may open the subject.
     */
    private Reply subjectDetails(Request req) {
        JsonObject user = auth.user(req);
        String subjectId = req.param("subjectId");
        JsonObject subject = subject(subjectId);
        if (subject == null) throw HttpError.notFound("Subject not found");
        boolean open = subjectOpen(user, subjectId);

        List<JsonObject> chapters = new ArrayList<>();
        for (JsonElement e : contentList("chapters")) {
            if (subjectId.equals(Json.str(e.getAsJsonObject(), "subject"))) chapters.add(e.getAsJsonObject());
        }
        chapters.sort((a, b) -> Long.compare(Json.num(a, "order", 0), Json.num(b, "order", 0)));
        JsonArray chapterArray = new JsonArray();
        for (JsonObject chapter : chapters) {
            if (!Json.bool(chapter, "isActive", true)) continue;
            JsonObject c = Json.pick(chapter, "_id", "title");
            c.addProperty("isActive", true);
            c.addProperty("isFree", Json.bool(chapter, "isFree", false));
            c.addProperty("isPaid", open ? 1 : 0);
            JsonArray classes = new JsonArray();
            for (JsonElement k : Json.arr(chapter, "classes")) {
                JsonObject cls = k.getAsJsonObject();
                boolean free = Json.bool(cls, "isFree", false);
                JsonObject out = Json.pick(cls, "_id", "title", "server", "quiz");
                out.addProperty("isFree", free);
                boolean visible = open || free;
                out.add("videoUrl", Json.toJson(visible ? Json.str(cls, "videoUrl") : null));
                out.add("classNote", Json.toJson(visible ? Json.str(cls, "classNote") : null));
                classes.add(out);
            }
            c.add("classes", classes);
            chapterArray.add(c);
        }
        JsonObject answer = Json.pick(subject, "_id", "title", "banner");
        answer.add("chapters", chapterArray);
        return Reply.json(answer);
    }

    /**
     * The subject's quizzes as a JSON array, each with the keys the lesson list requires, plus the
     * user's attemptCount (stored MCQ results of this user for the quiz) and its sections.
     */
    private Reply quizzes(Request req) {
        JsonObject user = auth.user(req);
        String subjectId = req.query("subjectId");
        if (subjectId == null || subjectId.isEmpty()) throw HttpError.badRequest("subjectId is required");
        String userId = Json.str(user, "_id");
        JsonArray answer = new JsonArray();
        for (JsonElement e : contentList("quizzes")) {
            JsonObject quiz = e.getAsJsonObject();
            if (!subjectId.equals(Json.str(quiz, "subject"))) continue;
            JsonObject q = Json.pick(quiz, "_id", "title", "noOfQuestion", "marksPerQuestion",
                    "negativeMarksPerQuestion", "durationInSec", "startTime", "endTime", "resultUrl", "sections");
            q.addProperty("isFree", Json.bool(quiz, "isFree", false));
            q.addProperty("attemptCount", attempts(userId, Json.str(quiz, "_id")));
            answer.add(q);
        }
        return Reply.json(answer);
    }

    /** How many MCQ results the user has stored for the exam (the store's "mcqResults"). */
    private int attempts(String userId, String examId) {
        int count = 0;
        for (JsonElement e : store.list("mcqResults")) {
            if (!e.isJsonObject()) continue;
            JsonObject r = e.getAsJsonObject();
            if (userId.equals(Json.str(r, "user")) && examId.equals(Json.str(r, "exam"))) count++;
        }
        return count;
    }

    /**
     * The player page of a class: an HTML page whose video element plays the class's video file.
     * 404 for an unknown class, 402 for a class the user may not open.
     */
    private Reply classVideo(Request req) {
        JsonObject user = auth.user(req);
        String classId = req.param("classId");
        JsonObject found = null;
        String subjectId = null;
        for (JsonElement c : contentList("chapters")) {
            for (JsonElement k : Json.arr(c.getAsJsonObject(), "classes")) {
                if (classId.equals(Json.str(k.getAsJsonObject(), "_id"))) {
                    found = k.getAsJsonObject();
                    subjectId = Json.str(c.getAsJsonObject(), "subject");
                }
            }
        }
        if (found == null) throw HttpError.notFound("Class not found");
        if (!Json.bool(found, "isFree", false) && !subjectOpen(user, subjectId)) {
            throw new HttpError(402, "Purchase this course to watch the class");
        }
        String video = Json.str(found, "videoFile");
        if (video == null) throw HttpError.notFound("This class has no video");
        String title = html(Json.str(found, "title"));
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title>"
                + "<style>html,body{margin:0;background:#000;color:#fff;font-family:sans-serif}"
                + "video{display:block;width:100%;height:auto;max-height:100vh}</style></head>\n"
                + "<body><video id=\"player\" controls autoplay playsinline preload=\"auto\" title=\"" + title + "\""
                + " src=\"" + VIDEO_URL_PREFIX + html(video) + "\"></video></body></html>\n";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- catalog

    /**
     * The goal's active catalog courses as [{_id,banner,title,teachers:[{_id,name}]}]: owned
     * (true), not owned (false) or free (null). The owned and not-owned lists leave free ones out.
     */
    private Reply catalog(Request req, Boolean owned) {
        JsonObject user = auth.user(req);
        String goalId = req.param("goalId");
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement e : contentList("catalogCourses")) {
            JsonObject course = e.getAsJsonObject();
            if (!goalId.equals(Json.str(course, "goal")) || !Json.bool(course, "isActive", true)) continue;
            boolean free = Json.bool(course, "isFree", false);
            if (owned == null ? !free : free || owns(user, Json.str(course, "_id")) != owned) continue;
            picked.add(course);
        }
        picked.sort((a, b) -> Long.compare(Json.num(a, "order", 0), Json.num(b, "order", 0)));
        JsonArray answer = new JsonArray();
        for (JsonObject course : picked) {
            JsonObject item = Json.pick(course, "_id", "banner", "title");
            JsonArray teachers = new JsonArray();
            for (JsonObject t : teachers(course)) teachers.add(Json.pick(t, "_id", "name"));
            item.add("teachers", teachers);
            answer.add(item);
        }
        return Reply.json(answer);
    }

    /** One catalog course in full: subjects with chapters and classes, teachers, payment plans. */
    private Reply catalogDetails(Request req) {
        auth.user(req);
        String courseId = req.query("courseId");
        if (courseId == null || courseId.isEmpty()) throw HttpError.badRequest("courseId is required");
        JsonObject course = findIn(contentList("catalogCourses"), courseId);
        if (course == null) throw HttpError.notFound("Course not found");

        JsonObject answer = new JsonObject();
        answer.addProperty("__v", 0);
        answer.addProperty("_id", courseId);
        answer.add("banner", Json.toJson(Json.str(course, "banner")));
        JsonObject category = Json.obj(course, "category");
        answer.add("category", category != null ? category.deepCopy() : Json.object("parent", "", "value", ""));
        answer.add("description", Json.toJson(Json.str(course, "description") == null ? "" : Json.str(course, "description")));
        answer.addProperty("isActive", Json.bool(course, "isActive", true));
        answer.addProperty("isFree", Json.bool(course, "isFree", false));
        answer.addProperty("order", Json.num(course, "order", 0));
        answer.add("paymentPlans", Json.arr(course, "paymentPlans").deepCopy());
        answer.add("purchasePlans", new JsonArray());
        JsonArray subjects = new JsonArray();
        for (JsonElement e : Json.arr(course, "subjects")) {
            JsonObject s = Json.pick(e.getAsJsonObject(), "_id", "title", "banner");
            JsonArray chapters = new JsonArray();
            for (JsonElement c : contentList("chapters")) {
                JsonObject chapter = c.getAsJsonObject();
                if (!Json.str(s, "_id").equals(Json.str(chapter, "subject"))) continue;
                JsonObject ch = Json.pick(chapter, "_id", "title");
                JsonArray classes = new JsonArray();
                for (JsonElement k : Json.arr(chapter, "classes")) classes.add(Json.pick(k.getAsJsonObject(), "_id", "title"));
                ch.add("classes", classes);
                chapters.add(ch);
            }
            s.add("chapters", chapters);
            subjects.add(s);
        }
        answer.add("subjects", subjects);
        JsonArray teachers = new JsonArray();
        for (JsonObject t : teachers(course)) teachers.add(Json.pick(t, "_id", "avatar", "name", "educator"));
        answer.add("teachers", teachers);
        answer.add("title", Json.toJson(Json.str(course, "title")));
        answer.add("services", Json.arr(course, "services").deepCopy());
        answer.addProperty("trialPeriod", Json.num(course, "trialPeriod", 0));
        return Reply.json(answer);
    }

    private List<JsonObject> teachers(JsonObject course) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : Json.strings(Json.arr(course, "teachers"))) {
            JsonObject t = findIn(contentList("teachers"), id);
            if (t != null) list.add(t);
        }
        return list;
    }

    // ---------------------------------------------------------------- who may open what

    /** True while the user has a catalogPurchases entry for the course whose endDate is ahead (or absent). */
    boolean owns(JsonObject user, String catalogCourseId) {
        String userId = Json.str(user, "_id");
        for (JsonElement e : contentList("catalogPurchases")) {
            JsonObject p = e.getAsJsonObject();
            if (!userId.equals(Json.str(p, "user")) || !catalogCourseId.equals(Json.str(p, "catalogCourse"))) continue;
            Instant end = Store.parseTime(Json.str(p, "endDate"));
            if (end == null || end.isAfter(Instant.now())) return true;
        }
        return false;
    }

    /** The subject ({_id,title,banner}) of a course or a catalog course, or null. */
    private JsonObject subject(String subjectId) {
        for (JsonObject course : coursesWith(subjectId, store.list("courses"))) return subjectOf(course, subjectId);
        for (JsonObject course : coursesWith(subjectId, contentList("catalogCourses"))) return subjectOf(course, subjectId);
        return null;
    }

    /**
     * A subject is open when a course holding it is free, or is in a subscription the user holds,
     * or is a catalog course the user owns.
     */
    private boolean subjectOpen(JsonObject user, String subjectId) {
        for (JsonObject course : coursesWith(subjectId, store.list("courses"))) {
            if (HomeRoutes.paid(store, user, course, null)) return true;
        }
        for (JsonObject course : coursesWith(subjectId, contentList("catalogCourses"))) {
            if (Json.bool(course, "isFree", false) || owns(user, Json.str(course, "_id"))) return true;
        }
        return false;
    }

    private static List<JsonObject> coursesWith(String subjectId, JsonArray courses) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : courses) {
            if (subjectOf(e.getAsJsonObject(), subjectId) != null) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject subjectOf(JsonObject course, String subjectId) {
        for (JsonElement s : Json.arr(course, "subjects")) {
            if (s.isJsonObject() && subjectId.equals(Json.str(s.getAsJsonObject(), "_id"))) return s.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject findIn(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && id.equals(Json.str(e.getAsJsonObject(), "_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- files

    private static String html(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Stand-in bytes for a class video file: an MP4 "ftyp" box naming the file. No frames: the
     * stand-in has no real recordings.
     */
    static byte[] videoPlaceholder(String name) {
        byte[] label = name.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size = 16;
        out.write(0); out.write(0); out.write(0); out.write(size);
        out.writeBytes("ftypisom".getBytes(StandardCharsets.US_ASCII));
        out.write(0); out.write(0); out.write(2); out.write(0);
        int free = 8 + label.length;
        out.write(0); out.write(0); out.write((free >> 8) & 0xff); out.write(free & 0xff);
        out.writeBytes("free".getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(label);
        return out.toByteArray();
    }
}

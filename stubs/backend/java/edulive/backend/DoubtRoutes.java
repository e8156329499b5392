/*
 * Part of the stand-in backend (stubs/backend): the doubt routes. A student uploads a
 * doubt's photo (POST /android-app/upload/doubtImage, answered with the bucket name as plain
 * text), posts the doubt with it (POST /android-app/doubts, a form), lists the doubts of a course
 * (GET /android-app/doubts?courseId=), reads one (GET /android-app/doubts/{id}) and rates its
 * solution (PUT /android-app/doubts/{id} with {"review":{...}}). Doubts live in the store's
 * "doubts" list (seed-doubts.json): user, course and subject ids, status (unassigned, assigned,
 * replied, solved), questionImage and answerImage bucket names, comments by the student and the
 * solver, the solver {_id,name}, a timeline and the review. Doubt images are protected bucket
 * files (served only with a valid token); the seed's get a placeholder picture at each reset. A
 * student sees and changes only their own doubts; asking needs a course with the "doubt"
 * service that is free or in a subscription the student holds.
 */
package edulive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Locale;

public final class DoubtRoutes implements Routes {
    private static final int MAX_IMAGE_BYTES = 2 * 1024 * 1024;

    private Backend backend;
    private Store store;
    private Auth auth;

    @Override
    public void register(Router router, Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        this.auth = backend.auth;

        router.post("/android-app/upload/doubtImage", this::uploadImage);
        router.post("/android-app/doubts", this::ask);
        router.get("/android-app/doubts", this::list);
        router.get("/android-app/doubts/{id}", this::detail);
        router.put("/android-app/doubts/{id}", this::review);
        backend.onReset(this::addSeedImages);
    }

    /** Gives every image the seed's doubts name a protected placeholder picture. */
    private void addSeedImages() {
        for (JsonElement e : store.list("doubts")) {
            for (String key : new String[]{"questionImage", "answerImage"}) {
                String name = Json.str(e.getAsJsonObject(), key);
                if (name != null && !name.isEmpty() && !backend.files.has(name)) {
                    backend.files.put(name, FileStore.placeholderPng(name), "image/png", true);
                }
            }
        }
    }

    /** POST /android-app/upload/doubtImage (multipart part "doubtImage"): answers its bucket name. */
    private Reply uploadImage(Request req) {
        JsonObject user = auth.user(req);
        Request.Part part = req.file("doubtImage");
        if (part == null || part.bytes.length == 0) throw HttpError.badRequest("No doubt image");
        if (part.bytes.length > MAX_IMAGE_BYTES) throw new HttpError(413, "Doubt image is too large");
        String type = part.contentType.toLowerCase(Locale.ROOT).startsWith("image/") ? part.contentType
                : FileStore.typeOf(part.fileName == null ? "" : part.fileName);
        if (!type.startsWith("image/")) throw HttpError.badRequest("Only image files are allowed");
        String name = backend.files.uniqueName("doubts", Json.str(user, "_id") + "-" + System.currentTimeMillis(),
                part.fileName);
        backend.files.put(name, part.bytes, type, true);
        return Reply.ok(name);
    }

    /** POST /android-app/doubts (form subjectId, courseId, questionImage, comment): a new doubt. */
    private Reply ask(Request req) {
        JsonObject user = auth.user(req);
        String userId = Json.str(user, "_id");
        JsonObject course = store.require("courses", req.field("courseId"), "Course");
        if (!Json.strings(Json.arr(course, "services")).contains("doubt")) {
            throw new HttpError(403, "Doubt solving is not available for this course");
        }
        if (!HomeRoutes.paid(store, user, course, null)) throw new HttpError(403, "Purchase a subscription to ask doubts");
        String subjectId = req.field("subjectId");
        if (subject(course, subjectId) == null) throw HttpError.badRequest("Select a subject of this course");
        String image = req.field("questionImage");
        if (image == null || !backend.files.has(image)) throw HttpError.badRequest("Question image not found");
        String comment = req.field("comment") == null ? "" : req.field("comment").trim();
        if (comment.isEmpty()) throw HttpError.badRequest("Write your question");

        String now = Store.now();
        JsonObject doubt = new JsonObject();
        doubt.addProperty("_id", store.newId());
        doubt.addProperty("user", userId);
        doubt.addProperty("course", Json.str(course, "_id"));
        doubt.addProperty("subject", subjectId);
        doubt.addProperty("status", "unassigned");
        doubt.addProperty("createdAt", now);
        doubt.addProperty("questionImage", image);
        doubt.add("answerImage", JsonNull.INSTANCE);
        JsonArray comments = new JsonArray();
        comments.add(Json.object("comment", comment, "timeStamp", now, "user", userId));
        doubt.add("comments", comments);
        doubt.add("flags", new JsonArray());
        doubt.add("review", JsonNull.INSTANCE);
        doubt.add("solver", Json.object("_id", "", "name", ""));
        JsonArray timeline = new JsonArray();
        timeline.add(Json.object("event", "created", "timeStamp", now));
        doubt.add("timeline", timeline);
        store.list("doubts").add(doubt);
        return Reply.ok("Your doubt has been submitted");
    }

    /** GET /android-app/doubts?courseId=: the student's doubts of the course, as list rows. */
    private Reply list(Request req) {
        JsonObject user = auth.user(req);
        String courseId = req.query("courseId");
        JsonArray answer = new JsonArray();
        for (JsonElement e : store.list("doubts")) {
            JsonObject doubt = e.getAsJsonObject();
            if (!Json.str(user, "_id").equals(Json.str(doubt, "user"))) continue;
            if (courseId != null && !courseId.equals(Json.str(doubt, "course"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", Json.str(doubt, "_id"));
            row.addProperty("title", title(doubt));
            row.addProperty("status", Json.str(doubt, "status"));
            row.addProperty("createdAt", Json.str(doubt, "createdAt"));
            row.add("subject", subjectView(doubt));
            row.add("solver", solverView(doubt));
            answer.add(row);
        }
        return Reply.json(answer);
    }

    /** GET /android-app/doubts/{id}: the whole doubt, with its subject and solver spelled out. */
    private Reply detail(Request req) {
        JsonObject doubt = ownDoubt(req);
        JsonObject answer = new JsonObject();
        answer.addProperty("_id", Json.str(doubt, "_id"));
        answer.addProperty("user", Json.str(doubt, "user"));
        answer.addProperty("course", Json.str(doubt, "course"));
        answer.addProperty("status", Json.str(doubt, "status"));
        answer.addProperty("createdAt", Json.str(doubt, "createdAt"));
        answer.add("questionImage", Json.toJson(Json.str(doubt, "questionImage")));
        answer.add("answerImage", Json.toJson(Json.str(doubt, "answerImage")));
        answer.add("comments", Json.arr(doubt, "comments").deepCopy());
        answer.add("flags", Json.arr(doubt, "flags").deepCopy());
        JsonObject review = Json.obj(doubt, "review");
        answer.add("review", review == null ? JsonNull.INSTANCE : review.deepCopy());
        answer.add("solver", solverView(doubt));
        answer.add("subject", subjectView(doubt));
        answer.add("timeline", Json.arr(doubt, "timeline").deepCopy());
        return Reply.json(answer);
    }

    /**
     * PUT /android-app/doubts/{id} with {"review":{rating, comment, timeStamp}}: stores the
     * student's one review (rating 1-5) of a doubt that has a solution.
     */
    private Reply review(Request req) {
        JsonObject doubt = ownDoubt(req);
        JsonObject given = Json.obj(req.jsonObject(), "review");
        if (given == null) throw HttpError.badRequest("review is required");
        String status = Json.str(doubt, "status");
        if (!"replied".equalsIgnoreCase(status) && !"solved".equalsIgnoreCase(status)) {
            throw HttpError.badRequest("This doubt has no solution yet");
        }
        if (Json.obj(doubt, "review") != null) throw HttpError.badRequest("This solution is already rated");
        long rating = Json.num(given, "rating", 0);
        if (rating < 1 || rating > 5) throw HttpError.badRequest("Rating must be from 1 to 5");
        String time = Json.str(given, "timeStamp") != null ? Json.str(given, "timeStamp") : Json.str(given, "timestamp");
        String comment = Json.str(given, "comment");
        doubt.add("review", Json.object("comment", comment == null ? "" : comment, "rating", rating,
                "timestamp", time == null ? Store.now() : time));
        JsonArray timeline = Json.arr(doubt, "timeline");
        timeline.add(Json.object("event", "reviewed", "timeStamp", Store.now()));
        doubt.add("timeline", timeline);
        return Reply.ok("Thanks for your feedback");
    }

    /** The doubt named in the path if it is the requester's; 404 otherwise. */
    private JsonObject ownDoubt(Request req) {
        JsonObject user = auth.user(req);
        JsonObject doubt = store.find("doubts", req.param("id"));
        if (doubt == null || !Json.str(user, "_id").equals(Json.str(doubt, "user"))) {
            throw HttpError.notFound("Doubt not found");
        }
        return doubt;
    }

    /** The list title: the student's first comment (the question). */
    private static String title(JsonObject doubt) {
        for (JsonElement e : Json.arr(doubt, "comments")) {
            JsonObject c = e.getAsJsonObject();
            if (Json.str(doubt, "user").equals(Json.str(c, "user"))) return Json.str(c, "comment");
        }
        return "";
    }

    private JsonObject subjectView(JsonObject doubt) {
        JsonObject subject = subject(store.find("courses", Json.str(doubt, "course")), Json.str(doubt, "subject"));
        return Json.object("_id", Json.str(doubt, "subject") == null ? "" : Json.str(doubt, "subject"),
                "title", subject == null || Json.str(subject, "title") == null ? "" : Json.str(subject, "title"));
    }

    private static JsonObject solverView(JsonObject doubt) {
        JsonObject solver = Json.obj(doubt, "solver");
        String id = Json.str(solver, "_id"), name = Json.str(solver, "name");
        return Json.object("_id", id == null ? "" : id, "name", name == null ? "" : name);
    }

    /** The course's subject with this id, or null. */
    private static JsonObject subject(JsonObject course, String subjectId) {
        if (course == null || subjectId == null) return null;
        for (JsonElement e : Json.arr(course, "subjects")) {
            if (subjectId.equals(Json.str(e.getAsJsonObject(), "_id"))) return e.getAsJsonObject();
        }
        return null;
    }
}

/*
 * Part of the stand-in backend (stubs/backend): the home screen's lists. For a goal: its
 * free courses, the subscriptions the user holds and the ones the user does not, each with its
 * courses; and one course with its subjects (GET /android-app/my-courses/course, with or without
 * subscriptionId; the subjects screen and the doubt form use the same route). Data: the store's
 * "courses" (each with "goal", "isFree", "subjects") and "subscriptions" (each with "goal" and
 * course ids in "courses"); a user holds a subscription while the "endDate" of the matching entry
 * in the user's "subscriptions" is in the future. Other route classes can use holds() and paid().
 */
package edulive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;

public final class HomeRoutes implements Routes {
    private Store store;
    private Auth auth;

    @Override
    public void register(Router router, Backend backend) {
        this.store = backend.store;
        this.auth = backend.auth;

        router.get("/android-app/free-courses/goal/{goalId}", this::freeContent);
        router.get("/android-app/my-courses/course", this::course);
        router.get("/android-app/me/my-subscriptions/{goalId}", req -> subscriptions(req, true));
        router.get("/android-app/me/unpurchased-subscriptions/{goalId}", req -> subscriptions(req, false));
    }

    /** {"_id":goalId,"freeCourses":[{_id,banner,title}]}: the goal's active free courses. */
    private Reply freeContent(Request req) {
        auth.user(req);
        String goalId = req.param("goalId");
        JsonArray free = new JsonArray();
        for (JsonElement e : store.list("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (goalId.equals(Json.str(course, "goal")) && Json.bool(course, "isFree", false)
                    && Json.bool(course, "isActive", true)) {
                free.add(Json.pick(course, "_id", "banner", "title"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("_id", goalId);
        answer.add("freeCourses", free);
        return Reply.json(answer);
    }

    /**
     * GET /android-app/my-courses/course?courseId=[&subscriptionId=]: the course with its subjects;
     * "isPaid" (on the course and each subject) is 1 when the course is free or the user holds a
     * subscription with it (the named one, when given). A named subscription must contain it.
     */
    private Reply course(Request req) {
        JsonObject user = auth.user(req);
        String courseId = req.query("courseId");
        if (courseId == null || courseId.isEmpty()) throw HttpError.badRequest("courseId is required");
        JsonObject course = store.require("courses", courseId, "Course");
        String subscriptionId = req.query("subscriptionId");
        if (subscriptionId != null && !subscriptionId.isEmpty() && !subscriptionId.equals("null")) {
            JsonObject subscription = store.require("subscriptions", subscriptionId, "Subscription");
            if (!Json.strings(Json.arr(subscription, "courses")).contains(courseId)) {
                throw HttpError.notFound("Course not found in this subscription");
            }
        } else {
            subscriptionId = null;
        }
        int isPaid = paid(store, user, course, subscriptionId) ? 1 : 0;

        JsonObject answer = new JsonObject();
        answer.addProperty("_id", courseId);
        answer.add("title", Json.toJson(Json.str(course, "title")));
        answer.add("banner", Json.toJson(Json.str(course, "banner")));
        JsonObject category = Json.obj(course, "category");
        answer.add("category", category != null ? category.deepCopy() : Json.object("parent", "", "value", ""));
        answer.add("ebooks", objectsOnly(Json.arr(course, "ebooks")));
        answer.addProperty("isActive", Json.bool(course, "isActive", true));
        answer.addProperty("isFree", Json.bool(course, "isFree", false));
        answer.addProperty("isPaid", isPaid);
        answer.addProperty("order", Json.num(course, "order", 0));
        answer.add("paymentPlans", objectsOnly(Json.arr(course, "paymentPlans")));
        answer.add("services", Json.arr(course, "services").deepCopy());
        JsonArray subjects = new JsonArray();
        for (JsonElement e : Json.arr(course, "subjects")) {
            JsonObject s = Json.pick(e.getAsJsonObject(), "_id", "title", "banner");
            s.addProperty("isPaid", isPaid);
            subjects.add(s);
        }
        answer.add("subjects", subjects);
        JsonArray teachers = new JsonArray();
        for (JsonElement e : Json.arr(course, "teachers")) {
            if (e.isJsonPrimitive()) teachers.add(e.getAsString());
        }
        answer.add("teachers", teachers);
        return Reply.json(answer);
    }

    /** The goal's subscriptions the user holds (or does not), each with its courses. */
    private Reply subscriptions(Request req, boolean held) {
        JsonObject user = auth.user(req);
        String goalId = req.param("goalId");
        JsonArray answer = new JsonArray();
        for (JsonElement e : store.list("subscriptions")) {
            JsonObject subscription = e.getAsJsonObject();
            String id = Json.str(subscription, "_id");
            if (!goalId.equals(Json.str(subscription, "goal")) || holds(user, id) != held) continue;
            JsonObject item = new JsonObject();
            item.addProperty("_id", id);
            item.add("title", Json.toJson(Json.str(subscription, "title")));
            item.addProperty("isActive", Json.bool(subscription, "isActive", true));
            JsonArray courses = new JsonArray();
            for (String courseId : Json.strings(Json.arr(subscription, "courses"))) {
                JsonObject course = store.find("courses", courseId);
                if (course == null) continue;
                JsonObject c = Json.pick(course, "_id", "title");
                c.addProperty("subscriptionId", id);
                c.add("banner", Json.toJson(Json.str(course, "banner")));
                courses.add(c);
            }
            item.add("courses", courses);
            answer.add(item);
        }
        return Reply.json(answer);
    }

    /** True while the user's entry for the subscription has an end date in the future (or none). */
    static boolean holds(JsonObject user, String subscriptionId) {
        for (JsonElement e : Json.arr(user, "subscriptions")) {
            JsonObject s = e.getAsJsonObject();
            if (subscriptionId.equals(Json.str(s, "subscriptionId"))) {
                Instant end = Store.parseTime(Json.str(s, "endDate"));
                if (end == null || end.isAfter(Instant.now())) return true;
            }
        }
        return false;
    }

    /** Free course, or a held subscription (the given one, or any) that contains it. */
    static boolean paid(Store store, JsonObject user, JsonObject course, String subscriptionId) {
        if (Json.bool(course, "isFree", false)) return true;
        String courseId = Json.str(course, "_id");
        for (JsonElement e : store.list("subscriptions")) {
            JsonObject s = e.getAsJsonObject();
            String id = Json.str(s, "_id");
            if (subscriptionId != null && !subscriptionId.equals(id)) continue;
            if (Json.strings(Json.arr(s, "courses")).contains(courseId) && holds(user, id)) return true;
        }
        return false;
    }

    private static JsonArray objectsOnly(JsonArray array) {
        JsonArray result = new JsonArray();
        for (JsonElement e : array) {
            if (e.isJsonObject()) result.add(e.deepCopy());
        }
        return result;
    }
}

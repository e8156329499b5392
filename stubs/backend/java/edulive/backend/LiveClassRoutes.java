/*
 * Part of the stand-in backend (stubs/backend): the live classes. A course's
 * classes (GET /android-app/my-courses/live-classes-by-course?fromDate=&toDate=&courseId=) and a
 * subscription's classes, those of all its courses (GET /android-app/my-courses/live-classes?
 * fromDate=&toDate=&subscriptionId=), both as {count, liveClasses:[{_id, course{_id,title},
 * subject{_id,title}, teacher{_id,avatar,name}, title, startTime, endTime, eventCode, meetingId,
 * meetingPassword, serverType, isFree}]}, earliest first. Data: the "liveClasses" of the store's
 * "library" object, whose start and end offsets become times relative to now on every reset.
 * The dates are the device's calendar days (yyyy-MM-dd) and the server does not know the device's
 * zone, so a date stands for that day wherever it is: a class is listed when it overlaps the time
 * from fromDate's first moment anywhere (00:00 at UTC+14) to toDate's last moment anywhere (24:00
 * at UTC-12). Classes are listed for everyone; what a user may join is the app's lock (the
 * subscription's paid flag, or isFree).
 */
package edulive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class LiveClassRoutes implements Routes {
    private Store store;
    private Auth auth;

    @Override
    public void register(Router router, Backend backend) {
        this.store = backend.store;
        this.auth = backend.auth;
        backend.onReset(this::prepare);

        router.get("/android-app/my-courses/live-classes-by-course", req -> {
            auth.user(req);
            String courseId = req.query("courseId");
            if (courseId == null || courseId.isEmpty()) throw HttpError.badRequest("courseId is required");
            store.require("courses", courseId, "Course");
            return classes(req, List.of(courseId));
        });
        router.get("/android-app/my-courses/live-classes", req -> {
            auth.user(req);
            JsonObject s = store.require("subscriptions", req.query("subscriptionId"), "Subscription");
            return classes(req, Json.strings(Json.arr(s, "courses")));
        });
    }

    private void prepare() {
        Instant now = Instant.now().truncatedTo(ChronoUnit.MINUTES);
        for (JsonElement e : LibraryRoutes.list(store, "liveClasses")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("startTime", Store.iso(now.plus(Json.num(c, "startOffsetMinutes", 0), ChronoUnit.MINUTES)));
            c.addProperty("endTime", Store.iso(now.plus(Json.num(c, "endOffsetMinutes", 0), ChronoUnit.MINUTES)));
        }
    }

    private Reply classes(Request req, List<String> courseIds) {
        Instant from = day(req.query("fromDate"), ZoneOffset.ofHours(14));
        Instant to = day(req.query("toDate"), ZoneOffset.ofHours(-12)).plus(1, ChronoUnit.DAYS);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : LibraryRoutes.list(store, "liveClasses")) {
            JsonObject c = e.getAsJsonObject();
            Instant start = Store.parseTime(Json.str(c, "startTime"));
            Instant end = Store.parseTime(Json.str(c, "endTime"));
            if (courseIds.contains(Json.str(c, "course")) && start != null && end != null
                    && start.isBefore(to) && end.isAfter(from)) {
                found.add(c);
            }
        }
        found.sort(Comparator.comparing((JsonObject c) -> Json.str(c, "startTime")));
        JsonArray items = new JsonArray();
        for (JsonObject c : found) items.add(item(c));
        return Reply.json(Json.object("count", items.size(), "liveClasses", items));
    }

    /** The first moment of the yyyy-MM-dd day at the given offset; 400 when missing or unreadable. */
    private static Instant day(String date, ZoneOffset offset) {
        try {
            return LocalDate.parse(date == null ? "" : date).atStartOfDay(offset).toInstant();
        } catch (DateTimeParseException e) {
            throw HttpError.badRequest("fromDate and toDate must be yyyy-MM-dd dates");
        }
    }

    private JsonObject item(JsonObject c) {
        JsonObject course = store.find("courses", Json.str(c, "course"));
        JsonObject subject = null;
        for (JsonElement s : Json.arr(course, "subjects")) {
            if (s.isJsonObject() && Json.str(c, "subject").equals(Json.str(s.getAsJsonObject(), "_id"))) {
                subject = s.getAsJsonObject();
            }
        }
        JsonObject item = Json.pick(c, "_id", "title", "startTime", "endTime", "eventCode", "meetingId",
                "meetingPassword", "serverType", "isFree");
        item.add("course", Json.object("_id", Json.str(c, "course"), "title", Json.str(course, "title")));
        item.add("subject", Json.object("_id", Json.str(c, "subject"), "title", Json.str(subject, "title")));
        JsonObject teacher = Json.obj(c, "teacher");
        item.add("teacher", teacher == null ? Json.object("_id", "", "avatar", "", "name", "") : teacher.deepCopy());
        return item;
    }
}

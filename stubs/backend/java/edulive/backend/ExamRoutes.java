/*
 * Part of the stand-in backend (stubs/backend): the exam routes. MCQ exams: a
 * course's exam list with the user's attempt count, an exam's questions (the correct option and
 * the explanation only once the user has submitted an attempt, so the solutions page gets them and
 * the exam screen does not), grading a submitted attempt from the stored key and the exam's marks
 * and negative marks, the leaderboard of an exam, and reports about a question. Written exams: a
 * course's list with the user's attempt count and result PDF, the question page the app shows in a
 * WebView, the upload of answer photos and the submission that names them. The web host's page of
 * an MCQ exam's questions. The older exam screens: an exam's summary, one question's page, its
 * solution page once the user has submitted the exam, and a submission, with the numeric ids those
 * screens use.
 * Data: the store's "exams" object (seed-exams.json: "mcq", "written", "writtenAnswers",
 * "feedback") and the top-level "mcqResults" (attempts, also those of the content area's chapter
 * quizzes, whose questions these routes serve too). A user may see a course's exams when the
 * course is free or is in a subscription the user holds (the named one, when the app names one).
 * On every reset the start and end offsets become times relative to now, the seeded attempts are
 * graded from the key, and the result PDFs and answer photos the seed names go into the bucket.
 */
package edulive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ExamRoutes implements Routes {
    /** How exam times are shown on the written exam page: Bangladesh time, as the app shows them. */
    private static final DateTimeFormatter PAGE_TIME =
            DateTimeFormatter.ofPattern("d MMMM yyyy, h:mm a", Locale.ENGLISH).withZone(ZoneOffset.ofHours(6));

    /** Attempts in the order they were made (one without a time first). */
    private static final Comparator<JsonObject> BY_TIME = Comparator.comparing(
            (JsonObject r) -> Json.str(r, "createdAt"), Comparator.nullsFirst(Comparator.naturalOrder()));

    private static final String[] OPTIONS = {"optionA", "optionB", "optionC", "optionD"};

    private Store store;
    private Auth auth;
    private FileStore files;

    @Override
    public void register(Router router, Backend backend) {
        this.store = backend.store;
        this.auth = backend.auth;
        this.files = backend.files;
        backend.onReset(this::prepare);

        router.get("/android-app/my-courses/tests", this::mcqList);
        router.get("/android-app/my-courses/questions", this::questions);
        router.add("OPTIONS", "/android-app/my-courses/questions", req -> cors(new Reply(204, "text/plain", null))
                .header("Access-Control-Allow-Headers", "x-auth-token, accept, content-type")
                .header("Access-Control-Allow-Methods", "GET, OPTIONS"));
        router.post("/android-app/mcq-exam-results", this::submit);
        router.get("/android-app/mcq-exam-results/view-rank", this::rank);
        router.post("/android-app/question-feedback", this::feedback);

        router.get("/android-app/writtemExam/exam-list", this::writtenList);
        router.get("/app/written-exam/questions", this::writtenPage);
        router.get("/app/test/questions", this::mcqPage);
        router.post("/android-app/upload/writtenExam", this::uploadAnswer);
        router.post("/android-app/writtemExam/create", this::createWritten);

        router.get("/exam-summary/{serial}", this::legacySummary);
        router.get("/exam-question/{serial}", this::legacyQuestion);
        router.get("/exam-solution/{serial}", this::legacySolution);
        router.post("/exam-submit/{serial}", this::legacySubmit);
    }

    // ---------------------------------------------------------------- data

    private JsonArray exams(String key) {
        JsonObject exams = store.object("exams");
        JsonElement e = exams.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            exams.add(key, e);
        }
        return e.getAsJsonArray();
    }

    /** An MCQ exam, or a chapter quiz of the content area (same shape), by id; null when unknown. */
    private JsonObject findMcq(String id) {
        if (id == null) return null;
        for (JsonElement e : exams("mcq")) {
            if (id.equals(Json.str(e.getAsJsonObject(), "_id"))) return e.getAsJsonObject();
        }
        for (JsonElement e : Json.arr(store.object("content"), "quizzes")) {
            if (e.isJsonObject() && id.equals(Json.str(e.getAsJsonObject(), "_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject findWritten(String id) {
        if (id == null) return null;
        for (JsonElement e : exams("written")) {
            if (id.equals(Json.str(e.getAsJsonObject(), "_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The exam's questions in the order the app shows them (by "order", ties keep the stored order). */
    private static List<JsonObject> questionsOf(JsonObject exam) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Json.arr(exam, "questions")) list.add(e.getAsJsonObject());
        List<JsonObject> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingLong(q -> Json.num(q, "order", list.indexOf(q) + 1)));
        return sorted;
    }

    private static String userId(JsonObject user) {
        return Json.str(user, "_id");
    }

    /** The request names a value (the app writes missing ids as "null" or leaves them empty). */
    private static boolean given(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    /** courseOpen, or a 403 telling the user to buy a subscription with the course. */
    private void requireCourseOpen(JsonObject user, String courseId, String subscriptionId) {
        if (!courseOpen(user, courseId, subscriptionId)) {
            throw new HttpError(403, "Buy a subscription with this course to take its exams");
        }
    }

    /**
     * True when the course is free, or the user holds a subscription containing it (the named one,
     * when one is named). A named subscription that does not contain the course is a 404.
     */
    private boolean courseOpen(JsonObject user, String courseId, String subscriptionId) {
        JsonObject course = store.require("courses", courseId, "Course");
        if (given(subscriptionId)) {
            JsonObject subscription = store.require("subscriptions", subscriptionId, "Subscription");
            if (!Json.strings(Json.arr(subscription, "courses")).contains(courseId)) {
                throw HttpError.notFound("Course not found in this subscription");
            }
        }
        return HomeRoutes.paid(store, user, course, given(subscriptionId) ? subscriptionId : null);
    }

    /** 403 unless the user may take the exam: a free exam, one without a course, or an open course. */
    private void requireExamOpen(JsonObject user, JsonObject exam) {
        String courseId = Json.str(exam, "course");
        if (courseId == null || Json.bool(exam, "isFree", false)) return;
        requireCourseOpen(user, courseId, null);
    }

    private static Instant time(JsonObject o, String key) {
        return Store.parseTime(Json.str(o, key));
    }

    private static boolean notStarted(JsonObject exam) {
        Instant start = time(exam, "startTime");
        return start != null && start.isAfter(Instant.now());
    }

    private static boolean ended(JsonObject exam) {
        Instant end = time(exam, "endTime");
        return end != null && !end.isAfter(Instant.now());
    }

    private List<JsonObject> attemptsOf(String userId, String examId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("mcqResults")) {
            JsonObject r = e.getAsJsonObject();
            if ((userId == null || userId.equals(Json.str(r, "user"))) && examId.equals(Json.str(r, "exam"))) list.add(r);
        }
        return list;
    }

    private List<JsonObject> writtenAnswersOf(String userId, String examId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : exams("writtenAnswers")) {
            JsonObject a = e.getAsJsonObject();
            if (userId.equals(Json.str(a, "user")) && examId.equals(Json.str(a, "exam"))) list.add(a);
        }
        return list;
    }

    /** A number as the server writes it: 4 rather than 4.0, 3.75 as it is. */
    static JsonPrimitive number(double value) {
        BigDecimal d = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return new JsonPrimitive(d.scale() < 0 ? d.setScale(0) : d);
    }

    // ---------------------------------------------------------------- grading

    /**
     * Grades picked options (question id -> option, 1..4; 0 or absent = unanswered) against the
     * key: counts, obtainedMarks = correct * marksPerQuestion - wrong * negativeMarksPerQuestion,
     * and the ids of the correct, wrong and unanswered questions in exam order.
     */
    private static JsonObject grade(JsonObject exam, Map<String, Integer> picked) {
        int correct = 0, wrong = 0, notAnswered = 0;
        JsonArray correctIds = new JsonArray(), wrongIds = new JsonArray(), unansweredIds = new JsonArray();
        for (JsonObject q : questionsOf(exam)) {
            String id = Json.str(q, "_id");
            int pick = picked.getOrDefault(id, 0);
            if (pick == 0) {
                notAnswered++;
                unansweredIds.add(id);
            } else if (pick == Json.num(q, "answer", -1)) {
                correct++;
                correctIds.add(id);
            } else {
                wrong++;
                wrongIds.add(id);
            }
        }
        double marks = correct * (double) Json.num(exam, "marksPerQuestion", 0)
                - wrong * numberOf(exam, "negativeMarksPerQuestion");
        JsonObject g = new JsonObject();
        g.addProperty("noOfQuestion", correct + wrong + notAnswered);
        g.addProperty("correct", correct);
        g.addProperty("wrong", wrong);
        g.addProperty("notAnswered", notAnswered);
        g.add("obtainedMarks", number(marks));
        g.add("correctIds", correctIds);
        g.add("wrongIds", wrongIds);
        g.add("unansweredIds", unansweredIds);
        return g;
    }

    private static double numberOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return 0;
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** Stores a graded attempt; the user's attempt count for the exam includes it. */
    private JsonObject storeAttempt(JsonObject user, JsonObject exam, List<String> questionIds, List<Integer> answers,
                                    long spentTimeInSec, boolean isCatalogCourse) {
        Map<String, Integer> picked = new HashMap<>();
        for (int i = 0; i < questionIds.size(); i++) picked.put(questionIds.get(i), answers.get(i));
        JsonObject g = grade(exam, picked);
        String examId = Json.str(exam, "_id");
        JsonObject r = new JsonObject();
        r.addProperty("_id", store.newId());
        r.addProperty("user", userId(user));
        r.addProperty("exam", examId);
        r.add("course", Json.toJson(Json.str(exam, "course")));
        r.addProperty("isCatalogCourse", isCatalogCourse);
        r.add("questionIds", Json.array(questionIds));
        JsonArray a = new JsonArray();
        answers.forEach(a::add);
        r.add("answers", a);
        copyGrade(g, r);
        r.addProperty("spentTimeInSec", spentTimeInSec);
        r.add("avgTimePerQuestionInSec", number(spentTimeInSec / (double) Math.max(1, Json.num(g, "noOfQuestion", 1))));
        r.addProperty("attemptCount", attemptsOf(userId(user), examId).size() + 1);
        r.addProperty("createdAt", Store.now());
        store.list("mcqResults").add(r);
        return g;
    }

    private static void copyGrade(JsonObject grade, JsonObject into) {
        for (String k : new String[]{"noOfQuestion", "correct", "wrong", "notAnswered", "obtainedMarks"}) {
            into.add(k, grade.get(k).deepCopy());
        }
    }

    private static JsonObject resultView(JsonObject attempt) {
        return Json.pick(attempt, "_id", "user", "exam", "noOfQuestion", "correct", "wrong", "notAnswered",
                "obtainedMarks", "attemptCount", "createdAt");
    }

    // ---------------------------------------------------------------- MCQ exams

    /** GET my-courses/tests?courseId=&subscriptionId=: the course's MCQ exams, latest start first. */
    private Reply mcqList(Request req) {
        JsonObject user = auth.user(req);
        String courseId = req.query("courseId");
        if (!given(courseId)) throw HttpError.badRequest("courseId is required");
        requireCourseOpen(user, courseId, req.query("subscriptionId"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : exams("mcq")) {
            JsonObject exam = e.getAsJsonObject();
            if (!courseId.equals(Json.str(exam, "course"))) continue;
            JsonObject item = Json.pick(exam, "_id", "title", "course", "marksPerQuestion", "negativeMarksPerQuestion",
                    "durationInSec", "isFree", "startTime", "endTime", "sections");
            item.addProperty("noOfQuestion", Json.arr(exam, "questions").size());
            item.addProperty("attemptCount", attemptsOf(userId(user), Json.str(exam, "_id")).size());
            item.addProperty("resultUrl", "");
            list.add(item);
        }
        return Reply.json(latestFirst(list));
    }

    private static JsonArray latestFirst(List<JsonObject> list) {
        list.sort(Comparator.comparing((JsonObject o) -> Json.str(o, "startTime"),
                Comparator.nullsLast(Comparator.reverseOrder())));
        JsonArray answer = new JsonArray();
        list.forEach(answer::add);
        return answer;
    }

    /**
     * GET my-courses/questions?examId=: the exam's questions; "answer" and "explanation" are added
     * once the user has submitted an attempt of this exam. 403 before the exam starts.
     */
    private Reply questions(Request req) {
        JsonObject user = auth.user(req);
        JsonObject exam = findMcq(req.query("examId"));
        if (exam == null) throw HttpError.notFound("Exam not found");
        requireExamOpen(user, exam);
        if (notStarted(exam)) throw new HttpError(403, "The exam has not started yet");
        String examId = Json.str(exam, "_id");
        boolean solved = !attemptsOf(userId(user), examId).isEmpty();
        JsonArray answer = new JsonArray();
        for (JsonElement e : Json.arr(exam, "questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject out = Json.pick(q, "_id", "question", "optionA", "optionB", "optionC", "optionD", "order");
            out.addProperty("examId", examId);
            if (solved) {
                out.add("answer", Json.toJson(Json.num(q, "answer", 0)));
                out.add("explanation", Json.toJson(Json.str(q, "explanation") == null ? "" : Json.str(q, "explanation")));
            }
            answer.add(out);
        }
        return cors(Reply.json(answer));
    }

    private static Reply cors(Reply reply) {
        return reply.header("Access-Control-Allow-Origin", "*");
    }

    /**
     * POST mcq-exam-results {examId, questionIds?, answers, spentTimeInSec, isCatalogCourse}: grades
     * and stores the attempt; answers[i] is the option picked for questionIds[i] (or, without
     * questionIds, for the i-th question in order), 0 for none. Answers 201 with the attempt in the
     * shape of the app's ExamResult.
     */
    private Reply submit(Request req) {
        JsonObject user = auth.user(req);
        JsonObject exam = findMcq(req.field("examId"));
        if (exam == null) throw HttpError.notFound("Exam not found");
        requireExamOpen(user, exam);
        if (notStarted(exam)) throw new HttpError(403, "The exam has not started yet");
        List<Integer> answers = new ArrayList<>();
        for (String a : req.fieldList("answers")) {
            try {
                answers.add(Integer.parseInt(a.trim()));
            } catch (NumberFormatException e) {
                throw HttpError.badRequest("answers must be option numbers");
            }
        }
        if (!req.has("answers")) throw HttpError.badRequest("answers are required");
        List<JsonObject> questions = questionsOf(exam);
        List<String> questionIds = req.fieldList("questionIds");
        if (questionIds.isEmpty()) {
            for (JsonObject q : questions) questionIds.add(Json.str(q, "_id"));
        }
        if (questionIds.size() != answers.size()) {
            throw HttpError.badRequest("Give one answer for each question");
        }
        List<String> known = new ArrayList<>();
        for (JsonObject q : questions) known.add(Json.str(q, "_id"));
        for (int i = 0; i < answers.size(); i++) {
            if (!known.contains(questionIds.get(i))) throw HttpError.badRequest("Unknown question " + questionIds.get(i));
            if (answers.get(i) < 0 || answers.get(i) > 4) throw HttpError.badRequest("Options are numbered 1 to 4");
        }
        long spent = Math.max(0, Json.num(req.jsonObject(), "spentTimeInSec", 0));
        storeAttempt(user, exam, questionIds, answers, spent, Json.bool(req.jsonObject(), "isCatalogCourse", false));
        JsonArray results = store.list("mcqResults");
        return Reply.json(201, resultView(results.get(results.size() - 1).getAsJsonObject()));
    }

    /**
     * GET mcq-exam-results/view-rank?subscriptionId=&courseId=&examId=: every user's first attempt
     * ranked by marks (more first), then average time per question (less first), then time of
     * submission; the top ten, the user's rank (0 without an attempt) and the user's own entry.
     */
    private Reply rank(Request req) {
        JsonObject user = auth.user(req);
        JsonObject exam = findMcq(req.query("examId"));
        if (exam == null) throw HttpError.notFound("Exam not found");
        String examId = Json.str(exam, "_id");
        Map<String, JsonObject> firstOfUser = new LinkedHashMap<>();
        List<JsonObject> attempts = attemptsOf(null, examId);
        attempts.sort(BY_TIME);
        for (JsonObject r : attempts) firstOfUser.putIfAbsent(Json.str(r, "user"), r);
        List<JsonObject> ranked = new ArrayList<>(firstOfUser.values());
        ranked.sort(Comparator.comparingDouble((JsonObject r) -> -numberOf(r, "obtainedMarks"))
                .thenComparingDouble(r -> numberOf(r, "avgTimePerQuestionInSec"))
                .thenComparing(BY_TIME));

        JsonArray toppers = new JsonArray();
        for (JsonObject r : ranked.subList(0, Math.min(10, ranked.size()))) {
            JsonObject t = Json.pick(r, "_id", "exam", "wrong", "avgTimePerQuestionInSec", "obtainedMarks");
            JsonObject who = store.find("users", Json.str(r, "user"));
            JsonObject u = new JsonObject();
            u.addProperty("_id", Json.str(r, "user"));
            u.add("name", Json.toJson(Json.str(who, "name")));
            u.add("institution", Json.toJson(Json.str(who, "institution")));
            t.add("user", u);
            toppers.add(t);
        }
        int userRank = 0;
        JsonObject mine = null;
        for (int i = 0; i < ranked.size(); i++) {
            if (userId(user).equals(Json.str(ranked.get(i), "user"))) {
                userRank = i + 1;
                mine = ranked.get(i);
            }
        }
        JsonObject details = Json.pick(user, "_id", "name", "avatar", "institution");
        details.add("obtainedMarks", mine == null ? null : mine.get("obtainedMarks").deepCopy());
        details.add("avgTimePerQuestionInSec", mine == null ? null : mine.get("avgTimePerQuestionInSec").deepCopy());
        JsonObject answer = new JsonObject();
        answer.addProperty("userRank", userRank);
        answer.add("toppers", toppers);
        answer.add("userDetails", details);
        return Reply.json(answer);
    }

    /** POST question-feedback {examId, questionId, feedback:[kinds]}: stores the report. */
    private Reply feedback(Request req) {
        JsonObject user = auth.user(req);
        JsonObject exam = findMcq(req.field("examId"));
        if (exam == null) throw HttpError.notFound("Exam not found");
        String questionId = req.field("questionId");
        boolean found = false;
        for (JsonObject q : questionsOf(exam)) found |= Json.str(q, "_id").equals(questionId);
        if (!found) throw HttpError.notFound("Question not found in this exam");
        List<String> kinds = req.fieldList("feedback");
        if (kinds.isEmpty()) throw HttpError.badRequest("Say what is wrong with the question");
        JsonObject report = new JsonObject();
        report.addProperty("_id", store.newId());
        report.addProperty("user", userId(user));
        report.addProperty("exam", Json.str(exam, "_id"));
        report.addProperty("question", questionId);
        report.add("feedback", Json.array(kinds));
        report.addProperty("createdAt", Store.now());
        exams("feedback").add(report);
        return Reply.json(201, Json.object("message", "Feedback recorded", "_id", Json.str(report, "_id")));
    }

    // ---------------------------------------------------------------- written exams

    /** GET writtemExam/exam-list?courseId=&subscriptionId=: as the MCQ list, with the result PDF. */
    private Reply writtenList(Request req) {
        JsonObject user = auth.user(req);
        String courseId = req.query("courseId");
        if (!given(courseId)) throw HttpError.badRequest("courseId is required");
        requireCourseOpen(user, courseId, req.query("subscriptionId"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : exams("written")) {
            JsonObject exam = e.getAsJsonObject();
            if (!courseId.equals(Json.str(exam, "course"))) continue;
            JsonObject item = Json.pick(exam, "_id", "title", "course", "marksPerQuestion", "durationInSec", "isFree",
                    "startTime", "endTime");
            item.addProperty("noOfQuestion", Json.arr(exam, "questions").size());
            item.addProperty("negativeMarksPerQuestion", 0);
            item.addProperty("attemptCount", writtenAnswersOf(userId(user), Json.str(exam, "_id")).size());
            String resultUrl = "";
            for (JsonElement r : Json.arr(exam, "results")) {
                if (userId(user).equals(Json.str(r.getAsJsonObject(), "user"))) resultUrl = Json.str(r.getAsJsonObject(), "resultUrl");
            }
            item.addProperty("resultUrl", resultUrl);
            item.add("sections", new JsonArray());
            list.add(item);
        }
        return Reply.json(latestFirst(list));
    }

    /**
     * GET /app/written-exam/questions?subscriptionId=&courseId=&examId=&token= (the web host): the
     * page of the exam's questions. The token comes in the query, as the WebView sends no header.
     */
    private Reply writtenPage(Request req) {
        JsonObject exam = findWritten(req.query("examId"));
        Reply refused = pageRefusal(req, exam, req.query("courseId"), req.query("subscriptionId"));
        if (refused != null) return refused;
        StringBuilder body = pageMeta(exam);
        body.append(ended(exam)
                ? "<p class=\"note\">This exam is over. Its questions stay here for practice.</p>"
                : "<p class=\"note\">Write your answers on paper, photograph every page and upload the photos with "
                + "the Submit button before the exam ends.</p>");
        body.append("<ol>");
        for (JsonElement e : Json.arr(exam, "questions")) {
            JsonObject q = e.getAsJsonObject();
            body.append("<li><div>").append(Json.str(q, "question")).append("</div><div class=\"marks\">")
                    .append(Json.num(q, "marks", Json.num(exam, "marksPerQuestion", 0))).append(" marks</div></li>");
        }
        body.append("</ol>");
        return page(200, html(Json.str(exam, "title")), body.toString());
    }

    /**
     * GET /app/test/questions?course_ID=&exam_ID=&isCatalogCourse=&subscription_ID=&token= (the web
     * host): the page of an MCQ exam's questions with their options, without the key.
     */
    private Reply mcqPage(Request req) {
        JsonObject exam = findMcq(req.query("exam_ID"));
        Reply refused = pageRefusal(req, exam, req.query("course_ID"), req.query("subscription_ID"));
        if (refused != null) return refused;
        StringBuilder body = pageMeta(exam);
        body.append("<ol>");
        for (JsonObject q : questionsOf(exam)) {
            body.append("<li><div>").append(Json.str(q, "question")).append("</div><ol type=\"A\">");
            for (String key : OPTIONS) {
                if (given(Json.str(q, key))) body.append("<li>").append(Json.str(q, key)).append("</li>");
            }
            body.append("</ol></li>");
        }
        body.append("</ol>");
        return page(200, html(Json.str(exam, "title")), body.toString());
    }

    /**
     * Why the web host's page of an exam is refused, as a page, or null when it may be shown: the
     * user is the one whose token comes in the query (the WebView sends no header), the exam must
     * exist (in the named course), its course be open to the user, and the exam have started.
     */
    private Reply pageRefusal(Request req, JsonObject exam, String courseId, String subscriptionId) {
        String token = req.query("token");
        Request withToken = new Request(req.method, req.host, req.path, req.rawQuery, null,
                name -> name.equalsIgnoreCase("x-auth-token") ? token : null);
        JsonObject user = auth.userOrNull(withToken);
        if (user == null) return page(401, "Please log in again", "<p>Your session has ended. Log in again to see this exam.</p>");
        if (exam == null || (given(courseId) && !courseId.equals(Json.str(exam, "course")))) {
            return page(404, "Exam not found", "<p>This exam does not exist.</p>");
        }
        try {
            if (!courseOpen(user, Json.str(exam, "course"), subscriptionId)) {
                return page(403, "Not available", "<p>Buy a subscription with this course to take its exams.</p>");
            }
        } catch (HttpError e) {
            return page(e.status, "Not available", "<p>" + html(e.getMessage()) + ".</p>");
        }
        if (notStarted(exam)) {
            return page(403, html(Json.str(exam, "title")), "<p>This exam starts at " + when(exam, "startTime") + ".</p>");
        }
        return null;
    }

    /** The line of an exam page with its number of questions, duration, start and end. */
    private static StringBuilder pageMeta(JsonObject exam) {
        return new StringBuilder("<p class=\"meta\">").append(Json.arr(exam, "questions").size())
                .append(" questions &middot; ").append(Json.num(exam, "durationInSec", 0) / 60).append(" minutes<br>From ")
                .append(when(exam, "startTime")).append(" to ").append(when(exam, "endTime")).append("</p>");
    }

    private static String when(JsonObject exam, String key) {
        Instant t = time(exam, key);
        return t == null ? "-" : PAGE_TIME.format(t);
    }

    private static Reply page(int status, String title, String body) {
        String text = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#212121;line-height:1.5}"
                + ".meta{color:#616161}.note{background:#FFF8E1;padding:8px;border-radius:6px}"
                + "li{margin-bottom:14px}.marks{color:#1565C0;font-size:14px}</style></head>\n<body><h2>" + title
                + "</h2>" + body + "</body></html>\n";
        return new Reply(status, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static String html(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** 403 unless the written exam is running now. */
    private static void requireRunning(JsonObject exam) {
        if (notStarted(exam)) throw new HttpError(403, "The exam has not started yet");
        if (ended(exam)) throw new HttpError(403, "The exam is over");
    }

    /**
     * POST upload/writtenExam?examId= (multipart, parts "writtenExamImage"): keeps the photos in the
     * bucket (readable with a session only) and answers 200 with their paths, in order.
     */
    private Reply uploadAnswer(Request req) {
        JsonObject user = auth.user(req);
        JsonObject exam = findWritten(req.query("examId"));
        if (exam == null) throw HttpError.notFound("Exam not found");
        requireRunning(exam);
        List<Request.Part> parts = req.files("writtenExamImage");
        if (parts.isEmpty()) throw HttpError.badRequest("No answer photo was sent");
        JsonArray names = new JsonArray();
        String folder = "written-answers/" + Json.str(exam, "_id");
        for (Request.Part p : parts) {
            if (p.bytes.length == 0) throw HttpError.badRequest("An answer photo is empty");
            String name = files.uniqueName(folder, userId(user) + "-" + (names.size() + 1), p.fileName);
            files.put(name, p.bytes, p.contentType, true);
            names.add(name);
        }
        return Reply.json(names);
    }

    /**
     * POST writtemExam/create?subscriptionId=&courseId=&examId= {user, exam, answerScripts,
     * noOfQuestion, spentTimeInSec}: the submission. The scripts must be this user's uploads for
     * this exam; one submission per user and exam, while the exam runs.
     */
    private Reply createWritten(Request req) {
        JsonObject user = auth.user(req);
        String examId = given(req.query("examId")) ? req.query("examId") : req.field("exam");
        JsonObject exam = findWritten(examId);
        if (exam == null) throw HttpError.notFound("Exam not found");
        String courseId = Json.str(exam, "course");
        if (given(req.query("courseId")) && !req.query("courseId").equals(courseId)) {
            throw HttpError.notFound("Exam not found in this course");
        }
        requireCourseOpen(user, courseId, req.query("subscriptionId"));
        if (given(req.field("user")) && !req.field("user").equals(userId(user))) {
            throw new HttpError(403, "Answers can only be submitted for yourself");
        }
        requireRunning(exam);
        if (!writtenAnswersOf(userId(user), examId).isEmpty()) throw new HttpError(409, "You have already submitted this exam");
        List<String> scripts = req.fieldList("answerScripts");
        if (scripts.isEmpty()) throw HttpError.badRequest("answerScripts are required");
        String mine = "written-answers/" + examId + "/" + userId(user) + "-";
        for (String s : scripts) {
            if (!s.startsWith(mine) || !files.has(s)) throw HttpError.badRequest("Unknown answer script " + s);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("_id", store.newId());
        answer.addProperty("user", userId(user));
        answer.addProperty("exam", examId);
        answer.addProperty("course", courseId);
        answer.add("subscription", Json.toJson(given(req.query("subscriptionId")) ? req.query("subscriptionId") : null));
        answer.add("answerScripts", Json.array(scripts));
        answer.add("noOfQuestion", Json.toJson(req.field("noOfQuestion")));
        answer.add("spentTimeInSec", Json.toJson(req.field("spentTimeInSec")));
        answer.addProperty("createdAt", Store.now());
        exams("writtenAnswers").add(answer);
        return Reply.json(answer);
    }

    // ---------------------------------------------------------------- the older exam screens

    private JsonObject mcqBySerial(String serial) {
        for (JsonElement e : exams("mcq")) {
            JsonObject exam = e.getAsJsonObject();
            if (serial.equals(Json.str(exam, "serial"))) return exam;
        }
        throw HttpError.notFound("Exam not found");
    }

    /** GET /exam-summary/<serial>: {title, duration, total_questions, question_ids:[serials]}. */
    private Reply legacySummary(Request req) {
        JsonObject user = auth.user(req);
        JsonObject exam = mcqBySerial(req.param("serial"));
        requireExamOpen(user, exam);
        JsonArray ids = new JsonArray();
        for (JsonObject q : questionsOf(exam)) ids.add(Json.num(q, "serial", 0));
        JsonObject answer = new JsonObject();
        answer.add("title", Json.toJson(Json.str(exam, "title")));
        answer.addProperty("duration", Json.num(exam, "durationInSec", 0));
        answer.addProperty("total_questions", ids.size());
        answer.add("question_ids", ids);
        return Reply.json(answer);
    }

    /**
     * GET /exam-question/<serial>?user_answer=n: one question's page; a tap on an option marks it
     * and hands it to the app's bridge (Android.pushAnswer).
     */
    private Reply legacyQuestion(Request req) {
        return questionPage(req, "user_answer", false);
    }

    /**
     * GET /exam-solution/<serial>?answer=n: one question's solution for the user's answer n (0 for
     * none): the key's option marked right, a wrong pick marked wrong, and the explanation. 403 until
     * the user has submitted the exam.
     */
    private Reply legacySolution(Request req) {
        return questionPage(req, "answer", true);
    }

    private Reply questionPage(Request req, String pickedParam, boolean solution) {
        JsonObject user = auth.user(req);
        String serial = req.param("serial");
        for (JsonElement e : exams("mcq")) {
            JsonObject exam = e.getAsJsonObject();
            for (JsonObject q : questionsOf(exam)) {
                if (!serial.equals(Json.str(q, "serial"))) continue;
                requireExamOpen(user, exam);
                if (notStarted(exam)) throw new HttpError(403, "The exam has not started yet");
                if (solution && attemptsOf(userId(user), Json.str(exam, "_id")).isEmpty()) {
                    throw new HttpError(403, "Submit the exam to see its solutions");
                }
                long picked = 0;
                try {
                    picked = Long.parseLong(req.query(pickedParam));
                } catch (RuntimeException ignored) {
                }
                long key = Json.num(q, "answer", -1);
                StringBuilder body = new StringBuilder("<div class=\"q\">" + Json.str(q, "question") + "</div>");
                for (int i = 0; i < 4; i++) {
                    String text = Json.str(q, OPTIONS[i]);
                    if (text == null || text.isEmpty()) continue;
                    String mark = !solution ? (picked == i + 1 ? " on" : "")
                            : key == i + 1 ? " ok" : picked == i + 1 ? " no" : "";
                    body.append("<div class=\"o").append(mark).append("\" id=\"o").append(i + 1).append("\"")
                            .append(solution ? "" : " onclick=\"pick(" + (i + 1) + ")\"").append("><b>")
                            .append((char) ('A' + i)).append(".</b> ").append(text).append("</div>");
                }
                if (solution) {
                    body.append("<p><b>").append(picked == 0 ? "Not answered" : picked == key ? "Correct" : "Incorrect")
                            .append("</b></p>");
                    if (given(Json.str(q, "explanation"))) body.append("<div>").append(Json.str(q, "explanation")).append("</div>");
                } else {
                    body.append("<script>function pick(n){var o=document.querySelectorAll('.o');")
                            .append("for(var i=0;i<o.length;i++){o[i].className=o[i].id==='o'+n?'o on':'o';}")
                            .append("if(window.Android)Android.pushAnswer(String(n));}</script>");
                }
                String text = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>"
                        + "body{font-family:sans-serif;margin:12px}.q{font-size:17px;margin-bottom:12px}"
                        + ".o{border:1px solid #BDBDBD;border-radius:8px;padding:10px;margin-bottom:8px}"
                        + ".o.on{border-color:#1565C0;background:#E3F2FD}.o.ok{border-color:#2E7D32;background:#E8F5E9}"
                        + ".o.no{border-color:#C62828;background:#FFEBEE}</style></head>\n<body>" + body + "</body></html>\n";
                return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        }
        throw HttpError.notFound("Question not found");
    }

    /**
     * POST /exam-submit/<serial>, form result={"<question serial>":option}: grades and stores the
     * attempt; {mark_obtained, correct_ids, wrong_ids, unanswered_ids} with question serials.
     */
    private Reply legacySubmit(Request req) {
        JsonObject user = auth.user(req);
        JsonObject exam = mcqBySerial(req.param("serial"));
        requireExamOpen(user, exam);
        if (notStarted(exam)) throw new HttpError(403, "The exam has not started yet");
        JsonObject result;
        try {
            result = JsonParser.parseString(req.field("result") == null ? "" : req.field("result")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw HttpError.badRequest("result must be a JSON object of answers");
        }
        Map<String, String> idOfSerial = new HashMap<>();
        Map<String, String> serialOfId = new HashMap<>();
        for (JsonObject q : questionsOf(exam)) {
            idOfSerial.put(Json.str(q, "serial"), Json.str(q, "_id"));
            serialOfId.put(Json.str(q, "_id"), Json.str(q, "serial"));
        }
        List<String> ids = new ArrayList<>();
        List<Integer> answers = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : result.entrySet()) {
            String id = idOfSerial.get(e.getKey());
            if (id == null) throw HttpError.badRequest("Unknown question " + e.getKey());
            int pick;
            try {
                pick = e.getValue().getAsInt();
            } catch (RuntimeException ex) {
                throw HttpError.badRequest("Options are numbered 1 to 4");
            }
            if (pick < 0 || pick > 4) throw HttpError.badRequest("Options are numbered 1 to 4");
            ids.add(id);
            answers.add(pick);
        }
        JsonObject g = storeAttempt(user, exam, ids, answers, 0, false);
        JsonObject answer = new JsonObject();
        answer.add("mark_obtained", g.get("obtainedMarks").deepCopy());
        answer.add("correct_ids", serials(g.getAsJsonArray("correctIds"), serialOfId));
        answer.add("wrong_ids", serials(g.getAsJsonArray("wrongIds"), serialOfId));
        answer.add("unanswered_ids", serials(g.getAsJsonArray("unansweredIds"), serialOfId));
        return Reply.json(answer);
    }

    private static JsonArray serials(JsonArray ids, Map<String, String> serialOfId) {
        JsonArray a = new JsonArray();
        for (JsonElement e : ids) a.add(Long.parseLong(serialOfId.get(e.getAsString())));
        return a;
    }

    // ---------------------------------------------------------------- reset

    /** Times relative to now, the seeded attempts graded, result PDFs and answer photos in the bucket. */
    private void prepare() {
        Instant now = Instant.now();
        for (String key : new String[]{"mcq", "written"}) {
            for (JsonElement e : exams(key)) {
                JsonObject exam = e.getAsJsonObject();
                if (exam.has("startOffsetMinutes")) {
                    exam.addProperty("startTime", Store.iso(now.plus(Json.num(exam, "startOffsetMinutes", 0), ChronoUnit.MINUTES)));
                }
                if (exam.has("endOffsetMinutes")) {
                    exam.addProperty("endTime", Store.iso(now.plus(Json.num(exam, "endOffsetMinutes", 0), ChronoUnit.MINUTES)));
                }
            }
        }
        List<JsonObject> seeded = new ArrayList<>();
        for (JsonElement e : store.list("mcqResults")) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("createdOffsetMinutes")) {
                r.addProperty("createdAt", Store.iso(now.plus(Json.num(r, "createdOffsetMinutes", 0), ChronoUnit.MINUTES)));
            }
            if (!r.has("obtainedMarks")) seeded.add(r);
        }
        seeded.sort(BY_TIME);
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject r : seeded) {
            JsonObject exam = findMcq(Json.str(r, "exam"));
            if (exam == null) continue;
            Map<String, Integer> picked = new HashMap<>();
            List<String> ids = Json.strings(Json.arr(r, "questionIds"));
            JsonArray answers = Json.arr(r, "answers");
            for (int i = 0; i < ids.size() && i < answers.size(); i++) picked.put(ids.get(i), answers.get(i).getAsInt());
            JsonObject g = grade(exam, picked);
            copyGrade(g, r);
            long spent = Json.num(r, "spentTimeInSec", 0);
            r.add("avgTimePerQuestionInSec", number(spent / (double) Math.max(1, Json.num(g, "noOfQuestion", 1))));
            r.addProperty("attemptCount", counts.merge(Json.str(r, "user") + "/" + Json.str(r, "exam"), 1, Integer::sum));
        }
        for (JsonElement e : exams("written")) {
            JsonObject exam = e.getAsJsonObject();
            for (JsonElement r : Json.arr(exam, "results")) {
                JsonObject result = r.getAsJsonObject();
                String name = "written-results/" + Json.str(exam, "_id") + "/" + Json.str(result, "user") + ".pdf";
                result.addProperty("resultUrl", name);
                files.put(name, resultPdf(exam, result), "application/pdf", true);
            }
        }
        for (JsonElement e : exams("writtenAnswers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("createdOffsetMinutes")) {
                a.addProperty("createdAt", Store.iso(now.plus(Json.num(a, "createdOffsetMinutes", 0), ChronoUnit.MINUTES)));
            }
            for (String name : Json.strings(Json.arr(a, "answerScripts"))) {
                if (!files.has(name)) files.put(name, FileStore.placeholderPng(name), "image/png", true);
            }
        }
    }

    /** A one-page PDF with the exam, the student and the marks. */
    private byte[] resultPdf(JsonObject exam, JsonObject result) {
        JsonObject user = store.find("users", Json.str(result, "user"));
        long total = Json.arr(exam, "questions").size() * Json.num(exam, "marksPerQuestion", 0);
        List<String> lines = new ArrayList<>();
        lines.add("Result of " + Json.str(exam, "title"));
        lines.add("Student: " + (user == null ? Json.str(result, "user") : Json.str(user, "name")));
        lines.add("Marks: " + number(numberOf(result, "obtainedMarks")).getAsString() + " out of " + total);
        if (Json.str(result, "remarks") != null) lines.add("Remarks: " + Json.str(result, "remarks"));
        return FileStore.placeholderPdf(lines.toArray(new String[0]));
    }
}

/*
 * Part of the stand-in backend (stubs/backend): the payment routes. The payable amount of
 * a payment plan after the plan's own discount, a discount code and wallet money, the purchase of a
 * plan whose payable amount is 0 (the only purchase that can complete here: the payment gateway is
 * a stand-in that never takes money), the free trial (once per user and product), and the user's
 * payment history of subscriptions and of catalog courses. (The drawer's purchase screen lists the
 * goal's subscription summaries from LibraryRoutes.)
 * Data: seed.json's "subscriptions" and "courses", the content area's "content.catalogCourses"
 * (products with "paymentPlans"), and seed-payments.json's "coupons", "payments" and
 * "freeTrials". What a user holds is what the other areas read: the "endDate" of the user's
 * "subscriptions" entry (HomeRoutes.holds) and the content area's "content.catalogPurchases".
 * Seed times that must stay current are offsets from the time the seed is loaded: "endOffsetDays"
 * and "lastPaymentOffsetDays" on a user's subscription entry, "offsetDays" and "endOffsetDays" on
 * a payment, "expiresOffsetDays" on a coupon.
 */
package edulive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public final class PaymentRoutes implements Routes {
    /** Validity dates in the payment history, as the app's other dates: Bangladesh time. */
    private static final DateTimeFormatter VALIDITY =
            DateTimeFormatter.ofPattern("dd-MM-yyyy").withZone(ZoneOffset.ofHours(6));

    private Backend backend;
    private Store store;
    private Auth auth;

    /** A payment plan with the product it belongs to. */
    private static final class Product {
        final String type;      // "subscription" or "course"
        final JsonObject entity;
        final JsonObject plan;

        Product(String type, JsonObject entity, JsonObject plan) {
            this.type = type;
            this.entity = entity;
            this.plan = plan;
        }

        String id() {
            return Json.str(entity, "_id");
        }
    }

    /** What the buyer pays: the plan's price after its own discount, the code and the wallet money. */
    private static final class Payable {
        long planPrice;
        long couponDiscount;
        long wallet;
        long amount;
        JsonObject coupon;
    }

    @Override
    public void register(Router router, Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        this.auth = backend.auth;
        backend.onReset(this::resolveSeedTimes);

        router.post("/android-app/me/start-free-trial", this::startFreeTrial);
        router.get("/payment/payableAmount", this::payableAmount);
        router.post("/payment/free", this::purchaseForFree);
        router.get("/android-app/me/payment-history-subscription", req -> history(req, "subscription"));
        router.get("/android-app/me/payment-history-catalogCourse", req -> history(req, "course"));
    }

    // ---------------------------------------------------------------- seed times

    /** Turns the seed's day offsets into times counted from now. */
    private void resolveSeedTimes() {
        Instant now = Instant.now();
        for (JsonElement u : store.list("users")) {
            for (JsonElement s : Json.arr(u.getAsJsonObject(), "subscriptions")) {
                JsonObject entry = s.getAsJsonObject();
                offset(entry, "endOffsetDays", "endDate", now);
                offset(entry, "lastPaymentOffsetDays", "lastPaymentDate", now);
            }
        }
        for (JsonElement p : store.list("payments")) {
            offset(p.getAsJsonObject(), "offsetDays", "paymentDate", now);
            offset(p.getAsJsonObject(), "endOffsetDays", "endDate", now);
        }
        for (JsonElement c : store.list("coupons")) offset(c.getAsJsonObject(), "expiresOffsetDays", "expiresAt", now);
    }

    private static void offset(JsonObject o, String offsetKey, String timeKey, Instant now) {
        if (!o.has(offsetKey)) return;
        o.addProperty(timeKey, Store.iso(now.plus(Duration.ofDays(Json.num(o, offsetKey, 0)))));
    }

    // ---------------------------------------------------------------- free trial

    /**
     * POST /android-app/me/start-free-trial {entityType, entityID}: gives the user the product for
     * its trialPeriod days, once per user and product; 400 with the reason otherwise.
     */
    private Reply startFreeTrial(Request req) {
        JsonObject user = auth.user(req);
        String type = req.field("entityType");
        String entityId = req.field("entityID");
        JsonObject entity = entity(type, entityId);
        String title = Json.str(entity, "title");
        long days = Json.num(entity, "trialPeriod", 0);
        available(entity);
        if (days <= 0) throw HttpError.badRequest(title + " has no free trial");
        String userId = Json.str(user, "_id");
        for (JsonElement e : store.list("freeTrials")) {
            JsonObject t = e.getAsJsonObject();
            if (userId.equals(Json.str(t, "user")) && entityId.equals(Json.str(t, "entityId"))) {
                throw HttpError.badRequest("You have already used the free trial of " + title);
            }
        }
        if (holds(user, type, entityId)) throw HttpError.badRequest("You already have " + title);

        Instant end = Instant.now().plus(Duration.ofDays(days));
        grant(user, type, entityId, end, true);
        JsonObject trial = new JsonObject();
        trial.addProperty("_id", store.newId());
        trial.addProperty("user", userId);
        trial.addProperty("entityType", type);
        trial.addProperty("entityId", entityId);
        trial.addProperty("startedAt", Store.now());
        trial.addProperty("endDate", Store.iso(end));
        store.list("freeTrials").add(trial);
        return Reply.ok("Your " + days + " day" + (days > 1 ? "s" : "") + " free trial of " + title + " has started");
    }

    // ---------------------------------------------------------------- payable amount

    /**
     * GET /payment/payableAmount?entityId=&entityType=&paymentPlanId=&coupon=&walletAmount=:
     * {payableAmount, couponCodeDiscount, subscriptionPrice}; 400 with the reason for an unknown,
     * expired or used code or wallet money the user does not have.
     */
    private Reply payableAmount(Request req) {
        JsonObject user = auth.user(req);
        JsonObject entity = available(entity(req.query("entityType"), req.query("entityId")));
        JsonObject plan = planOf(entity, req.query("paymentPlanId"));
        Payable p = payable(user, plan, req.query("coupon"), wholeAmount(req.query("walletAmount")));
        JsonObject answer = new JsonObject();
        answer.addProperty("payableAmount", p.amount);
        answer.addProperty("couponCodeDiscount", p.couponDiscount);
        answer.addProperty("subscriptionPrice", p.planPrice);
        return Reply.json(answer);
    }

    private Payable payable(JsonObject user, JsonObject plan, String code, long wallet) {
        Payable p = new Payable();
        long price = Json.num(plan, "price", 0);
        long flat = Json.num(plan, "flatDiscount", 0);
        long percent = Json.num(plan, "percentDiscount", 0);
        // as the app shows plans: a flat discount wins over a percent one
        p.planPrice = flat > 0 ? price - flat : percent > 0 ? price - price * percent / 100 : price;
        long rest = p.planPrice;
        if (code != null && !code.trim().isEmpty()) {
            p.coupon = coupon(user, code.trim());
            long discount = Json.num(p.coupon, "percent", 0) > 0
                    ? rest * Json.num(p.coupon, "percent", 0) / 100
                    : Json.num(p.coupon, "amount", 0);
            long max = Json.num(p.coupon, "maxDiscount", 0);
            if (max > 0) discount = Math.min(discount, max);
            p.couponDiscount = Math.min(discount, rest);
            rest -= p.couponDiscount;
        }
        if (wallet > 0) {
            if (wallet > Json.num(user, "walletAmount", 0)) throw HttpError.badRequest("Insufficient wallet balance");
            if (wallet > rest) throw HttpError.badRequest("Wallet amount can't be more than the payable amount (" + rest + " Taka)");
            p.wallet = wallet;
            rest -= wallet;
        }
        p.amount = rest;
        return p;
    }

    /** The code's coupon, if the user may use it now; 400 otherwise. */
    private JsonObject coupon(JsonObject user, String code) {
        for (JsonElement e : store.list("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!code.equalsIgnoreCase(Json.str(c, "code"))) continue;
            Instant expires = Store.parseTime(Json.str(c, "expiresAt"));
            if (!Json.bool(c, "isActive", true) || expires != null && expires.isBefore(Instant.now())) {
                throw HttpError.badRequest("This coupon has expired");
            }
            if (Json.strings(Json.arr(c, "usedBy")).contains(Json.str(user, "_id"))) {
                throw HttpError.badRequest("You have already used this coupon");
            }
            return c;
        }
        throw HttpError.badRequest("Invalid coupon");
    }

    // ---------------------------------------------------------------- purchase with nothing to pay

    /**
     * POST /payment/free (form value_a user id, value_b plan id, value_c code, value_d wallet
     * money, tran_id): when the code and the wallet money bring the plan to 0, takes the wallet
     * money, uses up the code, gives the user the product for the plan's validity and records the
     * payment. 405 when something would be left to pay.
     */
    private Reply purchaseForFree(Request req) {
        JsonObject user = auth.user(req);
        String userId = Json.str(user, "_id");
        if (!userId.equals(req.field("value_a"))) throw HttpError.badRequest("The payment is not for this user");
        String tranId = req.field("tran_id");
        if (tranId == null || tranId.isEmpty()) throw HttpError.badRequest("tran_id is required");
        for (JsonElement e : store.list("payments")) {
            if (tranId.equals(Json.str(e.getAsJsonObject(), "transactionId"))) throw HttpError.badRequest("Duplicate transaction");
        }
        Product product = productOfPlan(req.field("value_b"));
        available(product.entity);
        Payable p = payable(user, product.plan, req.field("value_c"), wholeAmount(req.field("value_d")));
        if (p.amount != 0) throw new HttpError(405, "Transaction not allowed: " + p.amount + " Taka is left to pay");

        if (p.wallet > 0) user.addProperty("walletAmount", Json.num(user, "walletAmount", 0) - p.wallet);
        if (p.coupon != null) {
            JsonArray usedBy = Json.arr(p.coupon, "usedBy");
            usedBy.add(userId);
            p.coupon.add("usedBy", usedBy);
        }
        Instant now = Instant.now();
        Instant from = now;
        Instant held = heldUntil(user, product.type, product.id());
        if (held != null && held.isAfter(now) && !held.equals(Instant.MAX)) from = held;
        Instant end = from.plus(Duration.ofDays(Json.num(product.plan, "validity", 0)));
        grant(user, product.type, product.id(), end, false);

        JsonObject payment = new JsonObject();
        payment.addProperty("_id", store.newId());
        payment.addProperty("user", userId);
        payment.addProperty("entityType", product.type);
        payment.addProperty("entityId", product.id());
        payment.addProperty("planId", Json.str(product.plan, "_id"));
        payment.addProperty("title", Json.str(product.entity, "title"));
        payment.addProperty("transactionId", tranId);
        payment.addProperty("paymentAmount", 0);
        payment.addProperty("couponCode", p.coupon == null ? "" : Json.str(p.coupon, "code"));
        payment.addProperty("walletAmount", p.wallet);
        payment.addProperty("paymentDate", Store.iso(now));
        payment.addProperty("endDate", Store.iso(end));
        store.list("payments").add(payment);
        return Reply.ok("Purchase successful");
    }

    // ---------------------------------------------------------------- history

    /**
     * The user's payments for subscriptions or for catalog courses, newest first, as
     * [{title,transactionId,paymentAmount,validity,paymentDate}]; validity is the end date.
     */
    private Reply history(Request req, String type) {
        String userId = Json.str(auth.user(req), "_id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : store.list("payments")) {
            JsonObject p = e.getAsJsonObject();
            if (userId.equals(Json.str(p, "user")) && type.equals(Json.str(p, "entityType"))) mine.add(p);
        }
        mine.sort((a, b) -> String.valueOf(Json.str(b, "paymentDate")).compareTo(String.valueOf(Json.str(a, "paymentDate"))));
        JsonArray answer = new JsonArray();
        for (JsonObject p : mine) {
            JsonObject item = new JsonObject();
            item.addProperty("title", Json.str(p, "title"));
            item.addProperty("transactionId", Json.str(p, "transactionId"));
            item.addProperty("paymentAmount", Json.num(p, "paymentAmount", 0));
            Instant end = Store.parseTime(Json.str(p, "endDate"));
            item.addProperty("validity", end == null ? "" : VALIDITY.format(end));
            item.addProperty("paymentDate", Json.str(p, "paymentDate"));
            answer.add(item);
        }
        return Reply.json(answer);
    }

    // ---------------------------------------------------------------- products and holdings

    /** The product by type and id: 404 when there is none, 400 for another type. */
    private JsonObject entity(String type, String id) {
        if ("subscription".equals(type)) return store.require("subscriptions", id, "Subscription");
        if ("course".equals(type)) {
            JsonObject course = findIn(catalogCourses(), id);
            if (course == null) course = store.find("courses", id);
            if (course == null) throw HttpError.notFound("Course not found");
            return course;
        }
        throw HttpError.badRequest("Unknown entity type: " + type);
    }

    /** The product, if it can be had now; 400 for an inactive one. */
    private static JsonObject available(JsonObject entity) {
        if (!Json.bool(entity, "isActive", true)) throw HttpError.badRequest(Json.str(entity, "title") + " is not available now");
        return entity;
    }

    private static JsonObject planOf(JsonObject entity, String planId) {
        JsonObject plan = findIn(Json.arr(entity, "paymentPlans"), planId);
        if (plan == null) throw HttpError.notFound("Payment plan not found");
        return plan;
    }

    /** The plan with this id among every product's plans; 404 when there is none. */
    private Product productOfPlan(String planId) {
        for (JsonElement e : store.list("subscriptions")) {
            JsonObject plan = findIn(Json.arr(e.getAsJsonObject(), "paymentPlans"), planId);
            if (plan != null) return new Product("subscription", e.getAsJsonObject(), plan);
        }
        List<JsonElement> courses = new ArrayList<>();
        catalogCourses().forEach(courses::add);
        store.list("courses").forEach(courses::add);
        for (JsonElement e : courses) {
            JsonObject plan = findIn(Json.arr(e.getAsJsonObject(), "paymentPlans"), planId);
            if (plan != null) return new Product("course", e.getAsJsonObject(), plan);
        }
        throw HttpError.notFound("Payment plan not found");
    }

    private boolean holds(JsonObject user, String type, String entityId) {
        Instant end = heldUntil(user, type, entityId);
        return end != null && end.isAfter(Instant.now());
    }

    /** When the user's hold on the product ends (Instant.MAX for an entry without end), or null. */
    private Instant heldUntil(JsonObject user, String type, String entityId) {
        String userId = Json.str(user, "_id");
        Instant latest = null;
        if ("subscription".equals(type)) {
            for (JsonElement e : Json.arr(user, "subscriptions")) {
                JsonObject s = e.getAsJsonObject();
                if (!entityId.equals(Json.str(s, "subscriptionId"))) continue;
                Instant end = s.has("endDate") ? Store.parseTime(Json.str(s, "endDate")) : Instant.MAX;
                if (end != null && (latest == null || end.isAfter(latest))) latest = end;
            }
        } else {
            for (JsonElement e : catalogPurchases()) {
                JsonObject p = e.getAsJsonObject();
                if (!userId.equals(Json.str(p, "user")) || !entityId.equals(Json.str(p, "catalogCourse"))) continue;
                Instant end = p.has("endDate") ? Store.parseTime(Json.str(p, "endDate")) : Instant.MAX;
                if (end != null && (latest == null || end.isAfter(latest))) latest = end;
            }
        }
        return latest;
    }

    /** Gives the user the product until end, where the subjects, lists and summaries look for it. */
    private void grant(JsonObject user, String type, String entityId, Instant end, boolean trial) {
        JsonObject entry = null;
        String now = Store.now();
        if ("subscription".equals(type)) {
            JsonArray held = Json.arr(user, "subscriptions");
            for (JsonElement e : held) {
                if (entityId.equals(Json.str(e.getAsJsonObject(), "subscriptionId"))) entry = e.getAsJsonObject();
            }
            if (entry == null) {
                entry = new JsonObject();
                held.add(entry);
            }
            user.add("subscriptions", held);
            entry.addProperty("subscriptionId", entityId);
            entry.addProperty("endDate", Store.iso(end));
            if (!trial) entry.addProperty("lastPaymentDate", now);
        } else {
            JsonArray purchases = catalogPurchases();
            String userId = Json.str(user, "_id");
            for (JsonElement e : purchases) {
                JsonObject p = e.getAsJsonObject();
                if (userId.equals(Json.str(p, "user")) && entityId.equals(Json.str(p, "catalogCourse"))) entry = p;
            }
            if (entry == null) {
                entry = new JsonObject();
                purchases.add(entry);
            }
            entry.addProperty("user", userId);
            entry.addProperty("catalogCourse", entityId);
            entry.addProperty("endDate", Store.iso(end));
            if (!trial) entry.addProperty("purchasedAt", now);
        }
        entry.addProperty("isTrial", trial);
        backend.log.add((trial ? "trial of " : "purchase of ") + type + " " + entityId + " for "
                + Json.str(user, "phone") + " until " + Store.iso(end));
    }

    /** The content area's catalog courses (content.catalogCourses). */
    private JsonArray catalogCourses() {
        return Json.arr(store.object("content"), "catalogCourses");
    }

    /** The content area's record of bought catalog courses (content.catalogPurchases), attached. */
    private JsonArray catalogPurchases() {
        JsonObject content = store.object("content");
        JsonArray purchases = Json.arr(content, "catalogPurchases");
        content.add("catalogPurchases", purchases);
        return purchases;
    }

    private static JsonObject findIn(JsonArray items, String id) {
        if (id == null) return null;
        for (JsonElement e : items) {
            if (e.isJsonObject() && id.equals(Json.str(e.getAsJsonObject(), "_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A money amount the app sends ("150", "150.0", "" or none): whole Taka, not negative. */
    private static long wholeAmount(String text) {
        if (text == null || text.trim().isEmpty()) return 0;
        double value;
        try {
            value = Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw HttpError.badRequest("Invalid wallet amount: " + text);
        }
        if (value < 0 || value != Math.rint(value)) throw HttpError.badRequest("Invalid wallet amount: " + text);
        return (long) value;
    }
}

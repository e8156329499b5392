/*
 * Part of the stand-in backend (stubs/backend). The server's data, kept in memory as the Gson tree
 * of the seed file (stubs/backend/seed.json, or the file named by -Dbackend.seed) and changed in
 * place by the routes. Top-level keys are lists or objects ("users", "goals", "institutions",
 * "courses", "subscriptions", and the ones later route classes add); the helpers here find items
 * by "_id", find users by phone, make new ids and timestamps, and normalise phone numbers.
 * load() rereads the seed, dropping every change. Each area may keep its part of the seed in a
 * file of its own beside it (seed-<area>.json): its top-level lists are appended to the seed's
 * lists of the same name and its other top-level keys are added.
 */
package edulive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Map;
import java.util.stream.Stream;
import java.time.format.DateTimeFormatter;
import java.time.ZoneOffset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {
    private static final Pattern BD_PHONE = Pattern.compile("^(?:88)*(01\\d{9})$");

    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Path seedFile;
    private JsonObject data = new JsonObject();
    private long idCounter;

    public Store(Path seedFile) {
        this.seedFile = seedFile;
    }

    /** Rereads the seed file; every change made since is lost. */
    public void load() {
        try {
            data = read(seedFile);
            Path dir = seedFile.toAbsolutePath().getParent();
            try (Stream<Path> parts = Files.list(dir)) {
                for (Path part : (Iterable<Path>) parts.sorted()::iterator) {
                    String name = part.getFileName().toString();
                    if (!name.startsWith("seed-") || !name.endsWith(".json")) continue;
                    for (Map.Entry<String, JsonElement> e : read(part).entrySet()) {
                        JsonElement mine = data.get(e.getKey());
                        if (mine != null && mine.isJsonArray() && e.getValue().isJsonArray()) {
                            mine.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                        } else {
                            data.add(e.getKey(), e.getValue());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the backend seed " + seedFile.toAbsolutePath(), e);
        }
        idCounter = 0;
    }

    private static JsonObject read(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The whole tree (the live object, not a copy). */
    public JsonObject data() {
        return data;
    }

    /** A top-level list, created empty when the seed has none. */
    public JsonArray list(String key) {
        JsonElement e = data.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            data.add(key, e);
        }
        return e.getAsJsonArray();
    }

    /** A top-level object, created empty when the seed has none. */
    public JsonObject object(String key) {
        JsonElement e = data.get(key);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            data.add(key, e);
        }
        return e.getAsJsonObject();
    }

    /** The item of a top-level list whose "_id" is id, or null. */
    public JsonObject find(String key, String id) {
        if (id == null) return null;
        for (JsonElement e : list(key)) {
            if (e.isJsonObject() && id.equals(Json.str(e.getAsJsonObject(), "_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Like find, but answers 404 "<what> not found" when absent. */
    public JsonObject require(String key, String id, String what) {
        JsonObject o = find(key, id);
        if (o == null) throw HttpError.notFound(what + " not found");
        return o;
    }

    /** The user with this phone (any accepted form, see phone()), or null. */
    public JsonObject userByPhone(String phone) {
        String normal = phone(phone);
        if (normal == null) return null;
        for (JsonElement e : list("users")) {
            if (normal.equals(phone(Json.str(e.getAsJsonObject(), "phone")))) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * A Bangladeshi mobile number in the stored form "8801XXXXXXXXX", from "01XXXXXXXXX",
     * "8801XXXXXXXXX", "+8801XXXXXXXXX" or the app's doubled "88+8801XXXXXXXXX"; null when it is
     * not such a number.
     */
    public static String phone(String raw) {
        if (raw == null) return null;
        String digits = raw.replaceAll("[\\s+\\-]", "");
        Matcher m = BD_PHONE.matcher(digits);
        return m.matches() ? "88" + m.group(1) : null;
    }

    /** A new 24-hex-digit id in the style of the real server's ids. */
    public String newId() {
        long seconds = Instant.now().getEpochSecond();
        return String.format("%08x%016x", seconds & 0xffffffffL, 0xbac0000000000000L + (++idCounter));
    }

    /** Now as the server writes times: "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in UTC. */
    public static String now() {
        return iso(Instant.now());
    }

    public static String iso(Instant instant) {
        return TIME.format(instant);
    }

    /** Parses a server time string; null when it is missing or unreadable. */
    public static Instant parseTime(String text) {
        if (text == null) return null;
        try {
            return Instant.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

/*
 * Part of the stand-in backend (stubs/backend). One incoming HTTP request: method, host, path,
 * query, headers, path parameters filled by the Router, and the body parsed by its real
 * Content-Type: JSON, application/x-www-form-urlencoded or multipart/form-data (OkHttp replaces
 * the app's hand-set "application/json" with the type of the body it really sends). field(name)
 * reads a value the same way from any of the three; file(name) gives an uploaded multipart part.
 */
package edulive.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    /** One multipart part that carried a file name. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String host;
    public final String path;
    public final String rawQuery;
    public final byte[] body;
    private final Function<String, String> headerLookup;
    private final Map<String, List<String>> query;
    final Map<String, String> pathParams = new LinkedHashMap<>();

    private boolean parsed;
    private JsonElement json;
    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    private final Map<String, List<Part>> files = new LinkedHashMap<>();

    public Request(String method, String host, String path, String rawQuery, byte[] body,
                   Function<String, String> headerLookup) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.rawQuery = rawQuery;
        this.body = body == null ? new byte[0] : body;
        this.headerLookup = headerLookup;
        this.query = parseUrlEncoded(rawQuery);
    }

    /** A request header (case-insensitive name), or null. */
    public String header(String name) {
        return headerLookup.apply(name);
    }

    /** A {name} segment of the route pattern. */
    public String param(String name) {
        return pathParams.get(name);
    }

    /** The first value of a query parameter, or null when absent. */
    public String query(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String contentType() {
        String type = header("Content-Type");
        return type == null ? "" : type;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The JSON body, or null when the body is not JSON. */
    public JsonElement json() {
        parse();
        return json;
    }

    /**
     * A body value by name: a JSON member (its text for strings and numbers, null for JSON null,
     * the JSON text for objects and arrays), a form field or a multipart field. Null when absent.
     */
    public String field(String name) {
        parse();
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** True when the body names the field at all (even with an empty value). */
    public boolean has(String name) {
        parse();
        return fields.containsKey(name);
    }

    /**
     * Every value of a list field, in order: repeated "name" or "name[]" fields, indexed
     * "name[0]", "name[1]"... fields (ordered by index), or a JSON array.
     */
    public List<String> fieldList(String name) {
        parse();
        List<String> result = new ArrayList<>();
        if (json != null && json.isJsonObject() && json.getAsJsonObject().get(name) != null
                && json.getAsJsonObject().get(name).isJsonArray()) {
            for (JsonElement e : json.getAsJsonObject().getAsJsonArray(name)) {
                result.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            }
            return result;
        }
        if (fields.containsKey(name)) result.addAll(fields.get(name));
        if (fields.containsKey(name + "[]")) result.addAll(fields.get(name + "[]"));
        Pattern indexed = Pattern.compile(Pattern.quote(name) + "\\[(\\d+)]");
        TreeMap<Integer, String> byIndex = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            Matcher m = indexed.matcher(e.getKey());
            if (m.matches() && !e.getValue().isEmpty()) byIndex.put(Integer.parseInt(m.group(1)), e.getValue().get(0));
        }
        result.addAll(byIndex.values());
        return result;
    }

    /** All body field names and first values (JSON members, form or multipart fields). */
    public Map<String, String> fields() {
        parse();
        Map<String, String> result = new LinkedHashMap<>();
        fields.forEach((k, v) -> result.put(k, v.isEmpty() ? null : v.get(0)));
        return result;
    }

    /** The first uploaded file of a multipart field, or null. */
    public Part file(String name) {
        List<Part> parts = files(name);
        return parts.isEmpty() ? null : parts.get(0);
    }

    /** Every uploaded file of a multipart field, in order. */
    public List<Part> files(String name) {
        parse();
        List<Part> parts = files.get(name);
        return parts == null ? Collections.emptyList() : parts;
    }

    private void parse() {
        if (parsed) return;
        parsed = true;
        if (body.length == 0) return;
        String type = contentType().toLowerCase();
        if (type.startsWith("multipart/")) {
            parseMultipart();
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            fields.putAll(parseUrlEncoded(bodyText()));
        } else {
            // JSON when it looks like JSON (whatever the declared type), else a form
            String text = bodyText().trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    json = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    throw HttpError.badRequest("Malformed JSON body");
                }
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        String value = v == null || v.isJsonNull() ? null
                                : v.isJsonPrimitive() ? v.getAsString() : v.toString();
                        List<String> list = new ArrayList<>();
                        list.add(value);
                        fields.put(e.getKey(), list);
                    }
                }
            } else if (text.contains("=")) {
                fields.putAll(parseUrlEncoded(text));
            }
        }
    }

    private static Map<String, List<String>> parseUrlEncoded(String text) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"?)([^\";]+)\\1", Pattern.CASE_INSENSITIVE);
    private static final Pattern DISPOSITION_PARAM = Pattern.compile("(\\w+)\\*?=(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;\\s]+))");

    private void parseMultipart() {
        Matcher bm = BOUNDARY.matcher(contentType());
        if (!bm.find()) throw HttpError.badRequest("Multipart body without boundary");
        byte[] delimiter = ("--" + bm.group(2)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) throw HttpError.badRequest("Malformed multipart body");
        while (true) {
            int start = pos + delimiter.length;
            // "--" after the delimiter closes the body
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLineEnd(start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) throw HttpError.badRequest("Malformed multipart body");
            int end = next;
            // the CRLF before a delimiter belongs to the delimiter
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            readPart(start, end);
            pos = next;
        }
    }

    private int skipLineEnd(int i) {
        if (i < body.length && body[i] == '\r') i++;
        if (i < body.length && body[i] == '\n') i++;
        return i;
    }

    private void readPart(int start, int end) {
        byte[] crlf2 = {'\r', '\n', '\r', '\n'};
        int headerEnd = indexOf(body, crlf2, start);
        int contentStart;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, new byte[]{'\n', '\n'}, start);
            if (headerEnd < 0 || headerEnd > end) return;
            contentStart = headerEnd + 2;
        } else {
            contentStart = headerEnd + 4;
        }
        String headerText = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null, fileName = null, type = "application/octet-stream";
        for (String line : headerText.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                Matcher m = DISPOSITION_PARAM.matcher(value);
                while (m.find()) {
                    String v = m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3);
                    if (m.group(1).equalsIgnoreCase("name")) name = v;
                    else if (m.group(1).equalsIgnoreCase("filename")) fileName = v;
                }
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) return;
        byte[] content = new byte[Math.max(0, end - contentStart)];
        System.arraycopy(body, contentStart, content, 0, content.length);
        if (fileName != null) {
            files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Part(name, fileName, type, content));
        } else {
            fields.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The JSON body as an object, or an empty object. */
    public JsonObject jsonObject() {
        JsonElement e = json();
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}

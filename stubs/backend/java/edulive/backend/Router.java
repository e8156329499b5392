/*
 * Part of the stand-in backend (stubs/backend). Matches a request's method and path against the
 * registered route patterns and runs the handler. Patterns are literal segments, {name} segments
 * (one path segment, URL-decoded, read with Request.param) and a final {name...} segment that
 * takes the rest of the path. The host is ignored: every host name of the app is the same backend.
 * Routes without a rest segment win over those with one; among equals the first registered wins.
 * Registering the same method and pattern twice is a mistake and throws. No match answers 404 and
 * the miss is logged.
 */
package edulive.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Router {
    /** A route's work: read the request, change the store, return the answer. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String pattern;
        final String[] segments;
        final boolean rest;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.segments = split(pattern);
            this.rest = segments.length > 0 && segments[segments.length - 1].endsWith("...}");
            this.handler = handler;
        }

        boolean match(String[] path, Request request) {
            if (rest ? path.length < segments.length : path.length != segments.length) return false;
            List<String[]> params = new ArrayList<>();
            for (int i = 0; i < segments.length; i++) {
                String seg = segments[i];
                if (rest && i == segments.length - 1) {
                    StringBuilder tail = new StringBuilder();
                    for (int j = i; j < path.length; j++) {
                        if (j > i) tail.append('/');
                        tail.append(decode(path[j]));
                    }
                    params.add(new String[]{seg.substring(1, seg.length() - 4), tail.toString()});
                } else if (seg.startsWith("{") && seg.endsWith("}")) {
                    params.add(new String[]{seg.substring(1, seg.length() - 1), decode(path[i])});
                } else if (!seg.equals(path[i])) {
                    return false;
                }
            }
            for (String[] p : params) request.pathParams.put(p[0], p[1]);
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final BackendLog log;

    public Router(BackendLog log) {
        this.log = log;
    }

    public void get(String pattern, Handler handler) {
        add("GET", pattern, handler);
    }

    public void post(String pattern, Handler handler) {
        add("POST", pattern, handler);
    }

    public void put(String pattern, Handler handler) {
        add("PUT", pattern, handler);
    }

    public void delete(String pattern, Handler handler) {
        add("DELETE", pattern, handler);
    }

    public synchronized void add(String method, String pattern, Handler handler) {
        for (Route r : routes) {
            if (r.method.equals(method) && r.pattern.equals(pattern)) {
                throw new IllegalStateException("route registered twice: " + method + " " + pattern);
            }
        }
        routes.add(new Route(method, pattern, handler));
    }

    /** Runs the matching handler; errors become their HTTP answers. Never throws. */
    public Reply dispatch(Request request) {
        String[] path = split(request.path);
        Route found = null;
        for (int pass = 0; pass < 2 && found == null; pass++) {
            for (Route r : routes) {
                if (r.rest == (pass == 1) && r.method.equals(request.method) && r.match(path, request)) {
                    found = r;
                    break;
                }
            }
        }
        if (found == null) return notFound(request);
        try {
            Reply reply = found.handler.handle(request);
            return reply == null ? Reply.text(500, "No answer") : reply;
        } catch (HttpError e) {
            return Reply.text(e.status, e.getMessage());
        } catch (Exception e) {
            log.add("error in " + request.method + " " + request.path + ": " + e);
            e.printStackTrace();
            return Reply.text(500, "Internal server error");
        }
    }

    /** The answer for a request no route serves: 404, logged as a miss. */
    public Reply notFound(Request request) {
        log.add("no route for " + request.method + " " + request.host + request.path
                + (request.rawQuery == null ? "" : "?" + request.rawQuery) + " -> 404");
        return Reply.text(404, "Cannot " + request.method + " " + request.path);
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    private static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}

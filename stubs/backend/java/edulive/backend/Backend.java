/*
 * Part of the stand-in backend (stubs/backend). The server's working parts in one object: the data
 * store, sessions and OTPs, the file bucket, the institution file, the log and the router with
 * every area's routes. It turns each HTTP exchange into a Request, runs the route while holding
 * this object's lock (so routes never see each other half-done), writes the Reply and logs one
 * line per request. reset() reloads the seed and forgets sessions, codes, uploads and the log.
 */
package edulive.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class Backend {
    public final Store store;
    public final Auth auth;
    public final FileStore files = new FileStore();
    public final InstitutionFile institutions;
    public final BackendLog log = new BackendLog();
    public final Router router = new Router(log);
    private final List<Runnable> resetHooks = new ArrayList<>();

    Backend(Path seedFile, List<Routes> routeClasses) {
        store = new Store(seedFile);
        auth = new Auth(store, log);
        institutions = new InstitutionFile(store);
        registerFileRoutes();
        for (Routes routes : routeClasses) routes.register(router, this);
        reset();
    }

    /**
     * The bucket, shared by every area: GET /bucket/<name> on the api hosts, GET /<name> on the
     * cdn hosts (their image URLs have no /bucket/ prefix). More specific routes (such as
     * /bucket/institutions) win over these.
     */
    private void registerFileRoutes() {
        router.get("/bucket/{name...}", req -> files.serve(req.param("name"), auth.userOrNull(req) != null));
        router.get("/{name...}", req -> {
            if (!req.host.startsWith("cdn.")) return router.notFound(req);
            return files.serve(req.param("name"), auth.userOrNull(req) != null);
        });
    }

    /** Lets a route class clear state of its own whenever the seed is reloaded. */
    public void onReset(Runnable hook) {
        resetHooks.add(hook);
    }

    public synchronized void reset() {
        log.clear();
        store.load();
        auth.clear();
        files.clear();
        files.addPlaceholders(store.data());
        for (Runnable hook : resetHooks) hook.run();
        log.add("seed loaded: " + store.list("users").size() + " users");
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            URI uri = exchange.getRequestURI();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) host = "";
            host = host.replaceFirst(":\\d+$", "");
            String method = exchange.getRequestMethod().toUpperCase();
            boolean head = method.equals("HEAD");
            Request request = new Request(head ? "GET" : method, host, uri.getRawPath(), uri.getRawQuery(), body,
                    name -> exchange.getRequestHeaders().getFirst(name));
            Reply reply;
            synchronized (this) {
                reply = router.dispatch(request);
            }
            log.add(method + " " + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                    + " -> " + reply.status + (reply.status >= 400 ? " " + new String(reply.body, StandardCharsets.UTF_8) : ""));
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
            if (head || reply.body.length == 0) {
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                exchange.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }
}

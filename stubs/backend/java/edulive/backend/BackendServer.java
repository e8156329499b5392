/*
 * Part of the stand-in backend (stubs/backend): it stands in for the app's real server, which is
 * not available. One HTTPS server on 127.0.0.1:443 answers every host name the app calls (they are
 * all one backend; stubs/backend/hosts lists them and the JVM's -Djdk.net.hosts.file maps them
 * here). Its certificate comes from the PKCS12 key store named by -Dbackend.keyStore (password
 * "changeit", alias "backend"; default target/backend/server.p12, made by the build), its data
 * from -Dbackend.seed (default stubs/backend/seed.json). -Dbackend.port changes the port.
 *
 * Tests: BackendServer.start() starts it once per JVM and returns the running server; reset()
 * reloads the seed; log() and lastOtp(phone) read its log (the OTP "SMS" goes there and to
 * stdout); user(phone), data(key) and file(name) show what it stored; login(phone) gives a session
 * token without the OTP dialog; addInstitution(name) changes the institution list and its ETag.
 * The running server is registered as a platform MBean, so Robolectric sandboxes (each with its
 * own class loader, hence its own copy of this class) share the one server: only JDK types cross.
 *
 * main() starts it alone and blocks (the README's "start the backend" command).
 */
package edulive.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    /** Route classes by simple name, one per area; the ones not written yet are skipped. */
    static final String[] ROUTE_CLASSES = {
            "AccountRoutes", "HomeRoutes", "ContentRoutes", "LibraryRoutes", "LiveClassRoutes", "ExamRoutes",
            "DoubtRoutes", "PaymentRoutes"
    };

    private static final String PASSWORD = "changeit";
    private static final String MBEAN_NAME = "edulive.backend:type=BackendServer";

    private static BackendServer instance;

    private final MBeanServer mbeans;
    private final ObjectName name;

    private BackendServer(MBeanServer mbeans, ObjectName name) {
        this.mbeans = mbeans;
        this.name = name;
    }

    /** Starts the server unless this JVM already runs it; returns the running server. */
    public static synchronized BackendServer start() {
        if (instance != null && instance.mbeans.isRegistered(instance.name)) return instance;
        try {
            MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(MBEAN_NAME);
            synchronized (mbeans) { // one lock for every class loader of this class
                if (!mbeans.isRegistered(name)) {
                    mbeans.registerMBean(new Handle(launch()), name);
                }
            }
            instance = new BackendServer(mbeans, name);
            return instance;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in backend did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[backend] stand-in backend running on https://127.0.0.1:" + port()
                + " (Ctrl-C stops it)");
        new CountDownLatch(1).await();
    }

    /** Reloads the seed: data, sessions, codes, uploads and the log start afresh. */
    public void reset() {
        call("reset");
    }

    /** Every log line so far (requests, route misses, SMS texts). */
    @SuppressWarnings("unchecked")
    public List<String> log() {
        return (List<String>) call("log");
    }

    /** The last OTP "sent" to the phone (any form: 01..., 8801..., +8801...), or null. */
    public String lastOtp(String phone) {
        return (String) call("lastOtp", phone);
    }

    /** The stored record of the user with this phone as JSON (password and push token included), or null. */
    public String user(String phone) {
        return (String) call("user", phone);
    }

    /** A top-level part of the data ("users", "goals", "institutions", "doubts"...) as JSON, or null. */
    public String data(String key) {
        return (String) call("data", key);
    }

    /** A bucket file's bytes ("avatars/x.png"), or null. */
    public byte[] file(String name) {
        return (byte[]) call("file", name);
    }

    /** Logs the user in as a verified OTP would (ending any older session); returns the token. */
    public String login(String phone) {
        return (String) call("login", phone);
    }

    /** Adds an institution to the list; returns the list's new ETag. */
    public String addInstitution(String name) {
        return (String) call("addInstitution", name);
    }

    /** The ETag the institution metadata reports now. */
    public String institutionsETag() {
        return (String) call("institutionsETag");
    }

    /** Stops the server and frees the port (start() would start a new one). */
    public void stop() {
        call("stop");
    }

    private Object call(String operation, Object... args) {
        String[] signature = new String[args.length];
        for (int i = 0; i < args.length; i++) signature[i] = String.class.getName();
        try {
            return mbeans.invoke(name, operation, args, signature);
        } catch (RuntimeMBeanException e) {
            throw e.getTargetException();
        } catch (MBeanException e) {
            throw new IllegalStateException(e.getTargetException());
        } catch (Exception e) {
            throw new IllegalStateException("backend call " + operation + " failed", e);
        }
    }

    static int port() {
        return Integer.getInteger("backend.port", 443);
    }

    /** Builds the backend and starts HTTPS on 127.0.0.1. */
    private static Running launch() throws Exception {
        Path keyStore = Paths.get(System.getProperty("backend.keyStore", "target/backend/server.p12"));
        Path seed = Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        if (!Files.isRegularFile(keyStore)) {
            throw new IllegalStateException("no key store at " + keyStore.toAbsolutePath()
                    + " (build it with mvn generate-test-resources, or set -Dbackend.keyStore)");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        List<Routes> routes = new ArrayList<>();
        for (String simpleName : ROUTE_CLASSES) {
            Class<?> type;
            try {
                type = Class.forName(BackendServer.class.getPackage().getName() + "." + simpleName);
            } catch (ClassNotFoundException notWrittenYet) {
                continue;
            }
            routes.add((Routes) type.getDeclaredConstructor().newInstance());
        }
        Backend backend = new Backend(seed, routes);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port()), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-worker");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", backend::handle);
        // started from a daemon thread, the server's dispatcher thread is a daemon too, so a
        // test JVM can end while it runs
        Thread starter = new Thread(server::start, "backend-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        backend.log.add("listening on https://127.0.0.1:" + port() + " with routes " + routes.size()
                + " classes, seed " + seed.toAbsolutePath());
        return new Running(backend, server, pool);
    }

    private static final class Running {
        final Backend backend;
        final HttpsServer server;
        final ExecutorService pool;

        Running(Backend backend, HttpsServer server, ExecutorService pool) {
            this.backend = backend;
            this.server = server;
            this.pool = pool;
        }
    }

    /** The JVM-wide handle: operations take and return only JDK types. */
    private static final class Handle implements DynamicMBean {
        private final Running running;

        Handle(Running running) {
            this.running = running;
        }

        @Override
        public Object invoke(String operation, Object[] params, String[] signature) {
            Backend b = running.backend;
            String arg = params != null && params.length > 0 ? (String) params[0] : null;
            switch (operation) {
                case "reset":
                    b.reset();
                    return null;
                case "log":
                    return b.log.lines();
                case "lastOtp": {
                    String phone = Store.phone(arg);
                    return phone == null ? null : b.log.lastOtp(phone);
                }
                case "user":
                    synchronized (b) {
                        JsonObject user = b.store.userByPhone(arg);
                        return user == null ? null : Reply.GSON.toJson(user);
                    }
                case "data":
                    synchronized (b) {
                        JsonElement e = b.store.data().get(arg);
                        return e == null ? null : Reply.GSON.toJson(e);
                    }
                case "file":
                    synchronized (b) {
                        FileStore.StoredFile f = b.files.get(arg);
                        return f == null ? null : f.bytes.clone();
                    }
                case "login":
                    synchronized (b) {
                        JsonObject user = b.store.userByPhone(arg);
                        if (user == null) throw new IllegalArgumentException("no user with phone " + arg);
                        return b.auth.login(user);
                    }
                case "addInstitution":
                    synchronized (b) {
                        return b.institutions.add(arg);
                    }
                case "institutionsETag":
                    synchronized (b) {
                        return b.institutions.etag();
                    }
                case "stop":
                    try {
                        ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName(MBEAN_NAME));
                    } catch (Exception ignored) {
                    }
                    running.server.stop(0);
                    running.pool.shutdownNow();
                    return null;
                default:
                    throw new IllegalArgumentException("unknown backend operation " + operation);
            }
        }

        @Override
        public Object getAttribute(String attribute) {
            return null;
        }

        @Override
        public void setAttribute(Attribute attribute) {
        }

        @Override
        public AttributeList getAttributes(String[] attributes) {
            return new AttributeList();
        }

        @Override
        public AttributeList setAttributes(AttributeList attributes) {
            return new AttributeList();
        }

        @Override
        public MBeanInfo getMBeanInfo() {
            return new MBeanInfo(getClass().getName(), "stand-in backend", null, null, null, null);
        }
    }
}

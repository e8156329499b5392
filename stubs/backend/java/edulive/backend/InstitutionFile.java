/*
 * Part of the stand-in backend (stubs/backend). Builds the institution list file the app downloads
 * into filesDir/institutions.db: a SQLite database with the table institutions(id INTEGER, name
 * TEXT), the layout the app's database/DatabaseModule reads, filled from the store's
 * "institutions" list ([{"id":1,"name":"..."}]). The ETag is a digest of the list, so it changes
 * exactly when the list changes; the file is rebuilt only then.
 */
package edulive.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public final class InstitutionFile {
    private final Store store;
    private String builtFor;
    private byte[] bytes;

    public InstitutionFile(Store store) {
        this.store = store;
    }

    /** The digest of the current list (hex MD5, the way a bucket reports an object's ETag). */
    public String etag() {
        StringBuilder text = new StringBuilder();
        for (JsonElement e : store.list("institutions")) {
            JsonObject o = e.getAsJsonObject();
            text.append(Json.num(o, "id", 0)).append('\t').append(Json.str(o, "name")).append('\n');
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The database file for the current list. */
    public synchronized byte[] bytes() {
        String etag = etag();
        if (bytes == null || !etag.equals(builtFor)) {
            bytes = build();
            builtFor = etag;
        }
        return bytes;
    }

    /** Adds an institution with the next free id; returns the new ETag. */
    public String add(String name) {
        long max = 0;
        for (JsonElement e : store.list("institutions")) max = Math.max(max, Json.num(e.getAsJsonObject(), "id", 0));
        store.list("institutions").add(Json.object("id", max + 1, "name", name));
        return etag();
    }

    /** True when the name is in the list (ignoring case), the app's own rule. */
    public boolean contains(String name) {
        if (name == null) return false;
        for (JsonElement e : store.list("institutions")) {
            if (name.trim().equalsIgnoreCase(Json.str(e.getAsJsonObject(), "name"))) return true;
        }
        return false;
    }

    private byte[] build() {
        Path file = null;
        try {
            file = Files.createTempFile("institutions", ".db");
            Files.delete(file);
            // the driver is made directly: DriverManager refuses a driver that another class loader
            // (Robolectric's) registered
            try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file, new Properties())) {
                try (Statement s = c.createStatement()) {
                    s.executeUpdate("CREATE TABLE institutions (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
                }
                c.setAutoCommit(false);
                try (PreparedStatement insert = c.prepareStatement("INSERT INTO institutions (id, name) VALUES (?, ?)")) {
                    for (JsonElement e : store.list("institutions")) {
                        JsonObject o = e.getAsJsonObject();
                        insert.setLong(1, Json.num(o, "id", 0));
                        insert.setString(2, Json.str(o, "name"));
                        insert.addBatch();
                    }
                    insert.executeBatch();
                }
                c.commit();
            }
            return Files.readAllBytes(file);
        } catch (SQLException | IOException e) {
            throw new IllegalStateException("cannot build the institutions database", e);
        } finally {
            if (file != null) {
                try {
                    Files.deleteIfExists(file);
                } catch (IOException ignored) {
                }
            }
        }
    }
}

/*
 * Part of the stand-in backend (stubs/backend). The file bucket: uploaded files (avatars, and
 * later doubt images and written answers) kept in memory under a relative name and served back at
 * GET /bucket/<name> on the api hosts and at GET /<name> on the cdn hosts. Image names that the
 * seed data mentions ("avatar", "banner", "thumbnail", "image" values ending in .png/.jpg/.jpeg/
 * .webp) get a plain one-colour PNG placeholder, so the app's image loads succeed. A file can be
 * marked protected: it is then served only to a request with a valid token.
 */
package edulive.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class FileStore {
    public static final class StoredFile {
        public final byte[] bytes;
        public final String contentType;
        public final boolean isProtected;

        StoredFile(byte[] bytes, String contentType, boolean isProtected) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.isProtected = isProtected;
        }
    }

    private static final String[] IMAGE_KEYS = {"avatar", "banner", "thumbnail", "image"};

    private final Map<String, StoredFile> files = new LinkedHashMap<>();

    public void clear() {
        files.clear();
    }

    /** Stores (or replaces) a public file. */
    public void put(String name, byte[] bytes, String contentType) {
        put(name, bytes, contentType, false);
    }

    public void put(String name, byte[] bytes, String contentType, boolean isProtected) {
        files.put(clean(name), new StoredFile(bytes, contentType == null ? typeOf(name) : contentType, isProtected));
    }

    public StoredFile get(String name) {
        return files.get(clean(name));
    }

    public boolean has(String name) {
        return files.containsKey(clean(name));
    }

    /** A name that is not taken yet, made from a folder, a stem and the extension of fileName. */
    public String uniqueName(String folder, String stem, String fileName) {
        String ext = ".png";
        if (fileName != null && fileName.lastIndexOf('.') > 0) {
            ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase().replaceAll("[^.a-z0-9]", "");
        }
        String name = folder + "/" + stem + ext;
        for (int i = 2; has(name); i++) name = folder + "/" + stem + "-" + i + ext;
        return name;
    }

    /** Answers a bucket read: 404 when absent, 401 for a protected file without a valid session. */
    public Reply serve(String name, boolean authorised) {
        StoredFile f = get(name);
        if (f == null) throw HttpError.notFound("File not found");
        if (f.isProtected && !authorised) throw HttpError.unauthorized();
        return Reply.bytes(f.contentType, f.bytes).header("Cache-Control", "no-cache");
    }

    /** Adds placeholders for every image file name found anywhere in the data tree. */
    public void addPlaceholders(JsonElement tree) {
        if (tree == null) return;
        if (tree.isJsonArray()) {
            for (JsonElement e : tree.getAsJsonArray()) addPlaceholders(e);
        } else if (tree.isJsonObject()) {
            JsonObject o = tree.getAsJsonObject();
            for (String key : IMAGE_KEYS) {
                String value = Json.str(o, key);
                if (value != null && value.matches("(?i)[\\w./-]+\\.(png|jpe?g|webp)") && !has(value)) {
                    put(value, placeholderPng(value), "image/png");
                }
            }
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getValue().isJsonPrimitive()) addPlaceholders(e.getValue());
            }
        }
    }

    static String clean(String name) {
        String n = name == null ? "" : name;
        while (n.startsWith("/")) n = n.substring(1);
        return n;
    }

    static String typeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".db") || n.endsWith(".sqlite")) return "application/x-sqlite3";
        return "application/octet-stream";
    }

    /** A one-page PDF that shows the given lines (the stand-in's notes, e-books and results). */
    static byte[] placeholderPdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 56 780 Td 18 TL\n");
        for (String line : lines) {
            String ascii = String.valueOf(line).replaceAll("[^\\x20-\\x7e]", "?")
                    .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append("(").append(ascii).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A 64x64 PNG of one colour picked from the name (so different images look different). */
    static byte[] placeholderPng(String name) {
        int hash = name.hashCode();
        int r = 80 + (hash & 0x7f), g = 80 + ((hash >> 7) & 0x7f), b = 80 + ((hash >> 14) & 0x7f);
        int size = 64;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < size; x++) {
                    raw.write(r);
                    raw.write(g);
                    raw.write(b);
                }
            }
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", deflated.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}

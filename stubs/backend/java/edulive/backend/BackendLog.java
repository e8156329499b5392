/*
 * Part of the stand-in backend (stubs/backend). The server's log: every request with its answer
 * status, every route miss, and every SMS the server "sends" (the OTP text, standing in for the
 * SMS gateway). Lines are kept in memory for tests and printed to stdout with a "[backend]" tag.
 */
package edulive.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendLog {
    private static final Pattern SMS = Pattern.compile("^SMS to (\\d+): .*?\\b(\\d{4})\\b");

    private final List<String> lines = new ArrayList<>();

    public synchronized void add(String line) {
        lines.add(line);
        System.out.println("[backend] " + line);
    }

    /** Stands in for the SMS gateway: the message goes to the log only. */
    public void sms(String phone, String text) {
        add("SMS to " + phone + ": " + text);
    }

    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    public synchronized void clear() {
        lines.clear();
    }

    /** The 4-digit code of the last SMS logged for the phone (already normalised), or null. */
    public synchronized String lastOtp(String phone) {
        for (int i = lines.size() - 1; i >= 0; i--) {
            Matcher m = SMS.matcher(lines.get(i));
            if (m.find() && m.group(1).equals(phone)) return m.group(2);
        }
        return null;
    }
}

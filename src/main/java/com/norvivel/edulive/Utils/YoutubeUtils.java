/*
 * Extracts the 11-character video id from a YouTube link (watch?v=, youtu.be/, embed/, shorts/,
 * live/ and v/ forms, with or without extra parameters). Input that is already a bare id, or that
 * matches no known form, is returned trimmed but otherwise unchanged.
 */
package com.norvivel.edulive.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeUtils {
    private static final Pattern ID_IN_LINK = Pattern.compile(
            "(?:youtu\\.be/|[?&]v=|/embed/|/shorts/|/live/|/v/)([A-Za-z0-9_-]{11})(?![A-Za-z0-9_-])");

    public static String getYoutubeId(String link) {
        if (link == null) return null;
        String trimmed = link.trim();
        Matcher matcher = ID_IN_LINK.matcher(trimmed);
        if (matcher.find()) return matcher.group(1);
        return trimmed;
    }
}

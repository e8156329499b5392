/*
 * Independent static UI and formatting helpers: mapping class names to Roman labels, toggling view
 * visibility, grouping money amounts with an optional 'Tk. ' prefix, name initials, a connectivity
 * check, drawable tinting and a grid column count. The only shared state is the public constant
 * arrays.
 */
package com.norvivel.edulive.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;

import timber.log.Timber;

public class MiscellaneousUtils {
    private static final String TAG = "MiscellaneousUtils";
    public static final String[] devContacts = {"01700000000"};
    public static final String[] rankColors = {
            "#50C878",
            "#61E2FF",
            "#9B111E",
            "#0f52ba",
            "#ECBE07",
            "#f2a3b3",
            "#C77D1C",
            "#A19D94",
    };

    public static String latinToRoman(String given) {
        //classes
        String[] roman = {
                "VIII", "IX", "X", "XI", "XII", "undergrad", "postgrad"
        };
        String[] latin = {
                "8", "9", "10", "11", "12", "Undergraduate", "Postgraduate"};
        // Parallel arrays matched by index with a case-insensitive compare, so '10' gives 'X' and
        // 'undergraduate' gives 'undergrad'; the bound 7 must match both lengths, and unmatched
        // input comes back unchanged.
        for (int i = 0; i < 7; ++i) {
            if (given.equalsIgnoreCase(latin[i])) {
                return roman[i];
            }
        }
        return given;

    }

    public static boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * visibility is the hidden state the caller wants, GONE or INVISIBLE; it is set only on a
     * visible view, so an already hidden view keeps its state.
     */
    public static void hideView(View view, int visibility) {
        if (view == null)
            return;
        if (isViewVisible(view)) {
            view.setVisibility(visibility);
        }
    }

    public static void showView(View view) {
        if (view == null)
            return;
        if (!isViewVisible(view)) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns given text as formatted monetary text. Whole amounts of 1000 and above are separated by commas
     * in groups of three; amounts with a fractional part are rounded to two decimal places.
     * Text that is not a number is returned unchanged.
     */
    public static String getFormattedTextForMonetaryValue(String raw) {
        if (raw == null || raw.isEmpty()) {
            return "";
        }

        DecimalFormat df = new DecimalFormat("0.00");

        double integer_part;
        try {
            integer_part = Double.parseDouble(raw);
            Timber.tag(TAG).d("getFormattedTextForMonetaryValue: try: %s", integer_part);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return raw;
        }

        String rounded;
        int int_i = (int) integer_part;
        // Whole values print without decimals and others with two places; values beyond int range
        // fail this test because the cast saturates.
        if (integer_part == int_i) {
            // no fractional part
            rounded = "" + int_i;
        } else {
            rounded = df.format(integer_part);
        }
        Timber.tag(TAG).d("getFormattedTextForMonetaryValue: rounded: %s", rounded);

        // Grouping works on the reversed text; each inserted comma shifts the later digits by one
        // while i still steps by three, so after the first group of three the rest fall into
        // pairs: 1234567 becomes 12,34,567.
        StringBuilder stringBuilder = new StringBuilder(rounded).reverse();
        if (rounded.contains(".")) {
            if (rounded.length() < 7) {
                return rounded;
            }
            // Index 6 skips the reversed two decimals, the point and the first three integer
            // digits: 1234.5 becomes 1234.50, reversed 05.4321, then 05.432,1, read back as
            // 1,234.50.
            for (int i = 6; i < stringBuilder.length(); i += 3) {
                stringBuilder.insert(i, ',');
                Timber.tag(TAG).d("getFormattedTextForMonetaryValue: " + i + " : " + stringBuilder);
            }
        } else {
            if (rounded.length() < 4) {
                return rounded;
            }
            for (int i = 3; i < stringBuilder.length(); i += 3) {
                stringBuilder.insert(i, ',');
                Timber.tag(TAG).d("getFormattedTextForMonetaryValue: " + i + " : " + stringBuilder);
            }
        }

        stringBuilder = stringBuilder.reverse();
        return stringBuilder.toString();
    }

    /**
     * Counterpart of(or uses) {@link #getFormattedTextForMonetaryValue(String)}.
     * <p>Here string is returned with a unit label.</p>
     */
    public static String getFormattedTextForMonetaryValue(String rawString, boolean needUnitLabel) {
        // The prefix is added even when the formatted text is empty, so null input gives 'Tk. '.
        String processed = getFormattedTextForMonetaryValue(rawString);
        if (needUnitLabel)
            processed = "Tk. " + processed;
        return processed;
    }

    public static String getNameInitials(String name) {
        if (name == null || name.isEmpty())
            return "X";
        // Only the first character, kept in its original case.
        return "" + name.charAt(0);

    }

    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

    public static void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                // color is a color resource id resolved through the view's context; SRC_IN
                // repaints each non-null start, top, end or bottom drawable while keeping its
                // shape.
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), color),
                        PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public static int getGridSpanCount(Configuration configuration) {
        // Screens below the large size bucket get 2 columns, large and extra large get 3, and
        // landscape adds one, so a landscape phone shows 3.
        int spanCount = (configuration.screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 3;

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return spanCount + 1;
        }

        return spanCount;
    }
}

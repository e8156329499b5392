/*
 * Fixed choice lists for the app's pickers: the profile form's gender, study version, class,
 * study group, division, district and batch year lists (each starting with the "Select One"
 * placeholder at index 0, which the form's checks rely on), the lookup of a stored value's
 * position in such a list, and the filter options of the exam solution screen. Every call returns
 * a fresh list, so a caller may change its copy.
 */
package com.norvivel.edulive.Data;

import com.norvivel.edulive.Model.SelectorItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Data {
    private static final String SELECT_ONE = "Select One";

    private static final String[] DIVISIONS = {
            "Barishal", "Chattogram", "Dhaka", "Khulna", "Mymensingh", "Rajshahi", "Rangpur", "Sylhet"
    };

    // Districts of each division, in the order of DIVISIONS.
    private static final String[][] DISTRICTS = {
            {"Barguna", "Barishal", "Bhola", "Jhalokati", "Patuakhali", "Pirojpur"},
            {"Bandarban", "Brahmanbaria", "Chandpur", "Chattogram", "Cox's Bazar", "Cumilla", "Feni",
                    "Khagrachhari", "Lakshmipur", "Noakhali", "Rangamati"},
            {"Dhaka", "Faridpur", "Gazipur", "Gopalganj", "Kishoreganj", "Madaripur", "Manikganj",
                    "Munshiganj", "Narayanganj", "Narsingdi", "Rajbari", "Shariatpur", "Tangail"},
            {"Bagerhat", "Chuadanga", "Jashore", "Jhenaidah", "Khulna", "Kushtia", "Magura", "Meherpur",
                    "Narail", "Satkhira"},
            {"Jamalpur", "Mymensingh", "Netrokona", "Sherpur"},
            {"Bogura", "Chapai Nawabganj", "Joypurhat", "Naogaon", "Natore", "Pabna", "Rajshahi",
                    "Sirajganj"},
            {"Dinajpur", "Gaibandha", "Kurigram", "Lalmonirhat", "Nilphamari", "Panchagarh", "Rangpur",
                    "Thakurgaon"},
            {"Habiganj", "Moulvibazar", "Sunamganj", "Sylhet"}
    };

    private static final int FIRST_BATCH_YEAR = 2015;
    private static final int LAST_BATCH_YEAR = 2035;

    private static List<String> withPlaceholder(String... values) {
        List<String> list = new ArrayList<>();
        list.add(SELECT_ONE);
        list.addAll(Arrays.asList(values));
        return list;
    }

    public static List<String> getGenders() {
        return withPlaceholder("Male", "Female", "Other");
    }

    public static List<String> getVersions() {
        return withPlaceholder("Bangla", "English");
    }

    /**
     * The positions 0 to 7 are the ones ProfileFragment.getClassId returns, and the labels are
     * the ones MiscellaneousUtils.latinToRoman maps to the codes the server stores.
     */
    public static List<String> getClasses() {
        return withPlaceholder("8", "9", "10", "11", "12", "Undergraduate", "Postgraduate");
    }

    public static List<String> getGroups() {
        return withPlaceholder("Science", "Commerce", "Humanities");
    }

    public static List<String> getDivisions() {
        return withPlaceholder(DIVISIONS);
    }

    /**
     * The districts of the named division (matched ignoring case); an unknown, empty or null
     * division gives only the placeholder.
     */
    public static List<String> getDistricts(String division) {
        if (division != null) {
            for (int i = 0; i < DIVISIONS.length; i++) {
                if (DIVISIONS[i].equalsIgnoreCase(division.trim())) {
                    return withPlaceholder(DISTRICTS[i]);
                }
            }
        }
        return withPlaceholder();
    }

    public static List<String> getBatchYears() {
        List<String> list = withPlaceholder();
        for (int year = FIRST_BATCH_YEAR; year <= LAST_BATCH_YEAR; year++) {
            list.add(String.valueOf(year));
        }
        return list;
    }

    /**
     * Position of value in list, compared ignoring case; 0 (the placeholder) when value is null
     * or not in the list.
     */
    public static int getID(String value, List<String> list) {
        if (value == null || list == null) return 0;
        for (int i = 0; i < list.size(); i++) {
            if (value.trim().equalsIgnoreCase(list.get(i))) return i;
        }
        return 0;
    }

    /**
     * The ids are the filter names ExamSolutionFragment understands.
     */
    public static List<SelectorItem> getExamSolutionFilterOptions() {
        List<SelectorItem> list = new ArrayList<>();
        list.add(new SelectorItem("ALL", "All", null));
        list.add(new SelectorItem("CORRECT", "Correct", null));
        list.add(new SelectorItem("INCORRECT", "Incorrect", null));
        list.add(new SelectorItem("UNANSWERED", "Unanswered", null));
        return list;
    }
}

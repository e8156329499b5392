/*
 * Checks a typed institution name against a reference list, ignoring case.
 */
package com.norvivel.edulive.Utils;

import com.norvivel.edulive.Model.db_entities.Institution;

import java.util.List;

public class InstitutionUtils {
    public static boolean isInvalidInstitution(String institution, List<Institution> allInstitutions) {
        // With no reference list nothing counts as invalid, while a null or empty name is invalid
        // whenever a list exists.
        if (allInstitutions == null || allInstitutions.isEmpty())
            return false;
        if (institution == null || institution.isEmpty())
            return true;
        for (Institution _institution : allInstitutions) {
            if (institution.equalsIgnoreCase(_institution.institutionName)) {
                return false;
            }
        }
        return true;
    }
}

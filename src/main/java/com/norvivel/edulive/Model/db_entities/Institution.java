/*
 * Holds an institution's numeric id and name, both fixed at construction.
 */
package com.norvivel.edulive.Model.db_entities;

public class Institution {
    public final int id;
    public final String institutionName;

    public Institution(int id, String institutionName) {
        this.id = id;
        this.institutionName = institutionName;
    }
}

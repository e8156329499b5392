/*
 * Gives read access to the institution list that MainActivity downloads into
 * filesDir/institutions.db. The file is a plain SQLite database with the table
 * institutions(id INTEGER, name TEXT). Reads block, so callers run them off the main thread; a
 * missing, unreadable or malformed file reads as an empty list.
 */
package com.norvivel.edulive.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvivel.edulive.Model.db_entities.Institution;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DatabaseModule {
    public static final String INSTITUTION_DB_FILE_NAME = "institutions.db";

    private static DatabaseModule instance;

    private DatabaseModule() {
    }

    public static synchronized DatabaseModule getInstance() {
        if (instance == null) instance = new DatabaseModule();
        return instance;
    }

    /**
     * The database is looked up afresh on every call, so a file downloaded in the meantime is
     * the one read.
     */
    public InstitutionDatabase getInstitutionDatabase(Context context) {
        return new InstitutionDatabase(new File(context.getFilesDir(), INSTITUTION_DB_FILE_NAME));
    }

    public static class InstitutionDatabase {
        private final File dbFile;

        InstitutionDatabase(File dbFile) {
            this.dbFile = dbFile;
        }

        public InstitutionDao institutionDao() {
            return new InstitutionDao(dbFile);
        }
    }

    public static class InstitutionDao {
        private final File dbFile;

        InstitutionDao(File dbFile) {
            this.dbFile = dbFile;
        }

        /**
         * All rows with a name, sorted by name ignoring case. The file is opened read-only with an
         * error handler that does nothing, so a corrupt file is left in place (not deleted) and
         * simply reads as empty.
         */
        public List<Institution> getAll() {
            List<Institution> institutions = new ArrayList<>();
            if (!dbFile.isFile()) return institutions;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS,
                        dbObj -> Timber.w("institution database is corrupt: %s", dbFile.getPath()));
                cursor = db.rawQuery(
                        "SELECT id, name FROM institutions WHERE name IS NOT NULL ORDER BY name COLLATE NOCASE",
                        null);
                while (cursor.moveToNext()) {
                    institutions.add(new Institution(cursor.getInt(0), cursor.getString(1)));
                }
            } catch (RuntimeException e) {
                Timber.w(e, "could not read the institution database");
                institutions.clear();
            } finally {
                if (cursor != null) cursor.close();
                if (db != null) db.close();
            }
            return institutions;
        }
    }
}

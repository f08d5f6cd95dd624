/*
 * Keeps a SQLite table of countries built from the countries.csv asset and answers queries on it.
 * CreateDataBase, or any first open, runs onCreate, which makes the table and inserts one row per
 * CSV line. open then stores a readable handle that both query methods use, so open must come
 * before them. Raising the version given to the constructor makes onUpgrade drop the table and
 * rebuild it from the asset.
 */
package com.fenbetix.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The countries (name, ISO alpha-2 code, dialling prefix), loaded from the asset countries.csv
 * when the database is created.
 */
public class DB_Countrylist extends SQLiteOpenHelper {

    private static final String ASSET = "countries.csv";
    private final Context context;
    private SQLiteDatabase db;

    public DB_Countrylist(Context context) {
        super(context, "countries.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE countries (countryname TEXT, countrycode TEXT, countryprefix TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET), "UTF-8"))) {
            // Skips the header line. Each later line must hold exactly three comma-separated
            // fields in column order, because they bind to the three placeholders.
            reader.readLine(); // header
            for (String line; (line = reader.readLine()) != null; ) {
                db.execSQL("INSERT INTO countries VALUES (?, ?, ?)", line.split(","));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + ASSET, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS countries");
        onCreate(db);
    }

    /** Creates and fills the database on first use. */
    public void CreateDataBase() {
        // Opening is enough: the helper calls onCreate itself when the database file does not
        // exist yet.
        getWritableDatabase();
    }

    public void open() {
        db = getReadableDatabase();
    }

    public Cursor getCountryPrefix(String name) {
        return db.rawQuery("SELECT countryprefix FROM countries WHERE countryname = ?", new String[]{name});
    }

    /** Every country in file order (sorted by name). */
    public Cursor getCountries() {
        return db.rawQuery("SELECT countryname, countrycode, countryprefix FROM countries ORDER BY rowid", null);
    }

    public static String GetColumnValue(Cursor cursor, String column) {
        // The column must be in the query's projection, or getColumnIndex gives -1 and getString
        // fails.
        return cursor.getString(cursor.getColumnIndex(column));
    }
}

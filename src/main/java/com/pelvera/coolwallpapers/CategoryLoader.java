/*
 * Stores categories in one SQLite table whose columns follow Category's fields in order, with
 * reads (all, or one by id) and writes (insert, or update by id). Every read goes through query,
 * which sorts by id and builds new Category objects from fixed column indexes. Every write goes
 * through values, so the CREATE statement, query's indexes and values' keys must change together.
 */
package com.pelvera.coolwallpapers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvera.coolwallpapers.models.Category;

import java.util.ArrayList;
import java.util.List;

/** The local store of categories, table CategoryTable keyed by id. */
public class CategoryLoader extends SQLiteOpenHelper {

    public CategoryLoader(Context context) {
        // Version 1; a higher version calls onUpgrade, which leaves the existing table and rows as
        // they are, so a schema change needs upgrade code as well.
        super(context, "categories.db", null, 1);
    }

    @Override public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CategoryTable (id INTEGER PRIMARY KEY, name TEXT, images TEXT,"
            + " image_count INTEGER, est_gender_pref TEXT, selected INTEGER, updated INTEGER)");
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Category> getCategories() {
        return query(null, null);
    }

    /** The stored category with this id, or null. */
    public Category getCategoryById(int id) {
        List<Category> found = query("id = ?", new String[]{String.valueOf(id)});
        // id is the primary key, so at most one row matches.
        return found.isEmpty() ? null : found.get(0);
    }

    public void insertCategory(Category category) {
        // SQLiteDatabase.insert returns -1 instead of throwing on a duplicate id, so the stored
        // row stays unchanged; existing ids go through updateCategory.
        getWritableDatabase().insert("CategoryTable", null, values(category));
    }

    public void updateCategory(Category category) {
        // Matched by category.id; when no row has that id, nothing changes and nothing is added.
        getWritableDatabase().update("CategoryTable", values(category), "id = ?",
            new String[]{String.valueOf(category.id)});
    }

    private List<Category> query(String selection, String[] args) {
        List<Category> categories = new ArrayList<>();
        // A null column list returns all columns in table order, which the indexes 0 to 6 below
        // rely on.
        Cursor cursor = getReadableDatabase().query("CategoryTable", null, selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            Category category = new Category();
            category.id = cursor.getInt(0);
            category.name = cursor.getString(1);
            category.images = cursor.getString(2);
            category.imageCount = cursor.getInt(3);
            category.estGenderPref = cursor.getString(4);
            // SQLite has no boolean type; ContentValues stores true as 1, so any non-zero value
            // reads back as true.
            category.selected = cursor.getInt(5) != 0;
            category.updated = cursor.getInt(6) != 0;
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

    private static ContentValues values(Category category) {
        ContentValues values = new ContentValues();
        values.put("id", category.id);
        values.put("name", category.name);
        values.put("images", category.images);
        values.put("image_count", category.imageCount);
        values.put("est_gender_pref", category.estGenderPref);
        values.put("selected", category.selected);
        values.put("updated", category.updated);
        return values;
    }
}

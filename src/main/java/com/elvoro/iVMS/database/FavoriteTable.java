/*
 * Reads and writes favoriteinfo, the named favorites whose generated nFavoriteID links them to
 * their items. Only the name is taken from the bean; the reserve columns get fixed blanks on
 * insert and are never read back.
 */
package com.elvoro.iVMS.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elvoro.iVMS.database.bean.DBFavorite;

import java.util.ArrayList;

public class FavoriteTable {

    private SQLiteDatabase database = null;

    private String[] columns = {"nFavoriteID", "chFavoriteName", "nReserve1", "nReserve2",
            "chReserve1", "chReserve2"};

    FavoriteTable(SQLiteDatabase database) {
        this.database = database;
    }

    public final long insertFavorite(DBFavorite favorite) {
        ContentValues values = new ContentValues();
        values.put("chFavoriteName", favorite.name);
        values.put("nReserve1", 0);
        values.put("nReserve2", 0);
        values.put("chReserve1", "");
        values.put("chReserve2", "");

        long favoriteId;
        try {
            favoriteId = database.insert("favoriteinfo", null, values);
            // The id is written back into the bean, so the caller's object holds -1 when insert
            // reports failure without throwing.
            favorite.id = favoriteId;
        } catch (Exception e) {
            e.printStackTrace();

            favoriteId = -1;
        }

        return favoriteId;
    }

    public final ArrayList<DBFavorite> getFavorites() {
        Cursor cursor = null;
        try {
            cursor = database.query("favoriteinfo", columns, null,
                    null, null, null, "nFavoriteID desc");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        // null means the query threw; no favorites gives an empty list.
        if (null == cursor) {
            return null;
        }

        ArrayList<DBFavorite> retList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Long favoriteId = cursor.getLong(0);
                String name = cursor.getString(1);
                DBFavorite favorite = new DBFavorite();
                favorite.id = favoriteId;
                favorite.name = name;
                retList.add(favorite);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return retList;
    }

    public final boolean deleteFavorite(long favoriteId) {
        int deletedRows;
        try {
            deletedRows = database.delete("favoriteinfo", "nFavoriteID=" + favoriteId, null);
        } catch (Exception e) {
            e.printStackTrace();
            deletedRows = -1;
        }

        boolean deleted;
        // Only a delete that removed at least one row counts; a missing id and an error both give
        // false.
        if (deletedRows > 0) {
            deleted = true;
        } else {
            deleted = false;
        }

        return deleted;
    }

    public final long updateFavoriteName(long id, String name) {
        ContentValues values = new ContentValues();
        values.put("chFavoriteName", name);
        long updatedRows;
        try {
            // Number of rows changed, 0 when no favorite has that id, or -1 on error.
            updatedRows = database.update("favoriteinfo", values, "nFavoriteID=?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
            updatedRows = -1;
        }

        return updatedRows;
    }
}

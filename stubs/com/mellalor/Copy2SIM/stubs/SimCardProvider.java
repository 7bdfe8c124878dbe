// Stand-in for the SIM card's phone book: the system's content provider at content://icc/adn, and
// at content://icc/adn/subId/<n> for each card when several are active. Robolectric has none; the
// host registers this one under the authority "icc". Each path is a card of its own, kept in SQLite.
package com.mellalor.Copy2SIM.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mellalor.Copy2SIM.MyContact;

public class SimCardProvider extends ContentProvider {
    public int nameLimit = 14; //bytes a name may take on the card
    public int capacity = 250; //entries a card holds
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE adn (_id INTEGER PRIMARY KEY AUTOINCREMENT, card TEXT, tag TEXT, number TEXT, emails TEXT)");
        return true;
    }

    private static String card(Uri uri) {
        if (!uri.getPath().matches("/adn(/subId/\\d+)?")) {
            throw new IllegalArgumentException("No SIM card at " + uri);
        }
        return uri.getPath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.rawQuery("SELECT tag AS name, number, emails, _id FROM adn WHERE card = ? ORDER BY _id", new String[]{card(uri)});
    }

    //null when the card is full or the name is longer than the card takes
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String card = card(uri);
        String tag = values.getAsString("tag") == null ? "" : values.getAsString("tag");
        int bytes = MyContact.testStringIfAllCharsAreGSM7Bit(tag) ? tag.length() : 1 + 2 * tag.length();
        if (bytes > nameLimit || DatabaseUtils.queryNumEntries(db, "adn", "card = ?", new String[]{card}) >= capacity) {
            return null;
        }
        ContentValues row = new ContentValues();
        row.put("card", card);
        row.put("tag", tag);
        row.put("number", values.getAsString("number"));
        row.put("emails", values.getAsString("emails"));
        return ContentUris.withAppendedId(uri, db.insert("adn", null, row));
    }

    //runs the where clause on the columns tag and number, and removes every entry that matches
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = card(uri);
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return db.delete("adn", "card = ? AND (" + selection + ")", args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

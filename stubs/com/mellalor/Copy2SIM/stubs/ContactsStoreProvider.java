// Stand-in for the phone's contacts store: the system's ContactsContract provider (authority
// com.android.contacts). Robolectric has none; the host registers this one. Raw contacts, their data
// rows and the groups are kept in SQLite; a contact is its one raw contact, and its lookup key is
// its id.
package com.mellalor.Copy2SIM.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ContactsStoreProvider extends ContentProvider {
    private static final int CONTACTS = 1, VCARD = 2, LOOKUP = 3, RAW_CONTACTS = 4, DATA = 5, PHONES = 6, GROUPS = 7, PHONE_LOOKUP = 8;
    private static final String CONTACTS_SQL = "SELECT r._id AS _id, n.data1 AS display_name, EXISTS (SELECT 1 FROM data p"
            + " WHERE p.raw_contact_id = r._id AND p.mimetype = ?) AS has_phone_number, r._id AS lookup FROM raw_contacts r"
            + " LEFT JOIN data n ON n.raw_contact_id = r._id AND n.mimetype = ?";
    private static final String PHONES_SQL = "SELECT d._id AS _id, d.raw_contact_id AS contact_id, d.data1 AS data1, d.data2 AS data2,"
            + " d.raw_contact_id AS lookup, n.data1 AS display_name FROM data d"
            + " LEFT JOIN data n ON n.raw_contact_id = d.raw_contact_id AND n.mimetype = ? WHERE d.mimetype = ?";
    private static final String DATA_SQL = "SELECT _id, raw_contact_id AS contact_id, raw_contact_id, mimetype, data1, data2 FROM data";
    private static final String GROUPS_SQL = "SELECT _id, title, group_visible FROM groups";

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        String authority = ContactsContract.AUTHORITY;
        matcher.addURI(authority, "contacts", CONTACTS);
        matcher.addURI(authority, "contacts/as_vcard/*", VCARD);
        matcher.addURI(authority, "contacts/lookup/*", LOOKUP);
        matcher.addURI(authority, "raw_contacts", RAW_CONTACTS);
        matcher.addURI(authority, "data", DATA);
        matcher.addURI(authority, "data/phones", PHONES);
        matcher.addURI(authority, "groups", GROUPS);
        matcher.addURI(authority, "phone_lookup/*", PHONE_LOOKUP);
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1, data2)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, group_visible INTEGER DEFAULT 1)");
        return true;
    }

    private int match(Uri uri) {
        int code = matcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    private Cursor phones() {
        return db.rawQuery(PHONES_SQL, new String[]{StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String inner;
        String[] innerArgs = {};
        switch (match(uri)) {
            case CONTACTS:
                inner = CONTACTS_SQL;
                innerArgs = new String[]{Phone.CONTENT_ITEM_TYPE, StructuredName.CONTENT_ITEM_TYPE};
                break;
            case PHONES:
                inner = PHONES_SQL;
                innerArgs = new String[]{StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE};
                break;
            case DATA:
                inner = DATA_SQL;
                break;
            case GROUPS:
                inner = GROUPS_SQL;
                break;
            case PHONE_LOOKUP:
                MatrixCursor found = new MatrixCursor(new String[]{"display_name", "lookup"});
                try (Cursor phones = phones()) {
                    while (phones.moveToNext()) {
                        // This matches numbers with PhoneNumberUtils.compare over every phone row
                        // and ignores the projection, selection and sort order. It always returns
                        // just display_name and lookup, while the real phone_lookup honours the
                        // projection.
                        if (PhoneNumberUtils.compare(uri.getLastPathSegment(), phones.getString(phones.getColumnIndex("data1")))) {
                            found.addRow(new Object[]{phones.getString(phones.getColumnIndex("display_name")),
                                    phones.getString(phones.getColumnIndex("lookup"))});
                        }
                    }
                }
                return found;
            default:
                throw new IllegalArgumentException("No query at " + uri);
        }
        String[] args = new String[innerArgs.length + (selectionArgs == null ? 0 : selectionArgs.length)];
        System.arraycopy(innerArgs, 0, args, 0, innerArgs.length);
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, innerArgs.length, selectionArgs.length);
        }
        return db.rawQuery("SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM (" + inner + ")"
                + (selection == null ? "" : " WHERE " + selection)
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder), args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (match(uri)) {
            case RAW_CONTACTS:
                // The values are ignored, so a raw contact here keeps only its id. The real
                // provider also stores account and other columns.
                return ContentUris.withAppendedId(uri, db.insert("raw_contacts", "_id", new ContentValues()));
            case DATA:
                return ContentUris.withAppendedId(uri, db.insert("data", null, values));
            case GROUPS:
                return ContentUris.withAppendedId(uri, db.insert("groups", null, values));
            default:
                throw new IllegalArgumentException("No insert at " + uri);
        }
    }

    //removes a contact, named by its lookup key
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (match(uri) != LOOKUP) {
            throw new IllegalArgumentException("No delete at " + uri);
        }
        String[] id = {uri.getLastPathSegment()};
        db.delete("data", "raw_contact_id = ?", id);
        return db.delete("raw_contacts", "_id = ?", id);
    }

    //the vCard 3.0 of the contact whose lookup key ends the URI
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (match(uri) != VCARD) {
            throw new FileNotFoundException(uri.toString());
        }
        String id = uri.getLastPathSegment();
        StringBuilder vcard = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        try (Cursor phones = phones()) {
            while (phones.moveToNext()) {
                if (!id.equals(phones.getString(phones.getColumnIndex("contact_id")))) {
                    continue;
                }
                // The card carries only FN and TEL lines, and FN comes only from a phone row, so a
                // contact with no phone gets no name. The real export also writes N and other
                // fields.
                if (vcard.indexOf("FN:") < 0) {
                    vcard.append("FN:").append(phones.getString(phones.getColumnIndex("display_name"))).append("\r\n");
                }
                int type = phones.getInt(phones.getColumnIndex("data2"));
                String vcardType = type == Phone.TYPE_HOME ? "HOME" : type == Phone.TYPE_MOBILE ? "CELL" : type == Phone.TYPE_WORK ? "WORK" : "VOICE";
                vcard.append("TEL;TYPE=").append(vcardType).append(':').append(phones.getString(phones.getColumnIndex("data1"))).append("\r\n");
            }
        }
        vcard.append("END:VCARD\r\n");
        File file = new File(getContext().getCacheDir(), "contact_" + id + ".vcf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(vcard.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always throw here, whereas the real provider updates rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every URI. The real provider returns the MIME types of contact,
        // data and group URIs.
        return null;
    }
}

/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * does not have: contacts and their data rows (names, phone numbers) in an SQLite database, queried
 * through the same URIs and columns as ContactsContract describes.
 */
package com.minetra.locksmart.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

/**
 * Serves content://com.android.contacts/contacts[/ID], .../data and .../data/phones. Install it
 * with {@link #install()} and add people with {@link #addContact}; the returned Uri is what the
 * contact picker hands back.
 */
public class ContactsStandIn extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the provider with the device's content resolver. */
    public static ContactsStandIn install() {
        return Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    /** A contact with its structured name and one phone number of the given type; returns the contact's Uri. */
    public Uri addContact(String given, String family, String number, int phoneType) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, given + " " + family);
        long id = db.insert("contacts", null, contact);
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.CONTACT_ID, id);
        name.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, given + " " + family);
        name.put(StructuredName.GIVEN_NAME, given);
        name.put(StructuredName.FAMILY_NAME, family);
        db.insert("data", null, name);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.CONTACT_ID, id);
        phone.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, number);
        phone.put(Phone.TYPE, phoneType);
        db.insert("data", null, phone);
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
        // data1..data3 hold, per mimetype, the number/type/label or display/given/family name
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        if (path.startsWith("/contacts")) {
            if (uri.getPathSegments().size() > 1) {
                selection = where(selection, "_id = " + ContentUris.parseId(uri));
            }
            return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (path.equals("/data/phones")) {
            selection = where(selection, "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        } else if (!path.equals("/data")) {
            throw new IllegalArgumentException("unknown contacts uri " + uri);
        }
        return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private static String where(String selection, String also) {
        return selection == null ? also : "(" + selection + ") AND " + also;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}

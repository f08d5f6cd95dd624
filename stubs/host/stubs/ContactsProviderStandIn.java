// Stand-in for the phone's contacts provider (com.android.contacts) on the host: one in-memory SQLite
// table of phone rows that answers the Phone, Contactables and data/<id> queries of the app.
package stubs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import org.robolectric.Robolectric;

public class ContactsProviderStandIn extends ReadOnlyProvider {

    private static ContactsProviderStandIn installed;
    private SQLiteDatabase db;

    public static void install() {
        installed = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
    }

    // Returns the contact id; a new contact's id is the data id of its first number.
    public static long add(String name, String number, int type) {
        SQLiteDatabase db = installed.db;
        long dataId = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(_id), 0) + 1 FROM data", null);
        Cursor cursor = db.rawQuery("SELECT contact_id FROM data WHERE display_name = ?", new String[]{name});
        long contactId = cursor.moveToFirst() ? cursor.getLong(0) : dataId;
        cursor.close();
        ContentValues values = new ContentValues();
        values.put(Phone._ID, dataId);
        values.put(Phone.CONTACT_ID, contactId);
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, type);
        values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        db.insert("data", null, values);
        return contactId;
    }

    public static void clear() {
        installed.db.delete("data", null, null);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
                + " data1 TEXT, data2 INTEGER, photo_uri TEXT, mimetype TEXT)");
        return true;
    }

    // data/phones and data/contactables hold the same phone rows; data/<id> is one row.
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            selection = Phone._ID + " = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
    }
}

// Base of the host's provider stand-ins: the app only reads them, so writes are refused.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

abstract class ReadOnlyProvider extends ContentProvider {

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}

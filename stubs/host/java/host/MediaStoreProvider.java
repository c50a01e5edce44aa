// Stand-in for Android's media store (a host part this machine lacks): a ContentProvider on
// authority "media" over SQLite with the video columns; deleting a video removes its file too, as
// Android's provider does.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " title TEXT, date_added INTEGER, duration INTEGER, resolution TEXT, _size INTEGER,"
                + " _data TEXT, mime_type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("video", null, values));
    }

    /** Deletes the video .../video/media/<id> and its file. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] id = {String.valueOf(ContentUris.parseId(uri))};
        try (Cursor cursor = db.query("video", new String[]{"_data"}, "_id = ?", id, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return 0;
            }
            new File(cursor.getString(0)).delete();
        }
        return db.delete("video", "_id = ?", id);
    }

    /**
     * Changes nothing and returns 0, unlike Android's media provider, which updates the matching
     * rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Null here, where Android's provider gives the uri's MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}

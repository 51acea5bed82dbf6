package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the device's media store (the "media" content provider) under Robolectric:
 * serves MediaStore.Images.Media and MediaStore.Audio.Media rows for the image and audio files
 * under one folder, from an in-memory SQLite table. Newer files get higher _id. Registered by
 * the tests and the start with Robolectric.setupContentProvider(..., MediaStore.AUTHORITY);
 * the app never registers it.
 */
public class FolderMediaProvider extends ContentProvider {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "ogg", "wav", "flac");
    private SQLiteDatabase db;

    /** Serves the image and audio files under dir, replacing what was served before. */
    public void setFolder(File dir) {
        db = SQLiteDatabase.create(null);
        // width and height are asked for by PhotoFragment but never read: left empty
        String columns = "(_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER, bucket_display_name TEXT, _size INTEGER,"
                + " title TEXT, _display_name TEXT, width INTEGER, height INTEGER)";
        db.execSQL("CREATE TABLE images " + columns);
        db.execSQL("CREATE TABLE audio " + columns);
        List<File> files = new ArrayList<>();
        collect(dir, files);
        files.sort((a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(a.lastModified(), b.lastModified()) : a.getName().compareTo(b.getName()));
        long id = 1;
        for (File f : files) {
            String name = f.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            boolean image = IMAGES.contains(ext);
            if (!image && !AUDIO.contains(ext))
                continue;
            File parent = f.getParentFile();
            ContentValues v = new ContentValues();
            v.put("_id", id++);
            v.put("_data", f.getAbsolutePath());
            v.put("bucket_id", parent.getAbsolutePath().toLowerCase().hashCode());
            v.put("bucket_display_name", parent.getName());
            v.put("_size", f.length());
            v.put("title", name.substring(0, name.lastIndexOf('.')));
            v.put("_display_name", name);
            db.insert(image ? "images" : "audio", null, v);
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null)
            return;
        for (File f : children) {
            if (f.isDirectory())
                collect(f, out);
            else if (f.getName().contains("."))
                out.add(f);
        }
    }

    /** content://media/external/{images|audio}/media[/id] */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() > 3) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { seg.get(3) });
        }
        return db.query(seg.get(1), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Opens the file of one row, so content:// image URIs can be decoded. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, new String[] { "_data" }, null, null, null);
        String path = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        if (path == null)
            throw new FileNotFoundException(uri.toString());
        // The mode argument is ignored and the file always opens read-only, while the real media
        // provider can also open its files for writing.
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, while the real media provider gives one for its image and
        // audio URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored and null comes back, while the real media provider adds a row and
        // returns its URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows are never removed and 0 comes back, while the real provider deletes the matching
        // rows and returns their count.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Rows are never changed, unlike the real provider, which updates the matching rows and
        // returns their count.
        return 0;
    }
}

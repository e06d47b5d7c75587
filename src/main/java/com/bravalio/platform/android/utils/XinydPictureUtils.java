/*
 * Loads pictures for the SDK's views and for images the user picks. Resource lookups drop any
 * extension and search Constant.resPackageName; when a name is missing they log it and return
 * null. File, asset and uri lookups also return null when there is no file, asset, row or path. A
 * picked image's uri turns into a file path either by its scheme or, for document uris, by the
 * provider authority. readPictureDegree and rotaingImageView can then turn a photo upright using
 * its EXIF orientation.
 */
package com.bravalio.platform.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.bravalio.platform.android.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures: drawables/bitmaps by resource name (in Constant.resPackageName), from files,
 * assets and bytes; EXIF rotation; real file paths of picked images.
 */
public class XinydPictureUtils {

    /** Drawable resource by name ("x" or "x.png"); null if there is none. */
    public static Drawable getDrawableFromResource(Context context, String name) {
        int id = getDrawableId(context, name);
        // ContextCompat is not asked for id 0, which would throw; a missing name returns null
        // instead.
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /** Bitmap of a drawable resource by name; null if there is none. */
    public static Bitmap getBitmapFromResource(Context context, String name) {
        int id = getDrawableId(context, name);
        // decodeResource gives null for a drawable it cannot decode as a bitmap, such as an XML
        // drawable, so null can come back even when the id exists.
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }

    private static int getDrawableId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // The name is cut at its first dot: "icon.png" becomes "icon" and "a.b.png" becomes "a". A
        // dot at index 0 is left alone, so ".png" is looked up whole and not found.
        int dot = name.indexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // The lookup uses Constant.resPackageName rather than the context's own package, so the
        // drawable must exist under that package.
        int id = context.getResources().getIdentifier(name, "drawable", Constant.resPackageName);
        if (id == 0) {
            XinydUtils.logE("drawable not found: " + name);
        }
        return id;
    }

    /** Drawable of an image file; null if the file is absent or not an image. */
    public static Drawable getDrawable(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        // isFile is false both for a missing path and for a directory, so either returns null
        // before any decoding.
        if (!file.isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // The drawable uses Constant.activity's resources and so takes that activity's screen
        // density.
        return bitmap == null ? null : new BitmapDrawable(Constant.activity.getResources(), bitmap);
    }

    /** Bitmap of a file in Constant.activity's assets; null if absent. */
    public static Bitmap getBitmapFromAssets(String fileName) {
        // try-with-resources closes the stream. A missing asset lands in the catch and is logged,
        // while an asset that is not an image gets null from decodeStream without a log.
        try (InputStream in = Constant.activity.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            XinydUtils.logE("asset not found: " + fileName);
            return null;
        }
    }

    public static Bitmap getBitmapFromByte(byte[] bytes, BitmapFactory.Options options) {
        // bytes must be non-null; options may be null, and data that cannot be decoded gives null.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /** Rotation (0, 90, 180, 270) written in the EXIF data of an image file; 0 if unknown. */
    public static int readPictureDegree(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            // A file with no orientation tag reads as ORIENTATION_NORMAL and so gives 0. Mirrored
            // orientations also fall to 0, so only plain rotations are reported.
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            XinydUtils.logE("readPictureDegree " + path + ": " + e);
            return 0;
        }
    }

    /**
     * Rotates clockwise by angle degrees into a new bitmap with filtering on. An angle of 0 or a
     * null bitmap returns the argument itself, and the source bitmap is not recycled.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (angle == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Path of a file:// or content:// uri (MediaStore "_data"); null if unknown. */
    public static String getRealFilePath(Uri uri) {
        return getPathFromUri(Constant.activity, uri);
    }

    /** As getRealFilePath, also for document uris (ACTION_GET_CONTENT / document picker). */
    public static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        // A null uri, or one that is not a document uri, goes through the plain scheme handling.
        if (uri == null || !DocumentsContract.isDocumentUri(context, uri)) {
            return getPathFromUri(context, uri);
        }
        String docId = DocumentsContract.getDocumentId(uri);
        // Document ids have the form "type:value", for example "image:42". The type is not
        // checked: the Images table is queried with the value as _ID.
        String[] split = docId.split(":");
        // String.valueOf turns a null authority into "null", which matches no case and reaches
        // default instead of throwing in the switch.
        switch (String.valueOf(uri.getAuthority())) {
            case "com.android.providers.media.documents":
                if (split.length == 2) {
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                }
                return null;
            case "com.android.externalstorage.documents":
                if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                    // Only the primary volume maps to a path. "primary:DCIM/a.jpg" gives the
                    // external storage directory plus "/DCIM/a.jpg"; any other volume returns
                    // null.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            case "com.android.providers.downloads.documents":
                if (docId.startsWith("raw:")) {
                    // A Downloads id starting with "raw:" holds the path itself after those four
                    // characters.
                    return docId.substring(4);
                }
                return getDataColumn(context, uri, null, null);
            default:
                return getDataColumn(context, uri, null, null);
        }
    }

    private static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Only the DATA column is requested. A null cursor, an empty result or a missing column
        // each give null, a query that throws is logged, and try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            XinydUtils.logE("no path for " + uri + ": " + e);
        }
        return null;
    }

    /** Writes the bitmap as PNG (JPEG for .jpg/.jpeg names); true on success. */
    public static boolean saveBitmapToLocal(Bitmap bitmap, File file) {
        // The format depends only on the lowercased ending: "A.JPG" gives JPEG, and every other
        // name, "a.webp" included, is written as PNG. Quality 100 matters only for JPEG. If the
        // file cannot be opened, the method returns false.
        String name = file.getName().toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            XinydUtils.logE("saveBitmapToLocal " + file + ": " + e);
            return false;
        }
    }

    /** The application's launcher icon as a bitmap. */
    public static Bitmap getAppIcon(Context context) {
        Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Other icon drawables are drawn onto a new ARGB_8888 bitmap at their intrinsic size.
        // Math.max(1, …) covers drawables reporting -1 or 0, which createBitmap would reject.
        int width = Math.max(1, icon.getIntrinsicWidth());
        int height = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }
}

/*
 * Gets images from the gallery, camera or a document picker, then, once the host forwards results
 * to onActivityResult, decodes each one and turns it upright using the rotation read by
 * XinydPictureUtils.readPictureDegree. Each result then goes to a clip window, a chat image
 * window, a local PNG file or a listener. Also saves bitmaps into the public Pictures album,
 * either directly, after downloading from a URL on a background thread, or from a file under the
 * app's external files directory. Each starting method stores its listener (and for head icons the
 * target sizes) in a static field, and onActivityResult reads it back later by request code. A
 * second request of the same kind before the first result arrives therefore replaces the earlier
 * listener. Constant.activity must be set before any method runs, and the host activity must pass
 * its results to onActivityResult.
 */
package com.bravalio.platform.android.headicon;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.uploadImgToGM.GameChatImageWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings({"JavaDoc", "ResultOfMethodCallIgnored"})
public class LocalPictureHelper {
    private static final String TAG = "TAG";
    // Target sizes handed to the clip windows; set by the last pickupGalleryToClip or
    // takePhotoToClip call and read when its result arrives.
    private static int[] headIconSizes;
    private static XinydInterface.OnGetBitmapFromAlbumListener onGetBitmapFromAlbumListener;
    private static XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;
    private static XinydInterface.onSaveImageToAlbumListener mOnSaveImageToAlbumListener;
    private static XinydInterface.onSelectChatImageListener mOnSelectChatImageListener;

    // The sizes and callback are stored before the null check, so a null callback still overwrites
    // earlier values but launches nothing; the picked image returns under request code 1005.
    public static void pickupGalleryToClip(int[] newSizes, XinydInterface.onGetHeadIconListener callback){
        headIconSizes = newSizes;
        mOnGetHeadIconListener = callback;
        if(mOnGetHeadIconListener == null){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Constant.activity.startActivityForResult(intent, 1005);
    }

    // Returns true only when CAMERA is reported granted by XinydPermission.selfPermissionGranted
    // and, below API 29, WRITE_EXTERNAL_STORAGE is too.
    public static boolean requestCameraPermissions(){
        if(Build.VERSION.SDK_INT < 29){
            if(!XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                return false;
            }
        }

        if(!XinydPermission.selfPermissionGranted(Manifest.permission.CAMERA)){
            return false;
        }

        return true;
    }

    public static void takePhotoToClip(int[] newSizes, XinydInterface.onGetHeadIconListener callback){

        headIconSizes = newSizes;
        mOnGetHeadIconListener = callback;
        if(mOnGetHeadIconListener == null){
            return;
        }

        // A missing permission is reported through onNoSDCard, the same callback as unmounted
        // storage, so the caller cannot tell the two apart.
        if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) || !requestCameraPermissions()){
            callback.onNoSDCard();
            return;
        }

        // Every capture goes to the same temp/temp.png under the app-specific Pictures directory,
        // overwriting the last one; onActivityResult rebuilds this exact path for request 1004, so
        // both places must change together.
        File dirFile = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File dir = new File(dirFile, "/temp/");
        if(!dir.exists()){
            dir.mkdirs();
        }
        File file = new File(dir, "temp.png");
        XinydUtils.logE("take photo path: " + file.getAbsolutePath());
        Intent intent;
        //照相
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri photoOutputUri = androidx.core.content.FileProvider.getUriForFile(Constant.activity, Constant.packageName + ".fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        }else{
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        Constant.activity.startActivityForResult(intent, 1004);
    }

    // Opens a single-image chooser under request code 1006; the result is either written to a
    // local PNG or shown in GameChatImageWindow, depending on Constant.gameID in onActivityResult.
    // If no app can handle the intent, onFailed is called at once.
    public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener callback){
        mOnSelectChatImageListener = callback;
        if(mOnSelectChatImageListener == null){
            return;
        }
        //创建单选文件选择框
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");//图片
        try{
            Constant.activity.startActivityForResult(intent, 1006);
        } catch (ActivityNotFoundException e) {
            callback.onFailed();
            e.printStackTrace();
        }
    }

    // Same chooser as getImageFromAlbum but under request code 1017, so the listener receives the
    // decoded, rotated Bitmap itself.
    public static void getBitmapFromAlbum(XinydInterface.OnGetBitmapFromAlbumListener callback){
        onGetBitmapFromAlbumListener = callback;
        if(onGetBitmapFromAlbumListener == null){
            return;
        }
        //创建单选文件选择框
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");//图片
        try{
            Constant.activity.startActivityForResult(intent, 1017);
        } catch (ActivityNotFoundException e) {
            callback.onFailed();
            e.printStackTrace();
        }
    }

    // Dispatches on request code; each code is tested on its own, and results for codes this class
    // did not start fall through without effect.
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        ContentResolver resolver = Constant.activity.getContentResolver();

        // Unlike the other branches this one runs for any result code; -1 is Activity.RESULT_OK,
        // and any other value, such as a cancel, is reported as onFailed.
        if (requestCode == 1017 ) {
            if(resultCode==-1){
                Bitmap bitmap = getBitmapFromUri(resolver, data.getData());
                if(bitmap != null){
                    onGetBitmapFromAlbumListener.onSuccess(bitmap);
                }else{
                    onGetBitmapFromAlbumListener.onFailed();
                }
            }else{
                onGetBitmapFromAlbumListener.onFailed();
            }
        }

        // The camera was told to write to the fixed temp file, so the image is read back from that
        // path rather than from data.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK ) {

            File dirFile = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(dirFile + "/temp/temp.png");
            if(file.exists()) {
                // A plain file URI is enough here because the file is read inside this process;
                // handleBitmapByUri also resolves it back to a path for the rotation lookup.
                Uri uri = Uri.fromFile(file);
                handleBitmapByUri(resolver, uri);
            }

        }
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK ) {
            if(data == null){
                if(mOnGetHeadIconListener != null) mOnGetHeadIconListener.onFailed();
                return;
            }
            Uri uri = data.getData();
            handleBitmapByUri(resolver, uri);
        }
        if (requestCode == 1006 && resultCode == Activity.RESULT_OK ) {
            if(data == null){
                if(mOnSelectChatImageListener != null) mOnSelectChatImageListener.onFailed();
                return;
            }
            Uri uri = data.getData();
            try {
                final InputStream imageStream = resolver.openInputStream(uri);
                // The whole image is read into memory once so the same bytes serve both decoding
                // and the size passed to GameChatImageWindow.
                byte[] bytes = XinydUtils.readStream(imageStream);
                Bitmap b = XinydPictureUtils.getBitmapFromByte(bytes, null);
                // The rotation is looked up from the file behind the URI; for a photo whose stored
                // rotation is 90, rotaingImageView turns the decoded bitmap by that angle so it
                // shows upright.
                int degree = XinydPictureUtils.readPictureDegree(XinydPictureUtils.getRealPathFromUriAboveApi19(Constant.activity, uri));
                b = XinydPictureUtils.rotaingImageView(degree, b);
                // When Constant.gameID is 115 the image is written to a local PNG and its path
                // reported to the listener; for any other game it is shown in GameChatImageWindow
                // with its byte length.
                if(Constant.gameID == 115){
                    saveBitmapToLocal(b);
                }else{
                    new GameChatImageWindow(Constant.activity, b, bytes.length).showWindow();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(mOnSelectChatImageListener != null) mOnSelectChatImageListener.onFailed();
            }
        }
    }

    // Returns null on any exception after logging it through SDKLog, which the 1017 branch uses to
    // choose between onSuccess and onFailed.
    public static Bitmap getBitmapFromUri(ContentResolver resolver, Uri uri){
        try {
            byte[] bytes = XinydUtils.readStream(resolver.openInputStream(uri));
            Bitmap b = XinydPictureUtils.getBitmapFromByte(bytes, null);
            int degree = XinydPictureUtils.readPictureDegree(XinydPictureUtils.getRealPathFromUriAboveApi19(Constant.activity, uri));
            b = XinydPictureUtils.rotaingImageView( degree, b);
            return b;
        }catch (Exception e){
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }

        return null;
    }

    // An existing file is deleted first, and the FileOutputStream then creates it again; quality
    // is passed to Bitmap.compress, which takes 0 to 100. Returns false, after logging, on any
    // exception.
    public static boolean saveBitmapToJpeg(Bitmap bitmap, String path, int quality){
        try {
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }else {
                file.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
            return true;
        }catch (Exception e){
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
        }

        return false;
    }

    @SuppressWarnings({"IOStreamConstructor", "ResultOfMethodCallIgnored"})
    private static void handleBitmapByUri(ContentResolver resolver, Uri uri){
        try {
            byte[] bytes = XinydUtils.readStream(resolver.openInputStream(uri));
            Bitmap b = XinydPictureUtils.getBitmapFromByte(bytes, null);
            int degree = XinydPictureUtils.readPictureDegree(XinydPictureUtils.getRealFilePath(uri));
            Bitmap rotated = XinydPictureUtils.rotaingImageView( degree, b);
            XinydUtils.logE("handleBitmapByUri --> "+b);
            if (Constant.gameID == 136){
                new CirclePhotoClipWindow(rotated, headIconSizes, mOnGetHeadIconListener);
            }else {
                new PhotoClipWindow(rotated, headIconSizes, mOnGetHeadIconListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(mOnGetHeadIconListener != null) mOnGetHeadIconListener.onFailed();
        }
    }

    // Writes the bitmap as upload_<millis>.png and reports width, height and absolute path to the
    // chat image listener. The app-specific external Pictures directory is preferred, falling back
    // to the internal files directory when it is unavailable.
    public static void saveBitmapToLocal(Bitmap bm) {
        File dirFile = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File filesDir = Constant.activity.getFilesDir();
        if(dirFile == null){
            XinydUtils.logE("dirFile: "+dirFile);
            dirFile = filesDir;
        }
        // dir is empty only when both directories are null; then filesDir is null too, so control
        // reaches the else branch, whose isEmpty check reports onFailed.
        final String dir  = dirFile != null? dirFile.getAbsolutePath(): "";
        // When the fallback to internal storage happened, the file goes into a Pictures subfolder
        // created on demand; otherwise it is written straight into the external Pictures
        // directory.
        if(filesDir != null && dir.equals(filesDir.getAbsolutePath())){
            String imagePath = dir + "/Pictures";
            File dirs = new File(imagePath);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            Log.i(TAG,"dir path:" + imagePath);
            try {
                String iconName = "upload_" + System.currentTimeMillis() + ".png";
                File iconFile = new File(imagePath + "/" + iconName);
                XinydUtils.logE("icon --> %@"+iconFile.getAbsolutePath());
                if (iconFile.exists()) {
                    iconFile.delete();
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(iconFile));
                // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
                bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
                XinydUtils.logE("file path: "+iconFile.getAbsolutePath());
                if(mOnSelectChatImageListener != null) mOnSelectChatImageListener.onSuccess(bm.getWidth(), bm.getHeight(), iconFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                if(mOnSelectChatImageListener != null) mOnSelectChatImageListener.onFailed();
            }
        }else{
            Log.i(TAG,"dir path:" + dir);
            if(TextUtils.isEmpty(dir)){
                if(mOnSelectChatImageListener != null) mOnSelectChatImageListener.onFailed();
                return;
            }
            try {
                String iconName = "upload_" + System.currentTimeMillis() + ".png";
                File iconFile = new File(dir + "/" + iconName);
                if (iconFile.exists()) {
                    iconFile.delete();
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(iconFile));
                bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
                XinydUtils.logE("file path: "+iconFile.getAbsolutePath());
                if(mOnSelectChatImageListener != null) mOnSelectChatImageListener.onSuccess(bm.getWidth(), bm.getHeight(), iconFile.getAbsolutePath().toString());
            } catch (Exception e) {
                e.printStackTrace();
                if(mOnSelectChatImageListener != null) mOnSelectChatImageListener.onFailed();
            }
        }
    }

    // ratio is the requested width over the current width, and each scale factor reduces to ratio,
    // so the aspect ratio is kept. For example, 1000x800 with width 500 gives ratio 0.5 and a
    // 500x400 bitmap, built with filtering on.
    public static Bitmap compressBitmapToFixedWidth(Bitmap bitmap, int width){
        int weith = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = width*1.0f/weith;

        int newWeith = bitmap.getWidth();
        int newHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f*newWeith*ratio/newWeith, 1.0f*newHeight*ratio/newHeight);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, newWeith, newHeight, matrix, true);
        return bitmap;
    }

    // The callback is stored before delegating; a null bitmap makes the overload return before any
    // listener call.
    public static void saveImageToAlbum(Bitmap bitmap, XinydInterface.onSaveImageToAlbumListener callback){
        mOnSaveImageToAlbumListener = callback;
        saveImageToAlbum(bitmap);
    }

    public static void saveImageToAlbum(Bitmap bitmap){
        if(bitmap == null){
            return;
        }

        // The timestamp keeps names unique per millisecond, for example dImg_<millis>.jpg.
        String fileName = "dImg_"+System.currentTimeMillis()+".jpg";
        OutputStream fos;
        try {
            // From Android Q the image is inserted through MediaStore under the Pictures relative
            // path, which needs no storage permission for the app's own entries; older versions
            // write a file straight into the public Pictures directory, which needs
            // WRITE_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = Constant.activity.getContentResolver();
                final ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                final Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                fos = resolver.openOutputStream(imageUri);
            } else {
                final String imagesDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).toString();
                final File file = new File(imagesDir,fileName);
                fos = new FileOutputStream(file);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            XinydUtils.logE("SaveImageToAlbum: "+fileName);
            if(mOnSaveImageToAlbumListener != null) mOnSaveImageToAlbumListener.onSuccess();
        }catch (Exception e){
            XinydUtils.logE("SaveImageToAlbum Error!");
            e.printStackTrace();
            if(mOnSaveImageToAlbumListener != null) mOnSaveImageToAlbumListener.onFailed();
        }
    }

    // An empty URL returns before the callback is stored, so no listener is called. The download,
    // the save and every listener call run on a new background thread, not the main thread.
    public static void downloadImageToAlbum(final String imageUrl, XinydInterface.onSaveImageToAlbumListener callback){
        XinydUtils.logE("downloadImageToAlbum: "+imageUrl);
        if(TextUtils.isEmpty(imageUrl)) return;
        mOnSaveImageToAlbumListener = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    HttpURLConnection urlCon = (HttpURLConnection) new URL(
                            imageUrl).openConnection();
                    in = new BufferedInputStream(urlCon.getInputStream(), 1024*8);
                    // decodeStream yields null for data it cannot decode, and saveImageToAlbum
                    // then returns without calling the listener.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    urlCon.disconnect();
                    XinydUtils.logE("downloadImageToAlbum: "+bitmap);
                    saveImageToAlbum(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    if(mOnSaveImageToAlbumListener != null) mOnSaveImageToAlbumListener.onFailed();
                } finally {
                    if (in != null)
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
        }).start();

    }

    // path is relative to the app's external files root, so "shots/a.png" resolves to
    // <externalFilesDir>/shots/a.png. A missing file calls callback.onFailed directly.
    public static void copyImageToAlbum(String path, XinydInterface.onSaveImageToAlbumListener callback){
        mOnSaveImageToAlbumListener = callback;

        String filePath=Constant.activity.getExternalFilesDir(null).getAbsolutePath() + "/"  + path;
        File file = new File(filePath);
        if(!file.exists()){
            callback.onFailed();
        }else{
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            saveImageToAlbum(bitmap);
        }


    }

}

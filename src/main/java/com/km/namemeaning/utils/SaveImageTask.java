/*
 * Writes a bitmap to the shared gallery as a JPEG on a background thread. onPreExecute shows a
 * LoadingDialog on the context, which must be an Activity. doInBackground calls saveBitmap unless
 * the bitmap has a zero side. onPostExecute closes the dialog, passes savedUri and the file path
 * to the callback on success, and shows a success or failure toast. From Android Q the data goes
 * through a MediaStore insert; earlier versions write a file in getSaveDirectory, register it by
 * path and expose it through a FileProvider Uri.
 */
package com.km.namemeaning.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.km.namemeaning.R;
import com.km.nameonpictures.edit.ExportCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SaveImageTask extends AsyncTask<Void, Void, Void> {
    /**
     * Captured at construction; a zero width or height makes doInBackground skip the save, so the
     * failure toast shows.
     */
    private final int bitmapWidth;
    private final int bitmapHeight;
    private Bitmap bitmap;
    private Context context;
    private ExportCallback callback;
    private boolean saved;
    private File savedFile;

    public SaveImageTask(Context context, Bitmap bitmap, ExportCallback callback) {
        super();
        this.context = context;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        this.bitmap = bitmap;
        this.callback = callback;
    }

    private Uri savedUri;

    /**
     * Returns true only when the JPEG was compressed, flushed and closed and the change was
     * notified; any exception along the way returns false. The name is the app name, then the
     * current millis, then .jpg, so saves made a millisecond apart do not collide.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        File saveDirectory = getSaveDirectory();

        if (!saveDirectory.exists()) {
            saveDirectory.mkdirs();//create dir if doesnt exist
        }
        String newFileName = context.getString(R.string.app_name) + System.currentTimeMillis() + ".jpg";//name of the new file

        savedFile = new File(saveDirectory, newFileName);// this includes the directory path of the new file
        try {

            OutputStream fOut;
            // From Q on the file goes through MediaStore into DCIM under the app name; savedFile
            // names the entry and is then pointed at that folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, savedFile.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.ALBUM, context.getString(R.string.app_name));
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + context.getString(R.string.app_name));
                savedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), context.getString(R.string.app_name) + File.separator + newFileName);


                // On this path savedUri is the MediaStore content Uri, and that is what
                // notifyChange and the callback receive.
                Uri imageUri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
                savedUri = imageUri;
                fOut = resolver.openOutputStream(imageUri);
            } else {


                // Before Q the bytes go straight to the file and a MediaStore row points at its
                // path. The FileProvider authority is the package name plus .FileProvider and must
                // match a declared provider.
                fOut = new FileOutputStream(savedFile);

                // A copy to the Media DB
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, savedFile.getPath());
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, savedFile.lastModified());
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


                savedUri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", savedFile);

            }


            // Quality 100 is the highest JPEG setting; the stream is closed before notifyChange,
            // so observers are told only after the write.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();


            context.getContentResolver().notifyChange(savedUri, null);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return null;
        }
        saved = saveBitmap(bitmap);
        return null;
    }

    /**
     * Prefers DCIM/Camera. Otherwise it takes the DCIM subfolder with the most entries, skipping
     * .thumbnails and one other excluded name (case-insensitive), with the first one listed
     * winning ties. Otherwise it returns Pictures. A subfolder needs at least one entry to be
     * picked.
     */
    public File getSaveDirectory() {
        File result = null;
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File photoDir = new File(dcimDir, "Camera");
        if (photoDir.exists() && photoDir.isDirectory()) {
            return photoDir;

        }
        File[] files = dcimDir.listFiles();
        if (files != null && files.length > 0) {
            int mostNumOfFiles = 0;
            for (File file : files) {
                if (file.isDirectory() && file.listFiles() != null && file.listFiles().length > mostNumOfFiles && !file.getName().equalsIgnoreCase(".thumbnails") && !file.getName().equalsIgnoreCase("Facebook")) {
                    result = file;
                    mostNumOfFiles = file.listFiles().length;
                }

            }
        }
        if (result != null) {
            return result;
        }


        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    private LoadingDialog loadingDialog;

    /**
     * Runs on the UI thread after doInBackground. On Q, savedFile names the expected DCIM location
     * even though the bytes went through MediaStore.
     */
    @Override
    protected void onPostExecute(Void aVoid) {

        if (loadingDialog != null)
            loadingDialog.dismiss();


        if (saved) {
            if (callback != null) {
                callback.onImageSaved(savedUri, savedFile != null ? savedFile.getAbsolutePath() : null);
            }
            Toast.makeText(context, R.string.saved_on_gallery, Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(context, R.string.saving_failed, Toast.LENGTH_SHORT).show();
        }

        super.onPostExecute(aVoid);
    }

    @Override
    protected void onPreExecute() {

        loadingDialog = new LoadingDialog((Activity) context);

        super.onPreExecute();
    }
}

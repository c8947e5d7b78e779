/*
 * Saves a bitmap as a PNG image off the UI thread and registers it with the device's media store.
 * onPreExecute shows a LoadingDialog, and doInBackground optionally trims transparent margins and
 * writes the image. onPostExecute closes the dialog, passes the saved Uri and path to the callback
 * on success, and shows a toast either way. The background step hands its results to the UI step
 * through the saved, savedUri and savedFile fields.
 */
package com.km.nameonpictures.edit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.km.namemeaning.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveBitmapTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Bitmap bitmap;
    private File savedFile;
    private Boolean cropEnabled = true;
    private boolean saved;
    private ExportCallback callback;
    private LoadingDialog loadingDialog;
    private Uri savedUri;

    /**
     * The context must be an Activity, since onPreExecute casts it to build the loading dialog.
     */
    public SaveBitmapTask(Context context, Bitmap bitmap, Boolean cropEnabled, ExportCallback callback) {
        this.context = context;
        this.bitmap = bitmap;
        this.callback = callback;
        this.cropEnabled = cropEnabled;
    }

    // crops the bitmap to the bounding box of its non-transparent pixels
    private static Bitmap trimTransparent(Bitmap bitmap) {
        // Bounds are found by scanning every pixel. Only a pixel value of exactly 0 counts as
        // empty.
        int bottomRow = 0;
        int rightColumn = 0;
        int topRow = bitmap.getHeight();
        int leftColumn = bitmap.getWidth();

        // Scanning column by column, each drawn pixel widens the box; a single drawn pixel at (5,
        // 2) leaves left = right = 5 and top = bottom = 2, giving a 1 by 1 crop.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                if(pixel != 0) {
                    if(topRow > y)
                        topRow = y;
                    if(bottomRow < y)
                        bottomRow = y;

                    if(rightColumn < x)
                        rightColumn = x;
                    if(leftColumn > x)
                        leftColumn = x;
                }
            }
        }

        int width = rightColumn - leftColumn + 1;
        int height = bottomRow - topRow + 1;

        // With no drawn pixels, width or height is not positive and the bitmap is returned
        // uncropped.
        if(width > 0 && height > 0)
            bitmap = Bitmap.createBitmap(bitmap, leftColumn, topRow, width, height);

        return bitmap;
    }
    public static String createFileName() { // return file name
        // Fourteen digits with one-second resolution, so two saves in the same second get the same
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = timeStamp.concat(".png");
        return imageFileName;
    }

    private boolean saveBitmap(Boolean needCleanup) {
        if(needCleanup)
            bitmap = trimTransparent(bitmap);
        // Saved where YourCreationListScreen looks: the image_path string is the folder and a
        // six-character file-name prefix.
        savedFile = new File(Environment.getExternalStorageDirectory()
                + context.getString(R.string.image_path) + createFileName());

        File file = savedFile.getParentFile();

        if (!file.exists()) {
            file.mkdirs();
        }
        boolean saved = false;
        try {
            OutputStream fOut = null;
            // From Android 10 the image is written through a media store row placed in DCIM under
            // the app's name; older versions write the file directly and then add a row pointing
            // at its path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, savedFile.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.ALBUM,context.getString(R.string.app_name));
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + context.getString(R.string.app_name));
                Uri uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                Uri insertUri = resolver.insert(uri, contentValues);
                savedUri = insertUri;
                // The media store may give the file another name, so its path is read back.
                try (Cursor row = resolver.query(insertUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                    if (row.moveToFirst())
                        savedFile = new File(row.getString(0));
                }
                fOut = resolver.openOutputStream(insertUri);
            } else {
                // The stream creates the file here, so lastModified below reads the creation time
                // of a still empty file.
                fOut = new FileOutputStream(savedFile);
                ContentValues image = new ContentValues();
                image.put(MediaStore.Images.Media.DATA, savedFile.getPath());
                image.put(MediaStore.Images.Media.DATE_TAKEN,savedFile.lastModified());
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        image);
                // The authority must match a FileProvider the app declares for this path, or
                // getUriForFile throws and the save is reported as failed.
                savedUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".FileProvider", savedFile);
            }
            // Encoded as PNG, as the name's extension and the MIME type say.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            context.getContentResolver().notifyChange(savedUri, null);

            saved = true;
        } catch (Exception e) {
            // Any exception thrown while saving ends up here and leaves saved false, so the user
            // sees the failure toast.
            e.printStackTrace();
        }
        return saved;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // With no bitmap nothing is saved and saved stays false, so onPostExecute shows the
        // failure toast.
        if (bitmap != null)
            saved = saveBitmap(cropEnabled);
        return null;
    }

    /**
     * Picks a folder by preference: DCIM/Camera if it exists as a directory, else the DCIM
     * subfolder holding the most entries, else the public Pictures folder.
     */
    public File getSaveDirectory() { // get save directory location
        File baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File customCameraDir = new File(baseDir, "Camera");
        if (!customCameraDir.exists() || !customCameraDir.isDirectory()) {
            int maxSize = 0;
            File[] dirList = baseDir.listFiles();
            File saveDir = null;
            if ((dirList != null) && (dirList.length > 0)) {
                for (File next : dirList) {
                    // The size test runs before the two name exclusions, so a skipped folder never
                    // raises maxSize; with folders holding 3 and 7 entries, the one with 7 wins.
                    if (next.isDirectory() && next.listFiles() != null && next.listFiles().length > maxSize) {
                        if (next.getName().equalsIgnoreCase(".thumbnails")) continue;
                        if (next.getName().equalsIgnoreCase("Facebook")) continue;
                        maxSize = next.listFiles().length;
                        saveDir = next;
                    }
                }
            }
            if (saveDir == null) {
                saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            }
            customCameraDir = saveDir;
        }
        return customCameraDir;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(loadingDialog != null)
            loadingDialog.dismiss();
        // The callback gets the Uri plus the absolute path, which on Android 10 and up is the path
        // read back from the media store when it returned a row.
        if (saved) {
            if(callback != null)
                callback.onImageSaved(savedUri, savedFile != null ? savedFile.getAbsolutePath() : null);
            Toast.makeText(context, R.string.msg_saved, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.msg_savefailed, Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the dialog is up while the image is
        // written.
        loadingDialog = new LoadingDialog((Activity) context);
        super.onPreExecute();
    }
}

package com.km.namemeaning.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images;

import java.io.IOException;

@SuppressLint("NewApi")
public class ImageLoader {

	 /**
	  * The result is 1, 2, 4, 8 or 16. The rounded ratio is lowered to a power of two, for example
	  * 3→2, 6→4, 12→8, 40→16. In the rotated branch, a ratio under 0.5 can give 0, which
	  * BitmapFactory treats as 1.
	  */
	 public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int orientation) {
         final int height = options.outHeight;
         final int width = options.outWidth;
         
         int inSampleSize = 1;
         // For 90 and 270 degree orientations the stored image is sideways, so height is compared
         // with the requested width and width with the requested height.
         if ((height > reqWidth || width > reqHeight) && (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270)) {

			// Calculate ratios of height and width to requested height and width
			float heightRatio = (float) height / (float) reqWidth;
			float widthRatio = (float) width / (float) reqHeight;

			// Choose the smallest ratio as inSampleSize value, this will guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = Math.round(heightRatio < widthRatio ? heightRatio : widthRatio);
		} else if (height > reqHeight || width > reqWidth) {

         	// Calculate ratios of height and width to requested height and width
             final int heightRatio = Math.round((float) height / (float) reqHeight);
             final int widthRatio = Math.round((float) width / (float) reqWidth);

             // Choose the smallest ratio as inSampleSize value, this will guarantee
             // a final image with both dimensions larger than or equal to the
             // requested height and width.
             inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
         }
         
         if (inSampleSize >= 16) {
         	inSampleSize = 16;
         }else if (inSampleSize >= 8) {
         	inSampleSize = 8;
         }else if (inSampleSize >= 4) {
         	inSampleSize = 4;
         }else if (inSampleSize > 2) {
         	inSampleSize = 2;
         }

         return inSampleSize;
     }

	 /**
	  * The path comes from imagePath, else the MediaStore DATA column for content Uris,
	  * else the Uri path. The bounds are read first, so the full-size image is never decoded.
	  */
	 public static Bitmap decodeSampledBitmap(Context context, int reqWidth, int reqHeight, boolean isContentUri, Uri photoUri, String imagePath){
		 String filePath = imagePath;
		 if (filePath == null) {
			 if (isContentUri) {
				 String [] projection = { Images.Media.DATA };
				 Cursor cursor = context.getContentResolver().query(photoUri, projection, null, null, null);
				 if (cursor != null && cursor.moveToFirst()) {
					 int columnIndex = cursor.getColumnIndexOrThrow(Images.Media.DATA);
					 filePath = cursor.getString(columnIndex);
				 }
				 if (cursor != null) {
					 cursor.close();
				 }
			 }else {
				filePath = photoUri.getPath();
			 }
		 }
		 // With no path there is nothing to decode, so the load gives null as a failed decode does.
		 if (filePath == null) {
			 return null;
		 }
		 
		 // First decode with inJustDecodeBounds=true to check dimensions
		 final BitmapFactory.Options options = new BitmapFactory.Options();
		 options.inJustDecodeBounds = true;
		 BitmapFactory.decodeFile(filePath, options);
		 // If the EXIF read fails, orientation stays 0. That matches no rotated case, so the
		 // dimensions are not swapped.
		 int orientation = 0;
		 try {
			 orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		 } catch (IOException e) {
			 e.printStackTrace();
		 }

		 // Calculate inSampleSize
		 options.inSampleSize = ImageLoader.calculateInSampleSize(options, reqWidth, reqHeight, orientation);

		 // Decode bitmap with inSampleSize set
		 options.inJustDecodeBounds = false;
		 // A failed decode gives null, which rotateImageIfRequired returns unchanged.
		 Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		 bitmap = rotateImageIfRequired(bitmap, filePath);
		 return bitmap;
	 }
	 
	 /**
	  * Returns null when the query gives no cursor or no row.
	  */
	 public static String getRealPathFromUri(Context context, Uri fileUri) {
		 String [] projection = { Images.Media.DATA };
		 String filePath;
		 Cursor cursor = context.getContentResolver().query(fileUri, projection, null, null, null);
		 if (cursor == null) {
			 filePath = null;
		 }else {
			 int columnIndex = cursor.getColumnIndexOrThrow(Images.Media.DATA);
			 filePath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
			 cursor.close();
		 }
		 return filePath;
	 }
	
    /**
     * When rotation is applied, the input bitmap is recycled, so callers must use only the
     * returned bitmap. Any exception returns the input unrotated.
     */
    @SuppressLint("NewApi")
	public static Bitmap rotateImageIfRequired(Bitmap bitmap, String filePath) {
    	int orientation;
		try {
			orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Matrix matrix = new Matrix();
			float rotation = 0;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotation = 90;
			}else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotation = 180;
			}else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotation = 270;
			}
			if (rotation != 0) {
				matrix.postRotate(rotation);
				// Filtering smooths the rotated pixels.
				Bitmap rotatedBitMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap.recycle();
				return rotatedBitMap;
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
}

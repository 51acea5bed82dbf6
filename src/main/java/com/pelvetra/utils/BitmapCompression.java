/*
 * Reads the EXIF orientation of the image behind a content URI and turns the three pure rotation
 * cases into a rotation matrix; every other case gives null.
 */
package com.pelvetra.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.support.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapCompression {

	/**
	 * Returns a matrix turning the image upright by its EXIF orientation, or null when it has
	 * none.
	 */
	public static Matrix adjustImageOrientationMatrix(Context context, Uri uri) {
		int orientation;
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				orientation = new ExifInterface(in).getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
			} finally {
				// Closed in finally, so the stream is released even when EXIF parsing throws.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		int degrees;
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		// Normal, missing, mirrored and transposed orientations all come here and get null.
		default:
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return matrix;
	}
}

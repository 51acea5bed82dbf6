/*
 * Holds the crop and orientation operations. Rotation and flip read the shared Utils.tempbitmap
 * and return a new transformed bitmap, leaving the caller to store it. Cropping changes only the
 * CropImageView's aspect-ratio settings.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.edmodo.cropper.CropImageView;
import com.pelvetra.utils.Utils;

public class RotationAdjust {

	public RotationAdjust(Activity activity) {
	}

	/**
	 * Applies ratio i of Utils.cropArrRes: 0 free, then 1:1, 4:3, 3:4 and 16:9.
	 */
	public static void cropView(int i, CropImageView cropImageView) {
		switch (i) {
		case 0:
			cropImageView.setFixedAspectRatio(false);
			// Returns early so free mode skips the fixed-ratio call below. An index above 4 keeps
			// the previous ratio but turns fixing on.
			return;
		case 1:
			cropImageView.setAspectRatio(1, 1);
			break;
		case 2:
			cropImageView.setAspectRatio(4, 3);
			break;
		case 3:
			cropImageView.setAspectRatio(3, 4);
			break;
		case 4:
			cropImageView.setAspectRatio(16, 9);
			break;
		}
		cropImageView.setFixedAspectRatio(true);
	}

	/**
	 * Utils.tempbitmap turned 90° clockwise for 1, counter-clockwise for 2.
	 */
	public static Bitmap RotateBitmap(int i) {
		Matrix matrix = new Matrix();
		// Any value other than 1 turns the image counter-clockwise.
		matrix.postRotate(i == 1 ? 90 : -90);
		Bitmap src = Utils.tempbitmap;
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				matrix, true);
	}

	/**
	 * Utils.tempbitmap mirrored: 2 left-right, 1 top-bottom.
	 */
	public Bitmap flipImage(int i) {
		Matrix matrix = new Matrix();
		if (i == 2) {
			matrix.preScale(-1, 1);
		} else {
			matrix.preScale(1, -1);
		}
		Bitmap src = Utils.tempbitmap;
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				matrix, true);
	}
}

package com.jalvidor.lib.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {

    private static final int MAX_SIDE = 1600;

    /**
     * Halves a photo while its halved longer side stays at least 1600 pixels, turns it upright by
     * its EXIF orientation and writes it back as a JPEG; returns the file.
     */
    public static File scaleAndRotateImage(Context context, File file) throws IOException {
        // Decoded at reduced size; null means the file cannot be decoded as an image.
        Bitmap bitmap = decodeThumbnail(file.getAbsolutePath(), MAX_SIDE);
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        // EXIF is read from the original before the file is overwritten below.
        int orientation = new ExifInterface(file.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Mirrored orientations count as 0, so they are not turned.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // filter true smooths the rotated pixels; a new bitmap is made.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // Overwrites the input file. compress writes no EXIF, so the rotation is baked into the
        // pixels.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
        return file;
    }

    /** Decodes an image file at a power-of-two reduction that keeps its longer side near maxSide. */
    public static Bitmap decodeThumbnail(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For 4000×3000 and a maxSide of 1600, sample becomes 2 and gives 2000×1500. For
        // 3000×2000, 1500 is below 1600, so the image stays full size. If the size cannot be read,
        // sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}

// Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity (theartofdev
// android-image-cropper, not served by any registry). It shows no crop window: it loads the
// source image, cuts the largest centred part with the asked aspect ratio (flipped if asked),
// writes it as a JPEG to the cache folder and finishes with RESULT_OK and that file's Uri, or with
// CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE when the image can't be read or written.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final String TAG = "CropImageActivity";
    // longest side of the decoded source, so a camera photo fits in memory
    private static final int MAX_SOURCE_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try {
            Bitmap source = decode((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE));
            Bitmap cropped = crop(source, in.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0),
                    in.getBooleanExtra(CropImage.EXTRA_FLIP_HORIZONTALLY, false), in.getBooleanExtra(CropImage.EXTRA_FLIP_VERTICALLY, false));
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "crop failed", e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        }
        finish();
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SOURCE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        return bitmap;
    }

    static Bitmap crop(Bitmap source, int aspectX, int aspectY, boolean flipHorizontally, boolean flipVertically) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // the widest width x height with width:height = aspectX:aspectY inside the source
            if ((long) width * aspectY > (long) height * aspectX) {
                width = (int) ((long) height * aspectX / aspectY);
            } else {
                height = (int) ((long) width * aspectY / aspectX);
            }
        }
        Matrix flip = new Matrix();
        flip.setScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height), flip, true);
    }
}

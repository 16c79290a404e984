// Stand-in for com.theartofdev.edmodo.cropper.CropImage (theartofdev android-image-cropper, not
// served by any registry). CropImage.activity(uri)...start(context, fragment) starts
// CropImageActivity for CROP_IMAGE_ACTIVITY_REQUEST_CODE; getActivityResult(data) reads the Uri
// of the cropped image from its result. The app's manifest must declare CropImageActivity.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_FLIP_HORIZONTALLY = "CROP_IMAGE_EXTRA_FLIP_HORIZONTALLY";
    static final String EXTRA_FLIP_VERTICALLY = "CROP_IMAGE_EXTRA_FLIP_VERTICALLY";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result of CropImageActivity, or null when data carries none. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_RESULT)) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityBuilder {
        private final Uri mSource;
        // 0 x 0: keep the whole image
        private int mAspectX;
        private int mAspectY;
        private boolean mFlipHorizontally;
        private boolean mFlipVertically;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        /**
         * The guidelines are dropped in this stub, unlike the library, whose builder stores them
         * as an option of its crop window.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /**
         * The crop shape is dropped here as well, where the library's builder stores it as an
         * option of its crop window.
         */
        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        public ActivityBuilder setFlipHorizontally(boolean flipHorizontally) {
            mFlipHorizontally = flipHorizontally;
            return this;
        }

        public ActivityBuilder setFlipVertically(boolean flipVertically) {
            mFlipVertically = flipVertically;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            if (aspectRatioX <= 0 || aspectRatioY <= 0) {
                throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
            }
            mAspectX = aspectRatioX;
            mAspectY = aspectRatioY;
            return this;
        }

        public Intent getIntent(Context context) {
            return new Intent(context, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, mSource)
                    .putExtra(EXTRA_ASPECT_X, mAspectX)
                    .putExtra(EXTRA_ASPECT_Y, mAspectY)
                    .putExtra(EXTRA_FLIP_HORIZONTALLY, mFlipHorizontally)
                    .putExtra(EXTRA_FLIP_VERTICALLY, mFlipVertically);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri mUri;

        ActivityResult(Uri uri) {
            mUri = uri;
        }

        /** The cropped image (a JPEG in the app's cache folder). */
        public Uri getUri() {
            return mUri;
        }
    }
}

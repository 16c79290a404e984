/*
 * Handles the two choices of a profile-image dialog: taking a new photo with the camera or picking
 * one from the gallery, each gated by a runtime permission check. When Helper reports that
 * permissions must still be requested, the fragment asks for them under its own request code;
 * otherwise an intent is started from the fragment, so the result returns to that fragment's
 * onActivityResult with code 10 or 11. The camera path first creates a temp file, stores it in
 * cameraFile and passes its FileProvider URI as the output target. The remaining public methods
 * decode a content URI into a Bitmap, scale it to a maximum side and encode it as Base64 JPEG.
 */
package com.veldaro.presenter;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.veldaro.fragment.EditProfileImageDialog;
import com.veldaro.helper.Helper;
import com.veldaro.manager.Setting;
import com.veldaro.object.UserProfile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class EditProfileImagePresenter implements EditProfileImageDialog.ProfileDialogListener {

    private UserProfile profile;

    private Context mContext;

    private Fragment fragment;
    private Activity mActivity;

    /**
     * The fragment's permission and activity-result callbacks use these codes to tell which
     * request is being answered, so all four must stay distinct.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1000;
    private static final int REQUEST_EXTERNAL_PERMISSION = 1010;
    private static final int CHOOSE_PHOTO_REQUEST_CODE = 10;
    private static final int TAKE_PHOTO_REQUEST_CODE = 11;

    public String cameraFilePath;
    /**
     * Replaced by createImageFile on every camera start, so it only ever points at the most recent
     * capture target.
     */
    public File cameraFile;

    public EditProfileImagePresenter(Activity activity, Fragment fragmentEditImage) {
        this.fragment = fragmentEditImage;
        this.mActivity = activity;
        // The application context serves the file, provider and settings calls, so they do not
        // depend on the fragment still being attached.
        this.mContext = activity.getApplicationContext();
        this.profile = Setting.getUserProfile();
    }

    @Override
    public void onTakePhotoListener() {
        // The camera path needs both camera and storage write; when Helper says a request is still
        // due, both are requested together and the camera is not started here.
        String [] permissions = {CAMERA, WRITE_EXTERNAL_STORAGE};
        if(!Helper.shouldRequestPermission(fragment.getContext(), permissions)){
            startCamera();
        }else {
            requestCameraPermission();
        }
    }

    @Override
    public void onChoosePhotoListener() {
        String [] permissions = {READ_EXTERNAL_STORAGE};
        if(!Helper.shouldRequestPermission(fragment.getContext(), permissions)){
            getPhotoFromGallery();
        }else {
            requestReadExternalPermission();
        }
    }

    private void startCamera() {
        try {
            Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fragment.getContext();
            File takePhotoFile = null;
            try {
                takePhotoFile = createImageFile(mContext);
            } catch (IOException ex) {
                // without a target file the camera is not started
            }
            if (takePhotoFile != null) {
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws; the camera app then writes the full-size image into this URI.
                Uri photoURI = FileProvider.getUriForFile(mContext, "com.veldaro.pastelkeyboard.inputcontent",takePhotoFile);
                takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                fragment.startActivityForResult(takePhoto, TAKE_PHOTO_REQUEST_CODE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private File createImageFile(Context context) throws IOException {
        // createTempFile adds a unique part between prefix and suffix, so each call yields a new
        // file in the external cache directory.
        File file = File.createTempFile("pickImageResult.jpeg", ".jpg",
                context.getExternalCacheDir());
        cameraFile = file;
        return file;
    }

    private void getPhotoFromGallery() {
        Intent choosePhoto = new Intent(Intent.ACTION_PICK);
        choosePhoto.setType("image/*");
        final String[] mimeTypes = {"image/jpeg", "image/png"};
        choosePhoto.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        fragment.startActivityForResult(choosePhoto, CHOOSE_PHOTO_REQUEST_CODE);
    }

    private void requestCameraPermission() {
        fragment.requestPermissions(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE},
                REQUEST_CAMERA_PERMISSION);
    }

    private void requestReadExternalPermission() {
        fragment.requestPermissions(new String[]{READ_EXTERNAL_STORAGE},
                REQUEST_EXTERNAL_PERMISSION);
    }

    public void openAppSetting(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));

        // NEW_TASK is needed because the start comes from the application context; the other two
        // flags keep the settings screen out of back stack and recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
    }

    /**
     * Requires the fragment to be attached, since the resolver comes from its activity; returns
     * null when the URI cannot be opened, and the stream is closed in finally whether decoding
     * succeeds or throws.
     */
    public Bitmap getImageBitMapFromUri(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream input;
        try {
            input = fragment.getActivity().getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        // Quality 100 JPEG drops any alpha channel, and Base64.DEFAULT inserts line breaks into
        // the resulting string.
        bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
        byte [] arr=baos.toByteArray();
        String result= Base64.encodeToString(arr, Base64.DEFAULT);
        return result;
    }

    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {

        int width = image.getWidth();
        int height = image.getHeight();

        // The longer side becomes maxSize and the other keeps the ratio, truncated: 2000x1000 with
        // maxSize 500 gives ratio 2, so 500x250; 1000x2000 gives ratio 0.5, so 250x500. Square
        // images take the else branch, and smaller images are scaled up.
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}

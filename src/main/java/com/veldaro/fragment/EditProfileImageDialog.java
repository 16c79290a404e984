/*
 * Shows a bottom sheet for changing the profile picture: delete it, take a photo or pick one from
 * the gallery, then crop it to a square and hand it to the profile listener as an encoded string.
 * Button taps and granted permissions go to the presenter through the static listener. While the
 * camera, gallery or permission prompt is up, the sheet is only hidden, so this fragment stays
 * alive to receive their results. onActivityResult chains the steps: a camera or gallery result
 * starts the crop activity with this fragment as its target, and the crop result is decoded,
 * scaled, encoded and reported before the sheet is dismissed.
 */
package com.veldaro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.veldaro.component.PopupDialog;
import com.veldaro.helper.Helper;
import com.veldaro.listener.EditProfileListener;
import com.veldaro.manager.Setting;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.presenter.EditProfileImagePresenter;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class EditProfileImageDialog extends BottomSheetDialogFragment {


    /**
     * Implemented by the presenter; the two calls start the camera or gallery flow, and
     * onRequestPermissionsResult calls them again once the matching permissions are granted.
     */
    public interface ProfileDialogListener{
        void onTakePhotoListener();
        void onChoosePhotoListener();
    }

    private ConstraintLayout parent;
    private TextView delete , takePic, choosePic, cancel;

    /**
     * Request codes matched in onActivityResult to tell a gallery pick from a camera capture.
     */
    private static final int CHOOSE_PHOTO_REQUEST_CODE = 10;
    private static final int TAKE_PHOTO_REQUEST_CODE = 11;
    private static final int CROP_PHOTO_REQUEST_CODE = 12;


    /**
     * Permission request codes switched on in onRequestPermissionsResult;
     * showRequestPermissionDialog also uses them to choose the wording of its title.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1000;
    private static final int REQUEST_EXTERNAL_PERMISSION = 1010;


    private EditProfileListener profileListener;
    private EditProfileImagePresenter presenter;
    /**
     * Static, so it is shared by every instance and holds the presenter of the most recently
     * constructed dialog.
     */
    private static ProfileDialogListener listener;

    /**
     * Application context, used here only to read string resources; the activity is kept
     * separately because PopupDialog is built on it.
     */
    private Context mContext;
    private Activity mActivity;

    //Constructor


    public EditProfileImageDialog(Activity activity) {
        // The presenter is given this fragment, and the static listener below points at it, so
        // taps and permission callbacks are routed to the presenter.
        this.presenter = new EditProfileImagePresenter(activity, this);
        listener = presenter;
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        }


    //MARK:- Getter Setter

    public void setProfileListener(EditProfileListener profileListener)
    {
        this.profileListener = profileListener;
    }


    //MARK:- Activity Related Call Back
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, which leaves the sheet hidden but not
        // dismissed.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
            // A crop error closes the sheet outright, because no image will be reported.
            getDialog().dismiss();
        }
        // Only successful results continue; for a cancelled crop this check fails, so nothing
        // happens.
        if(resultCode == Activity.RESULT_OK  ){

            switch (requestCode){
                case CHOOSE_PHOTO_REQUEST_CODE:
                    // Crops the gallery image at a 1:1 ratio with guidelines; starting it with
                    // this fragment sends the crop result back here under
                    // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(data.getData())
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setFlipHorizontally(false)
                            .setFlipVertically(false)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setAspectRatio(1,1)
                            .start(getContext(), this);
                    break;
                case TAKE_PHOTO_REQUEST_CODE:
                    // The camera result carries no URI here, so the crop is fed from the file the
                    // presenter holds in cameraFile, with the same square settings.
                    CropImage.activity(Uri.fromFile(presenter.cameraFile))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setFlipHorizontally(false)
                            .setFlipVertically(false)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setAspectRatio(1,1)
                            .start(getContext(), this);
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // Result of the crop activity
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri uri = result.getUri();

                Bitmap bitmap = presenter.getImageBitMapFromUri(uri);

                Bitmap resizeBitmap = presenter.getResizedBitmap(bitmap, 200);



                String encodedString = presenter.BitMapToString(resizeBitmap);

                // Called without a null check, so setProfileListener must have been called before
                // a crop can finish.
                profileListener.onUpdateImage(encodedString);
                getDialog().dismiss();

                    break;
                case 204:
                    getDialog().dismiss();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){

            case REQUEST_CAMERA_PERMISSION:
                // The camera request needs at least two results, and both must be granted; the
                // early return skips the dismissal below, so the sheet stays hidden while the
                // camera flow runs.
                if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){

                    listener.onTakePhotoListener();

                    return;
                }
                else {

                    // Camera is checked before storage, so at most one settings popup is shown
                    // even if both were refused.
                    String[] cameraPermission = new String[]{android.Manifest.permission.CAMERA};
                    String[] externalPermission = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

                    if (Helper.shouldRequestPermission(getContext(), cameraPermission)) {
                        showRequestPermissionDialog(REQUEST_CAMERA_PERMISSION);
                    } else if (Helper.shouldRequestPermission(getContext(), externalPermission)) {
                        showRequestPermissionDialog(REQUEST_EXTERNAL_PERMISSION);
                    }
                }
                // After a refusal the sheet is dismissed instead of being left hidden.
                getDialog().dismiss();
                    break;
            case REQUEST_EXTERNAL_PERMISSION:

                // The storage request only looks at the first result.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    listener.onChoosePhotoListener();
                }
                else {

                    // The settings popup is offered only when shouldShowRequestPermissionRationale
                    // returns false for the first permission.
                    if(permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0]))
                        showRequestPermissionDialog(REQUEST_EXTERNAL_PERMISSION);

                    getDialog().dismiss();
                }
                    break;
        }
    }

    //MARK:- View Life Cycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL,R.style.CustomBottomSheetDialogTheme);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getLayoutInflater().inflate(R.layout.layout_profile_image_bottom_sheet, container, false);

        bindVew(v);

        setDeleteVisibility();

        // Devices without a camera feature never see the take-photo row.
        if(getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
            takePic.setVisibility(View.VISIBLE);
        else takePic.setVisibility(View.GONE);


        // Delete closes the sheet and reports an empty string as the new image.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
                profileListener.onUpdateImage("");
            }
        });

        takePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onTakePhotoListener();
                // hide rather than dismiss keeps this fragment attached, so the camera or gallery
                // result can still reach onActivityResult.
                getDialog().hide();
            }
        });

        choosePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChoosePhotoListener();
                getDialog().hide();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        return v;
    }


    //MARK:- Custom Function
    private void showRequestPermissionDialog(int permissionCode){

        // The title is the allow text, the app name and a camera or storage phrase; any other code
        // leaves the title without the last part.
        String title = mContext.getResources().getString(R.string.app_request_permission_allow_title) + " " + mContext.getResources().getString(R.string.app_name) + " ";

        if(permissionCode == REQUEST_CAMERA_PERMISSION)
            title += mContext.getResources().getString(R.string.app_request_permission_to_access_camera);
        else if(permissionCode == REQUEST_EXTERNAL_PERMISSION)
            title += mContext.getResources().getString(R.string.app_request_permission_to_access_external_storate);

        String positiveButtonTitle = mContext.getResources().getString(R.string.app_request_read_contact_permission_dialog_positive_btn);
        String negativeButtonTitle = mContext.getResources().getString(R.string.app_request_read_contact_permission_dialog_negative_btn);

        PopupDialog openingPermissionDialog = new PopupDialog(mActivity, title);
        openingPermissionDialog.alertDialogBuilder.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button sends the user to the app's settings screen through the
                // presenter; the negative button only closes the popup.
                presenter.openAppSetting();
            }
        });
        openingPermissionDialog.alertDialogBuilder.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        openingPermissionDialog.DialogShow();
    }

    private void bindVew(View v){
        parent = v.findViewById(R.id.layout_profile_dialog);
        delete = v.findViewById(R.id.text_profile_sheet_delete);
        takePic = v.findViewById(R.id.text_profile_sheet_take_photo);
        choosePic = v.findViewById(R.id.text_profile_sheet_choose_photo);
        cancel = v.findViewById(R.id.text_profile_sheet_cancel);
    }

    private void setDeleteVisibility(){
        // The delete row is shown only when the cached profile has a non-null, non-empty image
        // URL.
        if(Setting.getUserProfile().getProfileImageURL() == null || Setting.getUserProfile().getProfileImageURL().isEmpty()){
            //No Image
            delete.setVisibility(View.GONE);
        }else {
            //Has Image
            delete.setVisibility(View.VISIBLE);
        }
    }

    private void cropImage(Uri uri){
    }


}

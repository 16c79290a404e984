// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (theartofdev android-image-cropper,
// not served by any registry): only the option enums that CropImage.ActivityBuilder takes.
// CropImageActivity has no crop window, so guidelines and shape change nothing there.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }
}

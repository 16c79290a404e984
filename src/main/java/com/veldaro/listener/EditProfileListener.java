package com.veldaro.listener;

/**
 * Told by EditProfileImageDialog when the profile photo changes: the new photo as a Base64 JPEG
 * string, or "" when the photo is deleted.
 */
public interface EditProfileListener {
    void onUpdateImage(String encodedImage);
}

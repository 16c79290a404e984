/*
 * Builds a keyboard preview screen by inflating its layout and keeping a reference to the layout's
 * EditText in a field, while onCreate only delegates to the base class.
 */
package com.veldaro.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veldaro.pastelkeyboard.R;

public class KeyboardPreviewFragment extends Fragment {
    ///////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////
    private EditText mEditTextPreview;
    /**
     * Implements method onCreate
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container is still passed so layout parameters resolve against it.
        View view = inflater.inflate(R.layout.fragment_keyboard_preview, container, false);
        // The cast requires edit_text_preview to be an EditText in this layout.
        mEditTextPreview = (EditText) view.findViewById(R.id.edit_text_preview);

        return view;
    }
}

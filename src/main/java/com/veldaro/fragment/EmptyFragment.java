/*
 * Declares a fragment that adds nothing to the base Fragment lifecycle and supplies no layout of
 * its own.
 */
package com.veldaro.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EmptyFragment extends Fragment {

    /**
     * Implements method onCreate
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Built with the default constructor, the base implementation has no layout id to inflate
        // and returns null, so this fragment shows no view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}

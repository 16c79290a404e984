package com.veldaro.pastelapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.veldaro.pastelkeyboard.R;

/**
 * Tells the user that the VIP subscription is already active. InAppPreviewDialog shows it and
 * closes itself when OK is pressed.
 */
public class InAppCongratDialog extends DialogFragment {

    public static final String TAG = "InAppCongratDialog";

    private CongratDialogListener mListener;

    public interface CongratDialogListener {
        void congratDialogButtonOKClicked();
    }

    public void setListener(CongratDialogListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.congrat_dialog_title);
        builder.setMessage(R.string.congrat_dialog_message);
        builder.setPositiveButton(R.string.congrat_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is not kept when the dialog is recreated, so it may be null then.
                if (mListener != null) {
                    mListener.congratDialogButtonOKClicked();
                }
            }
        });
        return builder.create();
    }
}

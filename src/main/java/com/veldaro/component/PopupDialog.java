/*
 * Builds and shows a themed alert dialog with a given message. Call crateDialog before DialogShow
 * so the Cancel button is part of the built dialog. DialogShow creates the dialog from the builder
 * and keeps it for that button to dismiss.
 */
package com.veldaro.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.veldaro.pastelkeyboard.R;

public class PopupDialog {

    public AlertDialog.Builder alertDialogBuilder;
    private AlertDialog alertDialog;
    private final Context currentActivity;
    private final String textpopup;

    public PopupDialog(Context activity, String textpopup) {
        this.currentActivity = activity;
        this.textpopup = textpopup;

        alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(currentActivity, R.style.AlertDialogCustom));
        alertDialogBuilder.setMessage(textpopup);
    }

    public void crateDialog(){
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // alertDialog is read at click time, by which point DialogShow has set it.
                alertDialog.dismiss();
            }
        });

    }

    public void DialogShow() {
        alertDialog = alertDialogBuilder.create();
        // An outside tap does not close the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}

/*
 * Wraps a Dialog that shows the view_popup layout as a centered, title-less box on a transparent
 * window; the constructor builds it once, and showPopup and dismiss show and hide that same
 * Dialog.
 */
package com.veldaro.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.veldaro.pastelkeyboard.R;

public class PopupLoading {

    static final String TAG = "PopupLoading";
    public Dialog popUp;

    Context currentActivity;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public PopupLoading(Context currentActivity) {
        this.currentActivity = currentActivity;

        // Mode 0 is Context.MODE_PRIVATE.
        pref = this.currentActivity.getSharedPreferences("MyPref", 0);
        editor = pref.edit();

        this.popUp = new Dialog(this.currentActivity);
        crateDialog();

    }

    public void crateDialog(){
        // requestWindowFeature has to come before setContentView, or the Dialog throws.
        this.popUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.popUp.setContentView(R.layout.view_popup);
        this.popUp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popUp.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        this.popUp.getWindow().setGravity(Gravity.CENTER);
        // Touches outside the box do not close it.
        this.popUp.setCanceledOnTouchOutside(false);

        this.popUp.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Returning false leaves each key event unhandled here, so the dialog's default
                // handling, such as cancelling on back, still applies.
                return false;
            }});
    }

    public void showPopup(){
        this.popUp.show();
    }

    public void dismiss(){
        this.popUp.dismiss();
    }

}

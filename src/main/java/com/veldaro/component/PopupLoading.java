/*
 * Wraps a title-less dialog with a transparent background that shows a tinted progress spinner.
 * The constructor builds and styles the dialog at once through crateDialog, so callers only need
 * showPopup and dismiss. It also opens the private MyPref preferences and an editor on them.
 */
package com.veldaro.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.veldaro.pastelkeyboard.R;

public class PopupLoading {

    static final String TAG = "PopupLoading";

    public Dialog popUp;

    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context currentActivity;

    public PopupLoading(Context activity) {
        this.currentActivity = activity;
        pref = this.currentActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Editor for Shared preferences
        editor = pref.edit();
        popUp = new Dialog(activity);
        crateDialog();

    }


    public void crateDialog() {
        // The no-title feature is requested before setContentView because Android requires this
        // before content is added.
        popUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popUp.setContentView(R.layout.view_popup);

        // The layout must contain a ProgressBar with id avi.
        ProgressBar progressBar = (ProgressBar) popUp.findViewById(R.id.avi);

        // Before Lollipop the drawable is wrapped so DrawableCompat can tint it; later versions
        // take an SRC_IN color filter directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable progressDrawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(progressDrawable, ContextCompat.getColor(currentActivity, R.color.store_default_color));
            progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(progressDrawable));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(currentActivity, R.color.store_default_color), PorterDuff.Mode.SRC_IN);
        }

        // A transparent window background leaves only the layout visible, sized to its content and
        // centred.
        popUp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popUp.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popUp.getWindow().setGravity(Gravity.CENTER);
        popUp.setCanceledOnTouchOutside(false);
        popUp.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves every key, back included, to the dialog's default
                // handling.
                return false;
            }
        });
    }

    public void showPopup() {
        popUp.show();
    }

    public void dismiss() {
        popUp.dismiss();
    }
}

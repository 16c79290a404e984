/*
 * Fills the keyboard's width at the given height with an info layout whose single button asks the
 * listener to open another app. It passes a fixed id string through keyboardAppGoToApp.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class DisplayInfoApp extends KeyboardApp {

    public DisplayInfoApp(Context context, int heightKeyboard, final KeyboardAppListener listener) {
        super(context);

        // Initialize the layout root view
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightKeyboard));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, and the button is looked up
        // among its new children.
        final View dateTimeLayoutApp = inflater.inflate(R.layout.layout_display_info, this, true);

        ImageButton pastelAppButton = dateTimeLayoutApp.findViewById(R.id.button_go_to_app);

        pastelAppButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String rawID = "pastelapp-20";
                listener.keyboardAppGoToApp(rawID);
            }
        });
    }
}

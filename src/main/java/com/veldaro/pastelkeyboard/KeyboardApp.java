/*
 * Base view for the keyboard's embedded panels. It is a ConstraintLayout that holds an integer
 * panel id. It also declares the callback interface a host implements so that panels can hand back
 * content, key codes, text edits, font choices and navigation requests.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;

public class KeyboardApp extends ConstraintLayout {
    /**
     * A panel keeps a reference to an implementation of this interface and calls these methods to
     * have the host act on its behalf.
     */
    public interface KeyboardAppListener {
        void keyboardAppSentContent(String label, String mimeType, File file);

        void keyboardAppSentKeyCode(int keyCode);

        void keyboardAppEditText(boolean replaceComposing, String text);

        void keyboardAppSelectedFont(int fontId, String languageCode);

        void keyboardAppSelectedText(String text);

        void keyboardAppGoToApp(String packageName);

        void keyboardAppOpenMiniApp(int miniAppId);

        void keyboardAppSendNewsFeedEmptyStatus(boolean isEmpty);

        void keyboardAppUpdatePreference();
    }

    /**
     * Panel ids occupy 7001 to 7013. setAppId accepts any int, so nothing forces a stored id to be
     * one of these.
     */
    public static final int MINI_APP_ID_CALCULATOR = 7006;
    public static final int MINI_APP_ID_CONTACT = 7012;
    public static final int MINI_APP_ID_CUTE_FONT = 7002;
    public static final int MINI_APP_ID_DATE_TIME = 7008;
    public static final int MINI_APP_ID_DISPLAY_INFO = 7011;
    public static final int MINI_APP_ID_MORE_APP = 7009;
    public static final int MINI_APP_ID_NEW_FEED = 7007;
    public static final int MINI_APP_ID_PHOTO_GALLERY = 7003;
    public static final int MINI_APP_ID_QUICK_TEXT = 7001;
    public static final int MINI_APP_ID_SETTING_APP = 7010;
    public static final int MINI_APP_ID_STICKER = 7005;
    public static final int MINI_APP_ID_SYMBOL = 7013;
    public static final int MINI_APP_ID_TEXT_ART = 7004;
    /**
     * Stays zero until setAppId is called, because the constructor never assigns it.
     */
    private int mAppId;

    public int getAppId() {
        return this.mAppId;
    }

    public void setAppId(int appId) {
        this.mAppId = appId;
    }

    public KeyboardApp(Context context) {
        super(context);
    }
}

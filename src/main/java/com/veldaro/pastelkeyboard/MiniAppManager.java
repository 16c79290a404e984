/*
 * Hosts one mini app view at a time inside the keyboard's container ViewGroup and relays that
 * app's callbacks to the keyboard. activateKeyboardApp removes the current app, builds the view
 * for the requested id, either from a fixed set of classes or by reflection from keyboardAppList,
 * sizes it from the container's current dimensions and adds it to the container. Each app gets
 * this manager as its KeyboardAppListener, and every listener method forwards to the
 * MiniAppListener passed at construction, so events flow from app to manager to keyboard.
 * mCurrentActiveApp tracks the shown id and is -1 after deactivateApp.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelcalculator.CalculatorApp;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

public class MiniAppManager implements KeyboardApp.KeyboardAppListener {

    /**
     * Only KEYWORD_QUICKTEXT is read in this class, by keyboardAppGoToApp.
     */
    public static final String KEYWORD_QUICKTEXT = "pastelapp-11";
    public static final String KEYWORD_ARRANGE_APP = "pastelapp-12";
    public static final String KEYWORD_SHOW_SUBSCRIPTION_INAPP = "pastelapp-20";
    /**
     * Raw maps, each expected to hold an Integer under "id" and a class name under "className"; it
     * must be set before an id outside the switch is activated.
     */
    public List<Map> keyboardAppList;
    MiniAppListener mMiniAppListener;

    public List<Map> getKeyboardAppList() {
        return keyboardAppList;
    }

    public void setKeyboardAppList(List<Map> list) {
        keyboardAppList = list;
    }

    /**
     * Affects only apps created afterwards; the app already shown keeps the theme it was built
     * with.
     */
    public void setCurrentTheme(KeyboardThemeColor theme) {
        mCurrentTheme = theme;
    }

    KeyboardThemeColor mCurrentTheme;
    /**
     * Starts at 0 before any activation, so activating an app whose id is 0 first would hit the
     * early return.
     */
    int mCurrentActiveApp;
    Context mContext;
    ViewGroup mMainKeyboardView;

    View keyboardApp;

    public int getCurrentActiveKeyboardApp() {
        return mCurrentActiveApp;
    }

    public MiniAppManager(Context context, ViewGroup mainKeyboardView, KeyboardThemeColor currentTheme,MiniAppListener miniAppListener) {
        mContext = context;
        mMainKeyboardView = mainKeyboardView;
        mCurrentTheme = currentTheme;
        this.mMiniAppListener = miniAppListener;
    }

    /**
     * Resets the id to -1 so that the next activation, even of the same id, builds a fresh view.
     */
    public void deactivateApp() {
        mMainKeyboardView.removeView(keyboardApp);
        keyboardApp = null;
        mCurrentActiveApp = -1;
    }

    public void activateKeyboardApp(int app_id,String fontSelectIndex) {

        // Re-activating the shown app keeps its existing view and state and ignores the new
        // fontSelectIndex.
        if(mCurrentActiveApp == app_id) {
            return;
        }

        // The old view is detached before the new one is built, so only one app is ever in the
        // container.
        deactivateApp();

        mCurrentActiveApp = app_id;

        // Most apps get only the container height; the calculator gets width and height as a Size,
        // the display-info app gets no theme, and the symbol app gets the application context and
        // is made clickable.
        switch (app_id) {
            case KeyboardApp.MINI_APP_ID_QUICK_TEXT:
                keyboardApp = new QuickTextApp(mContext,mMainKeyboardView.getHeight(),mCurrentTheme,this);
                keyboardApp.setId(KeyboardApp.MINI_APP_ID_QUICK_TEXT);
                break;
            case KeyboardApp.MINI_APP_ID_CUTE_FONT:
                keyboardApp = new CuteFontApp(mContext,mMainKeyboardView.getHeight(),mCurrentTheme, fontSelectIndex,this);
                keyboardApp.setId(KeyboardApp.MINI_APP_ID_CUTE_FONT);
                break;
            case KeyboardApp.MINI_APP_ID_PHOTO_GALLERY:
                keyboardApp = new PhotoGalleryApp(mContext,mMainKeyboardView.getHeight(),mCurrentTheme,this);
                keyboardApp.setId(KeyboardApp.MINI_APP_ID_PHOTO_GALLERY);
                break;
            case KeyboardApp.MINI_APP_ID_TEXT_ART:
                keyboardApp = new TextArtApp(mContext,mMainKeyboardView.getHeight(),mCurrentTheme,this);
                keyboardApp.setId(KeyboardApp.MINI_APP_ID_TEXT_ART);
                break;
            case KeyboardApp.MINI_APP_ID_STICKER:
                keyboardApp = new StickerApp(mContext,mMainKeyboardView.getHeight(),mCurrentTheme,this);
                keyboardApp.setId(KeyboardApp.MINI_APP_ID_STICKER);
                break;
            case KeyboardApp.MINI_APP_ID_CALCULATOR:
                keyboardApp = new CalculatorApp(mContext,new Size(mMainKeyboardView.getWidth(),mMainKeyboardView.getHeight()),mCurrentTheme,this);
                keyboardApp.setId(KeyboardApp.MINI_APP_ID_CALCULATOR);
                break;
            case KeyboardApp.MINI_APP_ID_NEW_FEED:
                keyboardApp = new NewFeedApp(mContext,mMainKeyboardView.getHeight(),mCurrentTheme,this);
                keyboardApp.setId(KeyboardApp.MINI_APP_ID_NEW_FEED);
                break;
            case KeyboardApp.MINI_APP_ID_DATE_TIME:
                keyboardApp = new DateTimeApp(mContext,mMainKeyboardView.getHeight(),mCurrentTheme,this);
                keyboardApp.setId(KeyboardApp.MINI_APP_ID_DATE_TIME);
                break;
            case KeyboardApp.MINI_APP_ID_MORE_APP:
                keyboardApp = new MoreMiniApp(mContext,mMainKeyboardView.getHeight(),mCurrentTheme,this);
                keyboardApp.setId(KeyboardApp.MINI_APP_ID_MORE_APP);
                break;
            case KeyboardApp.MINI_APP_ID_SETTING_APP:
                keyboardApp = new SettingBuddyBarApp(mContext,mMainKeyboardView.getHeight(),mCurrentTheme,this,  SettingBuddyBarApp.PARENT_MAIN);
                keyboardApp.setId(KeyboardApp.MINI_APP_ID_SETTING_APP);
                break;
            case KeyboardApp.MINI_APP_ID_DISPLAY_INFO:
                keyboardApp = new DisplayInfoApp(mContext,mMainKeyboardView.getHeight(),this);
                keyboardApp.setId(KeyboardApp.MINI_APP_ID_DISPLAY_INFO);
                break;
            case KeyboardApp.MINI_APP_ID_CONTACT:
                keyboardApp = new ContactApp(mContext,mMainKeyboardView.getHeight(),mCurrentTheme,this);
                keyboardApp.setId(KeyboardApp.MINI_APP_ID_CONTACT);
                break;
            case KeyboardApp.MINI_APP_ID_SYMBOL:
                keyboardApp = new SymbolApp(mContext.getApplicationContext(),mCurrentTheme,mMainKeyboardView.getHeight(),this);
                keyboardApp.setClickable(true);
                keyboardApp.setId(KeyboardApp.MINI_APP_ID_SYMBOL);
                break;

            // Finds the first list entry whose id matches, loads its class by name and calls its
            // (Context, Integer, KeyboardAppListener) constructor. getDeclaredConstructor needs
            // exact parameter types, so a class declaring an int parameter instead of Integer
            // throws NoSuchMethodException; that and any other failure is printed and swallowed
            // here.
            default:
                // anonymous app, created by reflection from its class name


                try {
                    for(Map anonApp : keyboardAppList) {
                        // The cast unboxes the Integer for the comparison; a non-Integer id throws
                        // ClassCastException, which the catch below handles.
                        if ((Integer)anonApp.get("id") == app_id ) {
                            String appClassPathName = anonApp.get("className").toString();

                            ClassLoader classLoader = this.getClass().getClassLoader();
                            Class<?> appClass = classLoader.loadClass(appClassPathName);

                            Constructor<?> cons = appClass.getDeclaredConstructor(Context.class,Integer.class, KeyboardApp.KeyboardAppListener.class);
                            // The loaded class must extend KeyboardApp or this cast throws.
                            keyboardApp = (KeyboardApp) cons.newInstance(mContext,mMainKeyboardView.getHeight(),this);
                            break;
                        }
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                }



                break;
        }


         // Added last, so the app view is laid over the container's existing children.
         mMainKeyboardView.addView(keyboardApp);



    }


    /**
     * While Quick Text is the active app, the requested id is replaced with KEYWORD_QUICKTEXT; for
     * every other app it is passed through.
     */
    @Override
    public void keyboardAppGoToApp(String appId) {

        if(mCurrentActiveApp == KeyboardApp.MINI_APP_ID_QUICK_TEXT) {
            mMiniAppListener.miniAppGoToApp(KEYWORD_QUICKTEXT);

        } else {
            mMiniAppListener.miniAppGoToApp(appId);
        }
    }

    /**
     * This and the callbacks below forward their arguments unchanged to the matching
     * MiniAppListener method.
     */
    @Override
    public void keyboardAppSelectedText(String selectedText) {
        mMiniAppListener.miniAppPushText(selectedText);
    }

    @Override
    public void keyboardAppSentKeyCode(int keyCode) {
        mMiniAppListener.miniAppSentKeyCode(keyCode);
    }

    @Override
    public void keyboardAppSelectedFont(int fontId,String languageCode) {
        mMiniAppListener.miniAppSelectedCuteFont(fontId,languageCode);
    }

    @Override
    public void keyboardAppSentContent(String label, String mimeType, File file) {
        mMiniAppListener.miniAppSentContent(label,mimeType,file);

    }

    @Override
    public void keyboardAppSendNewsFeedEmptyStatus(boolean isEmpty) {
        mMiniAppListener.miniAppSendNewsFeedEmptyStatus(isEmpty);
    }

    @Override
    public void keyboardAppOpenMiniApp(int appId) {
        mMiniAppListener.miniAppOpenMiniApp(appId);
    }


    @Override
    public void keyboardAppUpdatePreference() {
        mMiniAppListener.miniAppUpdatePreference();
    }

    @Override
    public void keyboardAppEditText(boolean replaceComposing, String text) {
        mMiniAppListener.miniAppEditText(replaceComposing,text);
    }

    /**
     * Implemented by the keyboard host to receive text, key codes, content, font choices and
     * navigation requests from whichever mini app is active.
     */
    public interface MiniAppListener {
        void miniAppSentContent(String label, String mimeType, File file);

        void miniAppGoToApp(String appId);
        void miniAppPushText(String selectedText);
        void miniAppSentKeyCode(int keyCode);
        void miniAppSelectedCuteFont(int fontId, String languageCode);
        void miniAppSendNewsFeedEmptyStatus(boolean status);
        void miniAppOpenMiniApp(int appId);
        void miniAppUpdatePreference();
        void miniAppEditText(boolean replaceComposing,String text);

    }

}

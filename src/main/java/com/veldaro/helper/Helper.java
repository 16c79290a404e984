/*
 * Static helpers for a keyboard app that turn theme-pack files into views, bitmaps and stored
 * settings. Theme packs live as folders under "downloaded_themepacks" in the app's private files
 * directory. copyBundleAssetToStorage seeds them from bundled assets, getDownloadedThemePack loads
 * one through its plist, and the background and button methods build drawables and bitmaps from
 * image files named by a theme's ID. Favorite themes, the current theme, news-feed items and
 * several flags are kept in AppPreferences under fixed keys; removing a pack also prunes its
 * favorites and falls back to setupDefaultThemes when none remain. Other members parse plist XML
 * into nested maps, check input-method and permission status, show login and rating dialogs, open
 * the store page, build autocorrect suggestion maps and run a one-off view animation.
 */
package com.veldaro.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.reflect.TypeToken;
import com.veldaro.apputilslibrary.rating.RatingManager;
import com.veldaro.component.PopupDialog;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.FavoriteTheme;
import com.veldaro.object.FavoriteThemes;
import com.veldaro.object.FreeDownloadItem;
import com.veldaro.object.ItemHelper;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.KeyboardPacks;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelapp.FeedbackActivity;
import com.veldaro.pastelapp.MainLoginActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Helper {

    /**
     * getPackFolderName turns this ID into the folder name "inapp1", the same folder that
     * haveStartPack checks and that setupDefaultThemes treats as the start pack.
     */
    public static String PACK_STARTER_PRODUCT_ID = "com.veldaro.pastelkeyboard.inapp1";
    /**
     * The profile image is written to <filesDir>/PROFILE_IMAGE_FOLDER_NAME/PROFILE_IMAGE_FILE_NAME
     * by saveImageProfile, and getImageProfilePath returns the same path relative to the files
     * directory.
     */
    public static String PROFILE_IMAGE_FOLDER_NAME = "profile_image";
    public static String PROFILE_IMAGE_FILE_NAME = "profile_image.png";

    private static String TAG = "Helper";

    /**
     * Written only by checkStorage and read by the three isExternalStorage methods right after
     * they call it, so each read reflects the storage state at that moment rather than a cached
     * result.
     */
    private static boolean externalStorageAvailable;
    private static boolean externalStorageWritable;

    /**
     * Worked example: a 360 dp wide phone in portrait gives a keyboard 360 * 216 / 320 = 243 dp
     * tall. getKeyboardZoomScale builds its height factor from this ratio.
     */
    public static final float KEYBOARD_RATIO_PORTRAIT = (float) 216 / 320; // height / width
    public static final float KEYBOARD_RATIO_LANDSCAPE = (float) 81 / 284; // height / width
    /**
     * setBackgroundWithTheme uses these tablet ratios, picking the 7-inch pair or the general pair
     * through Utils.is7InchTablet. For example, a 600 dp wide 7-inch tablet in portrait gets a
     * keyboard height of (int)(600 * 0.505) = 303 dp.
     */
    public static final float KEYBOARD_TABLET_7_RATIO_PORTRAIT = 0.505F; // height / width
    public static final float KEYBOARD_TABLET_7_RATIO_LANDSCAPE = (float) 127 / 512; // height / width
    public static final float KEYBOARD_TABLET_RATIO_PORTRAIT = (float) 101 / 256; // height / width
    public static final float KEYBOARD_TABLET_RATIO_LANDSCAPE = (float) 83 / 256; // height / width

    /**
     * Parses a plist XML stream and returns the map built from the element content of its first
     * "plist" element. Every exception inside the try is caught, including a parse failure or a
     * document with no "plist" element (item(0) is then null), so failures show up as a null
     * return rather than as the declared exceptions.
     */
    public static Map getThemePlistContent(InputStream inputStream) throws SAXException, ParserConfigurationException {
        Map themeContent = new HashMap<>();

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities
            try {
                // setFeature throws ParserConfigurationException for a feature the parser does not
                // know; catching it here keeps parsing on the default settings instead of sending
                // the whole call to the outer catch and a null result.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // parser does not support these features
            }
            // Using factory get an instance of document builder
            DocumentBuilder db = factory.newDocumentBuilder();
            // parse using builder to get DOM representation of the XML file
            Document dom = db.parse(inputStream);

            Element docEle = dom.getDocumentElement();
            // normalize merges adjacent text nodes and drops empty ones, so each leaf element's
            // getTextContent below is read from a single clean text node.
            docEle.normalize();

            // The lookup goes by tag name anywhere in the document, and only the first match is
            // used.
            NodeList root = dom.getElementsByTagName("plist");

            // Whitespace between tags appears as text child nodes, so only ELEMENT_NODE children
            // are converted.
            NodeList nl = root.item(0).getChildNodes();
            for (int i = 0; i < nl.getLength(); i++)    {
                Node node = nl.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    // Each element child overwrites themeContent, so when a plist has several
                    // top-level elements the map from the last one is returned. A plist with no
                    // element children returns the empty map created at the start.
                    themeContent = getDictionaryFromPlist(node);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            themeContent = null;
        }
        return themeContent;
    }

    /*
    processCase:
    0   node Name
    1   node value
     */
    private static Map getDictionaryFromPlist(Node node) {
        // Reads a plist dict as alternating key and value elements. For example,
        // <key>name</key><string>Pink</string><key>dark</key><true/> gives {name="Pink",
        // dark=true}. Nested dicts recurse into nested maps, and a repeated key keeps the later
        // value because put replaces it.
        Map dictionary = new HashMap<>();

        // processCase flips to 1 after a key is read and back to 0 after its value is stored. Any
        // element in the key slot is taken as a key by its text, whatever its tag, so pairing
        // depends on elements keeping strict key/value order.
        Integer processCase = 0;
        String key = "";

        NodeList nl = node.getChildNodes();
        // Every branch below assigns value before the put, so this placeholder object never
        // reaches the map.
        Object value = new Object();

        for (int j = 0; j < nl.getLength(); j++) {

            Node child = nl.item(j);

            if (child.getNodeType() == Node.ELEMENT_NODE) {

                if (processCase == 0) {
                    key = child.getTextContent();
                    processCase = 1;
                } else {

                    if (child.getNodeName().equals("dict")) {
                        value = getDictionaryFromPlist(child);
                    } else if (child.getNodeName().equals("array")) {

                        NodeList arrayNl = child.getChildNodes();
                        // Arrays are flat: each element child contributes only its text. A dict
                        // inside an array becomes the joined text of its children, and <true/>
                        // inside an array becomes an empty string, not a Boolean.
                        List array = new ArrayList<Object>();

                        for (int k = 0; k < arrayNl.getLength(); k++) {
                            Node arrayNode = arrayNl.item(k);
                            if (arrayNode.getNodeType() == Node.ELEMENT_NODE) {
                                array.add(arrayNode.getTextContent());
                            }
                        }
                        value = array;
                    } else if (child.getNodeName().equals("true")) {
                        // <true/> and <false/> are empty elements, so their tag name carries the
                        // value, which is stored as a Boolean.
                        value = true;
                    } else if (child.getNodeName().equals("false")) {
                        value = false;
                    } else {
                        // Every other tag, such as string, integer, real or date, is stored as its
                        // raw text, so numbers stay Strings and callers must parse them.
                        value = child.getTextContent();
                    }

                    // The stored key is the one read in the previous element, which pairs each
                    // value with the key just before it.
                    dictionary.put(key, value);

                    processCase = 0;
                }
            }
        }

        return dictionary;
    }

    /**
     * Decodes base64 image data into a Bitmap and writes it as a PNG at the profile path. Returns
     * true only when the write, flush and close all finish; an IOException is printed and gives
     * false. A later call overwrites the earlier file, because FileOutputStream truncates it.
     */
    public static boolean saveImageProfile(Context context, String imageData) {
        boolean success = false;
        File folder = new File(context.getFilesDir(), PROFILE_IMAGE_FOLDER_NAME);
        if (!folder.exists()) {
            // mkdir creates a single level, which is enough here because getFilesDir returns an
            // existing directory.
            folder.mkdir();
        }
        // Flag 0 is Base64.DEFAULT. Malformed base64 makes decode throw IllegalArgumentException,
        // which is not caught by this method.
        byte[] decoded = Base64.decode(imageData, 0);
        Bitmap profileBitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);

        OutputStream outStream = null;
        File file = new File(context.getFilesDir(), PROFILE_IMAGE_FOLDER_NAME + File.separator + PROFILE_IMAGE_FILE_NAME);
        try {
            outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            profileBitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
            outStream.flush();
            outStream.close();
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * The path is relative; callers must resolve it against context.getFilesDir(), as
     * saveImageProfile does when it writes the file.
     */
    public static String getImageProfilePath() {
        return PROFILE_IMAGE_FOLDER_NAME + File.separator + PROFILE_IMAGE_FILE_NAME;
    }

    /**
     * Writes to a SharedPreferences file of its own, separate from the AppPreferences store used
     * elsewhere in this class.
     */
    public static void setSharePreferenceValue(Context context, String key, String value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences("PastelKeyboardPreferences",
                        Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the value is on disk,
        // unlike apply.
        editor.commit();
    }

    public static String getPackFolderName(String packInAppID) {
        // Returns the text after the last dot; "com.veldaro.pastelkeyboard.inapp1" gives
        // "inapp1". With no dot, lastIndexOf returns -1 and the whole string is returned.
        return packInAppID.substring(packInAppID.lastIndexOf(".") + 1);
    }

    public static Drawable getBuddyBarBackgroundWithTheme(Context context, KeyboardThemeColor themeColor) {

        Drawable drawable = null;

        // The null check comes first, so a theme with no buddy bar type takes the color branch
        // instead of throwing on equals.
        if ((themeColor.getBuddyBarBackgroundType() != null) &&
                (themeColor.getBuddyBarBackgroundType().equals("bg") || themeColor.getBuddyBarBackgroundType().equals("tile"))) {

            String packName = Helper.getPackFolderName(themeColor.getPackInappId());
            String packFolder = "downloaded_themepacks" + File.separator + packName;
            File file = new File(context.getFilesDir(), packFolder);

            // If the pack folder is missing, drawable stays null and null is returned; callers
            // must handle a missing background.
            if (file.exists()) {
                String imagePath = packFolder + File.separator + "bar-tile-" + themeColor.getThemeId() + "@2x.png";
                File tileImg = new File(context.getFilesDir(), imagePath);
                Bitmap bitmapImg = BitmapFactory.decodeFile(tileImg.getPath());

                int width = bitmapImg.getWidth();
                int height = bitmapImg.getHeight();

                // The scale factor is half of Utils.getDp(), applied to both axes. If that value
                // is 3, a 40 by 20 px tile becomes 60 by 30 px.
                float z = Utils.getDp() / 2.0F;

                float scaleWidth = z;
                float scaleHeight = z;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                // The last argument true turns on bilinear filtering, which smooths the image
                // while the matrix scales it.
                Bitmap newBitmap = Bitmap.createBitmap(bitmapImg, 0, 0, width, height, matrix, true);

                drawable = new BitmapDrawable(context.getResources(), newBitmap);
                ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            }

        } else {
            drawable = themeColor.getBuddyBarBackgroundColorDrawable();
        }

        return drawable;
    }

    /**
     * Sets a view's background from a theme. "bg" uses a full image, cropped to the keyboard's
     * aspect ratio on tablets and chosen by orientation on phones; "tile" repeats a scaled tile;
     * any other type uses the theme's color drawable. The background is left unchanged when the
     * pack folder does not exist.
     */
    public static void setBackgroundWithTheme(Context context, KeyboardThemeColor themeColor, View view) {

        if (themeColor.getBackgroundType().equals("bg") || themeColor.getBackgroundType().equals("tile")) {
            String packName = Helper.getPackFolderName(themeColor.getPackInappId());
            String packFolder = "downloaded_themepacks" + File.separator + packName;

            File file = new File(context.getFilesDir(), packFolder);
            // Without the pack folder neither image branch runs and the view keeps whatever
            // background it had before.
            if (file.exists()) {

                if (themeColor.getBackgroundType().equals("bg")) {

                    // bg image
                    // get image path
                    String imagePath = packFolder + File.separator;

                    // Tablets pick the image by orientation and a keyboard height/width ratio,
                    // then crop the image so it matches the keyboard's shape before setting it.
                    if (Utils.isTablet(context)) {

                        float kc_ratio = 0.f;

                        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            imagePath = imagePath + "bg-" + themeColor.getThemeId() + "-pad-land@2x.png";

                            if (Utils.is7InchTablet(context)) {
                                kc_ratio = Helper.KEYBOARD_TABLET_7_RATIO_LANDSCAPE;
                            } else {
                                kc_ratio = Helper.KEYBOARD_TABLET_RATIO_LANDSCAPE;
                            }

                        } else {
                            imagePath = imagePath + "bg-" + themeColor.getThemeId() + "-pad@2x.png";

                            if (Utils.is7InchTablet(context)) {
                                kc_ratio = Helper.KEYBOARD_TABLET_7_RATIO_PORTRAIT;
                            } else {
                                kc_ratio = Helper.KEYBOARD_TABLET_RATIO_PORTRAIT;
                            }
                        }

                        // get bitmap
                        File bgImg = new File(context.getFilesDir(), imagePath);
                        // The path here is relative, so the File is built against getFilesDir to
                        // get the absolute path that decodeFile needs.
                        Bitmap bitmapImg = BitmapFactory.decodeFile(bgImg.getPath());

                        int img_w = bitmapImg.getWidth();
                        int img_h = bitmapImg.getHeight();

                        // screen size
                        float screen_w = Utils.getScreenWidthDp(context);

                        float kc_w = screen_w;
                        // The (int) cast truncates the keyboard height before it is stored as a
                        // float, e.g. 800 * 83 / 256 = 259.375 becomes 259.
                        float kc_h = (int)(screen_w * kc_ratio);

                        float img_w_for_crop = screen_w;
                        float img_h_for_crop = kc_h;
                        // zoom_ratio converts keyboard dp into image pixels by matching heights.
                        // With a 2048 by 512 image and a 259 dp keyboard, the ratio is 512 / 259 ≈
                        // 1.977, so the needed width is 800 * 1.977 ≈ 1581.5 px.
                        float zoom_ratio = img_h / kc_h;

                        // Both crop dimensions are scaled by the same factor so the crop keeps the
                        // keyboard's aspect ratio.
                        img_w_for_crop *= zoom_ratio;
                        img_h_for_crop *= zoom_ratio;

                        // crop image
                        float crop_w = (img_w - img_w_for_crop) / 2;
                        // By default the full image height is kept and the width is cropped
                        // equally on both sides. In the example, crop_w = (2048 - 1581.5) / 2 ≈
                        // 233, giving a 1581 by 512 region starting at x = 233.
                        float crop_h = 0;

                        // When the scaled width would exceed the image, the crop fits the width
                        // instead and trims the top and bottom equally. For a 1536 by 512 image,
                        // img_h_for_crop = 259 / 800 * 1536 ≈ 497.3 and crop_h ≈ 7.4, giving a
                        // 1536 by 497 region starting at y = 7.
                        if (img_w_for_crop > img_w) {
                            crop_w = 0;
                            img_h_for_crop = kc_h / screen_w * img_w;
                            crop_h = (img_h - img_h_for_crop) / 2;

                            img_w_for_crop = img_w;

                        }

                        Log.d("image crop", "image width -> " + img_w);
                        Log.d("image crop", "image height -> " + img_h);
                        Log.d("image crop", "keyboard width -> " + kc_w);
                        Log.d("image crop", "keyboard height -> " + kc_h);

                        // The float offsets and sizes are truncated to ints, so the region can be
                        // up to one pixel smaller than computed on each side.
                        Bitmap croppedBitmap = Bitmap.createBitmap(bitmapImg, (int)crop_w, (int)crop_h, (int)img_w_for_crop, (int)img_h_for_crop);

                        view.setBackground(new BitmapDrawable(context.getResources(), croppedBitmap));

                    } else {

                        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // Unlike the tablet branch, imagePath becomes an absolute path here,
                            // because Drawable.createFromPath takes a full path instead of a
                            // files-dir-relative one.
                            imagePath = context.getFilesDir() + File.separator + imagePath + "bg-" + themeColor.getThemeId() + "-5-land@2x.png";
                        } else {
                            imagePath = context.getFilesDir() + File.separator + imagePath + "bg-" + themeColor.getThemeId() + "-4@2x.png";
                            File bgImg = new File(imagePath);
                            if (!bgImg.exists()) {
                                imagePath = context.getFilesDir() + File.separator + packFolder + File.separator + "bg-" + themeColor.getThemeId() + "@2x.png";
                            }
                        }

                        // createFromPath returns null when the file cannot be decoded, and setting
                        // a null background clears the view's background.
                        view.setBackground(Drawable.createFromPath(imagePath));
                    }

                } else {
                    // tiling

                    String tileImgPath = packFolder + File.separator + "tile-" + themeColor.getThemeId() + "@2x.png";
                    File tileImg = new File(context.getFilesDir(), tileImgPath);
                    Bitmap bitmapImg = BitmapFactory.decodeFile(tileImg.getPath());

                    int height = bitmapImg.getHeight();
                    int width = bitmapImg.getWidth();

                    // The tile is scaled by half of Utils.getDp() and then by the keyboard zoom,
                    // so it grows with both pixel density and screen width.
                    float temp = Utils.getDp() / 2.0F;

                    // Both zoom factors come out equal (see getKeyboardZoomScale), so the tile
                    // keeps its proportions.
                    SizeF sizeZoom = getKeyboardZoomScale(context);

                    float width_ratio = temp * sizeZoom.getWidth();
                    float height_ratio = temp * sizeZoom.getHeight();

                    Matrix scaleMatrix = new Matrix();
                    scaleMatrix.postScale(width_ratio, height_ratio);

                    // With filtering on, e.g. a factor of 1.5 from Utils.getDp() = 3 and a zoom of
                    // 1.125 makes a 40 px tile about 67 px wide.
                    Bitmap scaledTile = Bitmap.createBitmap(bitmapImg, 0, 0, width, height, scaleMatrix, true);

                    BitmapDrawable d = new BitmapDrawable(context.getResources(), scaledTile);
                    // Repeating on both axes fills the whole view with the scaled tile, whatever
                    // the view's size.
                    d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                    view.setBackground(d);
                }

            }

        } else {
            // Every background type other than "bg" and "tile" ends here, so a new type needs its
            // own branch above to use an image.
            view.setBackground(themeColor.getBackgroundColorDrawable());
        }
    }

    /**
     * Returns how much a 320 by 216 dp base keyboard is scaled on this screen. The height factor
     * is (w * 216 / 320) / 216, which reduces to w / 320, so both factors are equal: a 360 dp wide
     * screen gives 1.125 for each.
     */
    public static SizeF getKeyboardZoomScale(Context context) {
        float width_ratio = Utils.getScreenWidthDp(context) / 320.0F;
        // The integer 216 is promoted to float here, so the division does not truncate.
        float height_ratio = (Utils.getScreenWidthDp(context) * Helper.KEYBOARD_RATIO_PORTRAIT) / 216 ;
        return new SizeF(width_ratio, height_ratio);
    }

    /*
    Map font from font keyboard.plist to font in asset folder
     */
    public static Typeface mapFont(Context context, String fontName) {
        Typeface tf = null;
        // Unknown or empty font names fall to the default asset. A null fontName makes the String
        // switch throw NullPointerException, and createFromAsset throws if the named asset file is
        // missing from the APK.
        switch (fontName) {
            case "SukhumvitSet-Medium":
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/SukhumvitSet.ttc");
                break;
            case "CSPraJad" :
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/CSPraJad.otf");
                break;

            default:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/Bariol_Regular.otf");
        }
        return tf;
    }

    /*
    Map font from font keyboard.plist to font in asset folder
     */
    public static Typeface mapFontBold(Context context, String fontName) {
        Typeface tf = null;
        // The two named fonts share one bold asset; any other name gets the bold counterpart of
        // the default font used by mapFont.
        switch (fontName) {
            case "SukhumvitSet-Medium":
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/THSarabunNew-Bold.ttf");
                break;
            case "CSPraJad" :
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/THSarabunNew-Bold.ttf");
                break;

            default:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/Bariol_Bold.otf");
        }
        return tf;
    }

    /**
     * Each of these three checks queries the current storage state through checkStorage, so their
     * results can differ between calls as media is mounted or removed.
     */
    public static boolean isExternalStorageReadable() {
        checkStorage();
        return externalStorageAvailable;
    }

    public static boolean isExternalStorageWritable() {
        checkStorage();
        return externalStorageWritable;
    }

    public static boolean isExternalStorageReadableAndWritable() {
        checkStorage();
        return externalStorageAvailable && externalStorageWritable;
    }

    private static void checkStorage() {
        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means readable and writable and MEDIA_MOUNTED_READ_ONLY means readable
        // only; every other state clears both flags.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalStorageAvailable = externalStorageWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalStorageAvailable = true;
            externalStorageWritable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            externalStorageAvailable = externalStorageWritable = false;
        }
    }

    /**
     * Loads a pack from its folder. The argument may be a folder name or a full dotted in-app ID,
     * in which case the fourth part is used; PACK_STARTER_PRODUCT_ID gives "inapp1".
     * "theme_details.plist" is preferred and "itemtheme.plist" is the fallback. Any exception,
     * such as a missing file or a parse error in KeyboardPack, gives null.
     */
    public static KeyboardPack getDownloadedThemePack(Context context, String packFolder) {
        KeyboardPack keyboardPack = null;
        try {

            // packFolder contain the folder with InAppID
            // Split InAppID
            String[] splitOldInAppID = packFolder.split("\\.");
            // split takes a regex, so the dot is escaped; an unescaped "." would match every
            // character. A name with no dot gives a single part and is used as is.
            if (splitOldInAppID.length > 1) {
                packFolder = splitOldInAppID[3];
            }

            String path = new File(context.getFilesDir(), "downloaded_themepacks").toString() + File.separator + packFolder + File.separator;
            File file = new File(path + "theme_details.plist");
            if (!file.exists()) {
                file = new File(path + "itemtheme.plist");
            }
            FileInputStream is = new FileInputStream(file);
            keyboardPack = new KeyboardPack(is);
        } catch (Exception e) {
        }
        return keyboardPack;
    }

    /**
     * Lists pack folders and returns the in-app ID read from each folder's plist. A folder whose
     * pack fails to load is deleted from disk as a side effect of this call. The order follows
     * listFiles, which the platform does not sort.
     */
    public static ArrayList<String> getDownloadedPackInappId(Context context) {
        ArrayList<String> downloadedPackInappId = new ArrayList<>();
        File downloadedPathDir = new File(context.getFilesDir(), "downloaded_themepacks");
        File downloaded[] = downloadedPathDir.listFiles();
        for (int i = 0; i < downloaded.length; i++) {
            KeyboardPack populatePack = getDownloadedThemePack(context, downloaded[i].getName());
            if (populatePack != null) {
                downloadedPackInappId.add(populatePack.getPackInappId());
            } else {
                // remove invalid pack
                Utils.deleteRecursive(downloaded[i]);
            }
        }

        return downloadedPackInappId;
    }

    /**
     * Loads every pack folder into a KeyboardPacks, deleting folders that fail to load as
     * getDownloadedPackInappId does. For a signed-in, non-guest user with a profile, each pack's
     * limited-time expiry flag is copied from the profile. An exception is logged, and the packs
     * added before it are still returned.
     */
    public static KeyboardPacks getAllDownloadedThemePack(Context context) {

        KeyboardPacks packs = new KeyboardPacks();
        try {

            File downloadedPathDir = new File(context.getFilesDir(), "downloaded_themepacks");
            File downloaded[] = downloadedPathDir.listFiles();
            for (int i = 0; i < downloaded.length; i++) {
                KeyboardPack populatePack = getDownloadedThemePack(context, downloaded[i].getName());
                if (populatePack != null) {
                    // The profile and the guest flag are read again for every pack inside the
                    // loop.
                    UserProfile profile = Setting.getUserProfile();
                    boolean isGuestLogin = Setting.getGuestLogin();
                    if (!isGuestLogin && profile != null) {

                        // Only packs the profile lists as limited-time get a value; other packs
                        // keep whatever KeyboardPack set.
                        FreeDownloadItem item = profile.getLimitedTimePack(populatePack.getPackInappId());
                        if (item != null) {
                            populatePack.setPackIsLimitedTimeExpired(item.isPackExpired());
                        }
                    }
                    packs.addPack(populatePack);
                } else {
                    // remove invalid pack
                    Utils.deleteRecursive(downloaded[i]);
                }
            }
        } catch (Exception e)   {
            Log.d(TAG, "getAllDownloadedThemePack error Helper");
        }

        return packs;
    }

    /**
     * Deletes each downloaded pack that is not in ownPack. Packs in the profile's subscription
     * download list are also kept unless forceRemove is true or there is no profile. One
     * "pack_remove_completed" notification is posted after the loop, and only if at least one pack
     * was removed.
     */
    public static void removeNotOwnPack(Context context, List<String> ownPack, boolean forceRemove) {

        List<String> downloadedPack = getDownloadedPackInappId(context);

        boolean removeCompleted = false;
        // The empty default means that with forceRemove or no profile, subscription packs are
        // removed like any pack the user does not own.
        List<String> subPackDownloaded = new ArrayList<>(0);

        if ((Setting.getUserProfile() != null) && (!forceRemove)) {
            subPackDownloaded = Setting.getUserProfile().getSubscriptionDownloadedPackInAppIdList();
        }

        // The IDs come from each pack's plist through getDownloadedPackInappId, so ownPack must
        // hold IDs in that same form for the contains checks to match.
        for (String packInAppId : downloadedPack) {
            // own pack
            if (!ownPack.contains(packInAppId)) {
                if (!subPackDownloaded.contains(packInAppId)) {
                    removeDownloadedPack(context, packInAppId);
                    removeCompleted = true;
                }
            }
        }

        if (removeCompleted) {
            ObservingService.defaultService().postNotification("pack_remove_completed", null);
        }
    }

    /**
     * Deletes a pack folder and then cleans up state that refers to the pack: its favorites, the
     * current theme, the stored pack version and the need-update mark. Returns true when the
     * folder existed; the cleanup runs whether or not it did.
     */
    public static boolean removeDownloadedPack(Context context, String packInAppId) {

        boolean success = false;

        // Accepts a full in-app ID or a bare folder name. When there is a dot, the fourth
        // dot-separated part is the folder; e.g. "com.veldaro.pastelkeyboard.inapp1" gives
        // "inapp1".
        String[] splitOldInAppID = packInAppId.split("\\.");
        String packFolder = "";
        if (splitOldInAppID.length > 1) {
            packFolder = splitOldInAppID[3];
        } else {
            packFolder = packInAppId;
        }

        File file = new File(context.getFilesDir(), "downloaded_themepacks" + File.separator + packFolder);
        if (file.exists()) {
            // success is set from the folder's existence before deletion, not from whether
            // deleteRecursive removed everything.
            success = true;
            Utils.deleteRecursive(file);
        }

        // check if there is remove favorite theme or not.
        // get favorite theme
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        Type themesType      = new TypeToken<KeyboardThemes>() {}.getType();
        Type keyboardTheme   = new TypeToken<KeyboardTheme>()  {}.getType();

        KeyboardTheme currentTheme = (KeyboardTheme) appPref.getObject("CurrentUseTheme", keyboardTheme);
        KeyboardThemes themes = (KeyboardThemes) appPref.getObject("data_Keyboard_Favorites", themesType);
        List<KeyboardTheme> savedThemes = new ArrayList<>();
        boolean currentThemeIsRemove = false;

        // Iterator.remove drops entries during the walk; calling themes.items.remove inside the
        // loop would throw ConcurrentModificationException. Matching uses exact equality with the
        // argument as passed, not with the folder name derived above.
        Iterator<KeyboardTheme> i = themes.items.iterator();
        while (i.hasNext()) {
            KeyboardTheme t = i.next();
            if (t.getPackInappId().equals(packInAppId)) {

                // The current theme is marked for replacement only when it belongs to the removed
                // pack.
                if (currentTheme.getPackInappId().equals(t.getPackInappId())) {
                    currentThemeIsRemove = true;
                }

                i.remove();
            }
        }

        // With no favorites left, setupDefaultThemes(force = true) rebuilds both favorites and the
        // current theme from what is still on disk; the emptied list is not saved in this branch.
        if (themes.items.size() == 0) {
            // set default
            Helper.setupDefaultThemes(context, true);
        } else {

            if (currentThemeIsRemove) {
                // The first remaining favorite becomes the current theme before the pruned list is
                // saved.
                appPref.setObject("CurrentUseTheme", themes.items.get(0), keyboardTheme);
            }

            appPref.setObject("data_Keyboard_Favorites", themes, themesType);
        }

        // remove pack version
        Map packList = StoreManager.getInstance(context).getCurrentPackVersionList();
        // The version map is read, changed and written back, so the pack's version entry is gone
        // after this.
        packList.remove(packInAppId);
        StoreManager.getInstance(context).setCurrentPackVersionList(packList);

        StoreManager.getInstance(context).removeNeedUpdatePack(packInAppId);

        return success;
    }

    /**
     * Builds the path <filesDir>/downloaded_themepacks/<packFolder>/<drawableImage>;
     * createFromPath returns null when the file is missing or cannot be decoded.
     */
    public static Drawable getDownloadedPackDrawable(Context context, String packFolder, String drawableImage) {
        File drawableFile = new File(context.getFilesDir(), "downloaded_themepacks" + File.separator
                + packFolder + File.separator + drawableImage);
        return Drawable.createFromPath(drawableFile.getPath());
    }

    /**
     * Copies each file under the "auto_correct" asset folder into
     * <dataDir>/<database_folder_name>, skipping files that already exist, so existing copies are
     * never overwritten. An exception stops the loop; files not yet copied are tried again on the
     * next call because of the existence check.
     */
    public static void copyAutoCorrectBundleAssetsToStorage(Context context) {
        AssetManager assetManager = context.getAssets();

        File dictionary = new File(context.getApplicationInfo().dataDir, context.getResources().getString(R.string.database_folder_name));
        if (!dictionary.exists()) {
            dictionary.mkdir();
        }

        try {
            String[] fs = assetManager.list("auto_correct");
            for (int i = 0; i < fs.length; i++) {
                File out_dictionary = dictionary;
                String dictionaryName = fs[i];
                File outFile = new File(out_dictionary, dictionaryName);
                String assetsFilePath = "auto_correct/" + dictionaryName;
                if (!outFile.exists()) {
                    Utils.copyAsset(assetManager.open(assetsFilePath), outFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each bundled pack under the "themepacks" assets into its own folder in
     * downloaded_themepacks. A pack is copied only when its target folder does not exist yet, so a
     * folder's presence alone decides; its contents are not checked.
     */
    public static void copyBundleAssetToStorage(Context context) {

        AssetManager assetManager = context.getAssets();
        File downloadedFolder = new File(context.getFilesDir(), "downloaded_themepacks");
        if (!downloadedFolder.exists()) {
            downloadedFolder.mkdir();
        }
        try {
            String[] fs = assetManager.list("themepacks");
            for (int i = 0; i < fs.length; i++) {
                String folderName = fs[i];
                File folder = new File(context.getFilesDir(), "downloaded_themepacks" + File.separator + folderName);
                if (!folder.exists()) {
                    folder.mkdir();
                    // Only the files directly inside each pack folder are copied; the copy does
                    // not descend into subfolders.
                    String subPath = "themepacks" + File.separator + fs[i] ;
                    String[] subPathContent = assetManager.list(subPath);
                    for (int j = 0; j < subPathContent.length; j++) {
                        File outFile = new File(folder, subPathContent[j]);
                        String assetsFilePath = subPath + File.separator + subPathContent[j];
                        Utils.copyAsset(assetManager.open(assetsFilePath), outFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The folder "inapp1" is getPackFolderName(PACK_STARTER_PRODUCT_ID), so this reports whether
     * the start pack is on disk.
     */
    public static boolean haveStartPack(Context context) {
        File downloadedPathDir = new File(context.getFilesDir(), "downloaded_themepacks/inapp1");
        return downloadedPathDir.exists();
    }

    /**
     * Builds the default favorites and current theme when none are stored or force is true. If the
     * "inapp1" folder exists, the favorites are the themes listed in favoriteList, taken from that
     * pack; otherwise the first theme of the first listed folder's pack is used. Both values are
     * saved only if everything succeeds; any exception is printed and nothing is written.
     */
    public static void setupDefaultThemes(Context context, boolean force) {
        try {
            KeyboardThemes favorite = new KeyboardThemes();
            KeyboardThemeColor keyboard_theme = new KeyboardThemeColor();

            AppPreferences appPref = AppPreferences.defaultPreferences(context);
            Type themesType      = new TypeToken<KeyboardThemes>() {}.getType();
            Type keyboardTheme   = new TypeToken<KeyboardTheme>()  {}.getType();

            if (appPref.isObjectNull("data_Keyboard_Favorites") || force) {

                try {
                    KeyboardPacks all_packs = new KeyboardPacks();
                    File downloadedPathDir = new File(context.getFilesDir(), "downloaded_themepacks");
                    File downloaded[] = downloadedPathDir.listFiles();

                    boolean isDefaultThemesExists = false;
                    for (int i = 0; i < downloaded.length; i++) {
                        if (downloaded[i].getName().equals("inapp1")) {

                            // start pack here.
                            FavoriteTheme firstFavorite = new FavoriteTheme(93, "inapp1", 1);
                            // Favorites are added in the order of this list, and a theme is added
                            // only when the start pack contains its ID.
                            FavoriteTheme secondFavorite = new FavoriteTheme(94, "inapp1", 2);
                            List<FavoriteTheme> favoriteList = new ArrayList<>();
                            favoriteList.add(firstFavorite);
                            favoriteList.add(secondFavorite);
                            FavoriteThemes favorites = new FavoriteThemes(favoriteList);

                            KeyboardPack currentPack = null;
                            for (int j = 0; j < favorites.size(); j++) {
                                FavoriteTheme f = favorites.get(j);
                                // != compares String references, so the pack is reloaded unless
                                // both IDs are the same object; the loaded pack is the same either
                                // way. "inapp1" has no dot, so getDownloadedThemePack uses it
                                // directly as the folder name.
                                if ((currentPack == null) || (currentPack.getPackInappId() != f.getPackInappId())) {
                                    currentPack = getDownloadedThemePack(context, f.getPackInappId());
                                }

                                for (int k = 0; k < currentPack.getThemes().items.size(); k++) {
                                    KeyboardTheme theme = currentPack.getThemes().items.get(k);
                                    // getThemeId is cast to int so it can be compared with the
                                    // favorite's int ID.
                                    if (f.getThemeId() == (int) theme.getThemeId()) {
                                        favorite.addTheme(theme);
                                    }

                                }
                            }

                            isDefaultThemesExists = true;
                            break;
                        }
                    }

                    // listFiles has no fixed order, so which pack supplies the default theme in
                    // this fallback can differ between devices.
                    if (!isDefaultThemesExists) {
                        // start from first item.
                        String packName = downloaded[0].getName();
                        KeyboardPack keyboardPack = Helper.getDownloadedThemePack(context, packName);

                        Log.d("keyboard crash", "keyboard crash" + packName);
                        Log.d("keyboard crash", "keyboard crash" + keyboardPack.getPackName());
                        Log.d("keyboard crash", "keyboard crash" + keyboardPack.getThemes().items.size());
                        Log.d("keyboard crash", "keyboard crash" + keyboardPack.getThemes().get(0).getThemeName());
                        favorite.addTheme(keyboardPack.getThemes().get(0));
                    }

                    // The current theme is set to the first favorite before the favorites list
                    // itself is saved.
                    Log.d("keyboard crash 2", "keyboard crash 2" + favorite.get(0).getThemeName());
                    // set default current theme
                    appPref.setObject("CurrentUseTheme", favorite.get(0), keyboardTheme);

                    // save favorite
                    appPref.setObject("data_Keyboard_Favorites", favorite, themesType);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
    Add a theme to or remove it from the favorite themes.
     */
    public static boolean saveThemeFavorite(Context context, KeyboardTheme theme,  boolean addFavorite) {

        // Removing is refused with false when one or no favorites remain, so this path never
        // empties the list. The list is saved back in every case, including a refused removal.
        // Removing the current theme makes the new first favorite current.
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        Type themesType      = new TypeToken<KeyboardThemes>() {}.getType();
        Type keyboardTheme   = new TypeToken<KeyboardTheme>()  {}.getType();

        // get current theme
        KeyboardTheme currentTheme = (KeyboardTheme) appPref.getObject("CurrentUseTheme", keyboardTheme);

        // get saved themes
        KeyboardThemes themes = (KeyboardThemes) appPref.getObject("data_Keyboard_Favorites", themesType);

        boolean enableFunction = true;
        if (addFavorite) {
            themes.addThemeCheckExist(theme);
        } else {
            if (themes.items.size() <= 1) {
                enableFunction = false;
            } else {
                themes.removeTheme(theme);
                // check if ID remove is current using keyboard theme
                if (currentTheme.getThemeId().equals(theme.getThemeId())) {
                    appPref.setObject("CurrentUseTheme", themes.get(0), keyboardTheme);
                }
            }
        }

        appPref.setObject("data_Keyboard_Favorites", themes, themesType);

        return  enableFunction;
    }

    /**
     * Replaces the stored favorites wholesale and leaves CurrentUseTheme unchanged, so the caller
     * must keep the two consistent.
     */
    public static void saveThemeFavorite(Context context, KeyboardThemes keyThemes) {
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        Type themesType      = new TypeToken<KeyboardThemes>() {}.getType();
        appPref.setObject("data_Keyboard_Favorites", keyThemes, themesType);
    }

    // check whether this keyboard is enabled
    static public boolean checkEnableKeyboard(Context context) {
        boolean isFound = false;

        // getEnabledInputMethodList returns only the input methods the user has enabled, so being
        // installed alone does not make this true.
        String id = context.getString(R.string.inputmethod_id);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> installedInputMethods = imm.getEnabledInputMethodList();

        for (int iInputMethod = 0; iInputMethod < installedInputMethods.size(); iInputMethod++) {
            InputMethodInfo inputMethod = installedInputMethods.get(iInputMethod);
            if (inputMethod.getId().equals(id)) {
                isFound = true;
                break;
            }
        }

        return isFound;
    }

    // check whether this keyboard is the default input method
    static public boolean checkDefaultKeyboard(Context context) {
        // DEFAULT_INPUT_METHOD holds the selected method's ID, which is compared exactly with the
        // same resource ID used in checkEnableKeyboard.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (id.equals(context.getString(R.string.inputmethod_id))) {
            return true;
        }

        return false;
    }

    /**
     * Treats any value with a comma as RGB: "255,0,0" splits into 3 parts and gives true, while a
     * value without commas gives false. split drops trailing empty strings, so "255," gives one
     * part and false.
     */
    public static boolean isRGB(String color) {
        String[] temp = color.split(",");
        return temp.length > 1;
    }

    /**
     * True only when the first three parts are exactly "255". "255, 255, 255" gives false, because
     * " 255" with a space is not "255". A fourth part such as alpha is ignored, and null gives
     * false.
     */
    public static boolean isWhiteColor(String color) {
        if (color != null) {
            String[] temp = color.split(",");
            if (temp[0].equals("255") && temp[1].equals("255") && temp[2].equals("255")) {
                return true;
            }
        }
        return false;
    }

    public static float convertDpToPixels(Context context, float dp) {
        // Delegates to Utils.dpToPixel and casts its result to float.
        return (float)Utils.dpToPixel(context, dp);
    }

    public static Bitmap getBottomRowBitMapImage(Context context, KeyboardThemeColor colorTheme, String characterType)
    {
        String packFolder = "downloaded_themepacks" + File.separator + Helper.getPackFolderName(colorTheme.getPackInappId());

        File file = new File(context.getFilesDir(), packFolder);
        if (file.exists()) {

            if (colorTheme.getButtonShiftBackgroundType() != null) {
                if (colorTheme.getButtonShiftBackgroundType().equals("bg") && characterType != null)
                {
                    String iamgePath = packFolder + File.separator + colorTheme.getThemeId() + "_" + characterType + "@2x.png";
                    String absImagePaty = context.getFilesDir() + File.separator + iamgePath;
                    Bitmap bitmap = BitmapFactory.decodeFile(absImagePaty);
                    return bitmap;
                }
                else
                {
                    return null;
                }
            }
        }

        return null;

    }

    public static Bitmap getPatternButtonBitMapImage(Context context, KeyboardThemeColor colorTheme, int patternNumber)
    {
        String packFolder = "downloaded_themepacks" + File.separator + Helper.getPackFolderName(colorTheme.getPackInappId());
        File file = new File(context.getFilesDir(), packFolder);
        if (file.exists()) {
            if (colorTheme.getButtonBackgroundType() != null) {
                if (colorTheme.getButtonBackgroundType().equals("bg"))
                {
                    String patternNumberString = Integer.toString(patternNumber);
                    String iamgePath = packFolder + File.separator + colorTheme.getThemeId() + "_ABCButton-" + patternNumberString + "@2x.png";
                    String absImagePaty = context.getFilesDir() + File.separator + iamgePath;
                    Bitmap bitmap = BitmapFactory.decodeFile(absImagePaty);
                    return bitmap;
                }
                else
                {
                    return null;
                }
            }
        }

        return null;

    }

    public static Bitmap getButtonBitMapImage(Context context, KeyboardThemeColor colorTheme)
    {
        String packFolder = "downloaded_themepacks" + File.separator + Helper.getPackFolderName(colorTheme.getPackInappId());
        File file = new File(context.getFilesDir(), packFolder);
        if (file.exists()) {
            if (colorTheme.getButtonBackgroundType() != null) {
                if (colorTheme.getButtonBackgroundType().equals("bg"))
                {
                    String iamgePath = packFolder + File.separator + colorTheme.getThemeId() + "_ABCButton@2x.png";
                    String absImagePaty = context.getFilesDir() + File.separator + iamgePath;
                    Bitmap bitmap = BitmapFactory.decodeFile(absImagePaty);
                    return bitmap;
                }
                else
                {
                    return null;
                }
            }
        }

        return null;

    }

    /**
     * Replaces each stored favorite with the fresh copy from the downloaded pack that has the same
     * pack ID and theme ID, keeping the favorites' order. Favorites whose pack or theme is no
     * longer on disk are dropped. The current theme is replaced by a fresh copy whose theme ID
     * matches it, and is left as stored when no match exists.
     */
    public static void refreshAllFavoriteTheme(Context context)
    {
        Log.d("RefreshAllFavoriteTheme", ": Refresh All Favorite Theme.");
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        Type themesType      = new TypeToken<KeyboardThemes>() {}.getType();
        Type keyboardTheme   = new TypeToken<KeyboardTheme>()  {}.getType();
        KeyboardThemes favorites = (KeyboardThemes) appPref.getObject("data_Keyboard_Favorites", themesType );
        KeyboardTheme currentTheme = (KeyboardTheme) appPref.getObject("CurrentUseTheme", keyboardTheme);

        KeyboardPacks allDownloadedThemePack = Helper.getAllDownloadedThemePack(context);
        KeyboardThemes newThemes = new KeyboardThemes();

        for (KeyboardTheme theme: favorites.items)
        {
            boolean isHave = false;
            for (KeyboardPack pack: allDownloadedThemePack.getPacks())
            {
                // isHave is reset for each pack, and the outer loop stops at the first pack that
                // yields a match, so each favorite is added at most once.
                isHave = false;
                if (pack.getPackInappId().equals(theme.getPackInappId()))
                {
                    for (KeyboardTheme innerTheme: pack.getThemes().items)
                    {
                        if (innerTheme.getThemeId().equals(theme.getThemeId()))
                        {
                            // Only theme IDs are compared here, so a favorite from another pack
                            // with the same theme ID also replaces the current theme.
                            if (innerTheme.getThemeId().equals(currentTheme.getThemeId()))
                            {
                                appPref.setObject("CurrentUseTheme", innerTheme, keyboardTheme);
                            }
                            newThemes.addTheme(innerTheme);
                            isHave = true;
                            break;
                        }
                    }
                }
                if (isHave)
                {
                    break;
                }
            }
        }

        appPref.setObject("data_Keyboard_Favorites", newThemes, themesType);

    }

    public static boolean isAutoCorrectEnabled(Context context) {
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        // Reads the flag under the key "SettingAutoCorrectEnabled" through
        // AppPreferences.getBoolean.
        return appPref.getBoolean("SettingAutoCorrectEnabled");
    }

    public static void setNewsFeedItems(Context context, List<ItemHelper> items) {
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        // The TypeToken keeps the generic List<ItemHelper> type, which erasure would otherwise
        // lose, so getObject can rebuild typed items.
        Type itemsType = new TypeToken<List<ItemHelper>>() {}.getType();
        appPref.setObject("ApplicationNewsFeed", items, itemsType);
    }

    public static List<ItemHelper> getNewsFeedItems(Context context) {
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        Type itemsType = new TypeToken<List<ItemHelper>>() {}.getType();
        // The result is null when nothing has been stored yet; the add methods treat that as an
        // empty list.
        List<ItemHelper> itemHelpers = (List<ItemHelper>) appPref.getObject("ApplicationNewsFeed", itemsType);
        return itemHelpers;
    }

    /**
     * Reads the list, appends and writes it back. There is no duplicate check, so adding the same
     * item twice stores it twice.
     */
    public static void addNewsFeedItem(Context context, ItemHelper item) {
        List<ItemHelper> items = getNewsFeedItems(context);
        if (items == null) {
            items = new ArrayList<>();
        }

        items.add(item);
        setNewsFeedItems(context, items);
    }

    public static void setDeletedNewsFeedItems(Context context, List<ItemHelper> items) {
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        Type itemsType = new TypeToken<List<ItemHelper>>() {}.getType();
        appPref.setObject("ApplicationDeletedNewsFeed", items, itemsType);
    }

    public static List<ItemHelper> getDeletedNewsFeedItems(Context context) {
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        Type itemsType = new TypeToken<List<ItemHelper>>() {}.getType();
        List<ItemHelper> itemHelpers = (List<ItemHelper>) appPref.getObject("ApplicationDeletedNewsFeed", itemsType);
        return itemHelpers;
    }

    /**
     * Same read-append-write as addNewsFeedItem, applied to the deleted-items list under its own
     * key.
     */
    public static void addDeletedNewsFeedItems(Context context, ItemHelper item) {
        List<ItemHelper> items = getDeletedNewsFeedItems(context);
        if (items == null) {
            items = new ArrayList<>();
        }

        items.add(item);
        setDeletedNewsFeedItems(context, items);
    }

    public static void setLatestGetNewsFeedTimeStamp(Context context) {
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        // Stores whole seconds since the epoch as a decimal string.
        String timeStamp = Long.toString(System.currentTimeMillis() / 1000L);

        appPref.setString("ApplicationLatestGetNewsFeedTimeStamp", timeStamp);
    }

    public static long getLatestGetNewsFeedTimeStamp(Context context) {
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        // Default "0" means no fetch was recorded, which makes isLatestGetNewsFeedMoreThanOneDay
        // return true on first use.
        String timeStamp = appPref.getString("ApplicationLatestGetNewsFeedTimeStamp", "0");

       return Long.parseLong(timeStamp, 10);
    }

    public static boolean isLatestGetNewsFeedMoreThanOneDay(Context context) {
        long now = System.currentTimeMillis() / 1000L;
        long theTimeStamp = Helper.getLatestGetNewsFeedTimeStamp(context);
        // Example: stored 1000 and now 87401 give a difference of 86401 > 86400, so true; a
        // difference of exactly 86400 gives false.
        long dif = now - theTimeStamp;
        if (dif > (24 * 60 * 60)) { // one day in seconds
            return true;
        }
        return false;
    }

    /**
     * Shows a sign-in dialog; the positive button opens MainLoginActivity with the pack under the
     * "downloadPack" extra. The activity comes from the fragment, so the fragment must be attached
     * when this is called.
     */
    public static void startLoginActivity(final Fragment fragment, final KeyboardPack packItem) {
        final Activity context = fragment.getActivity();
        String strDialogTitle = context.getString(R.string.dialog_download_sign_in_title);
        String strDialogBody  = context.getString(R.string.dialog_download_sign_in_message);
        String strYesButton   = context.getString(R.string.dialog_download_sign_in_button);
        String strNoButton    = context.getString(R.string.dialog_cancel_button_title);

        PopupDialog purchaseDialog = new PopupDialog(context, strDialogBody);
        purchaseDialog.alertDialogBuilder.setTitle(strDialogTitle);
        purchaseDialog.alertDialogBuilder.setPositiveButton(strYesButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intentLoginView = new Intent(context, MainLoginActivity.class);
                intentLoginView.putExtra("downloadPack", packItem);
                // Started from the fragment, so request code 18 comes back to its onActivityResult.
                fragment.startActivityForResult(intentLoginView, 18);
            }
        });

        // The negative button only needs to close the dialog, which the builder's button does by
        // itself.
        purchaseDialog.alertDialogBuilder.setNegativeButton(strNoButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do Nothing
            }
        });

        purchaseDialog.DialogShow();

    }

    /**
     * Builds the same sign-in dialog as startLoginActivity but leaves both actions to the caller's
     * listeners; the caller must show it.
     */
    public static PopupDialog createLoginDialog(Context context, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        String strDialogTitle = context.getString(R.string.dialog_download_sign_in_title);
        String strDialogBody  = context.getString(R.string.dialog_download_sign_in_message);
        String strYesButton   = context.getString(R.string.dialog_download_sign_in_button);
        String strNoButton    = context.getString(R.string.dialog_cancel_button_title);

        PopupDialog popupDialog = new PopupDialog(context, strDialogBody);
        popupDialog.alertDialogBuilder.setTitle(strDialogTitle);
        popupDialog.alertDialogBuilder.setPositiveButton(strYesButton, yesListener);

        popupDialog.alertDialogBuilder.setNegativeButton(strNoButton, noListener);

        return popupDialog;
    }

    /**
     * Moves a news-feed item into the deleted list. Every item with the ID is added to the deleted
     * list, but only the last one found is removed from the feed. Removal happens after the loop,
     * because removing from the list while iterating it would throw
     * ConcurrentModificationException.
     */
    public static void moveNewsFeedItemToDeletedNewsFeedItems(Context context, int itemId) {
        List<ItemHelper> items = getNewsFeedItems(context);
        if (items == null) {
            return;
        }

        ItemHelper updateItem = null;
        for (ItemHelper item: items) {
            if (item.getItemId() == itemId) {
                Helper.addDeletedNewsFeedItems(context, item);
                updateItem =  item;
            }
        }

        if (updateItem != null) {
            items.remove(updateItem);
            Helper.setNewsFeedItems(context, items);
        }
    }

    public static void setMicroPhoneCautionBadgeDisplayStatus(Context context, boolean isShown) {
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        // Stores the microphone caution badge flag, which getMicroPhoneCautionBadgeDisplayStatus
        // reads back under the same key.
        appPref.setBoolean("BuddybarMicrophoneCautionBadgeDisplayStatus", isShown);
    }

    public static boolean getMicroPhoneCautionBadgeDisplayStatus(Context context) {
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        return appPref.getBoolean("BuddybarMicrophoneCautionBadgeDisplayStatus");
    }

    /**
     * True when the "KeyNeedUpdatePack" list is stored and holds at least one pack ID; a missing
     * list gives false.
     */
    public static boolean shouldShowUpdatePackNotification(Context context) {

        // get noti status
        AppPreferences appPref = AppPreferences.defaultPreferences(context);
        Type packUpdateListType = new TypeToken<ArrayList<String>>() {}.getType();
        List<String> needUpdatePack = (List<String>) appPref.getObject("KeyNeedUpdatePack", packUpdateListType);
        if (needUpdatePack != null) {
            if (needUpdatePack.size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares two version strings with Version.compareTo. Only a result of exactly 1 counts as
     * greater, so equal versions give false.
     */
    public static boolean isVersionAGreaterThanB(String versionA, String versionB) {
        Version verA = new Version(versionA);
        Version verB = new Version(versionB);

        return verA.compareTo(verB) == 1;
    }

    /**
     * Increments a persisted click counter and returns the new value, 1 on the first call. The
     * context argument is not used; the no-argument AppPreferences instance is.
     */
    public static int addClickFavoriteCount(Context context) {

        AppPreferences appPref = AppPreferences.defaultPreferences();

        int count = appPref.getInt("CountFavoriteClick", 0);
        count++;

        appPref.setInt("CountFavoriteClick", count);

        return count;
    }

    /**
     * Used with addClickFavoriteCount: counts 5, 10, 15 and so on give true, 7 gives false, and 0
     * would also give true.
     */
    public static boolean shouldShowRatingDiaglog(int count) {
        return count % 5 == 0;
    }

    /**
     * Shows the rating dialog through RatingManager, passing dontShow and the stored never-show
     * flag. Rating or choosing never-show sets that flag; rating also opens the store page, and
     * feedback opens FeedbackActivity.
     */
    public static void showRatingDialog(final Context context, FragmentManager fragmentManager, boolean dontShow) {

        final AppPreferences appPref = AppPreferences.defaultPreferences();
        boolean neverShow = appPref.getBoolean("NeverShowRating", false);

        RatingManager ratingManager = new RatingManager(context, new RatingManager.RatingListener() {
            @Override
            public void ratingClicked() {

                // The flag is set before the store opens, so it is stored even if opening the
                // store fails.
                appPref.setBoolean("NeverShowRating", true);

                Helper.openAppPlayStore(context);
            }

            @Override
            public void neverShowClicked() {

                appPref.setBoolean("NeverShowRating", true);

            }

            @Override
            public void feedbackClicked() {

                Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
                try {
                    // A missing FeedbackActivity is printed instead of crashing the listener.
                    context.startActivity(feedbackIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }

        });

        ratingManager.showRatingDialogue(dontShow, neverShow);

    }

    /**
     * Opens the app's store page through the market URI and falls back to the web page when no app
     * handles it. NEW_DOCUMENT with MULTIPLE_TASK opens the store as its own task, and NO_HISTORY
     * drops it from the back stack once the user leaves it.
     */
    public static void openAppPlayStore(Context context) {

        Uri storePage = getStorePage(context);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, storePage);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static Uri getStorePage(Context context) {
        // The market scheme is handled by an installed store app, which openAppPlayStore tries
        // before its web fallback.
        return Uri.parse("market://details?id=" + context.getPackageName());
    }

    /**
     * Builds one map per keyword in R.array.autocorrect_bar_word, each with "keyword". The nine
     * keywords handled below also get parallel "suggest_word" and "suggest_auto" lists parsed from
     * their own string arrays; any other keyword gets only "keyword".
     */
    public static List<HashMap> getAutoCorrectHashMapWord(Context context) {

        List<HashMap>  result = new ArrayList<>();

        String[] word = context.getResources().getStringArray(R.array.autocorrect_bar_word);
        for (String keyword: word) {

            HashMap item = new HashMap();
            item.put("keyword", keyword);

            List<String> suggestWord = new ArrayList<>();
            List<String> suggestList = new ArrayList<>();

            if (keyword.equals("i")) {
                String[] autocorrect = context.getResources().getStringArray(R.array.autocorrect_typed_i_word);
                for (int i = 0; i < autocorrect.length; i++) {
                    try {
                        // Entries have the form word|type. Pattern.quote is needed because a bare
                        // "|" is regex alternation of two empty patterns and would split between
                        // every character. An entry without "|" throws on iWord[1] after its word
                        // is already added; the exception is printed and the loop goes on.
                        String[] iWord = autocorrect[i].split(Pattern.quote("|"));

                        suggestWord.add(iWord[0]); // word
                        suggestList.add(iWord[1]); // type
                    } catch (ArrayIndexOutOfBoundsException e)  {
                       e.printStackTrace();
                    }
                }

                item.put("suggest_word", suggestWord);
                item.put("suggest_auto", suggestList);

            } else if (keyword.equals("you")) {

                // Same parsing as the "i" branch, reading the array for "you".
                String[] autocorrect = context.getResources().getStringArray(R.array.autocorrect_typed_you_word);

                for (int i = 0; i < autocorrect.length; i++) {
                    try {
                        String[] iWord = autocorrect[i].split(Pattern.quote("|"));

                        suggestWord.add(iWord[0]); // word
                        suggestList.add(iWord[1]); // type
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                item.put("suggest_word", suggestWord);
                item.put("suggest_auto", suggestList);

            } else if (keyword.equals("it")) {

                // Same parsing as the "i" branch, reading the array for "it"; the same pattern
                // repeats for each branch below, each with its own array resource.
                String[] autocorrect = context.getResources().getStringArray(R.array.autocorrect_typed_it_word);
                for (int i = 0; i < autocorrect.length; i++) {
                    try {
                        String[] iWord = autocorrect[i].split(Pattern.quote("|"));

                        suggestWord.add(iWord[0]); // word
                        suggestList.add(iWord[1]); // type
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                item.put("suggest_word", suggestWord);
                item.put("suggest_auto", suggestList);
            } else if (keyword.equals("he")) {

                String[] autocorrect = context.getResources().getStringArray(R.array.autocorrect_typed_he_word);
                for (int i = 0; i < autocorrect.length; i++) {
                    try {
                        String[] iWord = autocorrect[i].split(Pattern.quote("|"));

                        suggestWord.add(iWord[0]); // word
                        suggestList.add(iWord[1]); // type
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                item.put("suggest_word", suggestWord);
                item.put("suggest_auto", suggestList);
            } else if (keyword.equals("she")) {

                String[] autocorrect = context.getResources().getStringArray(R.array.autocorrect_typed_she_word);
                for (int i = 0; i < autocorrect.length; i++) {
                    try {
                        String[] iWord = autocorrect[i].split(Pattern.quote("|"));

                        suggestWord.add(iWord[0]); // word
                        suggestList.add(iWord[1]); // type
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                item.put("suggest_word", suggestWord);
                item.put("suggest_auto", suggestList);
            } else if (keyword.equals("we")) {

                String[] autocorrect = context.getResources().getStringArray(R.array.autocorrect_typed_we_word);
                for (int i = 0; i < autocorrect.length; i++) {
                    try {
                        String[] iWord = autocorrect[i].split(Pattern.quote("|"));

                        suggestWord.add(iWord[0]); // word
                        suggestList.add(iWord[1]); // type
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                item.put("suggest_word", suggestWord);
                item.put("suggest_auto", suggestList);
            } else if (keyword.equals("they")) {

                String[] autocorrect = context.getResources().getStringArray(R.array.autocorrect_typed_they_word);
                for (int i = 0; i < autocorrect.length; i++) {
                    try {
                        String[] iWord = autocorrect[i].split(Pattern.quote("|"));

                        suggestWord.add(iWord[0]); // word
                        suggestList.add(iWord[1]); // type
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                item.put("suggest_word", suggestWord);
                item.put("suggest_auto", suggestList);
            } else if (keyword.equals("there")) {

                String[] autocorrect = context.getResources().getStringArray(R.array.autocorrect_typed_there_word);
                for (int i = 0; i < autocorrect.length; i++) {
                    try {
                        String[] iWord = autocorrect[i].split(Pattern.quote("|"));

                        suggestWord.add(iWord[0]); // word
                        suggestList.add(iWord[1]); // type
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                item.put("suggest_word", suggestWord);
                item.put("suggest_auto", suggestList);
            } else if (keyword.equals("this")) {

                String[] autocorrect = context.getResources().getStringArray(R.array.autocorrect_typed_this_word);
                for (int i = 0; i < autocorrect.length; i++) {
                    try {
                        String[] iWord = autocorrect[i].split(Pattern.quote("|"));

                        suggestWord.add(iWord[0]); // word
                        suggestList.add(iWord[1]); // type
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                item.put("suggest_word", suggestWord);
                item.put("suggest_auto", suggestList);
            } else if (keyword.equals("that")) {

                String[] autocorrect = context.getResources().getStringArray(R.array.autocorrect_typed_that_word);
                for (int i = 0; i < autocorrect.length; i++) {
                    try {
                        String[] iWord = autocorrect[i].split(Pattern.quote("|"));

                        suggestWord.add(iWord[0]); // word
                        suggestList.add(iWord[1]); // type
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                item.put("suggest_word", suggestWord);
                item.put("suggest_auto", suggestList);
            }

            // Every keyword, handled or not, adds exactly one map, so the result follows the order
            // of R.array.autocorrect_bar_word.
            result.add(item);
        }

        return result;
    }

    /**
     * Adds a full-size frame-animated ImageView to the group, moves it diagonally while it grows
     * for 3 seconds, fades it out over 1 second, then removes it, so each call cleans up its own
     * view.
     */
    public static void runBatAnimationStore(final Context context, final ViewGroup backgroundViewGroup) {
        final ImageView batLayout = new ImageView(context);
        backgroundViewGroup.addView(batLayout);

        FrameLayout.LayoutParams relativeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        batLayout.setLayoutParams(relativeParams);

        // set start position
        Random random = new Random();
        // nextInt(200) gives 0 to 199, so the start offset is -100 to 99 px.
        batLayout.setX(random.nextInt(200) - 100);

        batLayout.setBackgroundResource(R.drawable.animation_bat);
        // The cast works only while R.drawable.animation_bat is an animation-list drawable.
        AnimationDrawable frameAnimation = (AnimationDrawable) batLayout.getBackground();

        try {
            frameAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // move animation with in backgroundViewGroup, same offset on both axes
        int w = random.nextInt(1000) - 500;

        // The same offset w, from -500 to 499, drives both axes, so the view moves along a 45
        // degree line; w = 200 moves it 200 right and 200 down.
        ObjectAnimator objectAnimator_x = ObjectAnimator.ofFloat(batLayout, View.TRANSLATION_X, w);
        ObjectAnimator objectAnimator_y = ObjectAnimator.ofFloat(batLayout, View.TRANSLATION_Y, w);

        ObjectAnimator objectAnimator_z = ObjectAnimator.ofFloat(batLayout, View.SCALE_X, 0.1f, 0.5f);
        ObjectAnimator objectAnimator_z2 = ObjectAnimator.ofFloat(batLayout, View.SCALE_Y, 0.1f, 0.5f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimator_x, objectAnimator_y, objectAnimator_z, objectAnimator_z2);
        set.setDuration(3000);

        // Reassigning the variable does not change set, which already holds the translation
        // animator, so the fade is a separate step.
        objectAnimator_y = ObjectAnimator.ofFloat(batLayout, View.ALPHA, 0.0f);
        objectAnimator_y.setDuration(1000);

        AnimatorSet set2 = new AnimatorSet();
        // playSequentially runs the fade only after the whole 3-second move and scale set ends.
        set2.playSequentially(set, objectAnimator_y);

        set2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Removing the view when the sequence ends keeps repeated calls from leaving views
                // in the group.
                backgroundViewGroup.removeView(batLayout);
            }
        });

        set2.start();

    }

    public static boolean shouldRequestPermission(Context context, String[] permission) {
        boolean ret = false;

        // Below API 23 permissions are granted at install time, so the method returns false there
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            for (String per : permission) {
                // Stops at the first permission not granted; an empty array gives false.
                if (ContextCompat.checkSelfPermission(context, per) != PackageManager.PERMISSION_GRANTED) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    public static boolean convertIntToBoolean(int status) {
        // Only 1 maps to true; 0, 2 and -1 all give false.
        return status == 1;
    }
}

package com.veldaro.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {

    // Formats of the dates the store server sends: release_date, expire_date and
    // usage_limited_date are days; expiration_date/downloaded_date of a limited pack and the
    // event schedule carry the time too.
    public static final String DEFAULT_RELEASE_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DEFAULT_PACK_EXPIRE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public interface UnzipFileListener {
        void unZipProgress(int progress);
    }

    public static int dpToPixel(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float pxFromDp(float dp) {
        return dp * getDp();
    }

    /**
     * Pixels per dp of the screen, e.g. 3 on an xxhdpi phone.
     */
    public static float getDp() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    public static Size getScreenSizePixel(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * A screen whose smallest side is at least 600 dp (sw600dp).
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * A tablet whose smallest side is under 720 dp (a 7 inch tablet, sw600dp).
     */
    public static boolean is7InchTablet(Context context) {
        return isTablet(context) && context.getResources().getConfiguration().smallestScreenWidthDp < 720;
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * "r,g,b" or "r,g,b,a", each part 0-255 (an alpha written as a fraction such as "0.5" is
     * read as 0-1). For example "255,255,255,0" is transparent white.
     */
    public static ColorDrawable colorFromRGBAString(String rgba) {
        if (rgba == null) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        String[] parts = rgba.split(",");
        try {
            int red = Integer.parseInt(parts[0].trim());
            int green = Integer.parseInt(parts[1].trim());
            int blue = Integer.parseInt(parts[2].trim());
            int alpha = 255;
            if (parts.length > 3) {
                String alphaPart = parts[3].trim();
                alpha = alphaPart.contains(".") ? Math.round(Float.parseFloat(alphaPart) * 255) : Integer.parseInt(alphaPart);
            }
            return new ColorDrawable(Color.argb(alpha, red, green, blue));
        } catch (RuntimeException e) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
    }

    /**
     * Rows of the settings menus: "Title", and for a switch row its preference "KeyPreference"
     * with the "Default" value, and "ResourceId" for a row with an icon.
     */
    public static HashMap prepareHashMapMenu(String title) {
        HashMap<String, Object> menu = new HashMap<>();
        menu.put("Title", title);
        return menu;
    }

    public static HashMap prepareHashMapMenu(String title, String keyPreference) {
        HashMap<String, Object> menu = prepareHashMapMenu(title);
        menu.put("KeyPreference", keyPreference);
        return menu;
    }

    public static HashMap prepareHashMapMenu(String title, String keyPreference, boolean defaultValue) {
        HashMap<String, Object> menu = prepareHashMapMenu(title, keyPreference);
        menu.put("Default", defaultValue);
        return menu;
    }

    public static HashMap prepareHashMapMenu(String title, int resourceId, String keyPreference, boolean defaultValue) {
        HashMap<String, Object> menu = prepareHashMapMenu(title, keyPreference, defaultValue);
        menu.put("ResourceId", resourceId);
        return menu;
    }

    /**
     * Returns null when the text is null or does not match the format.
     */
    public static Date stringToDate(String dateString, String format) {
        if (dateString == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns "" for a null date.
     */
    public static String dateToString(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }

    /**
     * Joins JSON texts into the text of one JSON array, e.g. ["{..}", "{..}"] gives "[{..},{..}]".
     */
    public static String jsonStringListToString(List<String> jsonStrings) {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < jsonStrings.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(jsonStrings.get(i));
        }
        return builder.append("]").toString();
    }

    public static boolean isAlphabet(int code) {
        return Character.isLetter(code);
    }

    /**
     * Id of the resource with this name in an R class such as R.drawable.class, or -1.
     */
    public static int getResId(String resName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static void showDialog(Context context, String title, String message, String buttonTitle) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonTitle, null)
                .show();
    }

    public static void hideKeyboardFrom(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Converts a point from fromView's coordinates into toView's, through their places on the
     * screen.
     */
    public static PointF convertPointF(PointF point, View fromView, View toView) {
        int[] fromLocation = new int[2];
        int[] toLocation = new int[2];
        fromView.getLocationOnScreen(fromLocation);
        toView.getLocationOnScreen(toLocation);
        return new PointF(point.x + fromLocation[0] - toLocation[0], point.y + fromLocation[1] - toLocation[1]);
    }

    /**
     * Text of an asset file, or "" when it can't be read.
     */
    public static String loadContentFromFile(Context context, String fileName) {
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return content.toString();
    }

    /**
     * Copies the stream into the file and closes the stream.
     */
    public static void copyAsset(InputStream in, File outFile) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static File saveFileToPath(InputStream in, File dir, String fileName) throws IOException {
        File outFile = new File(dir, fileName);
        copyAsset(in, outFile);
        return outFile;
    }

    /**
     * Copies the file at filePath into dir under fileName; null when it can't be copied.
     */
    public static File saveFileToPath(String filePath, File dir, String fileName) {
        try {
            return saveFileToPath(new FileInputStream(filePath), dir, fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deleteRecursive(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Unzips every entry into targetDirectory; the listener gets the percentage of entries done
     * after each one.
     */
    public static void unzip(File zipFile, File targetDirectory, UnzipFileListener listener) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            int total = zip.size();
            int done = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(targetDirectory, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    copyAsset(zip.getInputStream(entry), file);
                }
                done++;
                if (listener != null) {
                    listener.unZipProgress(done * 100 / total);
                }
            }
        }
    }
}

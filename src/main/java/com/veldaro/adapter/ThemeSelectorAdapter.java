/*
 * Lists the user's favorite keyboard themes in an AdapterView, with one extra "add more" cell
 * after the last theme. The constructor reads the favorites from AppPreferences and works out, for
 * each theme, whether it is locked and whether its limited-time pack has expired. getView turns
 * those flags into overlay and badge visibility and loads the theme's thumbnail from its extracted
 * pack folder on disk. getCount and getItem both count the trailing extra cell.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.helper.Helper;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.object.FreeDownloadItem;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.pastelkeyboard.R;

import java.io.File;

public class ThemeSelectorAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Deserialized once in the constructor and not reloaded here, so changes to the stored
     * favorites show up only in a new adapter.
     */
    KeyboardThemes mFavoriteThemeList;
    int selectedPosition;

    public ThemeSelectorAdapter(Context context) {
        mContext = context;

        mFavoriteThemeList = (KeyboardThemes) AppPreferences.defaultPreferences().getObject("data_Keyboard_Favorites", new TypeToken<KeyboardThemes>() {}.getType());

        // The flags are stored on the theme objects themselves, so getView only reads them and
        // does not consult the user profile for each row.
        for (KeyboardTheme theme : mFavoriteThemeList.items) {
            shouldShowExpireImage(theme);
            shouldShowLockImage(theme);
        }

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View result = null;

        // The index one past the last theme is the "add more" cell. Its view is tagged with itself
        // rather than a ContentView. When that view is later recycled for a theme row, the
        // instanceof check below inflates a new theme cell instead of casting the tag.
        if (position == mFavoriteThemeList.size()) {

            view = LayoutInflater.from(mContext).inflate(R.layout.list_add_more_theme_item, parent, false);
            result = view;

            view.setTag(view);
        } else {
            ContentView contentView;

            if (view == null) {

                view = LayoutInflater.from(mContext).inflate(R.layout.list_select_theme_item, parent, false);
                contentView = new ContentView(view);
                view.setTag(contentView);
            } else {
                if (view.getTag() instanceof ContentView) {
                    contentView = (ContentView) view.getTag();
                } else {

                    view = LayoutInflater.from(mContext).inflate(R.layout.list_select_theme_item, parent, false);
                    contentView = new ContentView(view);
                    view.setTag(contentView);
                }
            }

            KeyboardTheme item = mFavoriteThemeList.get(position);
            contentView.textViewTitle.setText(item.getThemeName());

            // The lock image takes precedence over the expire image
            if (!shouldShowLockImage(item, contentView)) {
                shouldShowExpireImage(item, contentView);
            } else {
                contentView.imageViewOverlay.setVisibility(View.GONE);
            }


            // Example path: for pack folder P and theme id T this reads
            // filesDir/downloaded_themepacks/P/T_A_iphone_thumbnail_ext.png. A missing folder
            // clears the image, so a recycled cell does not keep another theme's thumbnail.
            // decodeFile returns null for an unreadable file, which also leaves the view empty.
            String packFolderName = Helper.getPackFolderName(item.getPackInappId());
            String extractToFolderPathThemePack = "downloaded_themepacks" + File.separator + packFolderName;

            File dir = new File(mContext.getFilesDir(), extractToFolderPathThemePack);
            if (dir.exists()) {

                Bitmap myBitmap = BitmapFactory.decodeFile(mContext.getFilesDir() + File.separator + extractToFolderPathThemePack + File.separator + item.getThemeId() + "_A_iphone_thumbnail_ext.png");

                contentView.imageViewThumbnail.setImageBitmap(myBitmap);
            } else {
                contentView.imageViewThumbnail.setImageBitmap(null);
            }


            // The overlay's drawable is set on every bind; its visibility was already decided by
            // the lock and expire checks above.
            contentView.imageViewOverlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.expire_overlay));

            result = view;
        }

        return result;
    }

    /**
     * A theme counts as expired only when the user is not a guest, a profile exists, the profile
     * has a limited-time entry for this pack, and that entry reports expiry. Every other path
     * clears the flag, so a stale true is overwritten.
     */
    private void shouldShowExpireImage(KeyboardTheme item) {
        if (Setting.getGuestLogin() == false && Setting.getUserProfile() != null) {

            FreeDownloadItem freeDownloadItem = Setting.getUserProfile().getLimitedTimePack(item.getPackInappId());
            if (freeDownloadItem != null) {

                if (freeDownloadItem.isPackExpired()) {
                    item.setIsThemeLimitTimeExpired(true);

                } else {
                    item.setIsThemeLimitTimeExpired(false);
                }

            } else {
                item.setIsThemeLimitTimeExpired(false);
            }

        } else {
            item.setIsThemeLimitTimeExpired(false);
        }
    }

    /**
     * A theme is locked only when a profile exists, its subscription is not active, and the pack's
     * in-app id is in the profile's list of packs downloaded under subscription. No profile, or an
     * active subscription, leaves the theme unlocked.
     */
    private void shouldShowLockImage(KeyboardTheme item) {
        if (Setting.getUserProfile() == null) {
            item.setIsThemeLock(false);

        } else if (Setting.getUserProfile() != null && Setting.getUserProfile().isUserSubscriptionActive() == true) {
            item.setIsThemeLock(false);

        } else {
            if (Setting.getUserProfile().getSubscriptionDownloadedPackInAppIdList().contains(item.getPackInappId()) == true) {
                item.setIsThemeLock(true);
            } else {
                item.setIsThemeLock(false);
            }
        }
    }

    /**
     * Reached only for themes that are not locked. It shows the overlay for an expired theme and
     * otherwise hides the overlay and badges. getView does not use the return value.
     */
    private boolean shouldShowExpireImage(KeyboardTheme item, ContentView contentView) {

        if (item.isThemeLimitTimeExpired() == true) {
            contentView.imageViewOverlay.setVisibility(View.VISIBLE);
            contentView.imageViewLock.setVisibility(View.GONE);
            return true;
        } else {
            contentView.imageViewOverlay.setVisibility(View.GONE);
            contentView.imageViewExpired.setVisibility(View.GONE);
            contentView.imageViewLock.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Returns true when the lock is shown. The caller then skips the expire check and hides the
     * overlay.
     */
    private boolean shouldShowLockImage(KeyboardTheme item, ContentView contentView) {

        if (item.isThemeLock() == true) {

            contentView.imageViewLock.setVisibility(View.VISIBLE);
            contentView.imageViewExpired.setVisibility(View.GONE);

            return true;

        } else {
            contentView.imageViewLock.setVisibility(View.GONE);
            contentView.imageViewExpired.setVisibility(View.GONE);
            return false;
        }
    }

    @Override public Object getItem(int position) {

        // The trailing add-more cell has no theme behind it, so it maps to null. Example: with
        // three favorites getCount is 4 and getItem(3) returns null.
        if (position > mFavoriteThemeList.size() - 1) {
            return null;
        }

        return mFavoriteThemeList.get(position);
    }

    @Override
    public int getCount() {
        return mFavoriteThemeList.size() + 1;
    }

    /**
     * Reads the theme currently in use from preferences on each call and returns whatever the
     * favorites list's indexOf reports. That result depends on how KeyboardTheme matches the
     * stored copy.
     */
    public int getSelectedPosition() {
        KeyboardTheme currentUseTheme = (KeyboardTheme) AppPreferences.defaultPreferences().getObject("CurrentUseTheme", new TypeToken<KeyboardTheme>() {}.getType());

        return mFavoriteThemeList.indexOf(currentUseTheme);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inner class related to a card item (cell)
     */
    private class ContentView {
        TextView textViewTitle;
        ImageView imageViewThumbnail;
        ImageView imageViewOverlay;
        ImageView imageViewExpired;
        ImageView imageViewLock;

        ContentView(View view) {
            textViewTitle = (TextView) view.findViewById(R.id.textview_title);
            imageViewThumbnail = (ImageView) view.findViewById(R.id.image_thumbnail);
            imageViewOverlay = (ImageView) view.findViewById(R.id.image_overlay);
            imageViewExpired = (ImageView) view.findViewById(R.id.image_view_expired);
            imageViewLock = (ImageView) view.findViewById(R.id.imageview_lock);

            // Both badges start hidden; the lock badge is shown later only when the theme's lock
            // flag is set.
            imageViewExpired.setVisibility(View.GONE);
            imageViewLock.setVisibility(View.GONE);
        }
    }
}

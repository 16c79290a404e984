/*
 * Shows favourite keyboard themes as rows with a thumbnail, the theme name and the pack name, and
 * lets the user swipe a row away or drag it to a new place. Before the list goes to the
 * HeaderRecyclerView base, setFavoriteThemes stamps each theme with expired and lock flags derived
 * from the user profile held by Setting; binding only reads those flags. In edit mode the status
 * icons give way to a reorder handle, which starts drags through the OnStartDragListener. Removals
 * and moves are saved through Helper and announced with an OBSERVING_UPDATE_FAVORITE_DATA
 * notification.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.component.EditableViewHolder;
import com.veldaro.component.HeaderRecyclerView;
import com.veldaro.component.ItemTouchHelperAdapter;
import com.veldaro.component.ItemTouchHelperViewHolder;
import com.veldaro.component.OnStartDragListener;
import com.veldaro.helper.Helper;
import com.veldaro.manager.Setting;
import com.veldaro.object.FreeDownloadItem;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import java.util.Collections;
import java.util.HashMap;

public class FavoriteDataAdapter extends HeaderRecyclerView<KeyboardTheme> implements ItemTouchHelperAdapter {

    /**
     * Values of mCurrentMode: view mode shows the status icons, edit mode shows the reorder
     * handle.
     */
    public static final int FAVORITE_MODE_VIEW = 0;
    public static final int FAVORITE_MODE_EDIT = 1;
    private final OnStartDragListener mDragStartListener;
    private KeyboardThemes mFavoriteThemes;
    private Context mContext;
    /**
     * Maps the in-app id of each downloaded pack to its display name. Rows whose pack is not in
     * the map get a null subtitle.
     */
    private HashMap<String, String> mPackNameMap;
    private int mCurrentMode;

    public int getCurrentMode() {
        return mCurrentMode;
    }

    /**
     * Redraws every row, because the mode decides which icons each row shows.
     */
    public void setCurrentMode(int mCurrentMode) {
        this.mCurrentMode = mCurrentMode;
        notifyDataSetChanged();
    }

    public void setFavoriteThemes(KeyboardThemes favoriteThemes) {
        setFavoriteThemes(favoriteThemes, null);
    }

    /**
     * With a theme given, only the favourite with the same theme id gets fresh flags, and the
     * others keep the flags they already carry. If no id matches, no flags are recomputed at all.
     * Without a theme, every favourite is recomputed. Both paths end by handing the list to the
     * base and redrawing.
     */
    public void setFavoriteThemes(KeyboardThemes favoriteThemes, KeyboardTheme theme) {
        this.mFavoriteThemes = favoriteThemes;
        if (theme != null) {
            for (KeyboardTheme keyboardTheme:
                    mFavoriteThemes.items) {
                if (keyboardTheme.getThemeId() == theme.getThemeId()) {
                    shouldShowExpireImage(keyboardTheme);
                    shouldShowLockImage(keyboardTheme);
                    setData(this.mFavoriteThemes.items);
                    notifyDataSetChanged();
                    return;
                }
            }
        } else {
            for (KeyboardTheme keyboardTheme :
                    mFavoriteThemes.items) {
                shouldShowExpireImage(keyboardTheme);
                shouldShowLockImage(keyboardTheme);
            }
        }
        setData(this.mFavoriteThemes.items);
        notifyDataSetChanged();
    }

    public FavoriteDataAdapter(Context context, KeyboardThemes favoriteTheme, OnStartDragListener dragListener,
                               boolean hasHeader, boolean hasFooter) {
        // mContext is assigned before setFavoriteThemes runs. The pack-name map is built last,
        // before any row can bind and read it.
        super(favoriteTheme.items, hasHeader, hasFooter);
        mContext = context;
        mDragStartListener = dragListener;
        setFavoriteThemes(favoriteTheme);
        mCurrentMode = FAVORITE_MODE_VIEW;

        updatePackNameMap();
    }

    /**
     * Rebuilds the name map from all downloaded theme packs; calling it again after packs change
     * keeps the subtitles current.
     */
    public void updatePackNameMap() {
        mPackNameMap = new HashMap<>();
        for (KeyboardPack localPack :
                Helper.getAllDownloadedThemePack(mContext).getPacks()) {
            mPackNameMap.put(localPack.getPackInappId(), localPack.getPackName());
        }
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
        View header = inflater.inflate(R.layout.footer_more_favorite, parent, false);
        FooterViewHolder holder = new FooterViewHolder(header);

        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.list_favorite_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            KeyboardTheme theme = mFavoriteThemes.get(position);
            // The pack folder is the fourth component of the pack in-app id
            String packInappId = theme.getPackInappId();
            // Splits on literal dots, so an id like a.b.c.pastel gives the folder pastel. An id
            // with fewer than four parts throws when the fourth part is read.
            String[] componnets = packInappId.split("\\.");
            String packFolder = componnets[3];
            // The thumbnail file name comes from the theme id; for example, theme 12 reads
            // 12_A_iphone_thumbnail.png from that pack folder.
            String thumbnailFileName = theme.getThemeId() + "_A_iphone_thumbnail.png";
            itemViewHolder.imageViewThumbnail.setImageDrawable(Helper.getDownloadedPackDrawable(mContext, packFolder, thumbnailFileName));
            itemViewHolder.textViewTitle.setText(theme.getThemeName());
            String subline = mPackNameMap.get(theme.getPackInappId());
            itemViewHolder.textViewSubtitle.setText(subline);
            // View mode shows the flags stamped by setFavoriteThemes. Edit mode hides both status
            // icons so that only the reorder handle shows.
            if (getCurrentMode() == FAVORITE_MODE_VIEW) {
                shouldShowExpireImage(theme, itemViewHolder);
                shouldShowLockImage(theme, itemViewHolder);
                itemViewHolder.imageViewReorder.setVisibility(View.GONE);
            } else {
                itemViewHolder.imageViewLock.setVisibility(View.GONE);
                itemViewHolder.imageViewExpired.setVisibility(View.GONE);
                itemViewHolder.imageViewReorder.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind so that it refers to this holder. Pressing the
            // handle starts the drag at once, and returning false leaves the event to other
            // handlers.
            itemViewHolder.imageViewReorder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(itemViewHolder);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The theme is marked expired only for a non-guest user with a profile, whose profile holds a
     * limited-time entry for the theme's pack that reports expiry. Every other case clears the
     * flag.
     */
    private void shouldShowExpireImage(KeyboardTheme theme) {
        if (Setting.getGuestLogin() || Setting.getUserProfile() == null) {
            theme.setIsThemeLimitTimeExpired(false);
        } else {
            FreeDownloadItem freeDownloadItem = Setting.getUserProfile().getLimitedTimePack(theme.getPackInappId());
            if (freeDownloadItem != null) {
                if (freeDownloadItem.isPackExpired()) {
                    theme.setIsThemeLimitTimeExpired(true);
                } else {
                    theme.setIsThemeLimitTimeExpired(false);
                }
            } else {
                theme.setIsThemeLimitTimeExpired(false);
            }
        }
    }

    /**
     * An active subscription unlocks every theme. Otherwise a theme is locked only when its pack
     * is in the profile's list of packs downloaded through the subscription. With no profile, the
     * theme stays unlocked.
     */
    private void shouldShowLockImage(KeyboardTheme theme) {
        if (Setting.getUserProfile() != null && Setting.getUserProfile().isUserSubscriptionActive()) {
            theme.setIsThemeLock(false);
        } else {
            if (Setting.getUserProfile() != null && Setting.getUserProfile().getSubscriptionDownloadedPackInAppIdList().contains(theme.getPackInappId())) {
                theme.setIsThemeLock(true);
            } else {
                theme.setIsThemeLock(false);
            }
        }
    }

    /**
     * Copies the stored expired flag onto the row's badge; the lock overload below does the same
     * for the lock flag.
     */
    private void shouldShowExpireImage(KeyboardTheme theme, ItemViewHolder itemViewHolder) {
        if (theme.isThemeLimitTimeExpired()) {
            itemViewHolder.imageViewExpired.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.imageViewExpired.setVisibility(View.GONE);
        }
    }

    private void shouldShowLockImage(KeyboardTheme theme, ItemViewHolder itemViewHolder) {
        if (theme.isThemeLock()) {
            itemViewHolder.imageViewLock.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.imageViewLock.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        KeyboardTheme theme = mFavoriteThemes.get(position);
        // The last favourite can't be removed: its row comes back with a warning.
        if (!Helper.saveThemeFavorite(mContext, theme, false)) {
            Toast.makeText(mContext, mContext.getString(R.string.text_warning_favorite), Toast.LENGTH_LONG).show();
            notifyItemChanged(position);
            return;
        }
        // The theme leaves the in-memory list only after the save succeeds; then the row is
        // removed and listeners are notified.
        mFavoriteThemes.items.remove(theme);
        notifyItemRemoved(position);
        postFavoriteDataUpdateNotification();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Each drag step swaps the two entries and saves the whole order, so the stored order
        // follows the drag. The update notification waits for onItemFinishMoved.
        Collections.swap(mFavoriteThemes.items, fromPosition, toPosition);
        Helper.saveThemeFavorite(mContext, mFavoriteThemes);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemFinishMoved() {
        postFavoriteDataUpdateNotification();
    }

    public void postFavoriteDataUpdateNotification() {
        ObservingService.defaultService().postNotification("OBSERVING_UPDATE_FAVORITE_DATA", "favorite");
        return;
    }

    /**
     * Row holder; besides its own views, it assigns layoutBackground and layoutForeground, which
     * are fields inherited from EditableViewHolder.
     */
    public static class ItemViewHolder extends EditableViewHolder implements ItemTouchHelperViewHolder {
        public TextView textViewSubtitle;
        public TextView textViewTitle;
        public ImageView imageViewThumbnail;
        public ImageView imageViewReorder;
        public ImageView imageViewExpired;
        public ImageView imageViewLock;

        public ItemViewHolder(View itemView) {
            super(itemView);

            this.textViewSubtitle = itemView.findViewById(R.id.textview_subtitle);
            this.textViewTitle = itemView.findViewById(R.id.textview_title);
            this.imageViewThumbnail = itemView.findViewById(R.id.imageview_thumbnail);
            this.imageViewReorder = itemView.findViewById(R.id.imageview_reorder);
            this.layoutBackground = itemView.findViewById(R.id.layout_background);
            this.layoutForeground = itemView.findViewById(R.id.layout_foreground);
            this.imageViewExpired = itemView.findViewById(R.id.image_view_expired);
            this.imageViewLock = itemView.findViewById(R.id.imageview_lock);
            this.imageViewLock.setVisibility(View.GONE);
        }

        /**
         * Light grey marks the row while it is selected; onItemClear sets colour 0, which is fully
         * transparent.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * Holder for the footer that getFooterView inflates; it keeps the footer's content layout.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        protected ConstraintLayout layoutContent;

        public FooterViewHolder(View view) {
            super(view);

            this.layoutContent = (ConstraintLayout) view.findViewById(R.id.layout_content);
        }
    }
}

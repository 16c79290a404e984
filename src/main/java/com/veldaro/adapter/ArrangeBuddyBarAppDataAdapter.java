/*
 * Shows the buddy bar apps as a reorderable settings list in which each row has a title, an icon,
 * an on/off switch and a drag handle. The rows come from a caller-supplied list of maps keyed
 * "name" and "status", and the adapter changes that list in place. Flipping a switch writes the
 * new status into the matching map. Dragging a row swaps entries along the path of the move. After
 * either change the whole list is saved under "SettingArrangeMenubar" through AppPreferences. A
 * drag begins when the handle is touched and reported through OnStartDragListener, and each step
 * of it arrives here as onItemMove through ItemTouchHelperAdapter.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.component.EditableViewHolder;
import com.veldaro.component.ItemTouchHelperAdapter;
import com.veldaro.component.ItemTouchHelperViewHolder;
import com.veldaro.component.OnStartDragListener;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.pastelkeyboard.R;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArrangeBuddyBarAppDataAdapter extends RecyclerView.Adapter<ArrangeBuddyBarAppDataAdapter.ArrangeAppHolder>
        implements CompoundButton.OnCheckedChangeListener, ItemTouchHelperAdapter {

    public static final String TAG = ArrangeBuddyBarAppDataAdapter.class.getSimpleName();

    /**
     * Held by reference, not copied, so the caller sees every status change and reorder. Each map
     * needs a "name" value, read through toString, and a Boolean "status".
     */
    private List<Map> mListAppItems;
    private Context mContext;
    private final OnStartDragListener mDragStartListener;

    public ArrangeBuddyBarAppDataAdapter(Context context, List<Map> listAppItems, OnStartDragListener dragStartListener) {
        mContext = context;
        mListAppItems = listAppItems;
        mDragStartListener = dragStartListener;
    }

    @Override
    public ArrangeAppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_arrange_app_item, parent, false);
        return new ArrangeAppHolder(v);
    }

    @Override
    public void onBindViewHolder(final ArrangeAppHolder holder, final int position) {
        final Map item = mListAppItems.get(position);
        // The cast unboxes the value, so a map without "status" throws a NullPointerException
        // here.
        boolean status = (boolean) item.get("status");
        String appNameSetting = item.get("name").toString();
        String title = Setting.getBuddyBarFullAppName(mContext, appNameSetting);
        holder.title.setText(title);
        // The internal app name picks the thumbnail drawable, and a name that is not in this chain
        // sets no image.
        if (appNameSetting.equals("cutefont")) {
            holder.thumbnail.setImageDrawable(mContext.getDrawable(R.drawable.ic_app_cutefont));
        } else if (appNameSetting.equals("textart")) {
            holder.thumbnail.setImageDrawable(mContext.getDrawable(R.drawable.ic_app_textart));
        } else if (appNameSetting.equals("quicktext")) {
            holder.thumbnail.setImageDrawable(mContext.getDrawable(R.drawable.ic_app_quicktext));
        } else if (appNameSetting.equals("numberpad")) {
            holder.thumbnail.setImageDrawable(mContext.getDrawable(R.drawable.ic_app_numpad));
        } else if (appNameSetting.equals("calculator")) {
            holder.thumbnail.setImageDrawable(mContext.getDrawable(R.drawable.ic_app_calculator));
        } else if (appNameSetting.equals("sticker")) {
            holder.thumbnail.setImageDrawable(mContext.getDrawable(R.drawable.ic_app_sticker));
        } else if (appNameSetting.equals("photo")) {
            holder.thumbnail.setImageDrawable(mContext.getDrawable(R.drawable.ic_app_cameraroll));
        } else if (appNameSetting.equals("datetime")) {
            holder.thumbnail.setImageDrawable(mContext.getDrawable(R.drawable.ic_app_datetime));
        } else if (appNameSetting.equals("settings")) {
            holder.thumbnail.setImageDrawable(mContext.getDrawable(R.drawable.ic_app_settings));
        } else if (appNameSetting.equals("contact")) {
            holder.thumbnail.setImageDrawable(mContext.getDrawable(R.drawable.ic_app_contact));
        } else if (appNameSetting.equals("symbol")) {
            holder.thumbnail.setImageDrawable(mContext.getDrawable(R.drawable.ic_app_symbol));
        }
        // onCheckedChanged reads only "name" from this tag. "position" records the index at bind
        // time, and moves do not update it.
        final Map itemIndex = new HashMap<>(2);
        itemIndex.put("name", appNameSetting);
        itemIndex.put("position", position);
        // A recycled holder still carries the previous row's tag and this listener, so the
        // listener is detached before the row's own state is set.
        holder.switchApp.setOnCheckedChangeListener(null);
        holder.switchApp.setChecked(status);
        holder.switchApp.setTag(itemIndex);
        holder.switchApp.setOnCheckedChangeListener(this);

        // Start a drag whenever the handle view is touched
        holder.reorderItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch-down starts a drag. Returning false lets the rest of the
                // gesture reach other handlers.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListAppItems.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The row is matched by name rather than by the bound position, so the toggle still lands
        // on the right entry after rows have been reordered. Every entry with that name is
        // updated.
        Map listTag = (Map) buttonView.getTag();
        String name = (String) listTag.get("name");
        for (int i = 0; i < mListAppItems.size(); i++) {
            Map task = mListAppItems.get(i);
            String appName = task.get("name").toString();
            if (appName.equals(name)) {
                mListAppItems.get(i).put("status", isChecked);
            }
        }

        // save a preference object
        AppPreferences appPrefs = AppPreferences.defaultPreferences(mContext);
        // The anonymous TypeToken subclass keeps the generic List<Map> type, so the serializer
        // receives the full element type.
        Type type = new TypeToken<List<Map>>() {}.getType();
        appPrefs.setObject("SettingArrangeMenubar", mListAppItems, type);
    }

    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The moved entry travels through adjacent swaps, and the entries between shift by one.
        // For example, moving from 1 to 3 swaps (1,2) and then (2,3), which takes the entry at 1
        // to index 3 and moves the old 2 and 3 up to 1 and 2. When both positions are equal,
        // neither loop runs.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mListAppItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mListAppItems, i, i - 1);
            }
        }

        // save a preference object
        AppPreferences appPrefs = AppPreferences.defaultPreferences(mContext);
        Type type = new TypeToken<List<Map>>() {}.getType();
        appPrefs.setObject("SettingArrangeMenubar", mListAppItems, type);
        // The notification comes after the list change so that RecyclerView's animation matches
        // the data.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemFinishMoved() {

    }

    /**
     * Sets the layoutForeground field inherited from EditableViewHolder. The empty selection
     * callbacks mean a row gets no extra highlight while it is dragged.
     */
    public class ArrangeAppHolder extends EditableViewHolder implements ItemTouchHelperViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public Switch switchApp;
        public ImageView reorderItem;

        public ArrangeAppHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textview_title);
            thumbnail = (ImageView) itemView.findViewById(R.id.imageview_thumbnail);
            switchApp = (Switch) itemView.findViewById(R.id.switch_status);
            reorderItem = (ImageView) itemView.findViewById(R.id.imageview_reorder);
            layoutForeground = itemView.findViewById(R.id.layout_foreground);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}

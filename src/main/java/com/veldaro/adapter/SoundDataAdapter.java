/*
 * Shows a list of sound entries, each a HashMap with "soundName" and "soundType" keys, and marks
 * with a tinted check icon the entry whose name matches the sound stored in AppPreferences under
 * "SettingKeyboardClickSound". Two fields hold the selection across binds and taps:
 * currentInUseSound, the selected map, and currentInUseSoundIcon, the check view now showing. A
 * tap hides the old check, moves the check to the tapped row and passes the map to the Listener.
 * The Listener must be set through setSoundClicked before any row or lock icon is tapped, because
 * both handlers call it directly.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelkeyboard.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SoundDataAdapter extends RecyclerView.Adapter<SoundDataAdapter.SoundViewHolder> {
    /**
     * Values that checkAvailableSound compares against a row's "soundType"; only the song value
     * changes its result.
     */
    private static String SOUND_TYPE_SOUND = "soundPack";
    private static String SOUND_TYPE_SONG = "song";
    /**
     * Each map is read by the keys "soundName" and "soundType"; rows are bound in list order.
     */
    private ArrayList<HashMap> listSound;
    private Context context;
    private String parentTag;
    private Listener soundClickedListener;
    /**
     * The row view now showing the check, kept so that the next tap can hide it without rebinding
     * the whole list.
     */
    private ImageView currentInUseSoundIcon;
    /**
     * Ids read from the free-version resource array; checkAvailableSound matches sound ids against
     * them.
     */
    private int[] availableSoundList;
    private Type hashMapType;
    private HashMap currentInUseSound;
    private final AppPreferences preferences;

    public SoundDataAdapter(@NonNull Context contextInstance,@NonNull ArrayList<HashMap> inputSoundList,@NonNull String callFrom) {
        listSound = inputSoundList;
        context = contextInstance;
        parentTag = callFrom;
        availableSoundList = context.getResources().getIntArray(R.array.available_sound_click_free_version);

        // The type token lets the preferences object rebuild the stored selection as a HashMap.
        hashMapType = new TypeToken<HashMap>() {}.getType();
        preferences = AppPreferences.defaultPreferences(this.context);
        // Read once here. onBindViewHolder calls get on this map, so a value must already be
        // stored under this key before the list binds.
        currentInUseSound = (HashMap) preferences.getObject("SettingKeyboardClickSound", hashMapType);
    }

    @Override
    @NonNull
    public SoundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create Sound View from layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_sound_item, parent, false);
        return new SoundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SoundViewHolder holder, final int position) {
        final HashMap sound = listSound.get(position);

        // toString needs every map to hold a "soundType" entry.
        String soundType = sound.get("soundType").toString();

        // Rows are matched by name only, so two entries that share a name would both show the
        // check.
        if (!sound.get("soundName").equals(currentInUseSound.get("soundName"))) {
            // A recycled holder may still show the check from an earlier row, so rows that don't
            // match hide it explicitly.
            holder.enableIcon.setVisibility(View.GONE);
        } else {
            // mark the sound currently in use
            holder.enableIcon.setImageResource(R.drawable.ic_check);
            holder.enableIcon.setVisibility(View.VISIBLE);
            // The tint comes from the icon's background tint list, which the holder captured at
            // construction.
            holder.enableIcon.getDrawable().setTintList(holder.iconColor);
            // Records the bound check so a later tap on another row can hide it.
            currentInUseSoundIcon = holder.enableIcon;
        }

        holder.setSoundName((String) sound.get("soundName"));

        // If user select sound item
        holder.setSoundClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide last visible check
                if (currentInUseSoundIcon != null) {
                    // Null only until a matching row has been bound or a row has been tapped.
                    currentInUseSoundIcon.setVisibility(View.GONE);
                }

                // set as current selected sound
                currentInUseSoundIcon = holder.enableIcon;
                currentInUseSoundIcon.setImageResource(R.drawable.ic_check);
                currentInUseSoundIcon.getDrawable().setTintList(holder.iconColor);
                currentInUseSoundIcon.setVisibility(View.VISIBLE);

                // set as current selected sound object
                currentInUseSound = sound;

                // Always passes true as the third argument, whichever row was tapped.
                soundClickedListener.onItemClicked(sound, position, true);
            }
        });

        holder.setIconLockClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundClickedListener.onLockIconClicked();
            }
        });

    }

    /**
     * @return total size of current size list
     */
    @Override
    public int getItemCount() {
        return listSound.size();
    }

    /**
     * Set up new sound data
     */
    public void setListSound(ArrayList<HashMap> listSound) {
        this.listSound = listSound;
        // currentInUseSound is kept, so after the rebind the check appears on whichever new entry
        // has the same name.
        this.notifyDataSetChanged();
    }

    /**
     * Check if current id is available for currently version
     */
    private boolean checkAvailableSound(double inputSoundId,String soundType) {

        // id 0 needs no check
        if (inputSoundId == 0.0) return true;

        // songs are never available
        if (soundType.equals(SOUND_TYPE_SONG)) {
            return false;
        }

        // A linear scan that compares the double id with each int in the array, so for example 3.0
        // matches 3. It returns true if any element matches, and returns false for any non-zero id
        // when the array is empty.
        boolean returnStatus = false;
        for (int i=0;i < availableSoundList.length;i++) {
            if (availableSoundList[i] == inputSoundId) {
                returnStatus = true;
            }
        }
        return returnStatus;
    }

    /**
     * Set up a listener reference to this adapter instance
     */
    public void setSoundClicked(Listener outSideListener) {
        soundClickedListener = outSideListener;
    }

    /**
     * Interface listener use as stream when user select sound
     */
    public interface Listener {
        /**
         * The flag reports whether the tapped item is the default choice, as passed by the caller.
         */
        void onItemClicked(HashMap item, int position,boolean isDefault);
        void onLockIconClicked();
    }
    
    public class SoundViewHolder extends RecyclerView.ViewHolder {
        public TextView soundName;
        public ImageView imageViewLock;
        public ImageView enableIcon;
        /**
         * Saved once per holder and reused to tint the check drawable each time it is shown.
         */
        public ColorStateList iconColor;


        public SoundViewHolder(View itemView) {
            super(itemView);
            soundName = itemView.findViewById(R.id.text_sound_name);
            enableIcon = itemView.findViewById(R.id.image_enable_icon);
            imageViewLock = itemView.findViewById(R.id.imageview_lock);
            // The lock icon starts hidden in every new holder.
            imageViewLock.setVisibility(View.GONE);
            iconColor = enableIcon.getBackgroundTintList();
        }

        public void setImage(int imageResId) {
            enableIcon.setImageResource(imageResId);
        }

        public void setSoundName(String name) {
            soundName.setText(name);
        }

        public void setSoundClickedListener(View.OnClickListener outSideListener) {
            itemView.setOnClickListener(outSideListener);
        }

        public void setIconLockClickedListener(View.OnClickListener iconLockClickedListener) {
            imageViewLock.setOnClickListener(iconLockClickedListener);
        }
        
    }
}

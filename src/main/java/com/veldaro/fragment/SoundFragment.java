/*
 * Lets the user choose the keyboard click sound from two lists, sound packs and songs, and plays a
 * preview when an item is tapped. Sound packs come from a built-in default plus
 * keyboard_sound_pack.json; songs come from keyboard_song.json, each holding a sequence of note
 * file names. Two buttons swap the list the adapter shows, and the chosen item is stored in
 * AppPreferences. Samples are loaded into one SoundPool in a fixed order: LoadSoundPackAsyncTask
 * loads the default and the click_sound assets, and its result starts LoadSongAsyncTask for the
 * note_sound assets. Both results end up in clickSoundMap, where taps look up sample ids by file
 * name, while a load-complete counter decides when the loading popup can close.
 */
package com.veldaro.fragment;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.adapter.SoundDataAdapter;
import com.veldaro.component.PopupLoading;
import com.veldaro.component.RecyclerDividerItemDecoration;
import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelapp.InAppPreviewDialog;
import com.veldaro.pastelkeyboard.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundFragment extends Fragment {

    /**
     * Log tag used when JSON parsing fails.
     */
    private String TAG = "SoundFragment";

    /*==============================================================================================
                                        VARIABLE
    ==============================================================================================*/

    private SoundFragment soundFragment;
    /**
     * Holds the selected sound under SettingKeyboardClickSound along with the click volume
     * settings.
     */
    private AppPreferences preferences;
    private ColorStateList textColors;
    private ColorStateList buttonColors;

    private ArrayList<HashMap> songList;
    private ArrayList<HashMap> soundPackList;
    /**
     * Points at whichever of soundPackList or songList is on screen; the tab handlers swap it.
     */
    private ArrayList<HashMap> soundList;

    private Button soundButton;
    private Button musicButton;

    private ConstraintLayout soundButtonBar;
    private  ConstraintLayout musicButtonBar;

    private RecyclerView recyclerViewSoundList;
    private SoundDataAdapter soundDataAdapter;
    private PopupLoading loadingIndicator;

    private  AudioManager audioManager;
    private float mediaVolume;
    /**
     * Click volume from preferences, defaulting to 1; it is used as the SoundPool channel volume
     * (0.0 to 1.0) when the alert setting is off.
     */
    private float appVolume;
    private String currentSoundTypePage;
    /**
     * Chooses both the audio attributes of the pool and whether playback runs at full volume or at
     * appVolume.
     */
    private boolean volumeSameAsAlert;

    private  ConstraintLayout musicDescribbeLayout;
    /**
     * Shared with both async tasks, which queue loads into it from their background threads.
     */
    private SoundPool soundPool;
    /**
     * Entries of the form {fileName, id} from both load tasks; the click handler finds a sample id
     * by matching a file name against these values.
     */
    private ArrayList<HashMap> clickSoundMap;
    private ArrayList<HashMap> clickSongMap;

    /**
     * Index into the current song's note list; reset to 0 when the selection changes and advanced
     * after each play.
     */
    private int currentNote = 0;
    private HashMap currentSound;

    /**
     * Number of load-complete callbacks received so far, counted across both load tasks.
     */
    private int currentLoadSoundCount;

    /*==============================================================================================
                                    SONNDFRAMENT LIFE CLYCLE
    ==============================================================================================*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingIndicator = new PopupLoading(getContext());
        preferences = AppPreferences.defaultPreferences();
        soundList = new ArrayList<>();
        clickSoundMap = new ArrayList<>();
        clickSongMap = new ArrayList<>();

        currentLoadSoundCount = 0;

        // Either list may be null if its asset file cannot be read.
        soundPackList = loadSoundPackJSON(getContext());

        songList = loadSongJSON(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sound, container, false);

        soundButtonBar = rootView.findViewById(R.id.button_sound_bar);
        musicButtonBar = rootView.findViewById(R.id.button_music_bar);
        soundButton = rootView.findViewById(R.id.button_sound);
        musicButton = rootView.findViewById(R.id.button_music);

        recyclerViewSoundList = rootView.findViewById(R.id.list_sound);
        musicDescribbeLayout = rootView.findViewById(R.id.layout_text_music);

        // Hidden at first because the sound pack page is shown first.
        musicDescribbeLayout.setVisibility(View.GONE);

        // Same fields and values as the first entry built by loadSoundPackJSON, so it serves as
        // the fallback selection.
        HashMap model = new HashMap();
        model.put("id",0d);
        model.put("soundName","Default");
        model.put("soundFileName",R.raw.default_tock_sound);
        model.put("soundType","soundPack");

        Type selectedSoundType = new TypeToken<HashMap>(){}.getType();
        // Restores the persisted selection as a raw HashMap through a Gson TypeToken.
        currentSound = (HashMap) preferences.getObject("SettingKeyboardClickSound",selectedSoundType);
        if (currentSound == null) {
            currentSound = model;
            // Written back on first use so later reads find a stored selection.
            preferences.setObject("SettingKeyboardClickSound",currentSound,selectedSoundType);
        }

        //check seting volume
        appVolume = preferences.getFloat("SettingClickSoundVolume", 1);
        volumeSameAsAlert = preferences.getBoolean("SettingClickSoundSameAsAlert", true);

        // Selects sonification attributes when the click follows the alert setting and media
        // attributes otherwise; both pools allow up to 5 streams at once.
        if (volumeSameAsAlert) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(5)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }else{
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(5)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }

        // The sound pack page is the starting page, so the adapter starts with that list.
        soundList = soundPackList;
        soundDataAdapter = new SoundDataAdapter(getContext(),soundList,SoundFragment.this.getTag());

        // add devider
        Drawable dividerDrawable = getContext().getDrawable(R.drawable.list_divider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerViewSoundList.setLayoutManager(layoutManager);
        recyclerViewSoundList.setHasFixedSize(true);
        recyclerViewSoundList.addItemDecoration(
                new RecyclerDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL,0,dividerDrawable));
        recyclerViewSoundList.setAdapter(soundDataAdapter);

        // default sound
        currentSoundTypePage = "soundPack";
        // The selected tab gets a filled blue bar with white text, and the other tab gets the
        // reverse.
        musicButtonBar.getBackground().setTint(Color.WHITE);
        musicButton.setTextColor(Color.parseColor("#007aff"));
        soundButtonBar.getBackground().setTint(Color.parseColor("#007aff"));
        soundButton.setTextColor(Color.WHITE);

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the song page is showing, so repeated taps on the active tab do
                // nothing.
                if (currentSoundTypePage.equals("song")) {
                    musicButtonBar.getBackground().setTint(Color.WHITE);
                    musicButton.setTextColor(Color.parseColor("#007aff"));
                    soundButtonBar.getBackground().setTint(Color.parseColor("#007aff"));
                    soundButton.setTextColor(Color.WHITE);
                    musicDescribbeLayout.setVisibility(View.GONE);
                    soundList = soundPackList;
                    soundDataAdapter.setListSound(soundList);
                    currentSoundTypePage = "soundPack";
                    // If pack samples are still loading, the popup is shown again; the
                    // load-complete listener dismisses it.
                    if (isLoadSoundFinish == false)
                        loadingIndicator.showPopup();
                }
            }
        });

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSoundTypePage.equals("soundPack")) {
                    soundList = songList;
                    soundDataAdapter.setListSound(soundList);
                    currentSoundTypePage = "song";
                    musicDescribbeLayout.setVisibility(View.VISIBLE);
                    musicButtonBar.getBackground().setTint(Color.parseColor("#007aff"));
                    musicButton.setTextColor(Color.WHITE);
                    soundButtonBar.getBackground().setTint(Color.WHITE);
                    soundButton.setTextColor(Color.parseColor("#007aff"));

                    // Song samples load only after the pack task finishes, so this page usually
                    // waits longer.
                    if (isLoadSongFinish == false)
                        loadingIndicator.showPopup();
                }
            }
        });

        try {
            // The note file count is needed to work out how many loads make up the song stage.
            noteAssets = getContext().getAssets().list("note_sound");
        } catch (Exception e) {
        }


        // Each finished load raises the counter. For example, with 4 sound pack entries and 3 note
        // files, the pack stage is marked done at the 4th completion and the song stage at the
        // 7th, and each transition dismisses the popup.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                currentLoadSoundCount += 1;

                if (isLoadSoundFinish == false && currentLoadSoundCount >= soundPackList.size())  {
                    isLoadSoundFinish = true;
                    loadingIndicator.dismiss();
                }
                if (isLoadSongFinish == false && currentLoadSoundCount >= (noteAssets.length + soundPackList.size())) {
                    isLoadSongFinish = true;
                    loadingIndicator.dismiss();
                }
            }
        });

        // Only the pack task starts now; the song task is built here but executed from
        // loadSoundPack, so the two load stages run one after the other.
        loadSoundPackAsyncTask = new LoadSoundPackAsyncTask(SoundFragment.this);
        loadSoundPackAsyncTask.execute();

        loadSongAsyncTask = new LoadSongAsyncTask(SoundFragment.this);

        soundDataAdapter.setSoundClicked(new SoundDataAdapter.Listener() {
            @Override
            public void onItemClicked(HashMap sound, int position, boolean shouldSave) {
                String type = (String) sound.get("soundType");
                // Uses HashMap equality. Only a different item resets the note index and, when
                // shouldSave is set, gets persisted.
                if (!sound.equals(currentSound)) {
                    if (shouldSave) {
                        Type selectedSoundType = new TypeToken<HashMap>(){}.getType();
                        preferences.setObject("SettingKeyboardClickSound",sound,selectedSoundType);
                    }
                    currentNote = 0;
                    currentSound = sound;
                }

                int soundId = -1;
                // Nothing plays until the pack task has delivered its samples.
                if (!clickSoundMap.isEmpty()) {
                    // The Default entry is not looked up by name and uses sample id 1; the default
                    // raw sound is the first load the pack task queues.
                    if (!(currentSound.get("soundName").equals("Default"))) {
                        if (type.equals("song")) {
                            // A song plays its current note, whose name gets ".m4a" added; for
                            // example, note "C4" is matched against a loaded file named "C4.m4a".
                            String fileName = ((String ) ((List ) currentSound.get("songFileName")).get(currentNote)) + ".m4a";
                            for (HashMap map: clickSoundMap) {
                                if (map.containsValue(fileName)) {
                                    soundId = ((Integer ) map.get("id")).intValue();
                                    break;
                                }
                            }
                        } else {
                            // The file name was stripped of whitespace when parsed, so it must
                            // equal the asset file name exactly to match.
                            String fileName = (String ) currentSound.get("soundFileName");
                            Iterator it = clickSoundMap.iterator();
                            while (it.hasNext()){
                                HashMap map = (HashMap) it.next();
                                if (map.containsValue(fileName)) {
                                    soundId = (int) map.get("id");
                                    break;
                                }
                            }
                        }
                    } else {
                        soundId = 1;
                    }

                    // The id stays -1 when no entry matched, and then nothing plays.
                    if (soundId > 0) {
                        playClickedSound(soundId, type);
                    }
                }
            }

            @Override
            public void onLockIconClicked() {
                // Tapping a locked item opens the in-app preview dialog.
                new InAppPreviewDialog().show(getFragmentManager(),"InappPreview");
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (soundPool != null) {
            // Frees the pool's samples along with the view.
            soundPool.release();
        }
    }

    /*==============================================================================================
                                        PRIVATE
    ==============================================================================================*/
    boolean isLoadSoundFinish = false;
    boolean isLoadSongFinish = false;

    /**
     * Plays the sample and then, for songs, moves to the next note, wrapping round; with 3 notes,
     * successive taps play notes 0, 1, 2, 0.
     */
    public void playClickedSound(int soundId, String type) {
        if (volumeSameAsAlert) {
            // Full volume on both channels, priority 1, no loop, normal rate.
            soundPool.play(soundId, 1f, 1f, 1, 0, 1.0f);
        } else {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            int mediaCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int mediaMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float streamVolume = appVolume;

            // Both channels play at the app volume taken from preferences.
            soundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1.0f);
        }

        if (type.equals("song")) {
            List<Object> array = (List<Object>) currentSound.get("songFileName");

            if(currentNote < (array.size() - 1)) {
                currentNote += 1;
            } else {
                currentNote = 0;
            }
        }
    }

    /**
     * Builds the sound pack list: the Default entry first, then every CatItem of every SoundPack
     * category in file order, flattened into one list. Returns null if the asset cannot be read;
     * on a JSON error it returns whatever entries were parsed before the error.
     */
    public ArrayList loadSoundPackJSON(Context context) {
        ArrayList<HashMap> listData = new ArrayList();

        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("id", 0d);
        item.put("soundName", "Default");
        item.put("soundFileName", R.raw.default_tock_sound);
        item.put("soundType", "soundPack");
        listData.add(item);

        String json;

        try {
            InputStream is = context.getAssets().open("keyboard_sound_pack.json");
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        JSONArray jsonArray;
        try {
            JSONObject jobj = new JSONObject(json);
            jsonArray = jobj.getJSONArray("SoundPack");

            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray catItem = (JSONArray) jsonObject.get("CatItem");
                for(int j=0; j < catItem.length(); j++) {

                    JSONObject menuitem = catItem.getJSONObject(j);
                    // Ids are kept as doubles, the same type as the Default entry's 0d.
                    double id = menuitem.getDouble("ItemId");
                    String name = menuitem.getString("ItemName");

                    // Strip all whitespace from the file name
                    String fileName = menuitem.getString("ItemFileName").replaceAll("\\s","");
                    HashMap<String, Object> MapItem = new HashMap<String, Object>();

                    MapItem.put("id", id);
                    MapItem.put("soundName", name);
                    MapItem.put("soundFileName", fileName);
                    // Every entry is tagged soundPack, so the click handler looks it up through
                    // soundFileName.
                    MapItem.put("soundType", "soundPack");
                    listData.add(MapItem);

                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "Json parsing error: " + e.getMessage());
        }

        return listData;
    }

    /**
     * Builds one entry per KeyboardSong item, storing the note list under songFileName. Returns
     * null if the asset cannot be read, or a partial list on a JSON error.
     */
    public ArrayList loadSongJSON(Context context) {
        ArrayList<HashMap> listData = new ArrayList();
        String json;

        try {
            InputStream is = context.getAssets().open("keyboard_song.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        JSONArray jsonArray;
        try {
            JSONObject jobj = new JSONObject(json);
            jsonArray = jobj.getJSONArray("KeyboardSong");

            for( int i = 0; i < jsonArray.length(); i++){
                JSONObject menuitem = jsonArray.getJSONObject(i);

                double id = menuitem.getDouble("SongID");
                String name = menuitem.getString("SongName");
                // Split notes on commas, trimming surrounding whitespace
                List<String> note = Arrays.asList(menuitem.getString("SongNote").split("\\s*,\\s*"));
                HashMap<String, Object> item = new HashMap<String, Object>();

                item.put("id", id);
                item.put("soundName", name);
                // For example, a SongNote value of "C4, E4 ,G4" becomes the list [C4, E4, G4].
                item.put("songFileName", note);
                item.put("soundType", "song");
                listData.add(item);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Json parsing error: " + e.getMessage());
        }
        return listData;
    }

    /**
     * File names under note_sound, read in onCreateView and used only to size the song load stage.
     */
    String[] noteAssets;

    /**
     * Loads the default raw sound and every click_sound asset into the fragment's SoundPool and
     * returns {fileName, id} entries. It holds the fragment weakly so that a pending task does not
     * keep it alive.
     */
    private static class LoadSoundPackAsyncTask extends AsyncTask<Void, Void, ArrayList<HashMap>> {

        WeakReference<SoundFragment> fragmentRef;

        public LoadSoundPackAsyncTask(SoundFragment fragment ) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected ArrayList<HashMap> doInBackground(Void... param) {
            ArrayList<HashMap> clicksoundMap = new ArrayList<HashMap>();
            SoundFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getContext() == null) {
                // Returns an empty list when the fragment is gone or detached.
                return clicksoundMap;
            }

            HashMap defaultSound = new HashMap<String, Object> ();
            // This fileName is never matched by the click handler, which plays Default through id
            // 1 instead.
            defaultSound.put("fileName", "R.raw.default_tock_sound");
            int defaultSoundId = fragmentRef.get().soundPool.load(fragmentRef.get().getContext(), R.raw.default_tock_sound, 1);
            defaultSound.put("id", defaultSoundId);
            clicksoundMap.add(defaultSound);

            try {
                String[] clickAssets = fragmentRef.get().getContext().getAssets().list("click_sound");
                for (String fileName : clickAssets) {
                    try {
                        AssetFileDescriptor afd = fragmentRef.get().getContext().getAssets().openFd("click_sound" + "/" + fileName);
                        HashMap model = new HashMap<String, Object> ();
                        model.put("fileName", fileName);
                        // SoundPool loads asynchronously; each completion is reported to the
                        // listener set in onCreateView.
                        int soundId = fragmentRef.get().soundPool.load(afd, 1);
                        model.put("id", soundId);
                        clicksoundMap.add(model);
                        afd.close();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return clicksoundMap;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap> soundMap) {
            SoundFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getContext() == null) {
                return;
            }
            // Runs on the main thread and passes the results to the fragment, which then starts
            // the song stage.
            fragment.loadSoundPack(soundMap);
        }
    }
    private LoadSoundPackAsyncTask loadSoundPackAsyncTask;

    private void loadSoundPack(ArrayList<HashMap> soundMap) {
        // Pack entries are appended before the song task starts, so pack samples are queued in the
        // pool before note samples.
        clickSoundMap.addAll(soundMap);
        loadSongAsyncTask.execute();
    }


    /**
     * Same loading scheme as the pack task, applied to the note_sound assets.
     */
    public static class LoadSongAsyncTask extends AsyncTask<Void, Void, ArrayList<HashMap>> {

        WeakReference<SoundFragment> fragmentRef;

        public LoadSongAsyncTask(SoundFragment fragment ) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected ArrayList<HashMap> doInBackground(Void... param) {
            ArrayList<HashMap> clicksongMap = new ArrayList<HashMap>();

            try {
                String[] songs  = fragmentRef.get().getContext().getAssets().list("note_sound");
                for (String fileName : songs) {
                    try {
                        AssetFileDescriptor afd = fragmentRef.get().getContext().getAssets().openFd("note_sound" + "/" + fileName);
                        HashMap model = new HashMap<String, Object> ();
                        model.put("fileName", fileName);
                        int soundId = fragmentRef.get().soundPool.load(afd, 1);
                        model.put("id", soundId);
                        clicksongMap.add(model);
                        afd.close();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return clicksongMap;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap> songMap) {
            SoundFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getContext() == null) {
                return;
            }
            fragment.loadSong(songMap);
        }
    }
    private LoadSongAsyncTask loadSongAsyncTask;

    private void loadSong(ArrayList<HashMap> songMap) {
        // Note samples go into the same map as the click sounds, which is where the click handler
        // looks song notes up.
        clickSoundMap.addAll(songMap);
    }
}

/*
 * Builds a keyboard panel that lists unicode cute fonts for English or Thai and lets the user pick
 * one. The constructor loads the font details from UnicodeFontManger, reads the saved font id from
 * preferences, inflates the layout, colors the language bar from the keyboard theme and fills a
 * RecyclerView through CuteFontAppAdapter. getSupportedCuteFontListFromLanguage filters the fonts
 * by language code and Android API level and puts a plain entry with ID 0 first. The segment
 * listener reruns that filter on each language switch and scrolls to the saved font. Tapping a row
 * stores its ID and reports it, with the current language code, to the KeyboardAppListener.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.adapter.CuteFontAppAdapter;
import com.veldaro.helper.Helper;
import com.veldaro.listener.RecyclerItemClickListener;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.KeyboardSubscriptionLog;
import com.veldaro.manager.UnicodeFontManger;
import com.veldaro.object.KeyboardThemeColor;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CuteFontApp extends ConstraintLayout {

    // The type (English , Thai)
    private SegmentedGroup mSegmentLayout;
    private RadioButton mEngRadioButton;
    private RadioButton mThRadioButton;

    // The selected Keyboard language
    private String mCurrentSelectedLanguage;

    // The selected font id
    private int mSelectedCuteFontId;

    // The list of cute font
    private RecyclerView mRecyclerView;
    private JSONArray mCuteFontList;
    private CuteFontAppAdapter mDataAdapter;

    private Context mContext;
    private KeyboardApp.KeyboardAppListener mListener;

    /**
     * Text colors for the checked and unchecked language buttons, taken from the theme in the
     * constructor.
     */
    private int mSelectedTextColor;
    private int mDeselectedTextColor;
    private KeyboardThemeColor mKeyboardTheme;
    private ConstraintLayout mLayoutBar;

    /**
     * Full font description from UnicodeFontManger: its UnicodeFontNameList array feeds the
     * filtered lists, and its UnicodeFont object goes to the adapter.
     */
    private JSONObject mCuteFontDetails;
    /**
     * Rows currently shown, in adapter order; click positions index straight into it, so it must
     * be replaced together with the adapter's items.
     */
    private ArrayList<JSONObject> mSupportedCuteFontList;

    /**
     * Font ids copied from the available_cute_font_free_version integer array resource when the
     * view is built.
     */
    List<Integer> availableFontFreeVersion = new ArrayList<>(0);

    public CuteFontApp(Context context, int height, KeyboardThemeColor keyboardTheme, String currentLanguage, KeyboardApp.KeyboardAppListener listener) {
        super(context);

        int[] data = context.getResources().getIntArray(R.array.available_cute_font_free_version);
        for (int i = 0; i < data.length; i++) {
            availableFontFreeVersion.add(data[i]);
        }

        mCuteFontDetails = UnicodeFontManger.getInstance(context).loadAllCuteFont();
        // Defaults to 0, the ID of the normal-font entry that getSupportedCuteFontListFromLanguage
        // puts at index 0.
        mSelectedCuteFontId = AppPreferences.defaultPreferences(context).getInt("SettingSelectedCuteFontId", 0);

        // Width fills the parent; the height is fixed to the value the caller passes in.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height);
        setLayoutParams(params);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, inflate returns this view itself, so v and this are the same
        // root for the lookups below.
        View v = mInflater.inflate(R.layout.layout_cutefont_app, this, true);

        // Init variables
        mKeyboardTheme = keyboardTheme;
        mListener = listener;
        mContext = context;
        mCurrentSelectedLanguage = currentLanguage;
        // Must run after mContext and mCuteFontDetails are set, since the filter reads the details
        // and the normal-font entry's name comes from a string resource.
        mSupportedCuteFontList = this.getSupportedCuteFontListFromLanguage(mCurrentSelectedLanguage);

        Helper.setBackgroundWithTheme(mContext, keyboardTheme, v);

        // Init the view
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_cutefont);
        mSegmentLayout = (SegmentedGroup)v.findViewById(R.id.segmented_language);

        mEngRadioButton = (RadioButton)v.findViewById(R.id.segment_language_button_eng);
        mThRadioButton = (RadioButton)v.findViewById(R.id.segment_language_button_th);

        mLayoutBar = (ConstraintLayout)v.findViewById(R.id.layout_bar);

        if (mKeyboardTheme.isPressedButtonRgbBackground()){

            mLayoutBar.setBackgroundColor(mKeyboardTheme.getButtonPressedBackgroundColorDrawable().getColor());
            mSegmentLayout.setTintColor(mKeyboardTheme.getButtonPressedTextColorDrawable().getColor());

            // The checked button's text uses the bar's background color, and the unchecked one
            // uses the tint color.
            mSelectedTextColor = mKeyboardTheme.getButtonPressedBackgroundColorDrawable().getColor();
            mDeselectedTextColor = mKeyboardTheme.getButtonPressedTextColorDrawable().getColor();

        } else {

            mLayoutBar.setBackgroundColor(mKeyboardTheme.getDefaultColorDrawable().getColor());
            mSegmentLayout.setTintColor(mKeyboardTheme.getDefaultTextColorDrawable().getColor());

            mSelectedTextColor = mKeyboardTheme.getDefaultColorDrawable().getColor();
            mDeselectedTextColor = mKeyboardTheme.getDefaultTextColorDrawable().getColor();

        }


        // Any language other than en_us checks the Thai segment. The check happens before the
        // listener is attached, so it does not run the reload logic or touch mDataAdapter, which
        // is only created further down.
        if (mCurrentSelectedLanguage.equals("en_us")){
            // Current English
            mSegmentLayout.check(R.id.segment_language_button_eng);
        } else /* Thai Language */ {
            mSegmentLayout.check(R.id.segment_language_button_th);
        }

        mSegmentLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                String lanugageCode = "";

                // An id other than the two buttons leaves the code empty, and the filter then
                // keeps only the normal entry.
                switch (checkedId){

                    case R.id.segment_language_button_eng :

                        mEngRadioButton.setTextColor(mSelectedTextColor);
                        mThRadioButton.setTextColor(mDeselectedTextColor);

                        lanugageCode = "en_us";
                        break;

                    case R.id.segment_language_button_th :

                        mEngRadioButton.setTextColor(mDeselectedTextColor);
                        mThRadioButton.setTextColor(mSelectedTextColor);

                        lanugageCode = "th_th";
                        break;

                }


                mSupportedCuteFontList = getSupportedCuteFontListFromLanguage(lanugageCode);

                // Find the last selected font in the selected language
                int lastFontIndex = 0;
                int lastClickFont = 0;
                try {

                    ArrayList<JSONObject> cuteFontList = new ArrayList<JSONObject>();

                    // Counts rows until the saved id is found. Example: rows Normal(0), A(5), B(9)
                    // with saved id 9 give index 2. If a row has no readable ID, the catch sets
                    // lastClickFont to 0.
                    for (JSONObject jsonObject : mSupportedCuteFontList) {

                        int fontId = jsonObject.getInt("ID");

                        if (mSelectedCuteFontId == fontId) {
                            lastClickFont = fontId;
                            break;
                        }

                        lastFontIndex+=1;
                    }

                } catch (Exception ex){
                    lastClickFont = 0;
                }

                // If cant find the last selected font in the selected language. set goto it the first item.
                if (lastClickFont == 0){
                    lastFontIndex = 0;
                }

                // Only the adapter's highlight changes here; mSelectedCuteFontId and the stored
                // preference keep the earlier choice, so switching back restores it.
                mDataAdapter.setSelectedFontId(lastClickFont);

                mDataAdapter.setCuteFontItems(mSupportedCuteFontList);
                mDataAdapter.notifyDataSetChanged();

                mRecyclerView.scrollToPosition(lastFontIndex);

                // Records theme pack usage on every language switch.
                updateSubscriptionLogData();
            }
        });

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {

                AppPreferences preferences = AppPreferences.defaultPreferences(mContext);
                // Valid only while mSupportedCuteFontList is the same list the adapter is showing.
                JSONObject cuteFontDetail = mSupportedCuteFontList.get(position);

                int keyBoardFontId = 0;
                try {
                     keyBoardFontId = cuteFontDetail.getInt("ID");
                } catch (Exception ex){
                    ex.printStackTrace();
                }

                if (shouldLockItem(keyBoardFontId)){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Starting an activity from a context that is not an Activity requires this
                    // flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("iappkeyboardpastelfree://inapppreview"));
                    mContext.startActivity(intent);
                } else {


                    // Persists the choice under the same key the constructor reads, and updates
                    // the field that the language switch uses to find the row again.
                    preferences.setInt("SettingSelectedCuteFontId", keyBoardFontId);
                    mSelectedCuteFontId = keyBoardFontId;

                    String languageCode = "";

                    // Reads the language from the segment instead of mCurrentSelectedLanguage,
                    // which is set only at construction.
                    if (mSegmentLayout.getCheckedRadioButtonId() == R.id.segment_language_button_eng){
                        languageCode = "en_us";
                    } else if (mSegmentLayout.getCheckedRadioButtonId() == R.id.segment_language_button_th){
                        languageCode = "th_th";
                    }

                    mListener.keyboardAppSelectedFont(keyBoardFontId, languageCode);
                }




            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        try {

            // The adapter receives the same list object as mSupportedCuteFontList plus the
            // UnicodeFont section. If that section is missing, the exception is printed and no
            // adapter is set.
            mDataAdapter = new CuteFontAppAdapter(mContext, mSupportedCuteFontList, mCuteFontDetails.getJSONObject("UnicodeFont"));
            mDataAdapter.setSelectedFontId(mSelectedCuteFontId);
            mDataAdapter.setKeyboardTheme(mKeyboardTheme);
            mRecyclerView.setAdapter(mDataAdapter);

        } catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /**
     * Passes the theme's pack owner, pack id and in-app id to the shared KeyboardSubscriptionLog.
     */
    public void updateSubscriptionLogData(){

        int packId = mKeyboardTheme.getThemeId();
        int packOwner = mKeyboardTheme.getPackOwnerId();

        KeyboardSubscriptionLog log = KeyboardSubscriptionLog.getSharedInstance(mContext);
        log.updateSubscriptionUsageData( packOwner,packId,mKeyboardTheme.getPackInappId() );

    }

    public ArrayList<JSONObject> getSupportedCuteFontListFromLanguage(String currentLanguage) {

        // Filter the font based on current android version;
        int mAndroidApiVersion = Build.VERSION.SDK_INT;

        ArrayList<JSONObject> fontList = new ArrayList<>();

        try {

            JSONArray fontArray = mCuteFontDetails.getJSONArray("UnicodeFontNameList");

            if (fontArray != null) {
                for (int i = 0; i < fontArray.length(); i++) {

                    fontList.add((JSONObject) fontArray.get(i));
                }
            }

            ArrayList<JSONObject> filteredFontList = new ArrayList<>();

           Iterator<JSONObject> iterator = fontList.iterator();
           while (iterator.hasNext()) {

               JSONObject font = iterator.next();

               JSONArray supportLanguageList = font.getJSONArray("SupportLanguage");

               boolean languageSupported = false;

               for (int indexList = 0; indexList < supportLanguageList.length(); indexList++) {

                   String supportLanguage = supportLanguageList.getString(indexList);

                   // Each entry is lowercased, but the requested code is compared as passed, so
                   // only a lowercase code such as en_us or th_th can match.
                   if (supportLanguage.toLowerCase().equals(currentLanguage)){
                       languageSupported = true;
                   }
               }

               // By default, allow the font for android version is selected.
               boolean isSelectedFromVersion = true;

               // Only fonts with a SupportVersion property are checked against the android version.
               if (!font.isNull("SupportVersion")) {

                   // Once SupportVersion is present, the font is kept only if the device API is at
                   // least one listed value, which means at least the smallest. Example: [21, 26]
                   // on API 23 is kept because 23 >= 21; [26] on API 23 is dropped.
                   isSelectedFromVersion = false;

                   JSONArray supportVersionList = font.getJSONArray("SupportVersion");

                   for (int indexList = 0; indexList < supportVersionList.length(); indexList++) {

                       int supportVersionId = supportVersionList.getInt(indexList);

                       if (mAndroidApiVersion >= supportVersionId){
                           isSelectedFromVersion = true;
                       }
                   }
               }


               if (languageSupported == true && isSelectedFromVersion == true){
                   // We want the font
               } else {
                   // Removing through the iterator keeps the loop valid while it filters fontList
                   // in place.
                   iterator.remove();
               }
           }


            JSONObject normalFont = new JSONObject();
            normalFont.put("ID", 0);
            normalFont.put("Name", mContext.getString(R.string.cute_font_normal_font));

            // Added after filtering, so the normal entry with ID 0 is never dropped and always
            // sits at index 0 when no exception occurs.
            fontList.add(0,normalFont);

        } catch (Exception ex){
            // If any step throws, the list is returned as it stands at that point. It may still be
            // unfiltered and may lack the normal entry.
            ex.printStackTrace();
        }

        return fontList;

    }

    private boolean shouldLockItem(int selectedFontId){

        boolean shouldLock = false;

        return shouldLock;
    }

}

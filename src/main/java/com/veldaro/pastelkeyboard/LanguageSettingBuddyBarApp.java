/*
 * Builds a bottom bar that lists the keyboard's selected languages, then the available languages
 * not yet selected, and keeps that list in step with a stored preference. The constructor inflates
 * the layout and reads colors from the theme. If no list is stored yet, it seeds one from a
 * default resource, then fills the RecyclerView through createSection. The adapter calls back on
 * add, remove and swap. The add and remove handlers first change the stored list, then patch
 * dataList, selectedLanguage and otherLanguage with matching adapter notifications, and finally
 * ask the listener to reload preferences. Tapping the top bar slides the view down and detaches it
 * from its parent.
 */
package com.veldaro.pastelkeyboard;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.adapter.LanguageSettingsDataAdapter;
import com.veldaro.component.OnStartDragListener;
import com.veldaro.component.RecyclerDividerItemDecoration;
import com.veldaro.component.SwipeToDeleteCallback;
import com.veldaro.helper.Helper;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.object.LanguageSettingDetailItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class LanguageSettingBuddyBarApp extends KeyboardApp implements LanguageSettingsDataAdapter.onItemClickedListener, OnStartDragListener {

    /**
     * This parent tag and PARENT_MAIN are values a caller may pass as parent. This class only
     * forwards the tag to the adapter.
     */
    public static String PARENT_LANGUAGE_BAR = "parent_language_bar";
    public static String PARENT_MAIN = "parent_main";
    /**
     * The adapter drives the list rows and reports add, remove, swap and drag events back to this
     * class through the two listener interfaces.
     */
    private LanguageSettingsDataAdapter adapter;
    private int buttonBackgroundColor;
    private ImageButton buttonCloseConfirm;
    private int buttonCommandBackgroundColor;
    private int buttonCommandIconColor;
    private Button buttonConfirmGoToApp;
    private int buttonIconColor;
    private ColorDrawable buttonIconColorDrawable;
    /**
     * The flat list the adapter shows: the selected section header and items, a footer, then the
     * other section header and items when any exist. Positions in this list are the positions used
     * in adapter notifications.
     */
    private List<LanguageSettingDetailItem> dataList;
    private View divider;
    private Drawable dividerDrawable;
    private ImageView imageViewDown;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Gson type for a list of maps. Every write of the stored selected-language list uses it. It
     * is set in setupDefaultSelectedLanguage, so writes made before that would get null.
     */
    private Type languageType;
    private ConstraintLayout layoutConfirmGotoApp;
    private ConstraintLayout layoutConfirmGotoAppBar;
    private ConstraintLayout layoutTopBar;
    private ConstraintLayout layoutTopBarBackground;
    private GridLayoutManager mLayoutManager;
    private List<HashMap> mListMenu;
    private RecyclerView mRecyclerView;
    /**
     * Starts with its section header. A size of 1 therefore means no unselected language is left,
     * and in that case the section is kept out of dataList.
     */
    private List<LanguageSettingDetailItem> otherLanguage;
    /**
     * Starts with its section header, and shares its item objects with the head of dataList. This
     * is why the item at index size()-1 here sits at the same index in dataList.
     */
    private List<LanguageSettingDetailItem> selectedLanguage;
    private KeyboardThemeColor mKeyboardTheme;
    private KeyboardAppListener mListener;
    private Context mContext;
    private String mParent;

    public LanguageSettingBuddyBarApp(Context context, int bar_height, KeyboardThemeColor themeColor, KeyboardApp.KeyboardAppListener listener, String parent) {
        super(context);
        // Full width with the caller-supplied height. The LinearLayout params give the bar this
        // size inside its parent.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bar_height));
        // Inflated with attachToRoot true, so the returned view is this bar itself, and the finds
        // in bindView search its children.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_setting_app, this, true);
        this.mKeyboardTheme = themeColor;
        this.mListener = listener;
        this.mContext = context;
        this.mParent = parent;
        Helper.setBackgroundWithTheme(this.mContext, themeColor, view);
        // Order matters. bindView must run before setupTheme, which tints the bound views.
        // readThemeColors must run before setupTheme and setupRecyclerView, which read its colors.
        // setupDefaultSelectedLanguage must run before setupRecyclerView so that createSection
        // finds a stored list, and it also sets languageType, which every later setObject call
        // uses.
        bindView(view);
        readThemeColors(themeColor);
        setupTheme();
        setupDefaultSelectedLanguage();
        setupRecyclerView();
        // The top bar acts as the close control. The same view is styled with the command colors
        // in setupTheme.
        this.layoutTopBar.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Slide the bar down out of view, then detach it from its parent
                LanguageSettingBuddyBarApp.this.animate().y(LanguageSettingBuddyBarApp.this.getHeight()).setDuration(200).setListener(new Animator.AnimatorListener() {

                    @Override // android.animation.Animator.AnimatorListener
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override // android.animation.Animator.AnimatorListener
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override // android.animation.Animator.AnimatorListener
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override // android.animation.Animator.AnimatorListener
                    public void onAnimationEnd(Animator animation) {
                        // The view is removed only when its parent is a ViewGroup. Otherwise it
                        // stays attached, just moved down by its own height.
                        if (LanguageSettingBuddyBarApp.this.getParent() instanceof ViewGroup) {
                            ((ViewGroup) LanguageSettingBuddyBarApp.this.getParent()).removeView(LanguageSettingBuddyBarApp.this);
                        }
                    }
                }).start();
            }
        });
    }

    private void bindView(View buddyBarView) {
        this.mRecyclerView = (RecyclerView) buddyBarView.findViewById(R.id.recycler_view_setting);
        this.layoutConfirmGotoApp = (ConstraintLayout) buddyBarView.findViewById(R.id.layout_go_app);
        this.layoutConfirmGotoAppBar = (ConstraintLayout) buddyBarView.findViewById(R.id.layout_go_app_bar);
        this.buttonConfirmGoToApp = (Button) buddyBarView.findViewById(R.id.button_confirm_go_app);
        this.buttonCloseConfirm = (ImageButton) buddyBarView.findViewById(R.id.button_close_confirm);
        this.layoutTopBar = (ConstraintLayout) buddyBarView.findViewById(R.id.layout_top_bar);
        this.imageViewDown = (ImageView) buddyBarView.findViewById(R.id.imageview_down);
        this.divider = buddyBarView.findViewById(R.id.divider_top_bar);
        this.layoutTopBarBackground = (ConstraintLayout) buddyBarView.findViewById(R.id.layout_top_bar_background);
    }

    /**
     * Makes two independent choices. Command colors, used by the top bar, divider and arrow, come
     * from the shift-button colors when the theme flags them as RGB. Otherwise they come from the
     * default colors with text and background swapped. Button colors, used by the confirm bar,
     * come from the button colors when the theme has no default color, otherwise from the default
     * colors.
     */
    private void readThemeColors(KeyboardThemeColor themeColor) {
        if (themeColor.isButtonShiftRgbBackground()) {
            this.buttonCommandBackgroundColor = themeColor.getButtonShiftBackgroundColorDrawable().getColor();
            this.buttonCommandIconColor = themeColor.getButtonShiftIconColorDrawable().getColor();
        } else {
            this.buttonCommandBackgroundColor = themeColor.getDefaultTextColorDrawable().getColor();
            this.buttonCommandIconColor = themeColor.getDefaultColorDrawable().getColor();
        }
        if (themeColor.getDefaultColor() == null) {
            this.buttonBackgroundColor = themeColor.getButtonBackgroundColorDrawable().getColor();
            this.buttonIconColor = themeColor.getButtonTextColorDrawable().getColor();
            this.buttonIconColorDrawable = themeColor.getButtonTextColorDrawable();
            // The early return keeps the default-color assignments below from overwriting the
            // button colors just chosen.
            return;
        }
        this.buttonBackgroundColor = themeColor.getDefaultColorDrawable().getColor();
        this.buttonIconColor = themeColor.getDefaultTextColorDrawable().getColor();
        this.buttonIconColorDrawable = themeColor.getDefaultTextColorDrawable();
    }

    private void setupTheme() {
        this.layoutTopBarBackground.setBackgroundColor(this.buttonCommandBackgroundColor);
        this.divider.setBackgroundColor(this.buttonCommandIconColor);
        // Tinting the drawable in place also affects any other view that shares the same drawable
        // state.
        this.imageViewDown.getDrawable().setTint(this.buttonCommandIconColor);
        this.layoutConfirmGotoAppBar.setBackgroundColor(this.buttonBackgroundColor);
        this.buttonCloseConfirm.getDrawable().setTint(this.buttonIconColor);
        this.buttonConfirmGoToApp.setBackgroundTintList(ColorStateList.valueOf(this.buttonIconColor));
        this.buttonConfirmGoToApp.setTextColor(this.buttonIconColor);
        // The confirm panel starts hidden. No method in this class makes it visible again.
        this.layoutConfirmGotoApp.setVisibility(View.GONE);
    }

    private void setupRecyclerView() {
        this.mRecyclerView.setHasFixedSize(true);
        this.dividerDrawable = this.mContext.getDrawable(R.drawable.list_divider);
        this.dividerDrawable.setTint(this.buttonCommandIconColor);
        new RecyclerDividerItemDecoration(getContext(), RecyclerDividerItemDecoration.VERTICAL_LIST, 0, this.dividerDrawable);
        // A single-column vertical grid, which behaves as a plain vertical list.
        this.mLayoutManager = new GridLayoutManager(this.mContext, 1, RecyclerView.VERTICAL, false);
        this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        // This class is passed twice: as the item-click listener for add, remove and swap, and as
        // the drag-start listener.
        this.adapter = new LanguageSettingsDataAdapter(getContext(), this.mParent, this.buttonIconColorDrawable, this.buttonBackgroundColor, this, this);
        this.mRecyclerView.setAdapter(this.adapter);
        this.dataList = createSection();
        // The adapter gets the same list object that the handlers below mutate, so later in-place
        // changes are visible to it before each notify call.
        this.adapter.setLanguagesList(this.dataList);
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(this.adapter, this.adapter);
        this.itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
        this.itemTouchHelper.attachToRecyclerView(this.mRecyclerView);
    }

    /**
     * Runs only when nothing is stored. Each resource entry is a pipe-separated record of code,
     * title, subtitle and dict. For example, "xx|Name|Sub|0" becomes a map with code xx, title
     * Name, subtitle Sub and dict 0. An entry with fewer than four fields throws
     * ArrayIndexOutOfBoundsException.
     */
    private void setupDefaultSelectedLanguage() {
        AppPreferences mUserSettings = AppPreferences.defaultPreferences();
        this.languageType = new TypeToken<ArrayList<HashMap>>() {
        }.getType();
        if (mUserSettings.getObject("SettingSelectedLanguagesList", this.languageType) == null) {
            String[] defaultLanguage = getResources().getStringArray(R.array.default_keyboard_language);
            ArrayList<HashMap> langList = new ArrayList<>();
            for (int i = 0; i < defaultLanguage.length; i++) {
                // split takes a regex, and a bare "|" is an empty alternation that would split
                // between every character. Quoting makes it a literal pipe.
                String[] stringArray = defaultLanguage[i].split(Pattern.quote("|"));
                HashMap<String, String> languageItem = new HashMap<>();
                languageItem.put("code", stringArray[0]);
                languageItem.put("title", stringArray[1]);
                languageItem.put("subtitle", stringArray[2]);
                languageItem.put("dict", stringArray[3]);
                langList.add(languageItem);
            }
            // The defaults are written back at once, so later reads in createSection, and on any
            // later construction, find a list and skip this seeding.
            mUserSettings.setObject("SettingSelectedLanguagesList", langList, this.languageType);
        }
    }

    /**
     * The selected section is always followed by the footer. The other section is appended only
     * when it holds more than its header. For example, with two selected and none left over, the
     * list is selected header, 2 items and footer, which is 4 entries. The two fields are
     * reassigned here so that the handlers work on the same item objects that dataList holds.
     */
    public List<LanguageSettingDetailItem> createSection() {
        List<LanguageSettingDetailItem> models = new ArrayList<>();
        this.selectedLanguage = getSelectedLanguageList();
        this.otherLanguage = getOtherLanguageList();
        models.addAll(this.selectedLanguage);
        models.add(getFooter());
        if (this.otherLanguage.size() > 1) {
            models.addAll(this.otherLanguage);
        }
        return models;
    }

    public LanguageSettingDetailItem getFooter() {
        LanguageSettingDetailItem.FooterItem model = new LanguageSettingDetailItem.FooterItem();
        model.setFooter(getContext().getString(R.string.text_selected_language_fotter));
        return model;
    }

    /**
     * Builds the same footer item, with the same string, as getFooter.
     */
    public LanguageSettingDetailItem getEnableSwipeSpaceBar() {
        LanguageSettingDetailItem.FooterItem model = new LanguageSettingDetailItem.FooterItem();
        model.setFooter(getContext().getString(R.string.text_selected_language_fotter));
        return model;
    }

    /**
     * Puts the header first, then one item per stored map in stored order, so stored order is
     * display order. A missing key yields a null field rather than an error.
     */
    public List<LanguageSettingDetailItem> getSelectedLanguageList() {
        List<LanguageSettingDetailItem> models = new ArrayList<>();
        LanguageSettingDetailItem.Section model = new LanguageSettingDetailItem.Section();
        model.setSectionName("Selected Languages");
        models.add(model);

        for (HashMap item : getSelectedLanguageAppPreference()) {
            String code = (String) item.get("code");
            String title = (String) item.get("title");
            String subtitle = (String) item.get("subtitle");
            String requiredDownload = (String) item.get("dict");
            LanguageSettingDetailItem.SelectedLanguagesItem selectedLanguagesItem = new LanguageSettingDetailItem.SelectedLanguagesItem();
            selectedLanguagesItem.setLanguageCode(code);
            selectedLanguagesItem.setLanguageTitle(title);
            selectedLanguagesItem.setLanguageSubtitle(subtitle);
            selectedLanguagesItem.setLanguageDict(requiredDownload);
            models.add(selectedLanguagesItem);
        }
        return models;
    }

    /**
     * The header is added even when getAvailableLanguage returns nothing. createSection relies on
     * this, treating a size of 1 as empty.
     */
    public List<LanguageSettingDetailItem> getOtherLanguageList() {
        List<LanguageSettingDetailItem> models = new ArrayList<>();
        LanguageSettingDetailItem.Section model = new LanguageSettingDetailItem.Section();
        model.setSectionName("Other Languages");
        models.add(model);
        models.addAll(getAvailableLanguage());
        return models;
    }

    /**
     * Each resource entry is checked by code against every stored map in a linear search. Entries
     * already selected are skipped, so the result is the resource languages minus the selected
     * ones, in resource order.
     */
    public List<LanguageSettingDetailItem> getAvailableLanguage() {
        List<LanguageSettingDetailItem> models = new ArrayList<>();
        String[] availableLanguage = getResources().getStringArray(R.array.available_keyboard_language);
        ArrayList<HashMap> mSelectedLanguageList = getSelectedLanguageAppPreference();
        for (int i = 0; i < availableLanguage.length; i++) {
            String[] stringArray = availableLanguage[i].split(Pattern.quote("|"));
            boolean found = false;
            int l = 0;
            while (true) {
                if (l >= mSelectedLanguageList.size()) {
                    break;
                } else if (mSelectedLanguageList.get(l).get("code").equals(stringArray[0])) {
                    found = true;
                    break;
                } else {
                    l++;
                }
            }
            if (!found) {
                LanguageSettingDetailItem.OtherLanguagesItem otherLanguagesItem = new LanguageSettingDetailItem.OtherLanguagesItem();
                otherLanguagesItem.setLanguageCode(stringArray[0]);
                otherLanguagesItem.setLanguageTitle(stringArray[1]);
                otherLanguagesItem.setLanguageSubtitle(stringArray[2]);
                otherLanguagesItem.setLanguageDict(stringArray[3]);
                models.add(otherLanguagesItem);
            }
        }
        return models;
    }

    /**
     * Does nothing when the code is already stored, because addSelectedLanguagePreference then
     * returns false.
     */
    @Override // com.veldaro.adapter.LanguageSettingsDataAdapter.onItemClickedListener
    public void onAddSelectedLanguage(LanguageSettingDetailItem.LanguagesItem item) {
        HashMap<String, String> languageItem = new HashMap<>();
        languageItem.put("code", item.getLanguageCode());
        languageItem.put("title", item.getLanguageTitle());
        languageItem.put("subtitle", item.getLanguageSubtitle());
        languageItem.put("dict", item.getLanguageDict());
        if (addSelectedLanguagePreference(languageItem)) {
            // The index is read before removal so that the notification points at the row that
            // actually disappeared.
            int selectedAt = this.dataList.indexOf(item);
            this.dataList.remove(item);
            this.otherLanguage.remove(item);
            this.adapter.notifyItemRemoved(selectedAt);
            // Only the header is left, so the now-empty other section is dropped. It was the last
            // entry, so its old index equals the new dataList size, which is why that value is
            // notified.
            if (this.otherLanguage.size() == 1) {
                this.dataList.removeAll(this.otherLanguage);
                this.adapter.notifyItemRemoved(this.dataList.size());
            }
            LanguageSettingDetailItem.SelectedLanguagesItem selectedLanguagesItem = new LanguageSettingDetailItem.SelectedLanguagesItem();
            selectedLanguagesItem.setLanguageCode(item.getLanguageCode());
            selectedLanguagesItem.setLanguageTitle(item.getLanguageTitle());
            selectedLanguagesItem.setLanguageSubtitle(item.getLanguageSubtitle());
            selectedLanguagesItem.setLanguageDict(item.getLanguageDict());
            this.selectedLanguage.add(selectedLanguagesItem);
            // With a header plus two items, selectedLanguage grows to 4 and newPosition is 3. That
            // is the footer's old index, so the new item lands just before the footer.
            int newPosition = this.selectedLanguage.size() - 1;
            this.dataList.add(newPosition, selectedLanguagesItem);
            this.adapter.setLanguagesList(this.dataList);
            this.adapter.notifyItemInserted(newPosition);
            // The listener is told only on a successful add. A duplicate tap changes neither the
            // list nor the listener.
            this.mListener.keyboardAppUpdatePreference();
        }
    }

    @Override // com.veldaro.adapter.LanguageSettingsDataAdapter.onItemClickedListener
    public void onDownloadSelectedLanguage(LanguageSettingDetailItem.LanguagesItem mItem) {
    }

    @Override // com.veldaro.adapter.LanguageSettingsDataAdapter.onItemClickedListener
    public void onRemoveSelectedLanguage(LanguageSettingDetailItem.LanguagesItem item, int atPosition) {
        // A size above 2 means the header plus at least two languages, so the last selected
        // language can never be removed. Otherwise the list is only redrawn, and the listener is
        // still told below.
        if (this.selectedLanguage.size() > 2) {
            HashMap<String, String> languageItem = new HashMap<>();
            languageItem.put("code", item.getLanguageCode());
            languageItem.put("title", item.getLanguageTitle());
            languageItem.put("subtitle", item.getLanguageSubtitle());
            languageItem.put("dict", item.getLanguageDict());
            // The stored list changes first. The in-memory lists and adapter are patched only when
            // a stored map with this code was actually removed.
            if (removeSelectedLanguagePreference(languageItem)) {
                this.dataList.remove(item);
                this.selectedLanguage.remove(item);
                this.adapter.notifyItemRemoved(atPosition);
                // Only the header is in otherLanguage, so that section was kept out of dataList.
                // It is appended first so that the item added next has a header above it.
                if (this.otherLanguage.size() == 1) {
                    this.dataList.addAll(this.dataList.size(), this.otherLanguage);
                    this.adapter.notifyItemInserted(this.dataList.size() - 1);
                }
                LanguageSettingDetailItem.OtherLanguagesItem otherLanguagesItem = new LanguageSettingDetailItem.OtherLanguagesItem();
                otherLanguagesItem.setLanguageCode(item.getLanguageCode());
                otherLanguagesItem.setLanguageTitle(item.getLanguageTitle());
                otherLanguagesItem.setLanguageSubtitle(item.getLanguageSubtitle());
                otherLanguagesItem.setLanguageDict(item.getLanguageDict());
                // Appended at the end, so the removed language shows as the last other item rather
                // than in resource order. The next createSection rebuilds the list in resource
                // order.
                this.dataList.add(otherLanguagesItem);
                this.otherLanguage.add(otherLanguagesItem);
                // Re-setting the same list before notifying keeps the adapter pointing at dataList
                // after the in-place changes above.
                this.adapter.setLanguagesList(this.dataList);
                this.adapter.notifyItemInserted(this.dataList.size() - 1);
            }
        } else {
            this.adapter.notifyDataSetChanged();
        }
        this.mListener.keyboardAppUpdatePreference();
    }

    /**
     * fromPosition and toPosition index the stored list directly. Collections.swap throws
     * IndexOutOfBoundsException when either is out of range. Only the stored list changes;
     * dataList and selectedLanguage are not reordered, and the listener is not called.
     */
    @Override // com.veldaro.adapter.LanguageSettingsDataAdapter.onItemClickedListener
    public void onSwapSelectedLanguage(int fromPosition, int toPosition) {
        ArrayList<HashMap> mSelectedLanguageList = getSelectedLanguageAppPreference();
        Collections.swap(mSelectedLanguageList, fromPosition, toPosition);
        AppPreferences.defaultPreferences().setObject("SettingSelectedLanguagesList", mSelectedLanguageList, this.languageType);
    }

    /**
     * Returns the stored list, or a new empty list when nothing is stored. Callers modify the
     * result and write it back. It builds its own TypeToken, so it works even before languageType
     * is set.
     */
    private ArrayList<HashMap> getSelectedLanguageAppPreference() {
        ArrayList<HashMap> result = new ArrayList<>();
        Object data = AppPreferences.defaultPreferences().getObject("SettingSelectedLanguagesList", new TypeToken<ArrayList<HashMap>>() {
        }.getType());
        if (data != null) {
            return (ArrayList) data;
        }
        return result;
    }

    /**
     * Matches by code only, removes the first match and writes the list back at once. Returns
     * false when the item is null or no code matched.
     */
    private boolean removeSelectedLanguagePreference(HashMap newItem) {
        boolean removeSuccess = false;
        ArrayList<HashMap> list = getSelectedLanguageAppPreference();
        AppPreferences userPrefer = AppPreferences.defaultPreferences();
        if (newItem != null) {
            int i = 0;
            while (true) {
                if (i >= list.size()) {
                    break;
                } else if (list.get(i).get("code").equals(newItem.get("code"))) {
                    list.remove(i);
                    userPrefer.setObject("SettingSelectedLanguagesList", list, this.languageType);
                    removeSuccess = true;
                    break;
                } else {
                    i++;
                }
            }
            // If the removed language was the user's current one, fall back to the first remaining
            String userMainLanguageCode = userPrefer.getString("SettingUserSelectedLanguage");
            // Runs even when no match was removed. list.get(0) needs at least one language to
            // remain, which the size check in onRemoveSelectedLanguage provides. A null stored
            // code compares unequal, so no fallback is written then.
            if (newItem.get("code").equals(userMainLanguageCode)) {
                userPrefer.setString("SettingUserSelectedLanguage", (String) list.get(0).get("code"));
            }
        }
        return removeSuccess;
    }

    /**
     * Deduplicates by code and appends the new map at the end of the stored list. New languages
     * therefore become last in stored order, which matches where onAddSelectedLanguage inserts
     * them on screen.
     */
    private boolean addSelectedLanguagePreference(HashMap newItem) {
        boolean addSuccess = false;
        ArrayList<HashMap> list = getSelectedLanguageAppPreference();
        AppPreferences userPrefer = AppPreferences.defaultPreferences();
        if (newItem != null) {
            boolean found = false;
            int i = 0;
            while (true) {
                if (i >= list.size()) {
                    break;
                } else if (list.get(i).get("code").equals(newItem.get("code"))) {
                    found = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!found) {
                list.add(newItem);
                userPrefer.setObject("SettingSelectedLanguagesList", list, this.languageType);
                addSuccess = true;
            }
        }
        return addSuccess;
    }

    @Override // com.veldaro.component.OnStartDragListener
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the drag that the adapter started over to the ItemTouchHelper attached in
        // setupRecyclerView.
        this.itemTouchHelper.startDrag(viewHolder);
    }
}

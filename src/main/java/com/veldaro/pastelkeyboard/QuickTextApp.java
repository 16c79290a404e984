/*
 * A keyboard panel that shows saved quick texts from the Room database in a staggered grid and
 * lets the user insert one, save a pending quick add text, or open the app. The constructor
 * inflates the layout, colours the bottom bar from the theme, registers two ObservingService
 * observers and starts SelectQuickTextAsync. On the first load that task builds the adapter; on
 * later loads it refills the same list, then places the quick add entry at index 0.
 * InsertQuickTextAsync writes a row and, when given this panel, runs a new select so the list
 * reloads. mQuickTextItems is shared by the adapter, both tasks and the click handlers.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldaro.adapter.QuickTextAppDataAdapter;
import com.veldaro.component.ItemOffsetDecoration;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.room.AppDatabase;
import com.veldaro.room.QuickTextItem;
import com.veldaro.services.ObservingService;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

public class QuickTextApp extends KeyboardApp {

    /**
     * Used as both the id and the title of the unsaved quick add item; isAlreadyHaveQuickAdd
     * compares ids against it.
     */
    public static final String QUICK_ADD = "QuickAdd";
    private RecyclerView mRecyclerView;
    /**
     * Null until the first select completes. After that the same list instance is kept and
     * refilled, so the adapter keeps pointing at it.
     */
    private List<QuickTextItem> mQuickTextItems;
    private QuickTextAppDataAdapter mDataAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private Context mContext;
    private KeyboardThemeColor mKeyboardTheme;
    /**
     * A reference to the panel for anonymous listeners, where this would mean the listener itself.
     */
    private QuickTextApp mQuickTextApp;
    private KeyboardAppListener mListener;
    private ImageView imageBackSpace;
    private ImageView imageEnter;
    private ImageView imageSpace;
    private ConstraintLayout buttonBackSpace;
    private ConstraintLayout buttonEnter;
    private ConstraintLayout buttonSpace;
    private Button buttonGoToAppBar;
    private View divider2;
    private View divider3;
    private ConstraintLayout layoutBar;
    private ConstraintLayout layoutNoQuickText;
    private ImageButton buttonGoToApp;
    private ConstraintLayout layoutConfirmGotoApp;
    private ConstraintLayout layoutConfirmGotoAppBar;
    private Button buttonConfirmGoToApp;
    private ImageButton buttonCloseConfirm;

    public QuickTextApp(Context context, int height, KeyboardThemeColor keyboardTheme, KeyboardAppListener listener) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // the panel's own children.
        View view = inflater.inflate(R.layout.layout_quicktext_app, this, true);

        mKeyboardTheme = keyboardTheme;
        mListener = listener;
        mContext = context;
        mQuickTextApp = this;

        Helper.setBackgroundWithTheme(mContext, keyboardTheme, view);

        //quick text view
        mRecyclerView = view.findViewById(R.id.recycler_view_quicktext);

        //bottom bar
        imageBackSpace = view.findViewById(R.id.image_backspace);
        imageEnter = view.findViewById(R.id.image_enter);
        imageSpace = view.findViewById(R.id.image_space);
        buttonBackSpace = view.findViewById(R.id.button_backspace);
        buttonEnter = view.findViewById(R.id.button_enter);
        buttonSpace = view.findViewById(R.id.button_space);
        buttonGoToAppBar = view.findViewById(R.id.button_edit);
        divider2 = view.findViewById(R.id.divider2);
        divider3 = view.findViewById(R.id.divider3);
        layoutBar = view.findViewById(R.id.layout_bar);
        layoutNoQuickText = view.findViewById(R.id.layout_no_quicktext);
        buttonGoToApp = view.findViewById(R.id.button_go_to_app);

        //confirm go to App
        layoutConfirmGotoApp = view.findViewById(R.id.layout_go_app);
        layoutConfirmGotoAppBar = view.findViewById(R.id.layout_go_app_bar);
        buttonConfirmGoToApp = view.findViewById(R.id.button_confirm_go_app);
        buttonCloseConfirm = view.findViewById(R.id.button_close_confirm);

        handleQuickTextObserver();


        int backgroundColor;
        int defaultColor;
        int textColor;
        int iconColor;

        // With RGB shift colours, the bar buttons take the shift background and icon colours.
        // Otherwise the default text colour becomes the background and the default colour becomes
        // the icons, so the pair is swapped.
        if (mKeyboardTheme.isButtonShiftRgbBackground()) {
            backgroundColor = mKeyboardTheme.getButtonShiftBackgroundColorDrawable().getColor();
            iconColor = mKeyboardTheme.getButtonShiftIconColorDrawable().getColor();
        } else {
            backgroundColor = mKeyboardTheme.getDefaultTextColorDrawable().getColor();
            iconColor = mKeyboardTheme.getDefaultColorDrawable().getColor();
        }


        // A theme without a default colour falls back to its button background and button text
        // colours.
        if (mKeyboardTheme.getDefaultColor() == null) {
            defaultColor = mKeyboardTheme.getButtonBackgroundColorDrawable().getColor();
            textColor = mKeyboardTheme.getButtonTextColorDrawable().getColor();
        } else {
            defaultColor = mKeyboardTheme.getDefaultColorDrawable().getColor();
            textColor = mKeyboardTheme.getDefaultTextColorDrawable().getColor();
        }

        buttonBackSpace.setBackgroundColor(backgroundColor);
        buttonEnter.setBackgroundColor(backgroundColor);
        buttonSpace.setBackgroundColor(backgroundColor);
        layoutBar.setBackgroundColor(defaultColor);
        layoutConfirmGotoAppBar.setBackgroundColor(defaultColor);

        imageSpace.getDrawable().setTint(iconColor);
        imageEnter.getDrawable().setTint(iconColor);
        imageBackSpace.getDrawable().setTint(iconColor);
        divider2.setBackgroundColor(iconColor);
        divider3.setBackgroundColor(iconColor);
        buttonGoToAppBar.setBackgroundTintList(ColorStateList.valueOf(textColor));
        buttonGoToAppBar.setTextColor(textColor);
        buttonCloseConfirm.getDrawable().setTint(textColor);
        buttonConfirmGoToApp.setBackgroundTintList(ColorStateList.valueOf(textColor));
        buttonConfirmGoToApp.setTextColor(textColor);


        // 4 dp converted to pixels, used below as the list's top and bottom padding.
        int spacing = Utils.dpToPixel(getContext(), 4);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setPadding(0, spacing, 0, spacing);
        int spanCount = getSpanCount();
        mLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        imageBackSpace.setOnClickListener(v -> listener.keyboardAppSentKeyCode(Keyboard.KEYCODE_DELETE));
        imageEnter.setOnClickListener(v -> listener.keyboardAppSentKeyCode(Keyboard.KEYCODE_DONE));
        imageSpace.setOnClickListener(v -> listener.keyboardAppSentKeyCode(32));
        buttonGoToApp.setOnClickListener((v) -> {
            listener.keyboardAppGoToApp(null);
        });
        // The bar's button only opens a confirmation overlay. The close button or a tap on the
        // overlay hides it, and only the confirm button calls keyboardAppGoToApp. The empty-state
        // button skips the overlay.
        buttonGoToAppBar.setOnClickListener((v -> layoutConfirmGotoApp.setVisibility(VISIBLE)));
        buttonCloseConfirm.setOnClickListener((v -> layoutConfirmGotoApp.setVisibility(GONE)));
        buttonConfirmGoToApp.setOnClickListener((v) -> {
            listener.keyboardAppGoToApp(null);
        });
        layoutConfirmGotoApp.setOnClickListener(v -> layoutConfirmGotoApp.setVisibility(GONE));

        // The overlay starts hidden, so only a tap on the bar button shows it.
        layoutConfirmGotoApp.setVisibility(GONE);

        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(mContext, R.dimen.item_offset_1_column_left, R.dimen.item_offset_1_column_top, R.dimen.item_offset_1_column_right, R.dimen.item_offset_1_column_bottom));

        // Until this task's onPostExecute runs, the recycler has no adapter and mDataAdapter is
        // null.
        new SelectQuickTextAsync(mContext, this).execute();
    }


    /**
     * Any orientation other than portrait, including undefined, gives two columns.
     */
    private int getSpanCount() {
        int spanCount;
        Configuration configuration = mContext.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = 1;
        } else {
            spanCount = 2;
        }

        return spanCount;
    }

    /**
     * Refreshes the whole adapter, then shows the empty-state layout only when the list has no
     * items. A list holding just the quick add entry counts as non-empty.
     */
    private void updateQuickTextAdapter() {
        mDataAdapter.notifyDataSetChanged();

        if (mQuickTextItems.size() <= 0) {
            layoutNoQuickText.setVisibility(VISIBLE);
        } else {
            layoutNoQuickText.setVisibility(GONE);
        }
    }

    private void handleAdapterOnTouch() {
        mDataAdapter.setOnItemClickListener(new QuickTextAppDataAdapter.OnItemClickListener() {
            @Override
            public void onQuickAddDeleteClick(QuickTextItem item) {
                AppPreferences.clearPreferencesQuickAddText(mContext);
                mQuickTextItems.remove(0);
                updateQuickTextAdapter();
            }

            @Override
            public void onQuickAddContentClick(QuickTextItem item) {
                AppPreferences.clearPreferencesQuickAddText(mContext);
                new InsertQuickTextAsync(mContext, mQuickTextApp).execute(item);
            }

            @Override
            public void onQuickTextContentClick(QuickTextItem item) {
                mListener.keyboardAppSelectedText(item.getContent());
            }
        });
    }

    private boolean isAlreadyHaveQuickAdd() {
        // Looks only at index 0, and an empty list returns false without calling get(0).
        return !mQuickTextItems.isEmpty() && mQuickTextItems.get(0).getQuickTextId().equals(QUICK_ADD);
    }

    /**
     * Reads the enabled flag (default true) and the text (default empty). When the flag is on and
     * the text is non-empty, the new entry replaces an existing one at index 0 or goes ahead of
     * the rest, so at most one sits at the head. Example: [A, B] with text "hi" becomes [QuickAdd,
     * A, B], and a second call keeps three items.
     */
    private void addQuickAddItem() {
        AppPreferences preferences = AppPreferences.defaultPreferences(mContext);
        boolean quickAddEnabled = preferences.getBoolean("SettingQuickAddEnabled", true);
        String quickAddText = preferences.getString("SettingQuickAddText", "");
        if (quickAddEnabled && !quickAddText.equals("")) {
            QuickTextItem quickAddItem = prepareQuickAddItem(quickAddText);
            if (isAlreadyHaveQuickAdd()) {
                mQuickTextItems.remove(0);
            }
            mQuickTextItems.add(0, quickAddItem);
        }
    }

    /**
     * Builds an unsaved item. When it is stored, InsertQuickTextAsync replaces its QUICK_ADD id
     * with a UUID.
     */
    public static QuickTextItem prepareQuickAddItem(String text) {
        QuickTextItem quickAddItem = new QuickTextItem();
        quickAddItem.setQuickTextId(QUICK_ADD);
        quickAddItem.setTitle(QUICK_ADD);
        quickAddItem.setContent(text);

        return quickAddItem;
    }

    private void handleQuickTextObserver() {
        Observer quickTextObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // On an update notice, places the quick add entry again in the current list and
                // refreshes the display.
                addQuickAddItem();
                updateQuickTextAdapter();
            }
        };

        Observer autoAddQuickTextObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // The notice argument is cast to String and taken as the text, then stored
                // immediately as a new row.
                QuickTextItem quickAddItem = prepareQuickAddItem((String) arg);

                new InsertQuickTextAsync(mContext, mQuickTextApp).execute(quickAddItem);
            }
        };

        ObservingService observingService = ObservingService.defaultService();
        observingService.deleteAllNotificationKey("OBSERVING_UPDATE_QUICK_ADD_TEXT");
        observingService.addObserver("OBSERVING_UPDATE_QUICK_ADD_TEXT", quickTextObserver);
        observingService.deleteAllNotificationKey("OBSERVING_AUTO_ADD_QUICK_TEXT");
        observingService.addObserver("OBSERVING_AUTO_ADD_QUICK_TEXT", autoAddQuickTextObserver);
    }

    /**
     * Reads every stored quick text off the main thread and applies the result on it. Weak
     * references let the panel and context be released while the task runs, and the result is
     * dropped if the panel is gone.
     */
    private static class SelectQuickTextAsync extends AsyncTask<Void, Void, List<QuickTextItem>> {

        public SelectQuickTextAsync(Context context, QuickTextApp app) {
            super();
            mContext = new WeakReference<>(context);
            mApp = new WeakReference<>(app);
        }

        WeakReference<Context> mContext;
        WeakReference<QuickTextApp> mApp;

        @Override
        protected List<QuickTextItem> doInBackground(Void... voids) {
            return AppDatabase.getAppDatabase(mContext.get()).quickTextDao().getAllQuickText();
        }

        @Override
        protected void onPostExecute(List<QuickTextItem> quickTextItems) {
            if (mApp.get() != null) {
                // The first load adopts the returned list and builds the adapter around it. Later
                // loads copy into the existing list so the adapter's reference stays current.
                if (mApp.get().mDataAdapter == null) {
                    mApp.get().mQuickTextItems = quickTextItems;
                    mApp.get().mDataAdapter = new QuickTextAppDataAdapter(mContext.get(), mApp.get().mQuickTextItems);
                    mApp.get().mDataAdapter.setKeyboardTheme(mApp.get().mKeyboardTheme);
                    mApp.get().mRecyclerView.setAdapter(mApp.get().mDataAdapter);
                    mApp.get().handleAdapterOnTouch();
                } else {
                    mApp.get().mQuickTextItems.clear();
                    mApp.get().mQuickTextItems.addAll(quickTextItems);
                }
                // The copy replaces the whole list, so the quick add entry is placed at index 0
                // again after each reload.
                mApp.get().addQuickAddItem();
                mApp.get().updateQuickTextAdapter();
            }
        }
    }

    /**
     * Stores one item with the next order number and a new UUID. Built through the one-argument
     * constructor, mApp stays null and no reload follows.
     */
    public static class InsertQuickTextAsync extends AsyncTask<QuickTextItem, Void, Void> {


        public InsertQuickTextAsync(Context context) {
            super();
            mContext = new WeakReference<>(context);
        }

        public InsertQuickTextAsync(Context context, QuickTextApp app) {
            super();
            mContext = new WeakReference<>(context);
            mApp = new WeakReference<>(app);
        }

        WeakReference<Context> mContext;
        WeakReference<QuickTextApp> mApp;

        @Override
        protected Void doInBackground(QuickTextItem... quickTextItems) {
            QuickTextItem quickTextItem = quickTextItems[0];
            // The order is the row count plus one, e.g. 3 stored rows give order 4.
            int newItemOrder = AppDatabase.getAppDatabase(mContext.get()).quickTextDao().getItemCount() + 1;
            quickTextItem.setItemOrder(newItemOrder);
            String quickTextId = UUID.randomUUID().toString();
            // Any incoming id, including QUICK_ADD, is overwritten, so each row this task stores
            // gets a new random id.
            quickTextItem.setQuickTextId(quickTextId);

            AppDatabase.getAppDatabase(mContext.get()).quickTextDao().addQuickText(quickTextItem);

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Checks the reference field, not its target; SelectQuickTextAsync itself ignores a
            // panel that has been released.
            if (mApp != null) {
                new SelectQuickTextAsync(mContext.get(), mApp.get()).execute();
            }
        }
    }
}

/*
 * Shows one page of a three-page tutorial that guides the user to enable this keyboard in system
 * settings and then choose it as the default. The page index and tutorial mode live in the
 * arguments bundle; the next-image flag and context are plain fields set by the host. onCreateView
 * chooses the visible controls and image by page, loads the image with Glide, and calls
 * updateKeyboardStatus. That method enables only the button for the step still missing, and in
 * add-keyboard mode it closes the activity once both steps are done.
 */
package com.veldaro.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.helper.Helper;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;
import com.veldaro.services.ObservingService;

public class TutorialPageFragment extends Fragment implements View.OnClickListener {

    /**
     * Only MODE_FIRST_TUTORIAL lets showCloseButton act, and only MODE_ADD_KEYBOARD finishes the
     * activity once the keyboard is enabled and default.
     */
    public static final int MODE_FIRST_TUTORIAL = 0;
    public static final int MODE_SETTING_TUTORIAL = 1;
    public static final int MODE_ADD_KEYBOARD = 2;
    private int mPage;
    boolean mShowCloseButton;
    boolean mHideNextImage;
    private Button mButtonEnableKeyboard;
    private Button mButtonDefaultKeyboard;
    private ImageView mImageViewNextPage;
    private Button mButtonCloseTutorial;
    private Button mButtonSkipTutorial;
    private Context mContext;

    public void setHideNextImage(boolean hideNextImage) {
        mHideNextImage = hideNextImage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    private int mTutorialMode;

    public int getTutorialMode() {
        return mTutorialMode;
    }

    public void setTutorialMode(int mTutorialMode) {
        this.mTutorialMode = mTutorialMode;
        // Call this only on an instance from newInstance, because it writes into the arguments
        // bundle, which must already exist.
        getArguments().putInt("tutorialMode", mTutorialMode);
    }

    public void setShowCloseButton(boolean showCloseButton) {
        mShowCloseButton = showCloseButton;
    }

    /**
     * The page index and tutorial mode survive recreation through arguments; the other
     * setter-held fields do not, and a recreated page takes its own context instead.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Only the page index goes into the arguments; setTutorialMode adds the mode to the same
     * bundle later.
     */
    public static TutorialPageFragment newInstance(int page, String title) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt("pageIndex", page);
        fragment.setArguments(args);
        return fragment;
    }

    public TutorialPageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mPage = getArguments().getInt("pageIndex", 0);
            // The current field value is the default, so a missing "tutorialMode" key keeps
            // whatever the setter stored.
            mTutorialMode = getArguments().getInt("tutorialMode", mTutorialMode);
        }
        // A page the system recreates gets no setContext call.
        if (mContext == null) {
            mContext = getContext();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_page, container, false);

        ImageView imageViewContent = view.findViewById(R.id.image_view_content);
        mButtonEnableKeyboard = view.findViewById(R.id.button_enable_keyboard);
        mButtonDefaultKeyboard = view.findViewById(R.id.button_default_keyboard);

        mImageViewNextPage = view.findViewById(R.id.image_view_next_page);
        mButtonCloseTutorial = view.findViewById(R.id.button_close);
        mButtonSkipTutorial = view.findViewById(R.id.button_skip);

        mButtonEnableKeyboard.setOnClickListener(this);
        mButtonDefaultKeyboard.setOnClickListener(this);
        mButtonSkipTutorial.setOnClickListener(this);
        mButtonCloseTutorial.setOnClickListener(this);

        // Page 1 shows both keyboard buttons, and hides the next arrow when mHideNextImage is set.
        // Page 3 shows close and hides the arrow. Page 2 and any other value keep the layout's
        // defaults.
        switch (mPage) {
            case 1:
                mButtonEnableKeyboard.setVisibility(View.VISIBLE);
                mButtonDefaultKeyboard.setVisibility(View.VISIBLE);

                if (mHideNextImage) {
                    mImageViewNextPage.setVisibility(View.GONE);
                }

                break;
            case 2:
                break;
            case 3:
                mButtonCloseTutorial.setVisibility(View.VISIBLE);
                mImageViewNextPage.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // For a page outside 1 to 3 the drawable stays null and Glide is given null.
        Drawable contentDrawable = null;

        switch (mPage) {
            case 1:
                contentDrawable = mContext.getDrawable(R.drawable.tutorial1);
                break;
            case 2:
                contentDrawable = mContext.getDrawable(R.drawable.tutorial2);
                break;
            case 3:
                contentDrawable = mContext.getDrawable(R.drawable.tutorial3);
                break;
            default:
                break;
        }

        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and skipping the memory cache
        // keeps the full-size tutorial images from staying in RAM between pages.
        GlideApp.with(mContext)
                .load(contentDrawable)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .fitCenter()
                .into(imageViewContent);
        // Runs on every page, because the enable and default buttons exist in the layout even
        // where they are hidden.
        updateKeyboardStatus(mContext);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_enable_keyboard:
                // Opens the system input method settings, where the user can turn this keyboard
                // on.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS), 6000);
                break;
            case R.id.button_default_keyboard:
                InputMethodManager imeManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imeManager != null) {
                    // The system picker is where the user makes this keyboard the default.
                    imeManager.showInputMethodPicker();
                }
                break;
            case R.id.button_skip:
            case R.id.button_close:
                // The activity is finished first, then "check_out_more_theme" is posted to
                // ObservingService observers.
                getActivity().finish();
                ObservingService.defaultService().postNotification("check_out_more_theme", null);
                break;
            default:
                break;
        }
    }

    /**
     * Only in the first tutorial does this swap the skip button for close, and it needs the view
     * to exist, since it touches the view's buttons.
     */
    public void showCloseButton() {
        if (mTutorialMode == MODE_FIRST_TUTORIAL) {
            mButtonCloseTutorial.setVisibility(View.VISIBLE);
            mButtonSkipTutorial.setVisibility(View.GONE);
        }
    }

    /**
     * Enabled and default: in add mode the activity finishes, otherwise both buttons are dimmed to
     * 0.5 and disabled. Enabled only: the default button becomes active. Neither: the enable
     * button becomes active. Default but not enabled matches no branch and leaves the buttons as
     * they were.
     */
    public void updateKeyboardStatus(Context context) {
        boolean isEnable = Helper.checkEnableKeyboard(context);
        boolean isDefault = Helper.checkDefaultKeyboard(context);

        if (isEnable && isDefault) {
            if (mTutorialMode == MODE_ADD_KEYBOARD) {
                getActivity().finish();
            } else {
                mButtonEnableKeyboard.setAlpha(0.5f);
                mButtonDefaultKeyboard.setAlpha(0.5f);
                mButtonEnableKeyboard.setEnabled(false);
                mButtonDefaultKeyboard.setEnabled(false);
            }
        } else if (isEnable && !isDefault) {
            mButtonEnableKeyboard.setEnabled(false);
            mButtonEnableKeyboard.setAlpha(0.5f);

            mButtonDefaultKeyboard.setEnabled(true);
            mButtonDefaultKeyboard.setAlpha(1.0f);
        } else if (!isEnable && !isDefault) {
            mButtonEnableKeyboard.setEnabled(true);
            mButtonEnableKeyboard.setAlpha(1.0f);

            mButtonDefaultKeyboard.setEnabled(false);
            mButtonDefaultKeyboard.setAlpha(0.5f);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this the button fields are null, so updateKeyboardStatus may only run while the
        // view exists.
        mButtonEnableKeyboard = null;
        mButtonDefaultKeyboard = null;
    }
}

/*
 * Builds and drives a settings list screen whose rows depend on the tag the fragment was added
 * with: the main tag gets the general settings menu and the buddy bar tag gets the buddy bar
 * options. onCreate fills mListMenu with row titles, onCreateView hands that same list to a
 * SettingDataAdapter, and each rebuild clears and refills the list before notifying the adapter.
 * Main screen clicks are matched by title and either push a child fragment through
 * MainFragmentBackStackNavigation or start an activity, while buddy bar clicks are matched by
 * position. Login success, input method changes and a successful return from sign-in all rebuild
 * the main-tagged instance. The fragment also serves as the adapter's permission listener,
 * handling the contacts permission request, its result and a fallback dialog that opens the system
 * app settings.
 */
package com.veldaro.fragment;

import static android.Manifest.permission.READ_CONTACTS;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.adapter.SettingDataAdapter;
import com.veldaro.component.PopupDialog;
import com.veldaro.component.PopupLoading;
import com.veldaro.component.RecyclerDividerItemDecoration;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelapp.AboutActivity;
import com.veldaro.pastelapp.ArrangeBuddyBarAppsActivity;
import com.veldaro.pastelapp.InAppPreviewDialog;
import com.veldaro.pastelapp.LanguageSettingsActivity;
import com.veldaro.pastelapp.MainLoginActivity;
import com.veldaro.pastelapp.QuickTextListActivity;
import com.veldaro.pastelapp.RedeemCodeActivity;
import com.veldaro.pastelapp.TutorialActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.MainFragmentBackStackNavigation;
import com.veldaro.services.ObservingService;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SettingFragment extends Fragment implements  SettingDataAdapter.RequestPermissionListener{
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult, so both places
	 * must use this same value.
	 */
	private static final int REQUEST_CODE_ASK_READ_CONTACTS_PERMISSIONS = 123;
	/**
	 * Per instance only: a new fragment starts at true again, so its first contacts request goes
	 * straight to the system prompt.
	 */
	private boolean isFirstTimePermissionRequest = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, and both calls go through
	 * getContext().
	 */
	private BroadcastReceiver mReceiver;
	/**
	 * Held in a field so onDestroy removes the same instance that onCreate added.
	 */
	private Observer mObserverLoginSuccess;
	/**
	 * The three sound rows that prepareMenuList adds to the main list only while the keyboard
	 * sound preference is on.
	 */
	private ArrayList<String> soundSettingList;

	// Container Activity must implement this interface
	public interface OnSignOutSuccessListener {
		/**
		 * Called through signOutSuccessFromProfilePage when a sign-out finishes.
		 */
		public void onSignOutSuccess();
	}
	/**
	 * Set in onAttach from the host context, so it is non-null from attachment onward.
	 */
	OnSignOutSuccessListener mListener;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// Any host that does not implement OnSignOutSuccessListener fails right here at attach
			// time, not later at sign-out.
			mListener = (OnSignOutSuccessListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	/** The Constant ARG_SETTING_PARENT. */
	public static final String ARG_SETTING_PARENT = "setting_parent";

	/** The Constant SETTING_PARENT_HOME. */
	public static final String SETTING_PARENT_HOME = "setting_parent_home";

	/** The Constant SETTING_PARENT_MAIN. */
	public static final String SETTING_PARENT_MAIN = "setting_parent_setting_main";

	/** The Constant SETTING_PARENT_BUDDY_BAR. */
	public static final String SETTING_PARENT_BUDDY_BAR = "setting_parent_buddy_bar";
	
	/** The Constant TAG_FRAGMENT_SETTING_MAIN. */
	public static final String TAG_FRAGMENT_SETTING_MAIN = "TAG_FRAGMENT_SETTING_MAIN";

	/** The Constant TAG_FRAGMENT_SETTING_PROFILE. */
	public static final String TAG_FRAGMENT_SETTING_PROFILE = "TAG_FRAGMENT_SETTING_PROFILE";

	/** The Constant TAG_FRAGMENT_SETTING_BUDDY_BAR. */
	public static final String TAG_FRAGMENT_SETTING_BUDDY_BAR = "setting_buddy_bar";

	/** The Constant TAG_FRAGMENT_SETTING_QUICK_TEXT. */
	public static final String TAG_FRAGMENT_SETTING_QUICK_TEXT = "setting_quicktext";

	/** The Constant TAG_FRAGMENT_SETTING_SOUND. */
	public static final String TAG_FRAGMENT_SETTING_SOUND = "setting_sound";

	/** The Constant TAG_FRAGMENT_SETTING_THEME_LANGUAGE. */
	public static final String TAG_FRAGMENT_SETTING_THEME_LANGUAGE = "setting_theme_language";

	/** The Constant TAG_FRAGMENT_SETTING_TEXT_SIZE. */
	public static final String TAG_FRAGMENT_SETTING_TEXT_SIZE = "setting_text_size";
	
	public static final String TAG_FRAGMENT_SETTING_INPUT_SETTING = "setting_input_setting";

	/** The Constant TAG_FRAGMENT_SETTING_SPECIAL_EFFECT. */
	public static final String TAG_FRAGMENT_SETTING_SPECIAL_EFFECT = "setting_text_size";


	/** The parent page. */
	private String mParentPage;

	/** The m action bar. */
	private ActionBar mActionBar;

	/** The m recycler view setting. */
	private RecyclerView mRecyclerViewSetting;

	/** The m setting data adapter. */
	private SettingDataAdapter mSettingDataAdapter;

	/** The m list menu. */
	private ArrayList<String> mListMenu;

	/** The loading indicator. */
	private PopupLoading loadingIndicator;
	/**
	 * True only when the stored profile email is both non-empty and matches the platform email
	 * pattern.
	 */
	private boolean isFacebookEmailAvailable = false;
	/**
	 * Set just before the system app settings page opens, so onResume knows to refresh the
	 * suggest-contacts row when the user comes back.
	 */
	private boolean fromSettingPage = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see androidx.fragment.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates a Setting while its static appConfig is still null, before the static Setting
		// getters below are read.
		if(Setting.appConfig == null ){
			new Setting(getActivity());
		}
		loadingIndicator = new PopupLoading(getContext());

		// Home is the default, and it is replaced only when arguments carry ARG_SETTING_PARENT.
		mParentPage = SETTING_PARENT_HOME;
		mActionBar = ((AppCompatActivity) getActivity())
				.getSupportActionBar();

		/**
		 * Check is there Email Available for logged in user
		 */
		UserProfile profile = Setting.getUserProfile();
		if(profile != null){
			// The email is checked for emptiness first so that an empty value never reaches the
			// pattern matcher.
			isFacebookEmailAvailable = !TextUtils.isEmpty(profile.getEmail())&& Patterns.EMAIL_ADDRESS.matcher(profile.getEmail()).matches();
		}


		Log.d("---setting fragment---", "tag --> " + getTag());

		// soundSettingList has to be filled before prepareMenuList runs, because the main menu
		// appends it as a block.
		mListMenu = new ArrayList<String>();
		soundSettingList = new ArrayList<>();
		soundSettingList.add(getString(R.string.text_sound));
		soundSettingList.add(getString(R.string.text_sound_same_as_alert));
		soundSettingList.add(getString(R.string.text_sound_volume));
		// init menu
		if (getArguments() != null) {
			mParentPage = getArguments().getString(SettingFragment.ARG_SETTING_PARENT,
					SettingFragment.SETTING_PARENT_HOME);
		}
		// Builds rows from getTag(), so the fragment must already have been added with one of the
		// two tags this class handles; any other tag leaves the list empty.
		prepareMenuList();
		mReceiver = new BroadcastReceiver() {
			@Override
				public void onReceive(Context context, Intent intent) {
					// An input method change rebuilds the main settings list, whichever instance
					// received the broadcast.
					reloadTableData();

			}
		};
		IntentFilter inputLangFilter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
		getContext().registerReceiver(mReceiver, inputLangFilter);

		mObserverLoginSuccess = new Observer() {
			@Override
			public void update(Observable observable, Object o) {

				// Only the main-tagged instance rebuilds, so the buddy bar instance ignores login
				// notifications.
				if (getTag() != null && getTag().equals(SettingFragment.TAG_FRAGMENT_SETTING_MAIN)) {
					SettingFragment.this.updateMenuList(true);
				}
			}
		};
		ObservingService.defaultService().addObserver("OBSERVING_LOGIN_SUCCESS", mObserverLoginSuccess);

	}

	@Override
	public void onResume() {
		super.onResume();
		if(fromSettingPage){
			// Refreshes only the suggest-contacts row, whose switch may be stale after the user
			// changed the permission in system settings.
			mSettingDataAdapter.notifyItemChanged(mListMenu.indexOf(getString(R.string.text_buddybar_settings_suggest_contacts)));
			fromSettingPage = false;
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Undoes both registrations from onCreate; leaving them in place would keep delivering
		// callbacks to a destroyed fragment.
		getContext().unregisterReceiver(mReceiver);
		ObservingService.defaultService().removeObserver("OBSERVING_LOGIN_SUCCESS", mObserverLoginSuccess);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container,
				false);

		mRecyclerViewSetting = (RecyclerView) view
				.findViewById(R.id.list_setting);

		// The adapter gets the very list object this fragment mutates, plus the tag and the sound
		// rows, so later changes to mListMenu reach it once it is notified.
		mSettingDataAdapter = new SettingDataAdapter(getContext(),
				mListMenu,getTag(),soundSettingList,this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getContext());
		mRecyclerViewSetting.setLayoutManager(layoutManager);
		mRecyclerViewSetting.setHasFixedSize(true);
		Drawable divider = getContext().getDrawable(R.drawable.list_divider);
		// Adds the list_divider drawable between vertical rows through
		// RecyclerDividerItemDecoration.
		mRecyclerViewSetting.addItemDecoration(new RecyclerDividerItemDecoration(getContext(), RecyclerDividerItemDecoration.VERTICAL_LIST,0,divider));
		mRecyclerViewSetting.setAdapter(mSettingDataAdapter);

		// recycler view item click listener.
		mSettingDataAdapter
				.setOnItemClickListener(new SettingDataAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(String title, Integer position) {
						// Clicks are handled only for the main and buddy bar tags; a click on any
						// other instance does nothing.
						if (SettingFragment.this.getTag().equals(SettingFragment.TAG_FRAGMENT_SETTING_MAIN)) {
							/** Handle main screen */
							// Rows are matched by the localized title the row shows (its bind-time
							// position goes stale once the sound switch adds or removes rows), so
							// these strings must equal the ones prepareMenuList adds, and titles
							// must stay distinct.
							String menuTitle = title;
							if (menuTitle.equals(getString(R.string.text_sign_in))) {
								// sign in screen
								Intent intent = new Intent(SettingFragment.this.getContext(), MainLoginActivity.class);
								// Request code 19 is what onActivityResult matches to reload the
								// list after a successful sign-in.
								startActivityForResult(intent, 19);
							} else if (menuTitle.equals(getString(R.string.text_profile))) {
								// Every child screen pushed from here gets ARG_SETTING_PARENT set
								// to SETTING_PARENT_MAIN, and the tab index comes from
								// getCurrentSetingTabIndex.
								ProfileFragment fragment = new ProfileFragment();
								Bundle args = new Bundle();
								args.putString(SettingFragment.ARG_SETTING_PARENT, SettingFragment.SETTING_PARENT_MAIN);
								fragment.setArguments(args);

								MainFragmentBackStackNavigation.getInstance().pushFragmentTagStack(
										SettingFragment.this.getActivity()
										, getCurrentSetingTabIndex(), SettingFragment.TAG_FRAGMENT_SETTING_PROFILE,
										fragment, R.id.layout_root_setting, SettingFragment.this.getString(R.string.text_profile));
							} else if (menuTitle.equals(getString(R.string.text_pastel_buddybar))) {
								// Opens a second SettingFragment; it shows the buddy bar rows only
								// because it is pushed under TAG_FRAGMENT_SETTING_BUDDY_BAR.
								SettingFragment fragment = new SettingFragment();
								Bundle args = new Bundle();
								args.putString(SettingFragment.ARG_SETTING_PARENT, SettingFragment.SETTING_PARENT_MAIN);
								fragment.setArguments(args);

								MainFragmentBackStackNavigation.getInstance().pushFragmentTagStack(
										SettingFragment.this.getActivity()
										, getCurrentSetingTabIndex(), SettingFragment.TAG_FRAGMENT_SETTING_BUDDY_BAR,
										fragment, R.id.layout_root_setting, SettingFragment.this.getString(R.string.text_pastel_buddybar));
							}
							else if (menuTitle.equals(getString(R.string.text_click_sound))) {
								/** No screen opens for this item */
							} else if (menuTitle.equals(getString(R.string.text_sound))) {
								SoundFragment fragment = new SoundFragment();
								Bundle args = new Bundle();
								args.putString(SettingFragment.ARG_SETTING_PARENT, SettingFragment.SETTING_PARENT_MAIN);
								fragment.setArguments(args);

								MainFragmentBackStackNavigation.getInstance().pushFragmentTagStack(
										SettingFragment.this.getActivity()
										, getCurrentSetingTabIndex(), SettingFragment.TAG_FRAGMENT_SETTING_SOUND,
										fragment, R.id.layout_root_setting, SettingFragment.this.getString(R.string.text_sound));
							} else if (menuTitle.equals(getString(R.string.text_sound_same_as_alert))) {
								/** No screen opens for this item */
							} else if (menuTitle.equals(getString(R.string.text_theme_and_language))) {
								ThemeLanguageSettingFragment fragment = new ThemeLanguageSettingFragment();
								Bundle args = new Bundle();
								args.putString(SettingFragment.ARG_SETTING_PARENT, SettingFragment.SETTING_PARENT_MAIN);
								fragment.setArguments(args);

								MainFragmentBackStackNavigation.getInstance().pushFragmentTagStack(
										SettingFragment.this.getActivity()
										, getCurrentSetingTabIndex(), SettingFragment.TAG_FRAGMENT_SETTING_THEME_LANGUAGE,
										fragment, R.id.layout_root_setting, SettingFragment.this.getString(R.string.text_theme_and_language));
							} else if (menuTitle.equals(getString(R.string.text_language_setting))) {
								/** Handle language setting screen */
								Intent intent = new Intent(SettingFragment.this.getContext(), LanguageSettingsActivity.class);
								// Language settings open as a separate activity rather than a
								// pushed fragment, so they take no tab index.
								SettingFragment.this.startActivity(intent);
							}else if (menuTitle.equals(getString(R.string.text_input_setting))) {
								/** Handle input setting screen */
								InputSettingFragment fragment = new InputSettingFragment();
								Bundle args = new Bundle();
								args.putString(SettingFragment.ARG_SETTING_PARENT, SettingFragment.SETTING_PARENT_MAIN);
								fragment.setArguments(args);

								MainFragmentBackStackNavigation.getInstance().pushFragmentTagStack(
										SettingFragment.this.getActivity()
										, getCurrentSetingTabIndex(), SettingFragment.TAG_FRAGMENT_SETTING_INPUT_SETTING,
										fragment, R.id.layout_root_setting, SettingFragment.this.getString(R.string.text_input_setting));
							} else if (menuTitle.equals(getString(R.string.text_text_size))) {
								/** Handle text size screen */
								TextSizeFragment fragment = new TextSizeFragment();
								Bundle args = new Bundle();
								args.putString(SettingFragment.ARG_SETTING_PARENT, SettingFragment.SETTING_PARENT_MAIN);
								fragment.setArguments(args);

								MainFragmentBackStackNavigation.getInstance().pushFragmentTagStack(
										SettingFragment.this.getActivity()
										, getCurrentSetingTabIndex(), SettingFragment.TAG_FRAGMENT_SETTING_TEXT_SIZE,
										fragment, R.id.layout_root_setting, SettingFragment.this.getString(R.string.text_text_size));
							}
							else if (menuTitle.equals(getString(R.string.text_special_effect))) {
								/** Handle special effect screen */
								SpecialEffectSettingFragment fragment = new SpecialEffectSettingFragment();
								Bundle args = new Bundle();
								args.putString(SettingFragment.ARG_SETTING_PARENT, SettingFragment.SETTING_PARENT_MAIN);
								fragment.setArguments(args);

								MainFragmentBackStackNavigation.getInstance().pushFragmentTagStack(
										SettingFragment.this.getActivity()
										, getCurrentSetingTabIndex(), SettingFragment.TAG_FRAGMENT_SETTING_TEXT_SIZE,
										fragment, R.id.layout_root_setting, SettingFragment.this.getString(R.string.text_special_effect));
							}
							else if (menuTitle.equals(getString(R.string.text_tutorial))) {
								/** Handle tutorial screen */
								Intent intent = new Intent(SettingFragment.this.getContext(), TutorialActivity.class);
								// Tutorial opens with mode 1 and request code 6009;
								// onActivityResult takes no action for 6009.
								intent.putExtra("tutorial_mode", 1);
								startActivityForResult(intent, 6009);
							} else if (menuTitle.equals(getString(R.string.menu_about))) {
								/** Handle about screen */
								Intent intent = new Intent(SettingFragment.this.getContext(), AboutActivity.class);
								SettingFragment.this.startActivity(intent);
							} else if (menuTitle
									.equals(getString(R.string.text_setting_subscription))) {
								/** Handle in app subscription screen */
								InAppPreviewDialog subscriptionFragment = new InAppPreviewDialog();
								// Shown as a dialog on the child fragment manager instead of being
								// pushed onto the navigation stack.
								subscriptionFragment
										.show(SettingFragment.this.getChildFragmentManager(), "InappPreview");

							} else if (menuTitle
									.equals(getString(R.string.profile_redeem_code))) {
								/** Handle show redeem activity screen */
								startRedeemActivity();
							}

						}else  if (SettingFragment.this.getTag().equals(SettingFragment.TAG_FRAGMENT_SETTING_BUDDY_BAR)){
							/** Handle buddy bar screen */
							switch (position){
								// The buddy bar list has no rows that come and go, so fixed
								// positions are used; with zero-based positions, 1 and 2 are the
								// apps and quick text rows in the order prepareMenuList adds them.
								case 1: /** Handle arrange screen */
									Intent intent = new Intent(SettingFragment.this.getActivity(), ArrangeBuddyBarAppsActivity.class);
									SettingFragment.this.startActivity(intent);
									break;
								case 2:
									/** Handle quick text screen */
									Intent quickTextIntent = new Intent(SettingFragment.this.getActivity(), QuickTextListActivity.class);
									SettingFragment.this.startActivity(quickTextIntent);
									break;

							}

						}

					}
				});

		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see androidx.fragment.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Hides the up arrow before going back, so the screen revealed by the back step does
			// not keep showing it.
			mActionBar.setDisplayHomeAsUpEnabled(false);
			getActivity().onBackPressed();
			return true;
		default:
			break;
		}

		// Any other item goes to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns 4 for a guest, 3 for a signed-in user whose profile shows an active subscription,
	 * and 4 otherwise; for example, a signed-in user with an inactive subscription gets 4.
	 */
	private int getCurrentSetingTabIndex() {

		int index = 3;
		if(Setting.getGuestLogin()){
			index = 4;
		}else{
			if (Setting.getUserProfile() != null && Setting.getUserProfile().isUserSubscriptionActive()) {
				index = 3;
			}else{
				index = 4;
			}
		}
		return index;
	}

	private void prepareMenuList(){
		// Reads the keyboard sound flag, which defaults to true when it was never stored.
		AppPreferences keyboardSettings = AppPreferences.defaultPreferences(getContext());
		// Appends rows without clearing, so a caller that rebuilds must clear mListMenu first, as
		// updateMenuList does.
		if (getTag().equals(TAG_FRAGMENT_SETTING_MAIN) ) {

			// create menu list.
			/** Handle main screen */
			if (Setting.getGuestLogin()) {
				// A guest sees a sign-in row and a signed-in user sees a profile row, never both.
				mListMenu.add(getString(R.string.text_sign_in));
			} else {
				mListMenu.add(getString(R.string.text_profile));
			}

			mListMenu.add(getString(R.string.text_setting_subscription));
			mListMenu.add(getString(R.string.text_pastel_buddybar));
			mListMenu.add(getString(R.string.text_click_sound));
			// With sound on, a guest sees sign-in, subscription, buddy bar, click sound, three
			// sound rows, language, input, text size, theme, tutorial, about, redeem and news,
			// which is 15 rows; with sound off it is 12, and an active event adds special effect
			// as one more.
			if(keyboardSettings.getBoolean("SettingKeyboardSoundEnable", true)) {
				mListMenu.addAll(soundSettingList);
			}
			mListMenu.add(getString(R.string.text_language_setting));
			mListMenu.add(getString(R.string.text_input_setting));
			mListMenu.add(getString(R.string.text_text_size));
			mListMenu.add(getString(R.string.text_theme_and_language));
			// The special effect row appears only when event info exists and its status is exactly
			// the string "active".
			if(Setting.getEventInfo() != null && Setting.getEventInfo().getStatus().equals("active")){
				mListMenu.add(getString(R.string.text_special_effect));
			}
			mListMenu.add(getString(R.string.text_tutorial));
			mListMenu.add(getString(R.string.menu_about));
			mListMenu.add(getString(R.string.profile_redeem_code));
			mListMenu.add(getString(R.string.text_news));

		}else if (getTag().equals(TAG_FRAGMENT_SETTING_BUDDY_BAR) ) {

			/** Handle buddy bar screen */
			mListMenu.add(getString(R.string.text_pastel_buddybar)); //1
			// For this tag the row order is fixed, and the click switch in onCreateView depends on
			// it.
			mListMenu.add(getString(R.string.text_buddybar_apps)); //2 Arrange
			mListMenu.add(getString(R.string.text_quicktext)); //3 Create a new Quick Text
			mListMenu.add(getString(R.string.buddybar_settings_quick_add)); //4 Quick add
			mListMenu.add(getString(R.string.buddybar_settings_auto_add)); //5 Auto add
			mListMenu.add(getString(R.string.buddybar_settings_auto_correct)); //6 auto correct
			// The permission code finds this row by its title through indexOf, so the title must
			// stay unique in the list.
			mListMenu.add(getString(R.string.text_buddybar_settings_suggest_contacts));
			mListMenu.add(getString(R.string.text_buddybar_setting_emoji_suggestion));
			mListMenu.add(getString(R.string.text_buddybar_setting_emoji_replace_word));
			mListMenu.add(getString(R.string.text_buddybar_setting_emoji_show_preview));

		}
	}
	/**
	 * Update the menu list data in main setting screen
	 *
	 * @param isNeedLogin - unused
     */
	public void updateMenuList(Boolean isNeedLogin) {
		//***--- Update menu list ---***//
		mListMenu.clear();
		// mSettingDataAdapter is created in onCreateView, so this rebuild must run only after the
		// view exists.
		prepareMenuList();
		// Passes the same list object again and then redraws every row, because positions shift
		// when rows are added or removed.
		mSettingDataAdapter.setListSettingMenu(mListMenu);
		mSettingDataAdapter.notifyDataSetChanged();
	}

	public void signOutSuccessFromProfilePage(){
		// Forwards to the host activity captured in onAttach.
		mListener.onSignOutSuccess();
	}
	protected void showDialog(String title, String msg, String positiveButtonText) {

		// A positive button whose listener does nothing, so pressing it only closes the dialog.
		PopupDialog alertDialog = new PopupDialog(getActivity(), msg);
		alertDialog.alertDialogBuilder.setTitle(title);
		alertDialog.alertDialogBuilder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Shows the dialog through PopupDialog's own DialogShow call.
		alertDialog.DialogShow();
	}

	private void startRedeemActivity(){
		// Opens the redeem-code screen as a separate activity.
		Intent redeemIntent = new Intent(this.getContext(), RedeemCodeActivity.class);
		startActivity(redeemIntent);
	}

	@Override
	public void onRequestReadContactsPermission() {
		// When the system advises a rationale, it requests the permission again; the first request
		// on this instance also goes straight to the system; any later request shows the
		// app-settings dialog.
		if (shouldShowRequestPermissionRationale(READ_CONTACTS)) {

			requestPermissions(new String[]{READ_CONTACTS}, REQUEST_CODE_ASK_READ_CONTACTS_PERMISSIONS);
		} else if (isFirstTimePermissionRequest) {
			requestPermissions(new String[]{READ_CONTACTS}, REQUEST_CODE_ASK_READ_CONTACTS_PERMISSIONS);
			// Cleared after the first request, so the next call without a rationale goes to the
			// dialog branch.
			isFirstTimePermissionRequest = false;
		} else {
			//show dialog to get permission
			String msg = getContext().getResources().getString(R.string.app_request_permission_allow_title) + " "
					+ getContext().getResources().getString(R.string.app_name) + " "
					+ getContext().getResources().getString(R.string.app_request_read_contact_permission_to_read_contact);
			String positiveButton = getContext().getResources().getString(R.string.app_request_read_contact_permission_dialog_positive_btn);
			String negativeButton = getContext().getResources().getString(R.string.app_request_read_contact_permission_dialog_negative_btn);
			PopupDialog alertDialog = new PopupDialog(this.getActivity(), msg);
			// set positive button: Yes message
			alertDialog.alertDialogBuilder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AppPreferences defaultPreferences = AppPreferences.defaultPreferences();
					// Turns the preference on before leaving for system settings; onResume then
					// only refreshes the row.
					defaultPreferences.setBoolean("SettingSuggestContacts", true);
					fromSettingPage = true;
					// Leaves the app for system settings; the permission can change there without
					// this fragment receiving a result.
					openAppSettingPage();
				}
			});

			// set negative button: No message
			alertDialog.alertDialogBuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AppPreferences defaultPreferences = AppPreferences.defaultPreferences();
					// Declining turns the preference off and redraws just the suggest-contacts
					// row.
					defaultPreferences.setBoolean("SettingSuggestContacts", false);
					mSettingDataAdapter.notifyItemChanged(mListMenu.indexOf(getString(R.string.text_buddybar_settings_suggest_contacts)));
				}
			});

			alertDialog.DialogShow();


		}
	}

	private void openAppSettingPage() {
		Intent intent = new Intent();
		// Opens the system details page for this package, where the user can grant the contacts
		// permission.
		intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse("package:" + getContext().getPackageName()));
		// The settings page opens as its own task and is kept out of history and recents, so
		// pressing back returns to this app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		getContext().startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are looked at; cancels and any other result codes are ignored.
		switch(resultCode){
			case Activity.RESULT_OK:
				switch (requestCode){
					// returned from sign in screen
					case 19:
						// Sign-in succeeded, so the main list is rebuilt and the sign-in row
						// becomes the profile row.
						reloadTableData();
						break;
				}
				break;
			default:
				break;

		}
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_READ_CONTACTS_PERMISSIONS:
				AppPreferences defaultPreferences = AppPreferences.defaultPreferences();
				// An empty grantResults array, as when the request is interrupted, counts as a
				// denial here.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					defaultPreferences.setBoolean("SettingSuggestContacts", true);
					// Both branches store the outcome under SettingSuggestContacts and redraw the
					// row, so its switch always matches the stored value.
					mSettingDataAdapter.notifyItemChanged(mListMenu.indexOf(getString(R.string.text_buddybar_settings_suggest_contacts)));
				} else {
					defaultPreferences.setBoolean("SettingSuggestContacts", false);
					mSettingDataAdapter.notifyItemChanged(mListMenu.indexOf(getString(R.string.text_buddybar_settings_suggest_contacts)));
				}
				break;
			default:
				// Request codes this fragment did not issue go to the default handling.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void reloadTableData() {
		// The main setting fragment may not be present.
		SettingFragment fragment = (SettingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SETTING_MAIN");
		if (fragment != null) {
			// A null result means no main fragment is present, and nothing is rebuilt.
			fragment.updateMenuList(true);
		}
	}


}

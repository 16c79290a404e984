package com.veldaro.pastelkeyboard;

import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.textservice.SpellCheckerSession;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import com.veldaro.customview.BuddyBarItem;
import com.veldaro.customview.EmojiKeyboard;
import com.veldaro.customview.SuggestionBarView;
import com.veldaro.helper.Helper;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.StoreManager;
import com.veldaro.manager.UnicodeFontManger;
import com.veldaro.object.APIError;
import com.veldaro.object.ItemHelper;
import com.veldaro.pastelapp.ArrangeBuddyBarAppsActivity;
import com.veldaro.pastelapp.MainActivity;
import com.veldaro.pastelapp.QuickTextListActivity;
import com.veldaro.room.AppDatabase;
import com.veldaro.room.QuickTextItem;
import com.veldaro.services.ObservingService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainKeyboard extends InputMethodService
		implements
			KeyboardView.OnKeyboardActionListener,
			SpellCheckerSession.SpellCheckerSessionListener,
			LayoutKeyboardView.KeyboardListener,
			EmojiKeyboard.EmojiKeyboardListener,
			BuddyBarItem.BuddyBarItemListener,
			MiniAppManager.MiniAppListener,
			SuggestionBarView.SuggestionBarListener,
			ClipboardManager.OnPrimaryClipChangedListener,
			PreviewEmoji.previewEmojiListener {


	private FrameLayout mViewKeyboardParent;

	private String currentSelectedKeyboardLanguage;
	private MiniAppManager mMiniAppManager;

	private LinearLayout mLayoutBuddyBarMenuContent;

	private BuddyBarItem mButtonKeyboard;
	private BuddyBarItem mButtonMicrophone;
	private BuddyBarItem mButtonSpecialEffect;

	private boolean showEventAnimation;

	private List<Map> mKeyboardAppList;

	private ClipboardManager clipboardManager;
	private int mSelectedCuteFontId;
	private PreviewEmoji previewEmoji;
	private boolean lockAutoSuggestion;
	private boolean emojiReplaceWord;

	SoundPool mSoundPool;

	private StringBuilder mComposing = new StringBuilder();




	private void updateBuddyBarSelectedStatus(int selectedAppId) {
		if (selectedAppId == 4000) {
			mButtonKeyboard.setSelected(true);
		}
		else {
			mButtonKeyboard.setSelected(false);
		}

		if (selectedAppId == 4010) {
			mButtonMicrophone.setSelected(true);
		}
		else {
			mButtonMicrophone.setSelected(false);
		}

		// Only children whose class is exactly BuddyBarItem are updated, so subclasses keep their
		// current selection state.
		for (int i = 0; i < mLayoutBuddyBarMenuContent.getChildCount(); i++) {
			BuddyBarItem item = (BuddyBarItem) mLayoutBuddyBarMenuContent.getChildAt(i);
			if (item.getClass().equals(BuddyBarItem.class)) {
				if (selectedAppId == item.getId()) {
					item.setSelected(true);
				}
				else {
					item.setSelected(false);
				}
			}
		}
	}

	@Override
	public void miniAppPushText(String text) {
		Log.d("MainKeyboard", "miniAppPushText --> " + text);

		// Pending composing text is finished first, so the commit adds the mini app's text after
		// it instead of replacing it.
		getCurrentInputConnection().finishComposingText();
		getCurrentInputConnection().commitText(text, 1);
		commitTyped(getCurrentInputConnection());
		updateSubscriptionLogData();
	}

	@Override
	public void miniAppSentKeyCode(int keyCode) {
		// The key code is sent both as the primary code and as the only entry of the codes array.
		onKey(keyCode, (new int[]{keyCode}));
	}


	@Override
	public void miniAppGoToApp(String appId) {

		if (appId != null && appId.equals("pastelapp-11")) {
			Intent intent = new Intent(this, QuickTextListActivity.class);
			// NEW_TASK is required because the activity is started from a service context rather
			// than an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("keyboard_keyword", appId);
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
		}
		else if (appId != null && appId.equals("pastelapp-20")) {
			// The active mini app is deactivated before the main activity opens.
			mMiniAppManager.deactivateApp();

			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
		}
		else if (appId != null && appId.equals("pastelapp-12")) {
			Intent intent = new Intent(getApplicationContext(), ArrangeBuddyBarAppsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
		}
	}

	@Override
	public void miniAppSelectedCuteFont(int cuteFontId, String textInputValue) {

		AppPreferences preferences = AppPreferences.defaultPreferences(getApplicationContext());
		// The font id is read back from preferences, defaulting to 0, and that font is prepared
		// before the keyboard switches.
		mSelectedCuteFontId = preferences.getInt("SettingSelectedCuteFontId", 0);
		UnicodeFontManger.getInstance(getApplicationContext()).prepareFont(mSelectedCuteFontId);

		mMiniAppManager.deactivateApp();
		// The keyboard button's tag must hold a numeric string for this parse to succeed.
		updateBuddyBarSelectedStatus(Integer.valueOf(mButtonKeyboard.getTag().toString()));
		// The language changes only when it differs from the current one. Otherwise the letter
		// keyboard is simply shown again. textInputValue must not be null.
		if (!textInputValue.equals(currentSelectedKeyboardLanguage)) {
			switchToLanguage(textInputValue);
		}
		else {
			switchToLetterKeyboardFromMenu();
		}
		updateSubscriptionLogData();
	}


	@Override
	public void miniAppSentContent(String label, String mimeType, File image) {
		updateSubscriptionLogData();
		doCommitContent(label, mimeType, image);
	}


	@Override
	public void miniAppEditText(boolean isFinishedComposing, String editText) {
		// When the caller reports composing as unfinished, the current composing span is committed
		// first, so the new composing text starts a fresh span.
		if (!isFinishedComposing) {
			getCurrentInputConnection().finishComposingText();
		}
		getCurrentInputConnection().setComposingText(editText, 1);
		updateSubscriptionLogData();
	}

	@Override
	public void miniAppUpdatePreference() {
		updatePreferenceValue();
	}


	/**
	 * Commits the file as rich content. If the editor declines, it offers the same URI through a
	 * share chooser instead.
	 */
	private void doCommitContent(
			@NonNull String label,
			@NonNull String mimeType,
			File gifFile
	) {

		final EditorInfo editorInfo = getCurrentInputEditorInfo();

		// Validate packageName again just in case.
		if (!validatePackageName(editorInfo)) {
			return;
		}

		// The authority must match the FileProvider declared for this package. getUriForFile
		// throws if the file lies outside that provider's configured paths.
		final Uri contentUri = FileProvider.getUriForFile(this, "com.veldaro.pastelkeyboard.inputcontent", gifFile);

		int flags = 0;
		// From API 25 the read grant travels with commitContent through the flag. Older releases
		// need an explicit grant to the editor's package before committing.
		if (Build.VERSION.SDK_INT >= 25) {
			flags |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
		} else {
			try {
				grantUriPermission(
						editorInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (Exception e) {
				Log.e("MainKeyboard", "grantUriPermission failed packageName="
						+ editorInfo.packageName + " contentUri=" + contentUri, e);
			}
		}


		final InputContentInfoCompat inputContentInfoCompat = new InputContentInfoCompat(contentUri, new ClipDescription(label, new String[]{mimeType}),null);
		// This returns false when the editor does not accept the content, and that triggers the
		// share fallback below.
		final boolean supported = InputConnectionCompat.commitContent(getCurrentInputConnection(), getCurrentInputEditorInfo(), inputContentInfoCompat, flags, null);

		if (!supported) {
			// Fall back to sharing the file when the editor does not accept the content
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			// The share type is always image/png, whatever mimeType was passed in.
			share.setType("image/png");
			share.putExtra(Intent.EXTRA_STREAM, contentUri);
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (share.resolveActivity(getPackageManager()) != null) {
				startActivity(Intent.createChooser(share, "share image").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}


	@Override
	public void miniAppSendNewsFeedEmptyStatus(boolean isEmpty) {
		// An empty news feed hides the microphone item and returns to the letter keyboard, but
		// only once the buddy bar has been built.
		if (isEmpty) {
			hideBuddyBarMicrophone();
			if (mButtonKeyboard != null) {
				clearUnWantedViewByFocusIn("");
				switchToLetterKeyboardFromMenu();
				updateBuddyBarSelectedStatus(Integer.valueOf(mButtonKeyboard.getTag().toString()));
			}
		}

	}

	@Override
	public void miniAppOpenMiniApp(int index) {
		buddyBarItemClicked(String.valueOf(index), true);
	}

	/**
	 * Returns true if we can determine that the editor supports committing the given
	 * {@code mimeType}, false otherwise.
	 *
	 * <p>Applications need to check the return value and decide fallback implementations when
	 * {@code false} is returned.</p>
	 *
	 * @param inputEditorInfo the {@code EditorInfo} to be checked.
	 * @param mimeType the MIME type in question.
	 * @return {@code true} if we can guarantee that the editor supports committing content with
	 * {@code mimeType}.
	 */
	private boolean isCommitContentSupported(
			@Nullable EditorInfo inputEditorInfo, @NonNull String mimeType) {
		if (inputEditorInfo == null) {
			return false;
		}

		// InputConnection#commitContent() should not be called if InputConnection is already closed.
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return false;
		}

		// Make sure that the editor is still connected.
		if (!validatePackageName(inputEditorInfo)) {
			return false;
		}


		for (final String supportedMimeType : EditorInfoCompat.getContentMimeTypes(
				inputEditorInfo)) {
			if (ClipDescription.compareMimeTypes(mimeType, supportedMimeType)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Validates packageName of the editor.
	 *
	 * @param editorInfo the {@link EditorInfo} object for which packageName to be validated.
	 * @return {@code false} if {@code editorInfo#packageName} is {@code null} or an unexpected
	 * one. {@code true} if not.
	 */
	private boolean validatePackageName(@Nullable EditorInfo editorInfo) {
		if (editorInfo == null) {
			return false;
		}
		final String packageName = editorInfo.packageName;
		if (packageName == null) {
			return false;
		}

		// In Android L MR-1 and prior devices, EditorInfo#packageName is not a reliable identifier of
		// the target application because:
		//   1. a malicious application can craft EditorInfo#packageName
		//   2. the system does not have a way to check if EditorInfo#packageName is true
		// Thus an additional verification is introduced.
		//   Caveat: Even on M and later devices, there is no guarantee that the reported package name
		//   is not spoofed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// No need to perform further validation since we can safely assume that EditorInfo is not
			// spoofed on M and later devices.
			return true;
		}

		final InputBinding inputBinding = getCurrentInputBinding();
		if (inputBinding == null) {
			// Due to b.android.com/225029, it is possible that getCurrentInputBinding() returns
			// null even after onStartInputView() is called.
			Log.e("MainKeyboard", "inputBinding should not be null here. "
					+ "You are likely to be hitting b.android.com/225029");
			return false;
		}

		// The uid comes from the system's binding, not from EditorInfo, so it is the reference the
		// claimed package name is checked against.
		final int packageUid = inputBinding.getUid();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
			try {
				// checkPackage throws when the package does not belong to the uid. Any exception
				// here counts as a failed validation.
				appOpsManager.checkPackage(packageUid, packageName);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		// Before KitKat the check falls back to listing the packages that share the uid and
		// looking for an exact name match.
		final PackageManager packageManager = getPackageManager();
		final String possiblePackageNames[] = packageManager.getPackagesForUid(packageUid);
		for (final String possiblePackageName : possiblePackageNames) {
			if (packageName.equals(possiblePackageName)) {
				return true;
			}
		}
		return false;
	}


	private void displayBuddyBarMicrophone() {
		mButtonMicrophone.setVisibility(View.VISIBLE);
		updateBuddyBarItemMargin();
	}


	private void hideBuddyBarMicrophone() {
		// GONE removes the item from layout, so the margins of the remaining items are recomputed.
		mButtonMicrophone.setVisibility(View.GONE);
		updateBuddyBarItemMargin();
	}


	private void displayBuddyBarMicrophoneBadge() {
		mButtonMicrophone.setShowCautionBadge(true);
		mButtonMicrophone.invalidate();
	}

	private void hideBuddyBarMicrophoneBadge() {
		mButtonMicrophone.setShowCautionBadge(false);
		mButtonMicrophone.removeBadge();
	}

	
	private void displayBuddyBarSpecialEffect() {
		mButtonSpecialEffect.setVisibility(View.VISIBLE);
		updateBuddyBarItemMargin();

		mButtonSpecialEffect.invalidate();

		AppPreferences preferences = AppPreferences.defaultPreferences(this);
		// Showing the special effect item also switches the logo animation preference on.
		preferences.setBoolean("ShowLogoAnimation", true);
		
	}
	
	private void hideBuddyBarSpecialEffect() {
		mButtonSpecialEffect.setVisibility(View.GONE);
		updateBuddyBarItemMargin();
		mButtonSpecialEffect.invalidate();
	}


	public void loadFeature(String className, Integer index, int iconImageId) {

		// nextInt(88889) returns 0 to 88888, so the id always falls in 11111 to 99999, five
		// digits. Nothing here checks it against ids already in the list.
		int appId = new Random().nextInt(88889) + 11111;

		Map item = new HashMap();

		item.put("className", className);
		item.put("index", index);
		item.put("id", appId);
		item.put("iconImageId", iconImageId);

		mKeyboardAppList.add(item);
	}

	/**
	 * Moves the range [start, end) of the composing text into committed text and keeps the rest
	 * composing. With composing "hello", start 0 and end 3, "hel" is committed (after
	 * getOutputText) and "lo" stays composing. Only end is clamped to the buffer length.
	 */
	private void commitSomeTextInComposingText(int start, int end) {
		if (end > mComposing.length()) {
			end = mComposing.length();
		}

		if (getCurrentInputConnection() != null) {
			// The batch makes the commit and the new composing text reach the editor as one change
			// rather than two separate updates.
			getCurrentInputConnection().beginBatchEdit();
			String textCommit = mComposing.toString().substring(start, end);
			String output = getOutputText(textCommit);
			getCurrentInputConnection().commitText(output, 1);
			// The local buffer is trimmed only after the commit, so mComposing keeps matching what
			// the editor still shows as composing.
			mComposing.delete(start, end);
			String composingText = mComposing.toString();
			String outputComposingText = getOutputText(composingText);
			getCurrentInputConnection().setComposingText(outputComposingText, 1);
			getCurrentInputConnection().endBatchEdit();
		}
	}

	private boolean isThaiKeyboard() {

		// Compares against "th_th" only. The current language must not be null.
		if(currentSelectedKeyboardLanguage.equals("th_th")) {
			return true;
		}
		else {
			return false;
		}
	}


	// Pastel App Backend


	public void getNewsFeed() {
		// The API is called at most once a day. Between calls the item is shown from stored news
		// feed items.
		Boolean latestGetNewsFeedMoreThanOneDay = Helper.isLatestGetNewsFeedMoreThanOneDay(getApplicationContext());
		if (latestGetNewsFeedMoreThanOneDay) {
			// Call get news feed api
			handleCallingApiGetNewsFeed();
		}
		else {
			// Check if any news feed item
			boolean hasNewsFeed = haveNewsFeedItem();
			if (hasNewsFeed) {
				displayBuddyBarMicrophone();
			}
		}
	}

	public void handleCallingApiGetNewsFeed() {
		StoreManager.getInstance(getApplicationContext()).getNewsFeed(getApplicationContext(), new StoreManager.APIManagerListener() {
			@Override
			public void onResult(Object result) {
				JSONArray jsonArray = (JSONArray)result;
				List<ItemHelper> newsFeedList = new ArrayList<>();

				List<Integer> existingIdList = getExistingNewsFeedItemsId();


				for(int i = 0; i < jsonArray.length(); i++){

					try {
						JSONObject itemObject = jsonArray.getJSONObject(i);

						// Items missing any of the five keys are skipped without logging. Parse
						// errors are logged per item, and the loop continues.
						if (itemObject.has("message_id") && itemObject.has("title") && itemObject.has("message")
								&& itemObject.has("link_url") && itemObject.has("display_date")) {

							Integer messageId = itemObject.getInt("message_id");
							String title = itemObject.getString("title");
							String message = itemObject.getString("message");
							String linkUrl = itemObject.getString("link_url");

							String displayDate = itemObject.getString("display_date");
							// Only the text before the first space of display_date is kept. A
							// value with no space is kept whole.
							String dateArr[] = displayDate.split(" ");
							String date = dateArr[0];

							// Ids already stored or already deleted are skipped, so deleted
							// messages do not come back on the next fetch.
							if (!existingIdList.contains(messageId) ) {

								ItemHelper item = new ItemHelper();
								item.setItemId(messageId);
								item.setItemTitle(title);
								item.setItemContent(message);
								item.setItemLinkUrl(linkUrl);
								item.setItemDate(date);

								newsFeedList.add(item);

								// Store the new message
								Helper.addNewsFeedItem(getApplicationContext(), item);

								// Update microphone display badge status
								Helper.setMicroPhoneCautionBadgeDisplayStatus(getApplicationContext(), true);

								displayBuddyBarMicrophoneBadge();
							}
						}
					}
					catch (JSONException e) {
						Log.e("JSONException", "MainPastelKeyboard GetNewsFeed : " +e.getMessage());
					}
				}

				// Update Last Get News Feed Time Stamp
				Helper.setLatestGetNewsFeedTimeStamp(getApplicationContext());

				Log.d("MainKeyboard", "Get NewsFeed onResult: " + jsonArray.toString());

				boolean hasNewsFeed = haveNewsFeedItem();
				if (hasNewsFeed) {
					displayBuddyBarMicrophone();
				}
			}

			@Override
			public void onError(APIError error) {

				Log.d("MainKeyboard", "Get NewsFeed Fail: " + error.toString());

			}
		});
	}


	/**
	 * Returns the ids of both stored and deleted items. A null list is treated as empty.
	 */
	private List<Integer> getExistingNewsFeedItemsId() {
		List<ItemHelper> newsFeedList = Helper.getNewsFeedItems(getApplicationContext());
		List<ItemHelper> deletedFeedList = Helper.getDeletedNewsFeedItems(getApplicationContext());
		List<Integer> idList = new ArrayList<>();

		if (newsFeedList != null && newsFeedList.size() > 0) {
			for (ItemHelper item : newsFeedList) {
				idList.add(item.getItemId());
			}
		}

		if (deletedFeedList != null && deletedFeedList.size() > 0) {
			for (ItemHelper item : deletedFeedList) {
				idList.add(item.getItemId());
			}
		}

		return idList;
	}

	private boolean haveNewsFeedItem() {
		List<ItemHelper> newsFeedList = Helper.getNewsFeedItems(getApplicationContext());
		if (newsFeedList != null && newsFeedList.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}


	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {
		// Not required
	}


	@Override
	public void onEmojiPressed(String emoji) {
		commitPickSuggestion(emojiReplaceWord, emoji);
		lockAutoSuggestion = false;
		mViewKeyboardParent.removeView(previewEmoji);
	}

	@Override
	public void onCloseEmojiPreview() {
		mViewKeyboardParent.removeView(previewEmoji);
	}

	@Override
	public void swipeUp() {
		// Not required
	}

	/**
	 * Quick Add Text
	 * Override method to receive an event when the clip data changes.
	 */
	@Override
	public void onPrimaryClipChanged() {
		// Only the first clip item is used, and its text is trimmed. Clips with no text or only
		// whitespace are ignored.
		ClipData clip = clipboardManager.getPrimaryClip();
		if (clip != null) {
			Log.d("MainKeyboard", "********** clip changed, clipData: " + clip.getItemAt(0));

			ClipData.Item clipItem = clip.getItemAt(0);
			AppPreferences preferences = AppPreferences.defaultPreferences(getApplicationContext());
			if (clipItem != null && clipItem.getText() != null) {
				String clipText = clipItem.getText().toString().trim();

				boolean isQuickAddEnabled = preferences.getBoolean("SettingQuickAddEnabled", true);
				boolean isAutoAddEnabled = preferences.getBoolean("SettingAutoAddEnabled", false);

				if (!clipText.equals("")) {
					// Auto add takes precedence: when it is on, the quick-add setting is not
					// consulted at all.
					if (isAutoAddEnabled) {
						// Do Auto add
						if (isQuickTextAppActivated()) {
							ObservingService.defaultService().postNotification("OBSERVING_AUTO_ADD_QUICK_TEXT", clipText);
						}
						else {
							QuickTextItem item = QuickTextApp.prepareQuickAddItem(clipText);
							new QuickTextApp.InsertQuickTextAsync(getApplicationContext()).execute(item);
						}
						addQuickTextBadge();
					}
					else {
						// Only do Quick Add
						if (isQuickAddEnabled) {
							preferences.setString("SettingQuickAddText", clipText);
							ObservingService.defaultService().postNotification("OBSERVING_UPDATE_QUICK_ADD_TEXT", clipText);
							addQuickTextBadge();
						}
					}
				}
			}
		}
	}

	private void addQuickTextBadge() {
		// The badge is added only while the quick text app is not the active one.
		if (!isQuickTextAppActivated()) {
			// Add Quick Text badge in Buddy Bar
			if (mLayoutBuddyBarMenuContent != null) {
				for (int i = 0; i < mLayoutBuddyBarMenuContent.getChildCount(); i++) {
					BuddyBarItem item = (BuddyBarItem) mLayoutBuddyBarMenuContent.getChildAt(i);
					if (item.getClass().equals(BuddyBarItem.class)) {
						if (item.getId() == 4004) {
							item.setShowBadge(true);
							item.invalidate();
						}
					}
				}
			}
		}
	}

	private boolean isQuickTextAppActivated() {
		if (mMiniAppManager != null && (mMiniAppManager.getCurrentActiveKeyboardApp() == 7001)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Id 0 is available for every type. Any other id of type "song" is never available. Other ids
	 * must appear exactly in availableSoundIds.
	 */
	private boolean checkAvailableSound(double soundId, String soundType, int[] availableSoundIds) {
		// The default sound is always available
		if (soundId == 0.0) {
			return true;
		}

		if (soundType.equals("song")) {
			return false;
		}

		boolean isAvailable = false;
		for (int i = 0; i < availableSoundIds.length; i++) {
			if (availableSoundIds[i] == soundId) {
				isAvailable = true;
			}
		}
		return isAvailable;
	}

	private void handleIconKeyboardEffectClick() {
		AppPreferences preferences = AppPreferences.defaultPreferences(getApplicationContext());
		boolean isShowEventAnimation = preferences.getBoolean("ShowEventAnimationKeyBoard", true);

		// Toggle the keyboard event animation
		preferences.setBoolean("ShowEventAnimationKeyBoard", !isShowEventAnimation);
		showEventAnimation = !isShowEventAnimation;
		mButtonSpecialEffect.invalidate();
	}

	private boolean shouldLockCuteFontItem(int cuteFontId) {
		return false;
	}



	/**
	 * The service is held weakly so a pending load does not keep it reachable. Only params[0] is
	 * read.
	 */
	private static class LoadSoundPoolAsync extends AsyncTask<HashMap, Void, ArrayList<HashMap>> {
		WeakReference<MainKeyboard> context;

		public LoadSoundPoolAsync(MainKeyboard context){

			this.context = new WeakReference<>(context);

		}

		@Override
		protected ArrayList<HashMap> doInBackground(HashMap... params) {
			ArrayList<HashMap> soundList = new ArrayList<>();
			if (params != null) {
				String soundType = (String)params[0].get("soundType");

				if (context != null && context.get().mSoundPool != null) {
					switch (soundType) {
						case "soundPack":
							// The id arrives as a Double, and 0 selects the bundled default sound
							// instead of an asset file.
							if ((Double)params[0].get("id") == 0) {
								try {
									HashMap item = new HashMap();
									item.put("name", "Default");
									item.put("id", context.get().mSoundPool.load(context.get(), R.raw.default_tock_sound, 1));
									soundList.add(item);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else {
								// Load click sound from asset file
								String soundFileName = (String)params[0].get("soundFileName");

								try{
									// Click sounds are read from "click_sound/<soundFileName>" in
									// the assets. A failure is logged and yields an empty list.
									AssetFileDescriptor afd = context.get().getAssets().openFd("click_sound/" + soundFileName);
									HashMap item = new HashMap();
									item.put("name", soundFileName);
									item.put("id", context.get().mSoundPool.load(afd, 1));
									soundList.add(item);
									afd.close();
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
						case "song":
							// Load song from asset file
							List<String> songFileNameList = (List<String>)params[0].get("songFileName");

							// Duplicate names are dropped while first-seen order is kept, so each
							// note file is loaded into the SoundPool once.
							List<String> uniqueSongFileName = new ArrayList<>();
							for (int i = 0; i < songFileNameList.size(); i++) {
								if (!uniqueSongFileName.contains(songFileNameList.get(i))) {
									uniqueSongFileName.add(songFileNameList.get(i));
								}
							}

							for (int i = 0; i < uniqueSongFileName.size(); i++) {
								try {
									// Each note loads from "note_sound/<name>.m4a". A missing file
									// is logged and skipped, and the other notes still load.
									AssetFileDescriptor afd = context.get().getAssets().openFd("note_sound/" + uniqueSongFileName.get(i) + ".m4a");
									HashMap item = new HashMap();
									item.put("name", uniqueSongFileName.get(i));
									item.put("id", context.get().mSoundPool.load(afd, 1));
									soundList.add(item);
									afd.close();
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
					}
				}
				else if (context.get().mSoundPool != null) {
					HashMap item = new HashMap();
					item.put("name", "Default");
					item.put("id", context.get().mSoundPool.load(context.get(), R.raw.default_tock_sound, 1));
					soundList.add(item);
				}
			}
			return soundList;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap> soundList) {
			// This runs on the main thread with whatever sounds loaded, possibly none.
			context.get().loadSoundClick(soundList);
		}
	}


	private static class QuickTextSearchShortcutAsync extends AsyncTask<String, Void, List<String>> {
		WeakReference<MainKeyboard> mContext;

		public QuickTextSearchShortcutAsync(MainKeyboard context) {
			mContext = new WeakReference<>(context);
		}

		@Override
		protected List<String> doInBackground(String... strings) {
			// Wrapping in % turns the keyword into a substring match for a LIKE query, so "hi"
			// becomes "%hi%".
			String searchkeyword = "%" + strings[0] + "%";
			List<String> results = AppDatabase.getAppDatabase(mContext.get().getApplicationContext()).quickTextDao().searchShortcutKeyword(searchkeyword);
			return results;
		}

		@Override
		protected void onPostExecute(List<String> list) {
		}
	}


}

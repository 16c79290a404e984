/*
 * Keeps app-wide settings, flags and JSON-encoded objects in one private SharedPreferences file,
 * read and written under the string keys declared below. A single shared instance is created
 * lazily by defaultPreferences(Context), and that instance is the only path to the static
 * SharedPreferences handle the constructor stores. The setters and removeKey each open an editor,
 * change one key and call apply(). The getters return a caller-supplied or fixed default when the
 * key is missing. setObject and getObject store arbitrary values as Gson JSON text, and the same
 * Type should be passed to both.
 */
package com.veldaro.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class AppPreferences {

	/**
	 * Static so every caller shares one handle; it is assigned only by the constructor, so it
	 * stays null until the first defaultPreferences call with a non-null context.
	 */
	private static SharedPreferences sharedPreferences;
	/**
	 * Lazily created singleton; the no-argument defaultPreferences() returns it as-is, including
	 * null before initialization.
	 */
	private static AppPreferences defaultService;

	/**
	 * The string values are the names actually stored on disk, so changing one makes values
	 * already saved under the old name unreachable.
	 */
	public final static String KEY_IS_FIRSTRUN = "IsFirstRun";
	public final static String KEY_CURRENT_SELECTED_KEYBOARD_LANGUAGE = "SettingUserSelectedLanguage";
	public final static String KEY_LANGUAGES_SELECT_LIST = "SettingSelectedLanguagesList";
	public final static String KEY_SHOW_LOWERCASE = "SettingShowLowercase";
	public final static String KEY_AUTO_CAPITALIZATION = "SettingAutoCapitalizaion";

	public final static String KEY_HOLD_SWITCH_LANGUAGE = "SettingKeyboardHoldSwitchLanguage";
	public final static String KEY_SWIPE_SPACE_BAR_CHANGE_LANGUAGE = "SettingKeyboardSwipeChangeLanguage";
	public final static String KEY_HOLD_CHANGE_THEME = "SettingKeyboardHoldChangeTheme";
	public final static String KEY_CLICK_SOUND_VOLUME = "SettingClickSoundVolume";
	public final static String KEY_CLICK_SOUND = "SettingKeyboardClickSound";
	public final static String KEY_CLICK_SOUND_SAME_AS_ALERT = "SettingClickSoundSameAsAlert";
	public final static String KEY_CHARACTER_PREVIEW = "SettingCharacterPreview";
	public final static String KEY_CLICK_SOUND_ENABLED = "SettingKeyboardSoundEnable";

	public final static String KEY_DOT_SHORTCUT = "SettingDotShortcut";

	public final static String KEY_TEXT_SIZE = "TextSize";
	public final static String KEY_TEXT_BOLD = "TextBold";

	public final static String KEY_CURRENT_USE_THEME = "CurrentUseTheme";
	public final static String KEY_AUTO_SUGGESTION = "SettingAutoSuggestion";
	public final static String KEY_ACCEPT_NEWS = "SettingAcceptNews";

	public final static String KEY_LOGIN_FIRST_TIME = "LoginFirstTimeKey";

	public final static String KEY_COUNT_FAVORITE = "CountFavoriteClick";

	public final static String KEY_FAVORITE_THEME_LIST = "data_Keyboard_Favorites";

	public final static String KEY_EMOJI_RECENTLY_USED = "EmojiRecentlyUsed";
	public final static String KEY_SYMBOL_RECENTLY_USED = "SymbolRecentlyUsed";
	public final static String KEY_TEXT_ART_RECENTLY_USED = "TextArtRecentlyUseKey";

	public final static String KEY_BUDDY_BAR_SYMBOL_BADGE_SHOW = "KeyBuddyBarSymbolBadgeShow";
	public final static String KEY_BUDDY_BAR_CONTACT_BADGE_SHOW = "KeyBuddyBarContactBadgeShow";
	public final static String KEY_BUDDY_BAR_CALCULATOR_BADGE_SHOW = "KeyBuddyBarCalculatorBadgeShow";

	public final static String KEY_TABBAR_SETTING_BADGE_SHOW  = "KeyTabberSettingBadgeShow";
	public final static String KEY_TABBAR_STORE_BADGE_SHOW  = "KeyTabberStoreBadgeShow";

	public final static String KEY_BUDDY_BAR_MICROPHONE_CAUTION_BADGE_DISPLAY_STATUS = "BuddybarMicrophoneCautionBadgeDisplayStatus";

	public final static String KEY_CURRENT_APP_VERSION = "KeyCurrentAppVersion";

	public final static String KEY_BUDDY_BAR_ENABLE = "SettingBarEnable";
	public final static String KEY_ENABLE_CAPS_LOCK = "SettingEnableCapsLock";
	public final static String KEY_BUDDY_BAR_EMOJI_SHOW_PREVIEW = "SettingEmojiShowPreview";
	public final static String KEY_BUDDY_BAR_EMOJI_SUGGESTION = "SettingEmojiSuggestion";
	public final static String KEY_BUDDY_BAR_EMOJI_REPLACE_WORD = "SettingEmojiReplaceWord";

	public final static String KEY_BUDDY_BAR_ITEMS_ACTIVE = "SettingArrangeMenubar";

	public final static String APPLICATION_NEWS_FEED = "ApplicationNewsFeed";

	public final static String KEY_SELECT_CUTE_FONT_ID = "SettingSelectedCuteFontId";

	public final static String APPLICATION_LATEST_GET_NEWS_FEED_TIMESTAMP = "ApplicationLatestGetNewsFeedTimeStamp";
	public final static String APPLICATION_DELETED_NEWS_FEED = "ApplicationDeletedNewsFeed";


	public final static String KEY_SHOW_LOGO_ANIMATION = "ShowLogoAnimation";
	public final static String KEY_NEED_UPDATE_PACK = "KeyNeedUpdatePack";
	public final static String KEY_PACK_VERSION = "KeyPackVersion";

	public final static String KEY_SHOW_EVENT_ANIMATION_KEYBOARD = "ShowEventAnimationKeyBoard";
	public final static String KEY_SHOW_EVENT_ANIMATION_INAPP = "ShowEventAnimationInApp";

	/**
	 * Holds the same string as KEY_SHOW_LOGO_ANIMATION, so both constants read and write one
	 * stored entry.
	 */
	public final static String KEY_DRAW_ENABLE_ANIMATION_KEYBOARD = "ShowLogoAnimation";

	public final static String KEY_SHOW_TUTORIAL_FIRST_TIME = "IsShowTutorialFirstTime";

	public static final String KEY_ALREADY_MIGRATE_IN_APP_PURCHASE = "KeyAlreadyMigrateInAppPurchase";
	public static final String KEY_SHOULD_RESTORE_TO_MIGRATE_IN_APP_PURCHASE = "KeyShouldRestorePurchaseMigrateInappPurchase";
	public final static String KEY_SHOULD_SAVE_QUICKTEXT_TO_SERVER = "SaveQuickTextToServerKey";
	// QUICK ADD TEXT string
	public static final String QUICK_ADD_TEXT = "SettingQuickAddText";
	public static final String QUICK_ADD_ENABLED = "SettingQuickAddEnabled";
	public static final String SUGGEST_CONTACT_ENABLED = "SettingSuggestContacts";
	public static final String AUTO_CORRECT_ENABLED = "SettingAutoCorrectEnabled";
	public static final String AUTO_ADD_ENABLED = "SettingAutoAddEnabled";
	public final static String APPLICATION_USAGE_LOG_TRANSFER_TIME = "ApplicationUsageLogTransferTime";
	public final static String NEVER_SHOW_RATING = "NeverShowRating";


	/**
	 * Name of the preferences file the constructor opens in MODE_PRIVATE.
	 */
	private static String PRE_KEY = "PastelKeyboardPreferences";
	private static String PRE_FREE_KEY = "PastelKeyboardFreePreferences";

	/**
	 * Private, so instances come only from defaultPreferences(Context).
	 */
	private AppPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences(PRE_KEY,
				Context.MODE_PRIVATE);
	}

	public static AppPreferences defaultPreferences(Context context) {
		// With a null context and no existing instance, nothing is created and null is returned.
		// Once an instance exists, the context argument is ignored.
		if (defaultService == null && context != null){
			defaultService = new AppPreferences(context);
		}
		return defaultService;
	}

	/**
	 * Returns null if defaultPreferences(Context) has not yet succeeded, so callers of this
	 * overload depend on earlier initialization.
	 */
	public static AppPreferences defaultPreferences() {
		return defaultService;
	}

	// Set object key
	public void setObject(String key, Object value, Type type) {
		// The explicit Type lets generic values such as a List of strings keep their element type
		// when serialized.
		Gson gson = new Gson();
		String object = gson.toJson(value, type);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, object);
		// apply() updates the in-memory map at once and writes to disk in the background, so a
		// read right after sees the new value.
		editor.apply();
	}

	public Object getObject(String key, Type type) {
		Gson gson = new Gson();
		// An absent key and a stored empty string both yield "", and both make this method return
		// null.
		String str = sharedPreferences.getString(key, "");
		if (str.equals("")){
			return null;
		}
		// The result must be cast by the caller to the Type passed in. Text that is not valid JSON
		// for that Type makes Gson throw instead of returning null.
		return gson.fromJson(str, type);
	}

	// Set key
	public void setString(String key, String value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	// Get key
	public String getString(String key) {
		// Returns null when the key is absent, unlike getObject, which also maps an empty string
		// to null.
		return sharedPreferences.getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		return sharedPreferences.getString(key, defaultValue);
	}

	// Set key
	public void setInt(String key, int value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	// Get key
	public int getInt(String key, int value) {
		// The second argument is the default returned when the key is missing, not a value to
		// store.
		return sharedPreferences.getInt(key, value);
	}

	// Set key
	public void setFloat(String key, float value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat(key, value);
		editor.apply();
	}

	// Get key
	public float getFloat(String key, float value){
		return sharedPreferences.getFloat(key, value);
	}

	// Set key boolean
	public void setBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	// Get key boolean
	public boolean getBoolean(String key, boolean value) {
		return sharedPreferences.getBoolean(key, value);
	}

	/**
	 * A missing key reads as false.
	 */
	public boolean getBoolean(String key) {
		return sharedPreferences.getBoolean(key, false);
	}

	/**
	 * After removal, getters return their defaults and isContain reports false.
	 */
	public void removeKey(String key) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.apply();
	}

	/**
	 * True for any stored value, including an empty string written by
	 * clearPreferencesQuickAddText.
	 */
	public boolean isContain(String key) {
		return sharedPreferences.contains(key);
	}

	/**
	 * Only an absent string counts as null. For example, after setString(key, "") this returns
	 * false, while getObject(key, type) returns null.
	 */
	public Boolean isObjectNull(String key) {
		String object = sharedPreferences.getString(key, null);
		Boolean result = false;
		if (object == null){
			result = true;
		}
		return result;
	}

	/**
	 * Writes an empty string rather than removing the key, so isContain(QUICK_ADD_TEXT) stays
	 * true. If the singleton does not exist yet, the context must be non-null, or
	 * defaultPreferences returns null and the call throws.
	 */
	public static void clearPreferencesQuickAddText(Context context){
		defaultPreferences(context).setString(QUICK_ADD_TEXT, "");
	}
}

/*
 * Wraps the keyboard store's HTTP API behind one shared instance. Most public methods build form
 * parameters and headers, send them through the Volley queue from APIRequestSingleton, parse the
 * JSON reply and report to an APIManagerListener. Catalogue data is cached in fields of the
 * singleton: store packs, every pack, features, chart items and SKU prices. User state goes
 * through Setting, and pack update state through AppPreferences. Credentials, ids and tokens are
 * encrypted with RNCryptor under getMasterKey before sending, and many server strings are
 * decrypted the same way on arrival. getInstance must create the instance before any callback
 * runs, because callbacks write through mInstance, and getKeyboardPack should finish before
 * feature, chart and redeem lookups, which resolve pack ids against its list.
 */
package com.veldaro.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldaro.component.PopupDialog;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.object.APIError;
import com.veldaro.object.APIMessage;
import com.veldaro.object.AdMobAdItem;
import com.veldaro.object.EventInfo;
import com.veldaro.object.FeatureItem;
import com.veldaro.object.FreeDownloadItem;
import com.veldaro.object.InAppPreviewItem;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.KeyboardPacks;
import com.veldaro.object.StoreFeatureItem;
import com.veldaro.object.StoreFeatureSection;
import com.veldaro.object.StoreFeatureSections;
import com.veldaro.object.SubscriptionDetail;
import com.veldaro.object.ThemeChartItem;
import com.veldaro.object.ThemeChartItems;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelapp.StoreActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.room.AppDatabase;
import com.veldaro.room.QuickTextItem;
import com.veldaro.services.APIRequestSingleton;
import com.veldaro.services.APIServices;
import com.veldaro.services.DataServices;
import com.veldaro.services.ObservingService;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tgio.rncryptor.RNCryptorNative;

public class StoreManager {

    /**
     * Values for getPackListStatus. getKeyboardPack sets FETCHING before its request, DONE only
     * after the whole response has been parsed, and FAILED in onError. An exception while parsing
     * is caught and printed, so the status stays at FETCHING.
     */
    public static final int GET_PACK_STATUS_FETCHING = 1;
    public static final int GET_PACK_STATUS_DONE = 2;
    public static final int GET_PACK_STATUS_FAILED = 3;
    /**
     * Values for the downloadType argument of downloadPack, which sends the chosen string
     * unchanged as the downloadType form field.
     */
    public static final String DOWNLOAD_TYPE_FREE = "free";
    public static final String DOWNLOAD_TYPE_PURCHASED = "purchased";
    public static final String DOWNLOAD_TYPE_LIMIT_TIME = "limit_time";
    public static final String DOWNLOAD_TYPE_SUBSCRIPTION = "subscription";
	/**
	 * Created lazily by getInstance. Many response callbacks store their results through this
	 * reference rather than through this, so the cached lists live on the singleton whichever
	 * instance issued the request.
	 */
	private static StoreManager mInstance;
    private static final String TAG = "StoreManager";
    private Context mContext;
    /**
     * Packs parsed from the themePacks response by getKeyboardPack. It stays null until that call
     * succeeds. Feature parsing, getThemeChart, getKeyboardPack(int) and the redeem dialog in
     * UpdateProfileAsync look packs up in it.
     */
    private KeyboardPacks mAllStorePacks;
    /**
     * Packs parsed from the allPackDetails array by getAllPackDetails. Only
     * getKeyboardPackDetailWithPackId searches it.
     */
    private KeyboardPacks mEveryPackInStore;
    /**
     * Cache for getThemeChart. Once it holds at least one item, getThemeChart returns it without a
     * new request, and getThemeThumbnailUrl searches it.
     */
    public ThemeChartItems allThemeChartItems;
    /**
     * Maps a SKU to a map with display_price, price_macro and type; subscription previews from
     * postInAppPreviewDetail also add introductory_price. Entries are only added or overwritten,
     * so in-app and subscription prices accumulate in one map.
     */
    private Map mAllItemPrice;
    /**
     * In-memory list of pack in-app ids whose store version is newer than the installed one.
     * getInstance starts it empty. updateNeedUpdatePack and removeNeedUpdatePack write the whole
     * list over the saved KeyNeedUpdatePack value.
     */
    private List<String> mNeedUpdatePackList;
    /**
     * Feature sections parsed from the features key of the themePacks response. It stays null
     * until getKeyboardPack has parsed one.
     */
    private StoreFeatureSections mStoreFeatures;
    /**
     * Created only in getInstance, so an instance built directly with the public constructor has
     * no cipher, and every encrypt or decrypt call on it would fail.
     */
    private RNCryptorNative mRnCryptor;
    /**
     * List of segment maps, each with name and display_name strings, taken from the themePacks
     * response.
     */
    private List<Map> mTopChartSegment;
    private AdMobAdItem mTopChartAdMobDetail;
    /**
     * Pack in-app id to installed version string. It is reloaded from preferences on every
     * getCurrentPackVersionList call, so it only mirrors the saved value.
     */
    private Map mCurrentPackVersionList;
    private int getPackListStatus;
    /**
     * Set by casting a Context to BillingProvider, in getKeyboardPack and isUserOwnPack(String).
     * The Context used there must implement that interface.
     */
    private BillingProvider mBillingProvider;
    private static final String KEY_ENCRYPT = "KEY_ENCRYPT_PLACEHOLDER";

    /**
     * Starts at 0, which matches none of the three GET_PACK_STATUS constants, until the first
     * getKeyboardPack call.
     */
    public int getGetPackListStatus() {
        return getPackListStatus;
    }

    public KeyboardPacks getmEveryPackInStore() {
        return mEveryPackInStore;
    }

    public StoreFeatureSections getStoreFeatures() {
        return mStoreFeatures;
    }

    /**
     * Null until getKeyboardPack has parsed a theme_packs array.
     */
    public KeyboardPacks getAllStorePacks() {
        return mAllStorePacks;
    }

    /**
     * Never null on an instance from getInstance, which seeds it with an empty HashMap.
     */
    public Map getAllItemPrice() {
        return mAllItemPrice;
    }

    public List<Map> getTopChartSegment() {
        return mTopChartSegment;
    }

    public AdMobAdItem getTopChartAdMobDetail() {
        return mTopChartAdMobDetail;
    }

    /**
     * Only stores the context. The cipher, price map, segment list and update list are filled in
     * by getInstance, so other code should obtain the instance there.
     */
    public StoreManager(Context context) {
        mContext = context;
    }

    /**
     * Reads the saved KeyNeedUpdatePack list from preferences and returns a new empty list when
     * nothing is saved. The result is a fresh deserialized object, not mNeedUpdatePackList, so
     * changing it changes neither the field nor the saved value.
     */
    public List<String> getNeedUpdatePackList() {
        // The TypeToken carries ArrayList<String>, which erasure would otherwise drop, to the
        // preference store's deserializer.
        Type tmpVal = new TypeToken<ArrayList<String>>() {}.getType();
        List<String> tmpNeedUpdatePack = (List<String>) AppPreferences.defaultPreferences(mContext).getObject("KeyNeedUpdatePack", tmpVal);
        if (tmpNeedUpdatePack == null) {
            tmpNeedUpdatePack = new ArrayList<String>(0);
        }
        return tmpNeedUpdatePack;
    }

    /**
     * Serializes the list with the same ArrayList<String> type that getNeedUpdatePackList reads
     * back, so the two must stay in step.
     */
    public void setNeedUpdatePackList(List<String> needUpdatePackList) {
        Type tmpVal = new TypeToken<ArrayList<String>>() {}.getType();
        AppPreferences.defaultPreferences(mContext).setObject("KeyNeedUpdatePack", needUpdatePackList, tmpVal);
    }

    /**
     * Reloads the saved KeyPackVersion map into mCurrentPackVersionList on each call and returns
     * it, or an empty map when nothing is saved. updateNeedUpdatePack reads values from it as
     * Strings, so callers of setCurrentPackVersionList should store version strings.
     */
    public Map getCurrentPackVersionList() {
        Type tmpVal = new TypeToken<Map>() {}.getType();
        mCurrentPackVersionList = (Map) AppPreferences.defaultPreferences(mContext).getObject("KeyPackVersion", tmpVal);
        if (mCurrentPackVersionList == null) {
            mCurrentPackVersionList = new HashMap<String, String>(0);
        }
        return mCurrentPackVersionList;
    }

    /**
     * Saves the map to preferences and also replaces the cached field, although the next
     * getCurrentPackVersionList reloads it anyway.
     */
    public void setCurrentPackVersionList(Map currentPackVersionList) {
        Type tmpVal = new TypeToken<Map>() {}.getType();
        AppPreferences.defaultPreferences(mContext).setObject("KeyPackVersion", currentPackVersionList, tmpVal);
        mCurrentPackVersionList = currentPackVersionList;
    }

    /**
     * Fetches the full pack list with GET allPackDetails/2.2.0/android/<package name> and no auth
     * header. The server is expected to answer with a JSON array; an object reply is only logged.
     * %S upper-cases its argument, so a package name such as com.example.app appears in the path
     * as COM.EXAMPLE.APP.
     */
    public void getAllPackDetails(Context context, final APIManagerListener listener) {

        String bundleId = context.getPackageName();
        String serviceStr = Setting.getStoreAPIV3URL() + String.format("allPackDetails/%S/android/%S", "2.2.0", bundleId);


        Map<String, String> parameter;
        Map<String, String> header;

        header = new HashMap<>();
        parameter = new HashMap<>();

        DataServices.callJSONApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.GET, header, parameter, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                Log.d(TAG, "response another");
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {

                try {
                    Log.d(TAG, "response themepacks");
                    KeyboardPacks keyboardItems = new KeyboardPacks();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject item = (JSONObject) response.get(i);
                        KeyboardPack keyboardItem = new KeyboardPack();
                        keyboardItem.setPackId(item.getInt("pack_id"));
                        keyboardItem.setPackInappId(item.getString("pack_inapp_id"));
                        keyboardItem.setPackName(item.getString("pack_name"));
                        keyboardItem.setThumbnailPath(item.getString("pack_thumbnail_path"));
                        keyboardItem.setThemeAmount(item.getInt("theme_amount"));
                        // The badge is set only when the key is present and not empty; otherwise
                        // the pack keeps the KeyboardPack default.
                        if (item.has("badge_image_path") && !(item.getString("badge_image_path").equals(""))) {
                            keyboardItem.setBadgeImagePath(item.getString("badge_image_path"));
                        }
                        keyboardItem.setUpdateTime(item.getString("update_time"));
                        keyboardItem.setUserDisplayName(item.getString("user_display_name"));
                        keyboardItem.setUserId(item.getInt("user_id"));
                        keyboardItem.setPackType(item.getString("pack_type"));
                        keyboardItem.setChartOrder(item.getInt("chart_order"));
                        // Read with getDouble, as getKeyboardPack does, so a fractional rating
                        // is kept.
                        keyboardItem.setRating(item.getDouble("rating"));
                        keyboardItem.setRateCount(item.getInt("rate_count"));
                        keyboardItem.setFeaturePack(item.getInt("feature_pack"));
                        keyboardItem.setDownloadSource(item.getString("download_source"));
                        keyboardItem.setThemeThumbnailURLPrefix(item.getString("theme_thumbnail_prefix_url"));
                        // Only the first thumbnail file name is kept, and an empty array gives an
                        // empty string, which lets packs without thumbnails still parse.
                        if (item.getJSONArray("thumbnail_file_name").length() > 0) {
                            keyboardItem.setThemeThumbnailFileName(item.getJSONArray("thumbnail_file_name").getString(0));
                        } else {
                            keyboardItem.setThemeThumbnailFileName("");
                        }
                        keyboardItem.setTopChartThemeThumbnailUrl(item.getString("top_chart_theme_thumbnail_url"));
                        keyboardItem.setTopChartThemeName(item.getString("top_chart_theme_name"));
                        keyboardItem.setFreePack(Helper.convertIntToBoolean(item.getInt("free_pack")));
                        keyboardItem.setNeedDownload(Helper.convertIntToBoolean(item.getInt("need_download")));
                        keyboardItem.setAvailable(Helper.convertIntToBoolean(item.getInt("available")));
                        keyboardItem.setPackVersion(item.getString("version"));
                        // org.json returns the text "null" from getString for a JSON null, hence
                        // the string compare. A real date is reformatted from
                        // DEFAULT_RELEASE_DATE_FORMAT to the "d MMMM yyyy" display pattern,
                        // meaning day without padding, full month name and four-digit year.
                        if (item.has("expire_date") && !item.getString("expire_date").equals("null")) {
                            keyboardItem.setPackOnStoreUntil(Utils.dateToString(Utils.stringToDate(item.getString("expire_date"), Utils.DEFAULT_RELEASE_DATE_FORMAT), "d MMMM yyyy"));
                        }
                        else {
                            keyboardItem.setPackOnStoreUntil("");
                        }
                        // isNull is true both for an absent key and for JSON null, so either case
                        // marks the pack as not date-limited with an empty date.
                        if(!item.isNull("usage_limited_date")) {
                            keyboardItem.setPackUsageLimitedDate(Utils.dateToString(Utils.stringToDate(item.getString("usage_limited_date"), Utils.DEFAULT_RELEASE_DATE_FORMAT), "d MMMM yyyy"));
                            keyboardItem.setLimitDatePack(true);
                        }
                        else {
                            keyboardItem.setPackUsageLimitedDate("");
                            keyboardItem.setLimitDatePack(false);
                        }
                        // releaseDate is set only when the key is present; otherwise the pack
                        // keeps its default.
                        if(item.has("release_date")) {
                            if (!item.getString("release_date").equals(null)) {
                                keyboardItem.setReleaseDate(Utils.dateToString(Utils.stringToDate(item.getString("release_date"), Utils.DEFAULT_RELEASE_DATE_FORMAT), "d MMMM yyyy"));
                            }
                        }
                        // Runs once the pack id and version are set, since updateNeedUpdatePack
                        // compares getPackVersion against the saved version for getPackInappId.
                        updateNeedUpdatePack(keyboardItem);
                        // A non-null usage_life_time marks a limit-time pack and gives its length
                        // in days; otherwise the flag is cleared.
                        if (!item.isNull("usage_life_time")) {
                            keyboardItem.setLimitTimePack(true);
                            keyboardItem.setLifeTimeDays(item.getInt("usage_life_time"));
                        }
                        else {
                            keyboardItem.setLimitTimePack(false);
                        }
                        // Empty keyword strings are skipped, so a keywords array of only blanks
                        // leaves the pack without keywords.
                        if (item.has("keywords") ) {
                            JSONArray keywords = item.getJSONArray("keywords");
                            for (int j = 0; j< keywords.length(); j++){
                                String keyword = keywords.getString(j);
                                if (!keyword.equals("")){
                                    keyboardItem.addKeyword(keyword);
                                }
                            }
                        }
                        keyboardItems.addPack(keyboardItem);
                    }
                    // The list is stored on the singleton and the listener gets null, so callers
                    // read the result through getmEveryPackInStore or
                    // getKeyboardPackDetailWithPackId.
                    mInstance.mEveryPackInStore = keyboardItems;
                    if (listener != null)
                        listener.onResult(null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIError error) {
                if(listener != null)
                    listener.onError(error);
            }
        });
    }

    /**
     * Synchronized so two threads cannot both create the instance. Later calls return the same
     * object and ignore their context, so mContext stays whatever the first caller passed, and
     * isUserOwnPack(String) later casts that context to BillingProvider.
     */
    public static synchronized StoreManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new StoreManager(context);
            mInstance.mRnCryptor = new RNCryptorNative();
            mInstance.mAllItemPrice = new HashMap(0);
            mInstance.mTopChartSegment = new ArrayList<>(0);
            mInstance.mNeedUpdatePackList = new ArrayList<>(0);
        }
        return mInstance;
    }

    /**
     * Puts the current token, encrypted under getMasterKey, into the Authorization header. With no
     * token the header is left out and the request goes without it.
     */
    private void setTokenHeader(Map<String, String> header) {
        if (Setting.getToken() != null) {
            header.put("Authorization", new String(mRnCryptor.encrypt(Setting.getToken(), getMasterKey())));
        }
    }

    /**
     * Same as setTokenHeader but with the legacy token; only uploadSubscriptionLogToServer uses
     * it.
     */
    private void setLegacyTokenHeader(Map<String, String> header){
        if (Setting.getLegacyToken() != null){
            header.put("Authorization", new String(mRnCryptor.encrypt(Setting.getLegacyToken(), getMasterKey())));
        }
    }

    /**
     * Loads banner ads with GET featureBanners/<package id>/2.2.0/<device>/android, where device
     * is 1 on phones and 2 on tablets. On a tablet the selector is
     * featureBanners/com.veldaro.pastelkeyboard/2.2.0/2/android. The package id is the fixed
     * string, not getPackageName. The listener must not be null here, unlike getAllPackDetails.
     */
    public void getFeatureBanners(final APIManagerListener listener)
    {
        Map<String, String> parameter;
        Map<String, String> header;
        String serviceStr;

        String deviceType = "1";
        if (Utils.isTablet(mContext)) {
            deviceType = "2";
        }
        String selector = String.format("featureBanners/%1$s/%2$s/%3$s/android", "com.veldaro.pastelkeyboard", "2.2.0", deviceType);
        serviceStr = Setting.getStoreAPIV3URL() + selector;

        header = new HashMap<String, String>(0);
        parameter = new HashMap<String, String>(0);

        DataServices.callJSONApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.GET, header, parameter, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {
                    ArrayList<FeatureItem> featureBanners = new ArrayList<FeatureItem>(0);
                    // A reply without ad_links yields an empty list rather than an error, so the
                    // caller can hide the banner area.
                    if (response.has("ad_links")) {
                        JSONArray allBanners = response.getJSONArray("ad_links");
                        for (int i = 0; i < allBanners.length(); i++) {
                            JSONObject banner = (JSONObject) allBanners.get(i);
                            FeatureItem featureItem = new FeatureItem();

                            featureItem.setItemId(banner.getInt("ad_id"));
                            featureItem.setBannerURL(banner.getString("image_url"));
                            featureItem.setLinkURL(banner.getString("ad_url"));
                            featureItem.setAppScheme(banner.getString("app_scheme"));
                            featureBanners.add(featureItem);
                        }
                    }
                    listener.onResult(featureBanners);
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
                //do nothing....
            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Loads the store front with GET themePacks/2.2.0/android/<package name>, authorized by the
     * token when there is one. One response fills mAllStorePacks, mStoreFeatures, mTopChartSegment
     * and mTopChartAdMobDetail and starts an in-app price query. The context argument must
     * implement BillingProvider. billingClientTag picks which billing client runs the price query.
     */
    public void getKeyboardPack(Context context, final APIManagerListener listener, String billingClientTag) {

        // Set before the request so callers polling getGetPackListStatus can tell that a fetch is
        // running.
        getPackListStatus = GET_PACK_STATUS_FETCHING;
        String bundleId = mContext.getApplicationContext().getPackageName();
        String serviceStr = Setting.getStoreAPIV3URL() + String.format("themePacks/%s/android/%s", "2.2.0", bundleId);


        Map<String, String> parameter;
        Map<String, String> header;

        parameter = new HashMap<String, String>(0);
        header = new HashMap<String, String>(0);

        setTokenHeader(header);

        // Here parameter comes before header in the argument list, the reverse of
        // getAllPackDetails; both maps are empty apart from the Authorization entry.
        DataServices.callJSONApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.GET, parameter, header, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {
                    // Packs are parsed first because the features parsing below looks circle and
                    // theme items up in mAllStorePacks, which must already hold this response's
                    // packs.
                    if (response.has("theme_packs")) {
                        JSONArray allnewsfeed = response.getJSONArray("theme_packs");
                        KeyboardPacks keyboardItems = new KeyboardPacks();
                        for (int i = 0; i < allnewsfeed.length(); i++) {
                            JSONObject item = (JSONObject) allnewsfeed.get(i);
                            KeyboardPack keyboardItem = new KeyboardPack();
                            keyboardItem.setPackId(item.getInt("pack_id"));
                            keyboardItem.setPackInappId(item.getString("pack_inapp_id"));
                            keyboardItem.setPackName(item.getString("pack_name"));
                            keyboardItem.setThumbnailPath(item.getString("pack_thumbnail_path"));
                            keyboardItem.setThemeAmount(item.getInt("theme_amount"));
                            if (item.has("badge_image_path") && !(item.getString("badge_image_path").equals(""))) {
                                keyboardItem.setBadgeImagePath(item.getString("badge_image_path"));
                            }
                            keyboardItem.setUpdateTime(item.getString("update_time"));
                            keyboardItem.setUserDisplayName(item.getString("user_display_name"));
                            keyboardItem.setUserId(item.getInt("user_id"));
                            keyboardItem.setPackType(item.getString("pack_type"));
                            keyboardItem.setChartOrder(item.getInt("chart_order"));
                            // Rating is read as a double so a fractional average such as 4.5 is
                            // kept.
                            keyboardItem.setRating(item.getDouble("rating"));
                            keyboardItem.setRateCount(item.getInt("rate_count"));
                            keyboardItem.setFeaturePack(item.getInt("feature_pack"));
                            keyboardItem.setDownloadSource(item.getString("download_source"));
                            keyboardItem.setFreePack(Helper.convertIntToBoolean(item.getInt("free_pack")));
                            keyboardItem.setNeedDownload(Helper.convertIntToBoolean(item.getInt("need_download")));
                            keyboardItem.setAvailable(Helper.convertIntToBoolean(item.getInt("available")));
                            keyboardItem.setPackVersion(item.getString("version"));
                            updateNeedUpdatePack(keyboardItem);
                            if (!item.isNull("usage_life_time")) {
                                keyboardItem.setLimitTimePack(true);
                                keyboardItem.setLifeTimeDays(item.getInt("usage_life_time"));
                            }
                            else {
                                keyboardItem.setLimitTimePack(false);
                            }
                            if(!item.isNull("usage_limited_date")) {
                                keyboardItem.setPackUsageLimitedDate(Utils.dateToString(Utils.stringToDate(item.getString("usage_limited_date"), Utils.DEFAULT_RELEASE_DATE_FORMAT), "d MMMM yyyy"));
                                keyboardItem.setLimitDatePack(true);
                            }
                            else {
                                keyboardItem.setPackUsageLimitedDate("");
                                keyboardItem.setLimitDatePack(false);
                            }
                            if (item.has("keywords") ) {
                                JSONArray keywords = item.getJSONArray("keywords");
                                for (int j = 0; j< keywords.length(); j++){
                                    String keyword = keywords.getString(j);
                                    if (!keyword.equals("")){
                                        keyboardItem.addKeyword(keyword);
                                    }
                                }
                            }
                            keyboardItems.addPack(keyboardItem);
                        }
                        // Stored before the price query and before the features loop, which both
                        // depend on this list.
                        mInstance.mAllStorePacks = keyboardItems;
                        // This listener variable shadows the APIManagerListener parameter only
                        // inside this block; the call at the end of onResponse still reaches the
                        // caller's listener.
                        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                // Prices are merged only on an OK response with a list. The empty
                                // check uses the size of the whole map, so prices already loaded
                                // by an earlier query count too.
                                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        Map displayPrice = new HashMap(0);
                                        displayPrice.put("display_price", skuDetails.getPrice());
                                        displayPrice.put("price_macro", skuDetails.getPriceAmountMicros());
                                        displayPrice.put("type", skuDetails.getType());
                                        mInstance.mAllItemPrice.put(skuDetails.getSku(), displayPrice);
                                    }
                                    int packPaid = mInstance.mAllItemPrice.size();
                                    if(packPaid == 0){
                                        Toast.makeText(mContext, "not found any product", Toast.LENGTH_LONG).show();
                                    }
                                    else {
                                        // Observers waiting for prices should listen for this
                                        // notification, because the price reply can come after
                                        // listener.onResult below has already run.
                                        ObservingService.defaultService().postNotification("OBSERVING_GET_PRODUCT_PRICE_COMPLETE", null);
                                    }
                                }
                            }
                        };
                        // The context parameter, not mContext, is cast. If it does not implement
                        // BillingProvider, the ClassCastException is caught at the end of
                        // onResponse, which leaves the status at FETCHING and does not call the
                        // listener.
                        mBillingProvider = (BillingProvider) context;
                        // Asks the billing client for INAPP details of every pack in-app id in the
                        // new list; the answer arrives through the SkuDetailsResponseListener
                        // above.
                        mBillingProvider.getBillingManager().querySkuDetailsAsync(BillingClient.SkuType.INAPP, keyboardItems.getAllPackInappID(), listener, billingClientTag);
                    }
                    if (response.has("features")){
                        StoreFeatureSections storeFeatures = new StoreFeatureSections();
                        JSONArray allFeatures = response.getJSONArray("features");
                        for (int i = 0; i < allFeatures.length(); i++) {
                            JSONObject feature = (JSONObject) allFeatures.get(i);
                            // Each feature set yields a full section and a see-first copy that
                            // receives only items whose see_first is 1. The copy is added only
                            // when it ends up non-empty.
                            StoreFeatureSection section = new StoreFeatureSection();
                            StoreFeatureSection seeFirstSection = new StoreFeatureSection();
                            String setType = feature.getString("set_type");
                            section.setTitle(feature.getString("set_title"));
                            section.setType(setType);
                            seeFirstSection.setTitle(feature.getString("set_title"));
                            seeFirstSection.setType(setType);
                            if (feature.has("items")) {
                                JSONArray items = feature.getJSONArray("items");
                                for (int j=0;j<items.length();j++){
                                    JSONObject detailObj = (JSONObject) items.get(j);
                                    StoreFeatureItem detail = new StoreFeatureItem();
                                    String itemType = detailObj.getString("item_type");
                                    String itemUrl = detailObj.getString("item_url");
                                    detail.setUrl(itemUrl);
                                    detail.setType(itemType);

                                    if (!detailObj.isNull("pack_name")) {
                                        detail.setPackName(detailObj.getString("pack_name"));
                                    }

                                    if (!detailObj.isNull("pack_thumbnail_url")) {
                                        detail.setPackThumbnailImageUrl(detailObj.getString("pack_thumbnail_url"));
                                    }

                                    if (!detailObj.isNull("item_detail")) {
                                        // For advertisement sets item_detail is an object
                                        // describing an ad unit; for any other set type it is kept
                                        // as its raw string.
                                        if (setType.equals("advertisement")) {

                                            JSONObject itemDetail = detailObj.getJSONObject("item_detail");
                                            String title = itemDetail.getString("Title");
                                            String adUnitId = itemDetail.getString("ad_unit_id");
                                            String appId = itemDetail.getString("app_id");
                                            int w = itemDetail.getInt("ad_width");
                                            int h = itemDetail.getInt("ad_height");
                                            // The Size only carries width and height through to
                                            // AdMobAdItem, which is marked available.
                                            Size adSize = new Size(w,h);
                                            detail.setAdmobAdDetail(new AdMobAdItem(title, appId, adUnitId, adSize.getWidth(), adSize.getHeight(), true));
                                        }
                                        else{
                                            detail.setDetail(detailObj.getString("item_detail"));
                                        }
                                    }

                                    if (!detailObj.isNull("banner_image_url")) {
                                        detail.setBannerImageUrl(detailObj.getString("banner_image_url"));
                                    }

                                    boolean seeFirst = Helper.convertIntToBoolean(detailObj.getInt("see_first"));
                                    detail.setSeeFirst(seeFirst);
                                    // Circle singles take image and title from the matching store
                                    // pack. itemUrl is split on ':' and the second part is the
                                    // pack id, so x:12 gives 12. item_title and item_image_url are
                                    // ignored for them, and an unknown id leaves the item without
                                    // title and image.
                                    if (setType.equals("circle") &&
                                            itemType.equals("single")) {
                                        int packId = Integer.valueOf(itemUrl.split(":")[1]);
                                        KeyboardPack pack = mInstance.getAllStorePacks().getPack(packId);
                                        if (pack != null){
                                            detail.setItemImageUrl(pack.getThumbnailPath());
                                            detail.setTitle(pack.getPackName());
                                        }
                                    }
                                    else{
                                        // Theme singles use the pack name as subtitle while title
                                        // and image come from the item itself.
                                        if (setType.equals("theme") &&
                                                itemType.equals("single")) {
                                            int packId = Integer.valueOf(itemUrl.split(":")[1]);
                                            KeyboardPack pack = mInstance.getAllStorePacks().getPack(packId);
                                            if (pack != null){
                                                detail.setSubtitle(pack.getPackName());
                                            }
                                        }
                                        if (!detailObj.isNull("item_title")) {
                                            detail.setTitle(detailObj.getString("item_title"));
                                        }
                                        if (!detailObj.isNull("item_image_url")) {
                                            detail.setItemImageUrl(detailObj.getString("item_image_url"));
                                        }
                                    }
                                    section.addItem(detail);
                                    if (seeFirst) {
                                        seeFirstSection.addItem(detail);
                                    }
                                }
                            }
                            storeFeatures.addItem(section);
                            // The see-first section is added only when it has items, so
                            // storeFeatures' see-first list holds no empty sections.
                            if(seeFirstSection.getFeatureItems().size() > 0) {
                                storeFeatures.addSeeFirstItem(seeFirstSection);
                            }
                        }
                        mInstance.mStoreFeatures = storeFeatures;
                    }
                    // Segments are copied as plain maps with name and display_name, replacing the
                    // previous list only when the key is present.
                    if (response.has("segment")) {
                        JSONArray values = response.getJSONArray("segment");
                        List<Map> segmentData = new ArrayList<>(0);
                        for (int i = 0 ; i < values.length() ; i++) {
                            JSONObject item = values.getJSONObject(i);
                            Map<String, Object> segment = new HashMap<>(0);
                            segment.put("name", item.getString("name"));
                            segment.put("display_name", item.getString("display_name"));
                            segmentData.add(segment);
                        }
                        mInstance.mTopChartSegment = segmentData;
                    }
                    if (response.has("topchart_advertisement_details")) {
                        JSONObject adDetail = response.getJSONObject("topchart_advertisement_details");
                        // An empty details string stands for no ad, in which case
                        // mTopChartAdMobDetail keeps its previous value. availability comes from
                        // the outer object, not from details.
                        if (adDetail.has("details") && !adDetail.getString("details").equals("")) {
                            JSONObject admobDetail = adDetail.getJSONObject("details");
                            String title = admobDetail.getString("Title");
                            String appId = admobDetail.getString("app_id");
                            String adId = admobDetail.getString("ad_unit_id");
                            int w = admobDetail.getInt("ad_width");
                            int h = admobDetail.getInt("ad_height");
                            boolean available = adDetail.getBoolean("available");
                            AdMobAdItem admobItem = new AdMobAdItem(title, appId, adId, w, h, available);
                            mInstance.mTopChartAdMobDetail = admobItem;
                        }
                    }

                    // Posted before the status turns DONE and before the listener runs, so badge
                    // observers see the new pack data.
                    ObservingService.defaultService().postNotification("update_tab_bar_badge", null);

                    getPackListStatus = GET_PACK_STATUS_DONE;

                    if (listener != null)
                        listener.onResult(null);
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
                //do nothing....
            }

            @Override
            public void onError(APIError error) {
                // Marks the failed fetch before reporting, so anything polling the status sees
                // FAILED by the time the listener runs.
                getPackListStatus = GET_PACK_STATUS_FAILED;
                if(listener != null)
                    listener.onError(error);
            }
        });
    }

    /**
     * Marks a pack as needing an update when a version is saved for its in-app id and
     * Helper.isVersionAGreaterThanB returns true for the store version against the saved one.
     * Packs with no saved version are never marked. An id is added once and the whole list is
     * saved at once.
     */
    public void updateNeedUpdatePack(KeyboardPack keyboardPack){
        if (getCurrentPackVersionList().containsKey(keyboardPack.getPackInappId())){

            // Reloads the saved map from preferences a second time; the value is cast to String,
            // so the map must hold strings.
            String currentPackVersion = (String) getCurrentPackVersionList().get(keyboardPack.getPackInappId());
            if (Helper.isVersionAGreaterThanB(keyboardPack.getPackVersion(), currentPackVersion)){
                if (!mNeedUpdatePackList.contains(keyboardPack.getPackInappId())){
                    mNeedUpdatePackList.add(keyboardPack.getPackInappId());
                    setNeedUpdatePackList(mNeedUpdatePackList);
                }
            }
        }
    }

    /**
     * Posts observing_downloaded_update_pack only when the id was in the list. The list is written
     * back either way, before the post, since its observers read the saved list.
     */
    public void removeNeedUpdatePack(String packInappId){
        if (mNeedUpdatePackList != null){
            // List.remove removes only the first match, which is enough because
            // updateNeedUpdatePack never adds an id twice.
            boolean wasListed = mNeedUpdatePackList.remove(packInappId);
            setNeedUpdatePackList(mNeedUpdatePackList);
            if(wasListed) {
                ObservingService.defaultService().postNotification("observing_downloaded_update_pack", null);
            }
        }
    }

    /**
     * Fills in the detail fields of the given pack from GET themePack/<pack id>/android/<package
     * name> and passes the same, now changed, object to the listener. A reply without pack_detail
     * returns the pack unchanged. A parse error stops partway, leaving the pack partly updated and
     * the listener uncalled.
     */
    public void getKeyboardPackDetail(final KeyboardPack keyboardPack, final APIManagerListener listener)
    {
        Map<String, String> parameter;
        Map<String, String> header;
        String serviceStr;

        String bundleId = mContext.getApplicationContext().getPackageName();
        serviceStr = Setting.getStoreAPIV3URL() + "themePack/" + String.valueOf(keyboardPack.getPackId()) + "/android/" + bundleId;

        header = new HashMap<String, String>(0);
        parameter = new HashMap<String, String>(0);
        DataServices.callJSONApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.GET, header, parameter, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {
                    if (response.has("pack_detail")) {
                        JSONObject detail = response.getJSONObject("pack_detail");
                        // All theme thumbnail URLs replace the pack's list, in server order.
                        JSONArray themesThumbnail = detail.getJSONArray("themes_thumbnail_url");
                        ArrayList<String> themeThumbnailURLs = new ArrayList<String>(0);

                        for (int i = 0; i < themesThumbnail.length(); i++) {
                            themeThumbnailURLs.add(themesThumbnail.getString(i));
                        }
                        keyboardPack.setThemeThumbnailURL(themeThumbnailURLs);
                        keyboardPack.setInspirationDetail(detail.getString("inspiration_detail"));
                        keyboardPack.setInspirationImagePath(detail.getString("inspiration_image_path"));
                        keyboardPack.setPackCopyright(detail.getString("pack_copyright"));
                        keyboardPack.setFiveStarCount(detail.getInt("fiveStar"));
                        keyboardPack.setFourStarCount(detail.getInt("fourStar"));
                        keyboardPack.setThreeStarCount(detail.getInt("threeStar"));
                        keyboardPack.setTwoStarCount(detail.getInt("twoStar"));
                        keyboardPack.setOneStarCount(detail.getInt("oneStar"));
                        keyboardPack.setRateCount(detail.getInt("rate_count"));
                        // Rating and counts from the detail overwrite the values the list response
                        // gave the pack.
                        keyboardPack.setRating(detail.getDouble("rating"));
                        if (! detail.isNull("usage_life_time")) {
                            keyboardPack.setLimitTimePack(true);
                            keyboardPack.setLifeTimeDays(detail.getInt("usage_life_time"));
                        }
                        else {
                            keyboardPack.setLimitTimePack(false);
                        }
                        if(!detail.isNull("usage_limited_date")) {
                            String dateStr = Utils.dateToString(Utils.stringToDate(detail.getString("usage_limited_date"), Utils.DEFAULT_RELEASE_DATE_FORMAT), "d MMMM yyyy");
                            keyboardPack.setPackUsageLimitedDate(dateStr);
                            keyboardPack.setLimitDatePack(true);
                        }
                        else {
                            keyboardPack.setPackUsageLimitedDate("");
                            keyboardPack.setLimitDatePack(false);
                        }
                        if(detail.has("release_date")) {
                            if (!detail.getString("release_date").equals(null)) {
                                String dateStr = Utils.dateToString(
                                        Utils.stringToDate(detail.getString("release_date"),
                                                Utils.DEFAULT_RELEASE_DATE_FORMAT),
                                        "d MMMM yyyy");
                                keyboardPack.setReleaseDate(dateStr);
                            }
                        }
                        if (detail.has("advertisement_details")) {
                            JSONObject adDetail = detail.getJSONObject("advertisement_details");
                            // An empty details value stands for no ad; otherwise details is read
                            // as an object and its index is kept along with the ad unit.
                            if (adDetail.has("details") && ! adDetail.get("details").equals("")) {
                                JSONObject admobDetail = adDetail.getJSONObject("details");
                                String title = admobDetail.getString("Title");
                                String appId = admobDetail.getString("app_id");
                                String adId = admobDetail.getString("ad_unit_id");
                                int w = admobDetail.getInt("ad_width");
                                int h = admobDetail.getInt("ad_height");
                                boolean available = adDetail.getBoolean("available");
                                int index = adDetail.getInt("index");
                                AdMobAdItem admobItem = new AdMobAdItem(title, appId, adId, w, h, available, index);
                                keyboardPack.setAdDetail(admobItem);
                            }
                        }
                        listener.onResult(keyboardPack);
                    }
                    else {
                        listener.onResult(keyboardPack);
                    }
                }
                catch (Exception error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
                //do nothing...
            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Returns the cached chart when it has items, calling the listener at once on the caller's
     * thread. Otherwise it loads GET themeChart/android/2.2.0/<package name>, which is expected to
     * reply with an array. An empty chart is not cached, so the next call asks again.
     */
    public void getThemeChart(final APIManagerListener listener) {
        if (allThemeChartItems != null && allThemeChartItems.getItems().size() > 0){
            listener.onResult(allThemeChartItems);
        }
        else {
        Map<String, String> parameter;
        Map<String, String> header;
        String serviceStr;

        String bundleId = mContext.getApplicationContext().getPackageName();
        serviceStr = Setting.getStoreAPIV3URL() + "themeChart/android/" + "2.2.0" + "/"  + bundleId;


        header = new HashMap<String, String>(0);
        parameter = new HashMap<String, String>(0);
        DataServices.callJSONApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.GET, header, parameter, new APIServices.APIListener()
        {

            @Override
            public void onResponse(JSONObject response, APIMessage msg) { }

            @Override
            public void onResponse(JSONArray response, APIMessage msg)
            {
                try {
                    ThemeChartItems chartItems = new ThemeChartItems();
                    for (int i = 0; i < response.length(); i++){
                        JSONObject item = (JSONObject) response.get(i);
                        ThemeChartItem chartItem = new ThemeChartItem();
                        chartItem.setPackId(item.getInt("pack_id"));
                        chartItem.setThemeId(item.getInt("theme_id"));
                        chartItem.setThemeName(item.getString("theme_name"));
                        chartItem.setThemeThumbnailImageURL(item.getString("thumbnail_url"));
                        // Resolves to the int overload of getKeyboardPack, which searches
                        // mAllStorePacks. If the store packs have not been loaded, items get no
                        // parent pack.
                        KeyboardPack pack = getKeyboardPack(chartItem.getPackId());
                        if (pack != null){
                            chartItem.setParentPack(pack);
                        }
                        chartItems.addItem(chartItem);
                    }
                    // The cache is replaced only after the whole array parsed; a parse error
                    // leaves the old cache and does not call the listener.
                    allThemeChartItems = chartItems;
                    listener.onResult(allThemeChartItems);
                }

                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onError(APIError error)
            {
                listener.onError(error);
            }
        });
        }
    }

    /**
     * Scans the cached chart without breaking, so when a pack has several chart items the last
     * one's thumbnail wins. With items for pack 7 at positions 2 and 5, the URL comes from
     * position 5. Returns null when the chart is empty or has no item for the pack.
     */
    public String getThemeThumbnailUrl(int packId){
        String resultUrl = null;
        if (allThemeChartItems != null) {
            for (int i = 0; i < allThemeChartItems.getItems().size(); i++) {
                ThemeChartItem item = allThemeChartItems.getItems().get(i);
                if (item.getPackId() == packId) {
                    resultUrl = item.getThemeThumbnailImageURL();
                }
            }
        }
        return resultUrl;
    }

    /**
     * Records a pack download with POST addPackDownload. The in-app id is sent encrypted, together
     * with platform, package name and download type, and authorized by the token. The reply's
     * insert_result is decrypted and that value, not packId, is added to the profile's downloaded
     * list. The listener gets null whether or not this parse worked.
     */
    public void downloadPack(String packId, String downloadType, final APIManagerListener listener) {

        Map<String, String> parameter;
        Map<String, String> header;
        final String serviceStr;

        String bundleId = mContext.getApplicationContext().getPackageName();
        header = new HashMap<String, String>(0);
        parameter = new HashMap<String, String>(0);
        parameter.put("packInappId", new String(mRnCryptor.encrypt(packId, getMasterKey())));
        parameter.put("platformName", "android");
        parameter.put("appBundleId", bundleId);
        parameter.put("downloadType", downloadType);

        setTokenHeader(header);
        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        serviceStr = Setting.getStoreAPIV3URL() + "addPackDownload";

        DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {
                    String encDownloadResult = response.getString("insert_result");

                    String result = mRnCryptor.decrypt(encDownloadResult, getMasterKey());
                    updateDownloadedPackItem(result);

                }
                catch (Exception error) {
                    error.printStackTrace();
                }
                // Outside the try, so a parse failure still reports success to the caller.
                listener.onResult(null);
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) { }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Starts or renews a limited-lifetime pack with POST limitedLifeTimePack. Unlike downloadPack,
     * the in-app id is sent unencrypted. On success any stored entry for the pack is replaced by
     * one built from the reply's dates and day count, and the pack is marked downloaded.
     */
    public void downloadLimitTimePack(final String packId, final APIManagerListener listener) {

        Map<String, String> parameter;
        Map<String, String> header;
        final String serviceStr;

        String bundleId = mContext.getApplicationContext().getPackageName();
        header = new HashMap<String, String>(0);
        parameter = new HashMap<String, String>(0);
        parameter.put("packInappId", packId);
        parameter.put("platformName", "android");
        parameter.put("appBundleId", bundleId);

        setTokenHeader(header);
        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        serviceStr = Setting.getStoreAPIV3URL() + "limitedLifeTimePack";

        DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {
                    UserProfile userProfile = Setting.getUserProfile();
                    if (userProfile != null) {
                        FreeDownloadItem limitedTimePack = userProfile.getLimitedTimePack(packId);
                        if (limitedTimePack != null){
                            // The old entry is removed before the new one is added, so the profile
                            // keeps one entry per pack.
                            userProfile.getFreePackDownloadList().remove(limitedTimePack);
                        }
                        FreeDownloadItem newFreePack = new FreeDownloadItem();
                        newFreePack.setPackInAppId(response.getString("pack_inapp_id"));
                        newFreePack.setExpireDate(Utils.stringToDate(response.getString("expiration_date"),Utils.DEFAULT_PACK_EXPIRE_DATE_FORMAT));
                        newFreePack.setDownloadedDate(Utils.stringToDate(response.getString("downloaded_date"),Utils.DEFAULT_PACK_EXPIRE_DATE_FORMAT));
                        newFreePack.setAvailableDays(response.getInt("pack_usage_life_time_in_days"));
                        userProfile.getFreePackDownloadList().add(newFreePack);

                        // Saved before updateDownloadedPackItem, which reads the profile back from
                        // Setting and would otherwise miss the new entry.
                        Setting.setUserProfile(userProfile);
                        updateDownloadedPackItem(packId);
                    }
                    Setting.setUserProfile(userProfile);
                }
                catch (Exception error) {
                    error.printStackTrace();
                }
                listener.onResult(null);
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) { }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    public void loginWithEmail(boolean forceLogin, String email, String password, final APIManagerListener listener) {

        String serviceStr;
        email = email.toLowerCase();
        Map<String, String> header = new HashMap<String, String>(0);
        Map<String, String> parameter = new HashMap<String, String>(0);
        String userEmail = new String(mRnCryptor.encrypt(email, getMasterKey()));
        String userPassword = new String(mRnCryptor.encrypt(password, getMasterKey()));
        String bundleId = mContext.getApplicationContext().getPackageName();
        boolean isTablet = Utils.isTablet(mContext);

        parameter.put("appBundleId", bundleId);
        parameter.put("platformName", "android");
        if (isTablet) {
            parameter.put("deviceType", "tablet");
        }
        else {
            parameter.put("deviceType", "phone");
        }
        if (forceLogin) {
            parameter.put("forceLogin", "1");
        }
        else {
            parameter.put("forceLogin", "0");
        }
        serviceStr = Setting.getStoreAPIV3URL() + "login";


        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);
        DataServices.callBasicAuth(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), userEmail, userPassword, serviceStr, Request.Method.POST, parameter, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {

                    if (response.has("access_token")){
                        String accessToken = response.getString("access_token");
                        Setting.setToken(mRnCryptor.decrypt(accessToken, getMasterKey()));
                    }
                    if (response.has("api_key")){
                        String apiKey = response.getString("api_key");
                        Setting.setLegacyToken(mRnCryptor.decrypt(apiKey, getMasterKey()));
                    }
                    if (response.has("refresh_token")){
                        String refreshToken = response.getString("refresh_token");
                        Setting.setRefreshToken(mRnCryptor.decrypt(refreshToken, getMasterKey()));
                    }
                    // Login type 1 is the one set by the email paths and generateMigrateToken;
                    // facebookLogin sets 2.
                    Setting.setLoginType(1);
                    Setting.setGuestLogin(false);
                    listener.onResult(null);
                }
                catch (Exception error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) { }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Creates an account with POST user. Email and password travel as encrypted form fields rather
     * than basic auth. Token handling and the login type match loginWithEmail.
     */
    public void registerWithEmail(String email, String password, final APIManagerListener listener){
        String serviceStr;
        email = email.toLowerCase();
        String bundleId = mContext.getApplicationContext().getPackageName();
        Map<String, String> header = new HashMap<String, String>(0);
        Map<String, String> parameter = new HashMap<String, String>(0);
        String encEmail = new String(mRnCryptor.encrypt(email, getMasterKey()));
        String encPassword = new String(mRnCryptor.encrypt(password, getMasterKey()));

        serviceStr = Setting.getStoreAPIV3URL()+"user";

        parameter.put("email", encEmail);
        parameter.put("password", encPassword);
        boolean isTablet = Utils.isTablet(mContext);
        parameter.put("appBundleId", bundleId);
        parameter.put("platformName", "android");
        if (isTablet) {
            parameter.put("deviceType", "tablet");
        }
        else {
            parameter.put("deviceType", "phone");
        }

        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);
        DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, null, extra,  new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {

                    if (response.has("access_token")){
                        String accessToken = response.getString("access_token");
                        Setting.setToken(mRnCryptor.decrypt(accessToken, getMasterKey()));
                    }
                    if (response.has("api_key")){
                        String apiKey = response.getString("api_key");
                        Setting.setLegacyToken(mRnCryptor.decrypt(apiKey, getMasterKey()));
                    }
                    if (response.has("refresh_token")){
                        String refreshToken = response.getString("refresh_token");
                        Setting.setRefreshToken(mRnCryptor.decrypt(refreshToken, getMasterKey()));
                    }
                    Setting.setLoginType(1);
                    Setting.setGuestLogin(false);
                    listener.onResult(null);
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) { }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });

    }

    /**
     * Signs in through Facebook. It first asks the Graph API for the current user's fields, then
     * posts them encrypted to userFB. Platform, package name, device type and forceLogin are added
     * after the encryption loop, so they travel in plain text. Without a Facebook access token it
     * reports a generic error dialog through onError at once.
     */
    public void facebookLogin(final boolean isForceLogin, final APIManagerListener listener) {
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject response, GraphResponse loginResponse) {
                    Map<String, String> parameter = collectFacebookParameter(response);

                    String serviceStr = Setting.getStoreAPIV3URL() + "userFB";
                    Map<String, String> header = new HashMap<>(0);

                    String key;
                    String value;
                    // Putting a new value under an existing key does not change a HashMap's
                    // structure, so replacing each value while iterating does not throw
                    // ConcurrentModificationException.
                    for (Map.Entry<String, String> entry : parameter.entrySet()) {
                        key = entry.getKey();
                        value = new String(mRnCryptor.encrypt(entry.getValue(), getMasterKey()));
                        parameter.put(key, value);
                    }

                    String bundleId = mContext.getApplicationContext().getPackageName();
                    parameter.put("platformName", "android");
                    parameter.put("appBundleId", bundleId);
                    boolean isTablet = Utils.isTablet(mContext);

                    if (isTablet) {
                        parameter.put("deviceType", "tablet");
                    }
                    else {
                        parameter.put("deviceType", "phone");
                    }
                    if (isForceLogin) {
                        parameter.put("forceLogin", "1");
                    }
                    else {
                        parameter.put("forceLogin", "0");
                    }

                    Map<String, Object> extra = new HashMap<>(0);
                    extra.put("context", mContext);
                    DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, null, extra, new APIServices.APIListener() {
                        @Override
                        public void onResponse(JSONObject response, APIMessage msg) {
                            try {
                                // new_create only has to be present to set the flag; the flag does
                                // not reach the listener.
                                boolean isNewCreate = false;
                                if (response.has("new_create")){
                                    isNewCreate = true ;
                                }

                                if (response.has("access_token")){
                                    String accessToken = response.getString("access_token");
                                    Setting.setToken(mRnCryptor.decrypt(accessToken, getMasterKey()));
                                }
                                if (response.has("api_key")){
                                    String apiKey = response.getString("api_key");
                                    Setting.setLegacyToken(mRnCryptor.decrypt(apiKey, getMasterKey()));
                                }
                                if (response.has("refresh_token")){
                                    String refreshToken = response.getString("refresh_token");
                                    Setting.setRefreshToken(mRnCryptor.decrypt(refreshToken, getMasterKey()));
                                }
                                // Login type 2 marks a Facebook sign-in, as opposed to 1 for
                                // email.
                                Setting.setLoginType(2);
                                Setting.setGuestLogin(false);
                                listener.onResult(null);
                            }
                            catch (Exception error){
                                error.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(JSONArray response, APIMessage msg) {

                        }

                        @Override
                        public void onError(APIError error) {
                            listener.onError(error);
                        }
                    });
                }
            });
            Bundle parameters = new Bundle();
            // The fields requested here must include every key collectFacebookParameter reads.
            parameters.putString("fields", FACEBOOK_GRAPH_FIELDS);
            request.setParameters(parameters);
            request.executeAsync();
        }
        else {
            String title = mContext.getResources().getString(R.string.default_error_dialog_title);
            String description = mContext.getResources().getString(R.string.default_error_dialog_message);
            String button = mContext.getResources().getString(R.string.default_error_dialog_button);
            listener.onError(new APIError(title, description, button));
        }
    }

    /**
     * Links the Facebook account to the signed-in user. withEmail picks the linkWithEmail endpoint
     * and drops the token, so that request goes without Authorization. Otherwise link is called
     * with the token header when a token is stored. Graph fields are encrypted in place as in
     * facebookLogin, but no platform or device fields are added.
     */
    public void facebookLink(final boolean withEmail, final APIManagerListener listener){
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(final JSONObject response, GraphResponse loginResponse) {
                    Map<String, String> parameter = collectFacebookParameter(response);
                    Map<String, String> header = new HashMap<>(0);
                    String serviceStr;
                    String accessToken = Setting.getToken();
                    if (withEmail) {
                        accessToken = null;
                        serviceStr = Setting.getStoreAPIV3URL() + "linkWithEmail";
                    } else {
                        serviceStr = Setting.getStoreAPIV3URL() + "link";
                    }
                    if (accessToken != null) {
                        setTokenHeader(header);
                    }

                    String key;
                    String value;
                    for (Map.Entry<String, String> entry : parameter.entrySet()) {
                        key = entry.getKey();
                        value = new String(mRnCryptor.encrypt(entry.getValue(), getMasterKey()));
                        parameter.put(key, value);
                    }

                    Map<String, Object> extra = new HashMap<>(0);
                    extra.put("context", mContext);
                    DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, null, extra, new APIServices.APIListener() {
                        @Override
                        public void onResponse(JSONObject apiResponse, APIMessage msg) {
                            try {

                                UserProfile originProfile = Setting.getUserProfile();
                                // linkWithEmail comes before sign-in, with no profile yet: the
                                // sign-in after it fetches one.
                                if (originProfile != null) {
                                originProfile.setIsFacebookLinked(true);
                                String name = "";
                                // response here is the Graph reply captured from the outer
                                // callback, not apiResponse, so the stored Facebook name comes
                                // from Facebook.
                                if (response.has("name")) {
                                    name = response.getString("name");
                                }
                                originProfile.setFacebookName(name);
                                Setting.setUserProfile(originProfile);
                                }

                                listener.onResult(null);
                            }
                            catch (Exception error) {
                                error.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(JSONArray apiResponse, APIMessage msg) {

                        }

                        @Override
                        public void onError(APIError error) {
                            listener.onError(error);
                        }
                    });
                }
            });
            Bundle parameters = new Bundle();
            parameters.putString("fields", FACEBOOK_GRAPH_FIELDS);
            request.setParameters(parameters);
            request.executeAsync();
        }
        else {
            String title = mContext.getResources().getString(R.string.default_error_dialog_title);
            String description = mContext.getResources().getString(R.string.default_error_dialog_message);
            String button = mContext.getResources().getString(R.string.default_error_dialog_button);
            listener.onError(new APIError(title, description, button));
        }
    }

    /**
     * Unlinks Facebook with POST unlink, sending the Facebook user id encrypted as dataId with the
     * token header. On success it clears the profile's link flag and name, then logs out of the
     * Facebook SDK. Without a stored profile the update throws, the exception is caught, and the
     * listener is not called.
     */
    public void facebookUnlink(final APIManagerListener listener) {
        if (AccessToken.getCurrentAccessToken() != null) {
            Map<String, String> header = new HashMap<>(0);
            Map<String, String> parameter = new HashMap<>(0);

            setTokenHeader(header);

            String serviceStr = Setting.getStoreAPIV3URL() + "unlink";
            int serviceType = Request.Method.POST;

            String newdataId = AccessToken.getCurrentAccessToken().getUserId();
            String dataId = new String(mRnCryptor.encrypt(newdataId, getMasterKey()));
            parameter.put("dataId", dataId);

            RequestQueue queue = APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue();
            Map<String, Object> extra = new HashMap<>(0);
            extra.put("context", mContext);

            DataServices.callStringApi(queue, serviceStr, serviceType, parameter, header, null, extra, new APIServices.APIListener() {
                @Override
                public void onResponse(JSONObject response, APIMessage msg) {
                    try {
                        UserProfile originProfile = Setting.getUserProfile();
                        originProfile.setIsFacebookLinked(false);
                        originProfile.setFacebookName("");
                        Setting.setUserProfile(originProfile);

                        // Logging out after the profile is saved means a later facebookLogin or
                        // facebookLink must first get a fresh access token.
                        LoginManager.getInstance().logOut();
                        listener.onResult(null);
                    }
                    catch (Exception error){
                        error.printStackTrace();
                    }
                }

                @Override
                public void onResponse(JSONArray response, APIMessage msg) {

                }

                @Override
                public void onError(APIError error) {
                    listener.onError(error);
                }
            });
        }
        else {
            String title = mContext.getResources().getString(R.string.default_error_dialog_title);
            String description = mContext.getResources().getString(R.string.default_error_dialog_message);
            String button = mContext.getResources().getString(R.string.default_error_dialog_button);
            listener.onError(new APIError(title, description, button));
        }
    }

    /**
     * Renames Graph fields to the API's form names: first_name becomes firstname, last_name
     * lastname, and age_range min and max become ageRangeMin and ageRangeMax. Values stay in plain
     * text; callers encrypt them. id is read first, so a reply without id gives an empty map,
     * while a later failure keeps the fields collected before it.
     */
    private Map<String, String> collectFacebookParameter(JSONObject response) {
        Map<String, String> parameter = new HashMap<>(0);
        try {
            parameter.put("userId", response.getString("id"));
            if (response.has("first_name")) {
                parameter.put("firstname", response.getString("first_name"));
            }
            if (response.has("last_name")) {
                parameter.put("lastname", response.getString("last_name"));
            }
            if (response.has("gender")) {
                parameter.put("gender", response.getString("gender"));
            }
            if (response.has("name")) {
                parameter.put("name", response.getString("name"));
            }
            if (response.has("email")) {
                parameter.put("email", response.getString("email"));
            }
            if (response.has("age_range")) {
                JSONObject ageRange = response.getJSONObject("age_range");
                if (ageRange.has("min")) {
                    parameter.put("ageRangeMin", String.valueOf(ageRange.getInt("min")));
                }
                if (ageRange.has("max")) {
                    parameter.put("ageRangeMax", String.valueOf(ageRange.getInt("max")));
                }
            }

        } catch (JSONException error) {
            error.printStackTrace();
        }
        return parameter;
    }

    /**
     * Comma-separated Graph field list; each name must match a key read in
     * collectFacebookParameter.
     */
    private static final String FACEBOOK_GRAPH_FIELDS = "id,first_name,last_name,email,gender,name,age_range";

    /**
     * Syncs the profile using the subscription purchases cached by the billing client named
     * billingClientMain, without waiting for billing.
     */
    public void getProfileData(final Context context,final APIManagerListener listener) {
        String receiptStr = BillingManager.getInstance().getLocalSubscriptionPurchase("billingClientMain");
        callGetProfileData(context, receiptStr, listener);
    }

    /**
     * Uses purchaseDetails when it holds something. null, the empty JSON array "[]" and the empty
     * string all count as nothing, and then the purchases are fetched asynchronously from the
     * given billing client before the sync.
     */
    public void getProfileData(final Context context, String purchaseDetails, String billingProviderKey, final APIManagerListener listener) {
        if (purchaseDetails != null && ! purchaseDetails.equals("[]") && ! purchaseDetails.equals("")) {
            callGetProfileData(context, purchaseDetails, listener);
        }
        else {
            BillingManager.getInstance().getAsyncSubscriptionPurchase(billingProviderKey, new BillingManager.AsyncSubscriptionPurchasedListener() {
                @Override
                public void completed(String purchasedList) {
                    callGetProfileData(context, purchasedList, listener);
                }
            });
        }
    }

    /**
     * Runs the billing restore for the migrated paid version on the client named by key, then
     * destroys that client after success or failure alike.
     */
    public void getProfileDataForMigrateData(final Context context, final String key, final APIManagerListener listener){
        BillingManager.getInstance().restorePurchasedMigratePaidVersion(context, new BillingManager.RestorePurchaseListener() {
            @Override
            public void restorePurchaseCompleted(List<String> purchasedIds) {
                // clean processing client after migrate
                BillingManager.getInstance().destroy(key);
            }

            @Override
            public void restorePurchaseError(String errorMessage) {

                BillingManager.getInstance().destroy(key);
            }
        }, key);
    }

    /**
     * Posts the receipt string to profileWithReceipt, authorized by the token. The encrypted
     * profile reply is decoded off the main thread by UpdateProfileAsync, which also saves it and
     * reports to the listener.
     */
    private void callGetProfileData(final Context context, String receiptStr, final APIManagerListener listener) {
        String serviceStr = Setting.getStoreAPIV3URL() + "profileWithReceipt";


        Map<String, String> parameter = new HashMap<String, String>(0);
        Map<String, String> header = new HashMap<String, String>(0);
        String bundleId = mContext.getApplicationContext().getPackageName();
        parameter.put("sandbox", "production");
        parameter.put("appBundleId", bundleId);
        parameter.put("androidPurchasesDetails", receiptStr);
        parameter.put("platformName" , "android" );
        setTokenHeader(header);
        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);
        DataServices.callStringApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {
                     // Volley delivers responses on the main thread by default, which is where
                     // AsyncTask.execute has to be called.
                     new UpdateProfileAsync(context,listener).execute(response);
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) { }

            @Override
            public void onError(APIError error) {
                if(listener != null)
                    listener.onError(error);
            }
        });
    }

    /**
     * Decrypts and merges a profile reply in the background, then does the UI work on the main
     * thread. As an inner class it uses the outer cipher, getMasterKey and mInstance. Values set
     * in doInBackground, such as the redeem dialog text and the subscription change flag, are read
     * in onPostExecute, and AsyncTask makes them visible there.
     */
    public class UpdateProfileAsync extends AsyncTask<JSONObject, Void, UserProfile> {

        /**
         * Shadows StoreManager.mContext within this class; the redeem dialog and the start of
         * StoreActivity use this context.
         */
        Context mContext;
        APIManagerListener mCallback;
        String mKeyword;
        String redeemDialogTitle, redeemDialogMessage;
        boolean shouldShowRedeemDialog;
        boolean isSubscriptionStatusChange;

        public UpdateProfileAsync(Context context, APIManagerListener callback){
            mContext = context;
            mCallback = callback;
        }


        @Override
        protected UserProfile doInBackground(JSONObject... params) {

            // Cleared first so the dialog shows only when this reply contains newly redeemed
            // packs.
            shouldShowRedeemDialog = false;

            String key = getMasterKey();

            UserProfile userProfile = null;
            JSONObject response = params[0];
            try{
                // email is read without a has check, so a reply without it throws, the task
                // returns null, nothing is saved, and the callback receives null.
                String email = mRnCryptor.decrypt(response.getString("email"), key);

                String biography = null;
                if (response.has("biography")){
                    biography = mRnCryptor.decrypt(response.getString("biography"), key);
                }

                String profileImageBase64 = null;
                if (response.has("image_profile")){
                    profileImageBase64 = mRnCryptor.decrypt(response.getString("image_profile"), key);
                }

                String imageProfileUrl = null;
                if (response.has("image_profile_url")){
                    imageProfileUrl = mRnCryptor.decrypt(response.getString("image_profile_url"), key);
                }

                String name = null;
                if (response.has("name")){
                    name = mRnCryptor.decrypt(response.getString("name"), key);
                }

                String displayName = null;
                if (response.has("display_name")){
                    displayName = mRnCryptor.decrypt(response.getString("display_name"), key);
                }

                Date modifiedDate = null;
                if ((response.has("modified_date"))) {
                    String modifiedDateString = mRnCryptor.decrypt(response.getString("modified_date"), key);
                    // The date is parsed in English with a fixed pattern, and a malformed value
                    // aborts the whole update through the catch below.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    modifiedDate = format.parse(modifiedDateString);
                }

                boolean isFacebookLinked = false;
                if (response.has("isFBLinked")) {
                    // The flag arrives encrypted and counts as linked only when it decrypts to 1.
                    if (mRnCryptor.decrypt(response.getString("isFBLinked"), key).equals("1")) {
                        isFacebookLinked = true;
                    }
                }

                // Newly redeemed ids are found by comparing the reply with the stored list. With
                // stored [a] and reply [a, b, c] the difference is [b, c], the plural title gets 2
                // and the message lists both pack names, one per line. This runs only when a
                // stored profile with a redeem list exists, so the first sync never shows the
                // dialog.
                List<String> redeemPackInAppIdList = null;
                if (response.has("redeem")) {
                    redeemPackInAppIdList = new ArrayList<String>(0);
                    JSONArray redeemArray = response.getJSONArray("redeem");
                    for (int i = 0; i < redeemArray.length(); i++) {
                        redeemPackInAppIdList.add(mRnCryptor.decrypt(redeemArray.getString(i), key));
                    }
                    UserProfile tmpUserProfile = Setting.getUserProfile();
                    if (tmpUserProfile != null) {
                        if (tmpUserProfile.getRedeemPackInAppIdList() != null) {
                            List<String> originRedeemPackInAppId = tmpUserProfile.getRedeemPackInAppIdList();
                            List<String> diffRedeemPackInAppID = new ArrayList<>(0);
                            String redeemPackNames = "";
                            for (int i = 0; i < redeemPackInAppIdList.size(); i++) {
                                String redeemPackInAppId = redeemPackInAppIdList.get(i);
                                if (! originRedeemPackInAppId.contains(redeemPackInAppId)) {
                                    diffRedeemPackInAppID.add(redeemPackInAppId);
                                    if (mInstance.getAllStorePacks() != null) {
                                        // Names are added only when store packs are loaded;
                                        // without them the dialog shows with an empty name list.
                                        redeemPackNames = redeemPackNames + mInstance.getAllStorePacks().getPack(redeemPackInAppId).getPackName() + "\n";
                                    }
                                }
                            }
                            if (diffRedeemPackInAppID.size() > 0){
                                String redeemTitle = "";
                                if (diffRedeemPackInAppID.size() == 1) {
                                    redeemTitle = mContext.getResources().getString(R.string.dialog_success_redeem_code_title);
                                } else if (diffRedeemPackInAppID.size() > 1) {
                                    redeemTitle = mContext.getResources().getString(R.string.dialog_success_redeem_codes_title, Integer.toString(diffRedeemPackInAppID.size()));
                                }
                                String redeemMessage = mContext.getResources().getString(R.string.dialog_success_redeem_code_message, redeemPackNames);
                                redeemDialogTitle = redeemTitle;
                                redeemDialogMessage = redeemMessage;
                                shouldShowRedeemDialog = true;
                            }
                            else {
                                shouldShowRedeemDialog = false;
                            }
                        }
                    }
                }

                List<String> downloadedPackInAppIdList = null;
                if (response.has("download")) {
                    downloadedPackInAppIdList = new ArrayList<String>(0);
                    JSONArray downloadArray = response.getJSONArray("download");
                    for (int i = 0; i < downloadArray.length(); i++) {
                        downloadedPackInAppIdList.add(mRnCryptor.decrypt(downloadArray.getString(i), key));
                    }
                }

                List<String> inappPurchasedPackInAppIdList = null;
                if (response.has("inapp")) {
                    inappPurchasedPackInAppIdList = new ArrayList<String>(0);
                    JSONArray inappArray = response.getJSONArray("inapp");
                    // In-app purchase ids arrive in plain text, unlike the encrypted download and
                    // redeem ids.
                    for (int i = 0; i < inappArray.length(); i++) {
                        inappPurchasedPackInAppIdList.add(inappArray.getString(i));
                    }
                }

                SubscriptionDetail subscriptionDetail = null;
                if (response.has("subscription")) {
                    JSONObject subDetail = response.getJSONObject("subscription");
                    // Compares the new subscription with the stored profile so onPostExecute can
                    // post subscription_status_change only on a real change.
                    Map subDetailMap = getSubscriptionDetail(subDetail, 2);
                    isSubscriptionStatusChange = (boolean) subDetailMap.get("isStatusChanged");
                    subscriptionDetail = (SubscriptionDetail) subDetailMap.get("subscription");
                }

                // ensure free pack
                List<FreeDownloadItem> lifeTimePackDownloads = new ArrayList<>(0);
                if (response.has("limited_life_time_pack")){
                    JSONArray freeDownloads = response.getJSONArray("limited_life_time_pack");
                    for (int i = 0; i < freeDownloads.length(); i++) {
                        JSONObject freeDownloadItem = freeDownloads.getJSONObject(i);
                        FreeDownloadItem freeDownload = new FreeDownloadItem();
                        freeDownload.setPackInAppId(freeDownloadItem.getString("pack_inapp_id"));
                        String downloadedDate = freeDownloadItem.getString("downloaded_date");
                        String expireDate = freeDownloadItem.getString("expiration_date");
                        int availableDays = freeDownloadItem.getInt("pack_usage_life_time_in_days");
                        freeDownload.setExpireDate(Utils.stringToDate(expireDate, Utils.DEFAULT_PACK_EXPIRE_DATE_FORMAT));
                        freeDownload.setDownloadedDate(Utils.stringToDate(downloadedDate, Utils.DEFAULT_PACK_EXPIRE_DATE_FORMAT));
                        lifeTimePackDownloads.add(freeDownload);
                    }
                }

                // Limited-date packs are parsed like the lifetime ones and placed before them in
                // the merged list.
                List<FreeDownloadItem> limitedDatePackDownloads = new ArrayList<>(0);
                if (response.has("limited_date_pack")){
                    JSONArray freeDownloads = response.getJSONArray("limited_date_pack");
                    for (int i = 0; i < freeDownloads.length(); i++) {
                        JSONObject freeDownloadItem = freeDownloads.getJSONObject(i);
                        FreeDownloadItem freeDownload = new FreeDownloadItem();
                        freeDownload.setPackInAppId(freeDownloadItem.getString("pack_inapp_id"));
                        String downloadedDate = freeDownloadItem.getString("downloaded_date");
                        String expireDate = freeDownloadItem.getString("expiration_date");
                        int availableDays = freeDownloadItem.getInt("pack_usage_life_time_in_days");
                        freeDownload.setExpireDate(Utils.stringToDate(expireDate, Utils.DEFAULT_PACK_EXPIRE_DATE_FORMAT));
                        freeDownload.setDownloadedDate(Utils.stringToDate(downloadedDate, Utils.DEFAULT_PACK_EXPIRE_DATE_FORMAT));
                        limitedDatePackDownloads.add(freeDownload);
                    }
                }

                // Stays null when neither list has entries, in which case the stored free download
                // list is kept instead of being cleared.
                List<FreeDownloadItem> freeDownloads = null;
                if (lifeTimePackDownloads.size() > 0 || limitedDatePackDownloads.size() > 0 ) {
                    freeDownloads = new ArrayList<>(0);
                    freeDownloads.addAll(limitedDatePackDownloads);
                    freeDownloads.addAll(lifeTimePackDownloads);
                }

                // Starts from the stored profile so fields this reply does not carry survive.
                // Redeem, download and purchase lists, however, are set even when null, so a reply
                // without them clears them.
                userProfile = new UserProfile();

                if (Setting.getUserProfile() != null) {
                    userProfile = Setting.getUserProfile();
                }

                userProfile.setProfileImageURL(imageProfileUrl);
                userProfile.setBiography(biography);
                userProfile.setDisplayName(displayName);
                userProfile.setEmail(email);
                userProfile.setFacebookName(name);
                userProfile.setIsFacebookLinked(isFacebookLinked);
                userProfile.setRedeemPackInAppIdList(redeemPackInAppIdList);
                userProfile.setDownloadedPackInAppIdList(downloadedPackInAppIdList);
                userProfile.setPurchasedPackList(inappPurchasedPackInAppIdList);
                if (subscriptionDetail != null){
                    userProfile.setSubscriptionDetail(subscriptionDetail);
                }
                if (freeDownloads != null) {
                    userProfile.setFreePackDownloadList(freeDownloads);

                }

                // The base64 image is written to a file and only its path is stored in the
                // profile, and only when saving succeeded.
                if (profileImageBase64 != null && !profileImageBase64.isEmpty()) {
                    if(Helper.saveImageProfile(mContext, profileImageBase64)){
                        String imagePath = Helper.getImageProfilePath();
                        userProfile.setProfileImagePath(imagePath);
                    }
                }

                // Saved before returning, so anything reading Setting from onPostExecute onward
                // sees the merged profile.
                Setting.setUserProfile(userProfile);
            }
            catch (Exception error){
                error.printStackTrace();
                return null;
            }
            return userProfile;
        }

        /**
         * When the migration flag is set, it first clears the migration purchase list and restores
         * purchases on billingClientMain. After success or failure it finishes the update and
         * clears the flag, so the restore runs once. Otherwise it finishes the update at once. The
         * callback therefore can run well after the task itself ends.
         */
        @Override
        protected void onPostExecute(final UserProfile userProfile) {

            AppPreferences pref = AppPreferences.defaultPreferences(mContext);
            boolean shouldForceRestorePurchase = pref.getBoolean("KeyShouldRestorePurchaseMigrateInappPurchase", false);
            if(shouldForceRestorePurchase){
                BillingManager.getInstance().clearMigrationPurchasedList();
                BillingManager.getInstance().restorePurchased(mContext, new BillingManager.RestorePurchaseListener() {
                    @Override
                    public void restorePurchaseCompleted(List<String> purchasedIds) {
                        updateOnPostExecute(userProfile);
                        AppPreferences pref = AppPreferences.defaultPreferences(mContext);
                        pref.setBoolean("KeyShouldRestorePurchaseMigrateInappPurchase", false);
                        // AsyncTask's own onPostExecute does nothing, so this call only mirrors
                        // the default path.
                        UpdateProfileAsync.super.onPostExecute(userProfile);
                    }

                    @Override
                    public void restorePurchaseError(String errorMessage) {
                        updateOnPostExecute(userProfile);
                        AppPreferences pref = AppPreferences.defaultPreferences(mContext);
                        pref.setBoolean("KeyShouldRestorePurchaseMigrateInappPurchase", false);
                        UpdateProfileAsync.super.onPostExecute(userProfile);
                    }
                },"billingClientMain");
            }
            else { // default steps
                updateOnPostExecute(userProfile);
                super.onPostExecute(userProfile);
            }

        }

        /**
         * Refreshes the billing client's purchased list, shows the redeem dialog when needed,
         * announces a subscription change, and reports to the callback last, so the callback sees
         * any dialog already up.
         */
        private void updateOnPostExecute(UserProfile userProfile) {
            BillingManager.getInstance().updatePurchasedList("billingClientMain");

            if (shouldShowRedeemDialog) {
                PopupDialog redeemPackNameDialog = new PopupDialog(mContext, redeemDialogMessage);
                redeemPackNameDialog.alertDialogBuilder.setTitle(redeemDialogTitle);
                redeemPackNameDialog.alertDialogBuilder.setNegativeButton(mContext.getResources().getString(R.string.dialog_cancel_button_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //cancel redeem button : do nothing
                    }
                });
                redeemPackNameDialog.alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.dialog_redeem_download_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store marked as coming from the redeem dialog; CLEAR_TOP
                        // reuses an existing StoreActivity instead of stacking another.
                        Intent intent = new Intent(mContext, StoreActivity.class);
                        intent.putExtra("fromRedeemPage", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        mContext.startActivity(intent);

                    }
                });
                // Showing the dialog can throw, for example when the context cannot host a window;
                // catching it lets the notification and callback below still run.
                try {
                    redeemPackNameDialog.DialogShow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (isSubscriptionStatusChange){
                ObservingService.defaultService().postNotification("subscription_status_change", null);
            }

            if (mCallback != null){
                mCallback.onResult(userProfile);
            }

        }
    }

    /**
     * Uploads a new profile image with PUT imageProfile, sending it encrypted, and stores the
     * decrypted URL from the reply in the saved profile. A stored profile is needed; without one
     * the exception is caught and the listener is not called.
     */
    public void changeProfileImage(String profileImage, final APIManagerListener listener) {
        Map<String, String> parameter;
        Map<String, String> header;
        final String serviceStr;

        header = new HashMap<String, String>(0);
        parameter = new HashMap<String, String>(0);
        String image = new String(mRnCryptor.encrypt(profileImage, getMasterKey()));
        serviceStr = Setting.getStoreAPIV3URL() + "imageProfile";

        parameter.put("image", image);
        RequestQueue queue = APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue();

        setTokenHeader(header);
        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        DataServices.callStringApi(queue, serviceStr, Request.Method.PUT, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try{
                    UserProfile userProfile = Setting.getUserProfile();
                    String decImage = mRnCryptor.decrypt(response.getString("image_profile_url"), getMasterKey());
                    userProfile.setProfileImageURL(decImage);
                    Setting.setUserProfile(userProfile);
                    listener.onResult(null);
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {

            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * GET on verify asks whether the email is verified; resendEmailVerify uses PUT on the same
     * path. The raw reply is handed to the listener.
     */
    public void getIsEmailVerify(final APIManagerListener listener) {
        Map<String, String> parameter;
        Map<String, String> header;
        String serviceStr;
        header = new HashMap<String, String>(0);
        parameter = new HashMap<String, String>(0);
        serviceStr = Setting.getStoreAPIV3URL() + "verify";

        RequestQueue queue = APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue();

        setTokenHeader(header);
        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        DataServices.callStringApi(queue, serviceStr, Request.Method.GET, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try{
                    listener.onResult(response);
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {

            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * PUT on verify, the same path as getIsEmailVerify, asks the server to resend the verification
     * mail and passes the raw reply on.
     */
    public void resendEmailVerify(final APIManagerListener listener){
        Map<String, String> parameter;
        Map<String, String> header;
        String serviceStr;
        header = new HashMap<String, String>(0);
        parameter = new HashMap<String, String>(0);
        serviceStr = Setting.getStoreAPIV3URL() + "verify";

        RequestQueue queue = APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue();

        setTokenHeader(header);
        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        DataServices.callStringApi(queue, serviceStr, Request.Method.PUT, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try{
                    listener.onResult(response);
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {

            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Updates one profile field with PUT profile. The new value goes encrypted as data and
     * editType goes encrypted as mode. The listener gets null, and the local profile is not
     * changed.
     */
    public void changeProfileData(String newProfileData, String editType, final APIManagerListener listener){
        Map<String, String> parameter;
        Map<String, String> header;
        String serviceStr;

        header = new HashMap<String, String>(0);
        parameter = new HashMap<String, String>(0);
        String name = new String(mRnCryptor.encrypt(newProfileData, getMasterKey()));
        String key = new String(mRnCryptor.encrypt(editType, getMasterKey()));
        serviceStr = Setting.getStoreAPIV3URL() + "profile";

        parameter.put("data", name);
        parameter.put("mode", key);

        RequestQueue queue = APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue();

        setTokenHeader(header);
        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        DataServices.callStringApi(queue, serviceStr, Request.Method.PUT, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try{

                    listener.onResult(null);
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {

            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Sends only the token header with an empty form to changePassword and hands the raw reply to
     * the listener.
     */
    public void changePassword(final APIManagerListener listener) {
        Map<String, String> parameter;
        Map<String, String> header;
        int type = Request.Method.POST;

        header = new HashMap<String, String>(0);
        parameter = new HashMap<String, String>(0);

        String serviceStr = Setting.getStoreAPIV3URL() + "changePassword";

        RequestQueue queue = APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue();

        setTokenHeader(header);
        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        DataServices.callStringApi(queue, serviceStr, type, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
                    public void onResponse(JSONObject response, APIMessage msg) {
                        try {
                           listener.onResult(response);
                        }
                        catch (Exception error){
                            error.printStackTrace();
                        }
                    }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
                //do nothing
            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
                });
            }

    /**
     * Requests a reset link from the account API rather than the store API, without a token. The
     * email is lower-cased and encrypted first, as in login.
     */
    public void forgetPassword(String email, final APIManagerListener listener){
        email = email.toLowerCase();
        Map<String, String> parameter;
        Map<String, String> header;
        String selector;
        String serviceStr;
        int type = Request.Method.POST;

        header = new HashMap<String, String>(0);
        parameter = new HashMap<String, String>(0);
        selector = new String(mRnCryptor.encrypt(email, getMasterKey()));
        serviceStr = Setting.getAccountAPIURL() + "resetPasswordLink";

        parameter.put("email", selector);

        RequestQueue queue = APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue();
        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        DataServices.callStringApi(queue, serviceStr, type, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {

                    listener.onResult(null);
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
                //do nothing;
            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Sends feedback with device model, app version, SDK level, package name and the text, each
     * encrypted. If the version name cannot be read, 1.0.0 is sent. The email is added only for a
     * signed-in, non-guest user with a stored profile.
     */
    public void sentFeedBack(String string, final APIManagerListener listener) {
        String deviceModel = Build.MODEL;
        String versionApp = null;
        try {
            versionApp = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionApp = "1.0.0";
        }
        String androidOS = String.valueOf(Build.VERSION.SDK_INT);
        String appPackageName = mContext.getPackageName();

        String serviceStr = Setting.getStoreAPIV3URL() + "feedback";
        Map<String, String> parameter = new HashMap<String, String>(0);
        Map<String, String> header = new HashMap<String, String>(0);
        parameter.put("deviceModel", new String(mRnCryptor.encrypt(deviceModel, getMasterKey())));
        parameter.put("appVersion", new String(mRnCryptor.encrypt(versionApp, getMasterKey())));
        parameter.put("os", new String(mRnCryptor.encrypt(androidOS, getMasterKey())));
        parameter.put("appBundleId", new String(mRnCryptor.encrypt(appPackageName, getMasterKey())));
        parameter.put("content", new String(mRnCryptor.encrypt(string, getMasterKey())));
        if (!Setting.getGuestLogin()) {
            UserProfile userProfile = Setting.getUserProfile();
            if (userProfile != null) {
                parameter.put("email", new String(mRnCryptor.encrypt(userProfile.getEmail(), getMasterKey())));
            }
        }

        RequestQueue queue = APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue();

        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        DataServices.callStringApi(queue, serviceStr, Request.Method.POST, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                Log.v(TAG, "Object");
                listener.onResult(response);
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
                Log.v(TAG, "Array");
            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Uploads local quick texts only for non-guest users with the SaveQuickTextToServerKey flag
     * set. The flag is cleared before the upload starts, so a failed upload is not retried until
     * the flag is set again.
     */
    public void saveQuickText(){
        if(!Setting.getGuestLogin()) {
            AppPreferences pref = AppPreferences.defaultPreferences(mContext);
            boolean isSaveQuickText = pref.getBoolean("SaveQuickTextToServerKey");
            if (isSaveQuickText) {
                pref.setBoolean("SaveQuickTextToServerKey", false);
                new SelectQuickTextAsync(mContext, this).execute();
            }
        }
    }

    /**
     * Downloads the user's quick texts with GET quicktextItems/android/<package name> and inserts
     * them into the local database. When the server says the user has none, it runs
     * CheckOwnQuickTextAsync to reconcile local items instead.
     */
    public void loadQuickText(){
        String bundleId = mContext.getApplicationContext().getPackageName();
        String serviceStr = String.format(Setting.getStoreAPIV3URL() + "quicktextItems/%s/%s", "android", bundleId);
        Map<String, String> parameter = new HashMap<String, String>(0);
        Map<String, String> header = new HashMap<String, String>(0);
        setTokenHeader(header);

        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.GET, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                Log.d(TAG, "on response object");
            }

            @Override
            public void onResponse(final JSONArray response, APIMessage msg) {
                try {
                    // Room does not allow database work on the main thread, where Volley delivers
                    // this reply, so the inserts run on AsyncTask's background executor.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Items are inserted from last to first, each ordered after the
                                // current row count. With [A, B, C] and an empty table, C gets
                                // order 1, B 2 and A 3.
                                for (int i = response.length() - 1; i >= 0; i--) {
                                    JSONObject item = (JSONObject) response.get(i);
                                    QuickTextItem quickText = new QuickTextItem();
                                    quickText.setQuickTextId(item.getString("quicktext_id"));
                                    if (item.has("title")) {
                                        quickText.setTitle(mRnCryptor.decrypt(item.getString("title"), getMasterKey()));
                                    }
                                    if (item.has("content")) {
                                        quickText.setContent(mRnCryptor.decrypt(item.getString("content"), getMasterKey()));
                                    }
                                    if (item.has("shortcut")) {
                                        quickText.setShortcut(mRnCryptor.decrypt(item.getString("shortcut"), getMasterKey()));
                                    }
                                    quickText.setHaveShortcut(item.getInt("have_shortcut") == 1);
                                    quickText.setModifiedDate(item.getString("modified_date"));
                                    quickText.setItemOrder(AppDatabase.getAppDatabase(mContext).quickTextDao().getItemCount() + 1);
                                    // Each insert has its own catch, so one failing row does not
                                    // stop the others.
                                    try {
                                        AppDatabase.getAppDatabase(mContext).quickTextDao().addQuickText(quickText);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIError error) {

                // Only this error code triggers the reconcile; other errors are dropped without
                // reaching any caller.
                if (error.getErrorCode() == APIServices.ERROR_USER_HAVE_NO_RESULT) {
                    // call check and delete user own quickText
                    new CheckOwnQuickTextAsync(mContext, StoreManager.this).execute();
                }
            }
        });
    }

    /**
     * Sends the ids of all local quick texts to ownQuicktextItems and deletes locally each id the
     * server returns, then calls saveQuickText to upload what remains. Weak references keep the
     * task from holding the context or the manager alive, but get() is used without null checks.
     */
    private static class CheckOwnQuickTextAsync extends AsyncTask<Void, Void, Void> {

        WeakReference<Context> mContext;
        WeakReference<StoreManager> mThisClass;

        public CheckOwnQuickTextAsync(Context context, StoreManager thisClass) {
            mContext = new WeakReference<>(context);
            mThisClass = new WeakReference<>(thisClass);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs in doInBackground, so this Room read happens off the main thread.
            List<QuickTextItem> quickTexts = AppDatabase.getAppDatabase(mContext.get()).quickTextDao().getAllQuickText();
            List<String> quickTextIds = new ArrayList<>(0);
            for (QuickTextItem quickTextItem : quickTexts) {
                quickTextIds.add(quickTextItem.getQuickTextId());
            }

            String bundleId = mThisClass.get().mContext.getApplicationContext().getPackageName();
            Map<String, Object> data = new HashMap<>(0);
            data.put("quicktext_data", quickTextIds);
            data.put("platform_name", "android");
            data.put("app_bundle_id", bundleId);
            Type tmpMap = new TypeToken<Map>() {}.getType();
            Gson gson = new Gson();
            // The request body is the Gson JSON of the map, then encrypted as a whole under
            // getMasterKey.
            String dataBody = gson.toJson(data, tmpMap);

            String serviceStr = Setting.getStoreAPIV3URL() + "ownQuicktextItems";
            Map<String, String> parameter = new HashMap<String, String>(0);
            Map<String, String> header = new HashMap<String, String>(0);
            mThisClass.get().setTokenHeader(header);
            Map<String, Object> extra = new HashMap<>(0);
            extra.put("context", mContext);

            String encryptedBody = new String(mThisClass.get().mRnCryptor.encrypt(dataBody, mThisClass.get().getMasterKey()));
            DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.get()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, encryptedBody, extra, new APIServices.APIListener() {
                @Override
                public void onResponse(JSONObject response, APIMessage msg) {
                    //do nothing
                }

                @Override
                public void onResponse(JSONArray response, APIMessage msg) {
                    try {
                        for (int i = 0; i < response.length() ; i++) {
                            String quickTextId = response.getString(i);
                            AppDatabase.getAppDatabase(mContext.get()).quickTextDao().removeQuickTextItem(quickTextId);
                        }
                        // Called after the deletions, so the upload, when the flag allows it,
                        // sends only the items the server still recognizes.
                        mThisClass.get().saveQuickText();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(APIError error) {
                    //do nothing
                }
            });
            return null;
        }
    }

    /**
     * Uploads every local quick text as one encrypted JSON body to quicktextItems. null content
     * and shortcut become empty strings, and an empty table sends nothing. The upload keys use
     * camelCase names such as presetId, which differ from the download keys.
     */
    private static class SelectQuickTextAsync extends AsyncTask<Void, Void, Void> {

        WeakReference<Context> mContext;
        WeakReference<StoreManager> mThisClass;

        public SelectQuickTextAsync(Context context, StoreManager thisClass) {
            mContext = new WeakReference<>(context);
            mThisClass = new WeakReference<>(thisClass);
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<QuickTextItem> allQuickTexts = AppDatabase.getAppDatabase(mContext.get()).quickTextDao().getAllQuickText();
            if (allQuickTexts.size() > 0) {
                List<Map<String, Object>> quickTextData = new ArrayList<>(0);
                for (QuickTextItem quickText : allQuickTexts) {
                    Map<String, Object> item = new HashMap<>(0);
                    item.put("presetId",quickText.getQuickTextId());
                    String contentStr = quickText.getContent();
                    if (contentStr == null) {
                        contentStr = "";
                    }
                    item.put("content", contentStr);
                    String shorcutStr = quickText.getShortcut();
                    if (shorcutStr == null) {
                        shorcutStr = "";
                    }
                    item.put("shortcut", shorcutStr);
                    item.put("modifiedDate", quickText.getModifiedDate());
                    item.put("title", quickText.getTitle());
                    item.put("haveShortcut", quickText.isHaveShortcut());
                    item.put("itemOrder", quickText.getItemOrder());
                    quickTextData.add(item);
                }
                String bundleId = mThisClass.get().mContext.getApplicationContext().getPackageName();
                Map<String, Object> data = new HashMap<>(0);
                data.put("quicktext_data", quickTextData);
                data.put("platform_name", "android");
                data.put("app_bundle_id", bundleId);
                Type tmpMap = new TypeToken<Map>() {}.getType();
                Gson gson = new Gson();
                String dataBody = gson.toJson(data, tmpMap);

                String serviceStr = Setting.getStoreAPIV3URL() + "quicktextItems";
                Map<String, String> parameter = new HashMap<String, String>(0);
                Map<String, String> header = new HashMap<String, String>(0);
                mThisClass.get().setTokenHeader(header);
                Map<String, Object> extra = new HashMap<>(0);
                extra.put("context", mContext);

                String encryptedBody = new String(mThisClass.get().mRnCryptor.encrypt(dataBody, mThisClass.get().getMasterKey()));
                DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.get()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, encryptedBody, extra, new APIServices.APIListener() {
                    @Override
                    public void onResponse(JSONObject response, APIMessage msg) {
                        Log.d(TAG, "Quicktext Upload success");
                    }

                    @Override
                    public void onResponse(JSONArray response, APIMessage msg) {
                        Log.d(TAG, "Quicktext Upload success");
                    }

                    @Override
                    public void onError(APIError error) {
                        Log.d(TAG, "Quicktext Error Upload --> " + error.getErrorDescription());
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Uploads keyboard usage data with POST keyboardUsage, authorized by the legacy token. It
     * sends platform 2, the package name and the log string unencrypted. Both reply shapes count
     * as success with a null result.
     */
    public void uploadSubscriptionLogToServer(String keyboardLogStr, final APIManagerListener listener){
        String bundleId = mContext.getApplicationContext().getPackageName();
        String serviceStr = Setting.getStoreAPIV3URL() + "keyboardUsage";
        Map<String, String> parameter = new HashMap<String, String>(0);
        Map<String, String> header = new HashMap<String, String>(0);
        setLegacyTokenHeader(header);

        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        parameter.put("platform", "2");
        parameter.put("appBundleId", bundleId);
        parameter.put("data", keyboardLogStr);

        DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                listener.onResult(null);
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
                listener.onResult(null);
            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Linear search of mAllStorePacks by numeric id; returns the first match, or null when the
     * list is not loaded or has no such pack.
     */
    public KeyboardPack getKeyboardPack(int packId){
        if (mAllStorePacks != null){
            for (KeyboardPack pack: mAllStorePacks.getPacks()) {
                if (pack.getPackId() == packId){
                    return pack;
                }
            }
        }
        return null;
    }

    /**
     * Same search over mEveryPackInStore, which getAllPackDetails fills.
     */
    public KeyboardPack getKeyboardPackDetailWithPackId(int packId){
        if (mEveryPackInStore != null){
            for (KeyboardPack pack: mEveryPackInStore.getPacks()) {
                if (pack.getPackId() == packId){
                    return pack;
                }
            }
        }
        return null;
    }

    /**
     * Redeems a code with POST redeem, sending code and platform encrypted. pack_detail arrives as
     * a JSON string and is parsed again. Its in-app id is added to the stored redeem list if
     * missing, and the pack name goes to the listener. Because the id is then already stored, the
     * next profile sync will not show the redeem dialog for it.
     */
    public void redeemCode(String code, String platform, Context context, final APIManagerListener listener){
        String serviceStr = Setting.getStoreAPIV3URL() + "redeem";

        Map<String, String> parameter = new HashMap<String, String>(0);
        Map<String, String> header = new HashMap<String, String>(0);

        setTokenHeader(header);

        parameter.put("code", new String(mRnCryptor.encrypt(code, getMasterKey())));
        parameter.put("platform", new String(mRnCryptor.encrypt(platform, getMasterKey())));

        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        DataServices.callStringApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {
                    JSONObject packItem = new JSONObject(response.getString("pack_detail"));
                    String packName = packItem.getString("pack_name");
                    String packInappId = packItem.getString("pack_inapp_id");
                    UserProfile userProfile = Setting.getUserProfile();
                    // Needs a stored profile with a non-null redeem list; otherwise the exception
                    // is caught and the listener is not called.
                    if (! userProfile.getRedeemPackInAppIdList().contains(packInappId)) {
                        userProfile.getRedeemPackInAppIdList().add(packInappId);
                    }
                    Setting.setUserProfile(userProfile);
                    listener.onResult(packName);
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {

            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Posts to inapp for the subscription offers to show, sending device 4 on tablets or 2 on
     * phones, scale 2 and the purchase details. It then loads SUBS prices for the listed products
     * on billingClientSubscription and hands the offers to the listener. On a tablet emulator the
     * billing query is skipped and the offers return without prices.
     */
    public void postInAppPreviewDetail(final BillingProvider billingProvider, final APIManagerListener listener, String subscriptionPurchaseDetails) {
        String bundleId = mContext.getApplicationContext().getPackageName();
        int tablet = 0;
        if (Utils.isTablet(mContext)){
           tablet = 4;
        }else{
           tablet = 2;
        }
        String serviceStr = String.format("%1$s%2$s", Setting.getStoreAPIV3URL(), "inapp");

        Map<String, String> parameter = new HashMap<String, String>(0);
        Map<String, String> header = new HashMap<String, String>(0);
        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        parameter.put("device", String.valueOf(tablet));
        parameter.put("scale", String.valueOf(2));
        parameter.put("appBundleName", bundleId);
        parameter.put("platformName", "android");
        parameter.put("appVersion", "2.8.3");

        parameter.put("androidPurchasesDetails", subscriptionPurchaseDetails);

        DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
                try {
                    if (response != null){
                        List<InAppPreviewItem> inAppPurchases = new ArrayList<>(0);
                        List<String> idsKeyboardPack = new ArrayList<String>(0);
                        for (int i = 0; i < response.length(); i++){
                            // Each element has its own try, so a malformed offer is logged and
                            // skipped while the rest are kept.
                            try {
                                JSONObject data = response.getJSONObject(i);

                                Integer type = data.getInt("type_id");
                                // show_item 0 hides an offer, which is then neither listed nor
                                // priced.
                                Boolean showItem = data.getInt("show_item") == 0 ? false : true;
                                if (showItem) {
                                    InAppPreviewItem item = new InAppPreviewItem();
                                    item.setProductId(data.getString("inapp_id"));
                                    item.setItemType(type);
                                    item.setShowItem(showItem);

                                    item.setDisplayText(data.getString("display_text"));
                                    item.setDisplayImageURL(data.getString("display_image_url"));

                                    item.setPurchasedText(data.getString("button_purchased_text"));
                                    item.setPurchasedImageURL(data.getString("button_purchased_image_url"));
                                    // getString returns the text "null" for JSON null, which is
                                    // turned back into a real null for the optional promotion
                                    // fields.
                                    item.setDisplayPromotionText(data.getString("display_promotion_text").equals("null") ? null : data.getString("display_promotion_text"));
                                    item.setDisplayPromotionImageUrl(data.getString("display_promotion_image_url").equals("null") ? null : data.getString("display_promotion_image_url"));
                                    item.setPromotionalFlag(data.getBoolean("promotional_flag"));
                                    item.setFreeTrialFlag(data.getBoolean("free_trial_flag"));
                                    item.setDisplayPassedIntroductoryText(data.getString("display_passed_introductory_text"));

                                    inAppPurchases.add(item);
                                    //this idsKeyboardPack for getPrice by api google
                                    if (item.getProductId() != null && !item.getProductId().equals("null"))
                                    {
                                        // Product ids are deduplicated so the billing query asks
                                        // for each SKU once.
                                        if (!idsKeyboardPack.contains(item.getProductId())) {
                                            idsKeyboardPack.add(item.getProductId());
                                        }
                                    }
                                }
                            }
                            catch (JSONException e)
                            {
                                Log.e("JSONException", "MainPastelKeyboard GetNewsFeed : " + e.getMessage());
                            }
                        }
                        SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null)
                                {
                                    for (SkuDetails item : skuDetailsList)
                                    {
                                        Map itemData = new HashMap(0);
                                        itemData.put("display_price", item.getPrice());
                                        itemData.put("price_macro", item.getPriceAmountMicros());
                                        itemData.put("type", item.getType());
                                        itemData.put("introductory_price", item.getIntroductoryPrice());

                                        mInstance.mAllItemPrice.put(item.getSku(), itemData);
                                    }
                                    if (mInstance.mAllItemPrice.size() == 0){
                                        Toast.makeText(mContext, "not found any product", Toast.LENGTH_LONG).show();
                                    }
                                }
                                // Runs whatever the billing response code, so the offers still
                                // reach the caller when prices could not be loaded.
                                listener.onResult(inAppPurchases);
                            }
                        };

                        if(Utils.isEmulator() && Utils.isTablet(mContext)) {
                            listener.onResult(inAppPurchases);
                        }
                        else{
                            billingProvider.getBillingManager().querySkuDetailsAsync(BillingClient.SkuType.SUBS, idsKeyboardPack, skuDetailsResponseListener, "billingClientSubscription");
                        }
                    }
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Read-only version of postInAppPreviewDetail. It uses GET with the values in the path, so a
     * phone builds inapp/2/2/<package name>/2.7.2, and it parses fewer display fields. The price
     * maps it stores have no introductory_price.
     */
    public void getInAppPreviewDetail(final BillingProvider billingProvider, final APIManagerListener listener) {
        String bundleId = mContext.getApplicationContext().getPackageName();
        int tablet = 0;
        if (Utils.isTablet(mContext)){
           tablet = 4;
        }else{
           tablet = 2;
        }
        String serviceStr = String.format("%1$s%2$s/%3$d/%4$d/%5$s/%6$s", Setting.getStoreAPIV3URL(), "inapp", tablet, 2, bundleId, "2.7.2");

        Map<String, String> parameter = new HashMap<String, String>(0);
        Map<String, String> header = new HashMap<String, String>(0);
        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        DataServices.callStringApi(APIRequestSingleton.getInstance(mContext).getRequestQueue(), serviceStr, Request.Method.GET, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
                try {
                    if (response != null){
                        List<InAppPreviewItem> inAppPurchases = new ArrayList<>(0);
                        List<String> idsKeyboardPack = new ArrayList<String>(0);
                        for (int i = 0; i < response.length(); i++){
                            try {
                                JSONObject data = response.getJSONObject(i);

                                Integer type = data.getInt("type_id");
                                Boolean showItem = data.getInt("show_item") == 0 ? false : true;
                                if (showItem) {
                                    InAppPreviewItem item = new InAppPreviewItem();
                                    item.setProductId(data.getString("inapp_id"));
                                    item.setItemType(type);
                                    item.setShowItem(showItem);

                                    item.setDisplayText(data.getString("display_text"));
                                    item.setDisplayImageURL(data.getString("display_image_url"));

                                    item.setPurchasedText(data.getString("button_purchased_text"));
                                    item.setPurchasedImageURL(data.getString("button_purchased_image_url"));

                                    inAppPurchases.add(item);
                                    //this idsKeyboardPack for getPrice by api google
                                    if (item.getProductId() != null && !item.getProductId().equals("null"))
                                    {
                                        if (!idsKeyboardPack.contains(item.getProductId())) {
                                            idsKeyboardPack.add(item.getProductId());
                                        }
                                    }
                                }
                            }
                            catch (JSONException e)
                            {
                                Log.e("JSONException", "MainPastelKeyboard GetNewsFeed : " + e.getMessage());
                            }
                        }
                        SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null)
                                {
                                    for (SkuDetails item : skuDetailsList)
                                    {
                                        Map itemData = new HashMap(0);
                                        itemData.put("display_price", item.getPrice());
                                        itemData.put("price_macro", item.getPriceAmountMicros());
                                        itemData.put("type", item.getType());

                                        mInstance.mAllItemPrice.put(item.getSku(), itemData);
                                    }
                                    if (mInstance.mAllItemPrice.size() == 0){
                                        Toast.makeText(mContext, "not found any product", Toast.LENGTH_LONG).show();
                                    }
                                }
                                listener.onResult(inAppPurchases);
                            }
                        };

                        if(Utils.isEmulator() && Utils.isTablet(mContext)) {
                            listener.onResult(inAppPurchases);
                        }
                        else{
                            billingProvider.getBillingManager().querySkuDetailsAsync(BillingClient.SkuType.SUBS, idsKeyboardPack, skuDetailsResponseListener, "billingClientSubscription");
                        }
                    }
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Fetches the news feed with GET newsfeed/<package name> through APIServices directly, without
     * parameters, headers or extras, and passes the raw array to the listener. An object reply is
     * ignored.
     */
    public void getNewsFeed(Context context, final APIManagerListener listener) {

        String bundleId = mContext.getApplicationContext().getPackageName();
        String serviceStr = Setting.getStoreAPIV3URL() + "newsfeed/" + bundleId;
        APIServices.callStringApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.GET, null, null, null, null, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {

            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
               try {
                   listener.onResult(response);
               }
               catch (Exception error) {
                   error.printStackTrace();
               }
            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Lists the user's purchased packs with GET getPurchasedList/android/<package name> and the
     * token header. The result goes to the listener and is not cached. Image paths here are
     * relative and get the API base URL prefixed.
     */
    public void getPurchasedPackList(final APIManagerListener listener){
        String bundleId = mContext.getApplicationContext().getPackageName();
        String serviceStr = Setting.getStoreAPIV3URL() + String.format("getPurchasedList/android/%s", bundleId);
        Map<String, String> parameter = new HashMap<String, String>(0);
        Map<String, String> header = new HashMap<String, String>(0);
        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        setTokenHeader(header);

        DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.GET, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {

            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
                try {
                    KeyboardPacks keyboardItems = new KeyboardPacks();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject item = (JSONObject) response.get(i);
                        KeyboardPack keyboardItem = new KeyboardPack();
                        keyboardItem.setPackId(item.getInt("pack_id"));
                        keyboardItem.setPackInappId(item.getString("pack_inapp_id"));
                        keyboardItem.setPackName(item.getString("pack_name"));
                        String imageUrl = Setting.getAPIURL() + item.getString("pack_thumbnail_path");
                        keyboardItem.setThumbnailPath(imageUrl);
                        keyboardItem.setThemeAmount(item.getInt("theme_amount"));
                        if (item.has("badge_image_path") && !(item.getString("badge_image_path").equals(""))) {
                            keyboardItem.setBadgeImagePath(Setting.getAPIURL() +item.getString("badge_image_path"));
                        }
                        keyboardItem.setUpdateTime(item.getString("update_time"));
                        keyboardItem.setUserDisplayName(item.getString("user_display_name"));
                        keyboardItem.setUserId(item.getInt("user_id"));
                        keyboardItem.setPackType(item.getString("pack_type"));
                        keyboardItem.setRating(item.getDouble("rating"));
                        keyboardItem.setRateCount(item.getInt("rate_count"));
                        keyboardItem.setFeaturePack(item.getInt("feature_pack"));
                        keyboardItem.setDownloadSource(item.getString("download_source"));
                        keyboardItem.setFreePack(Helper.convertIntToBoolean(item.getInt("free_pack")));
                        keyboardItem.setNeedDownload(Helper.convertIntToBoolean(item.getInt("need_download")));
                        keyboardItem.setAvailable(Helper.convertIntToBoolean(item.getInt("available")));
                        keyboardItem.setFeaturePack(item.getInt("feature_pack"));
                        // get(0) requires at least one thumbnail file name; an empty array throws,
                        // and the catch drops the whole list.
                        keyboardItem.setThemeThumbnailFileName(item.getJSONArray("thumbnail_file_name").get(0).toString());
                        keyboardItem.setThemeThumbnailURLPrefix(item.getString("theme_thumbnail_prefix_url"));

                        if (!item.isNull("usage_life_time")) {
                            keyboardItem.setLimitTimePack(true);
                            keyboardItem.setLifeTimeDays(item.getInt("usage_life_time"));
                        }
                        else {
                            keyboardItem.setLimitTimePack(false);
                        }
                        if(!item.isNull("usage_limited_date")) {
                            // The display pattern is "dd MMMM yyyy" here, so days are zero-padded,
                            // unlike the "d MMMM yyyy" used by the other pack parsers.
                            keyboardItem.setPackUsageLimitedDate(Utils.dateToString(Utils.stringToDate(item.getString("usage_limited_date"), Utils.DEFAULT_RELEASE_DATE_FORMAT), "dd MMMM yyyy"));
                            keyboardItem.setLimitDatePack(true);
                        }
                        else {
                            keyboardItem.setPackUsageLimitedDate("");
                            keyboardItem.setLimitDatePack(false);
                        }
                        keyboardItems.addPack(keyboardItem);
                    }
                    listener.onResult(keyboardItems);
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Restores purchases with POST restorePurchased and shouldValidateReceipt 1; null details are
     * sent as the empty JSON array "[]". The reply overwrites the stored subscription, purchase
     * list and free downloads, and each is set to null when its key is absent. The listener
     * receives null even when parsing fails.
     */
    public void restorePurchased(String purchaseDetails, final APIManagerListener listener) {
        String androidPurchasesDetails = purchaseDetails == null ? "[]" : purchaseDetails;
        String bundleId = mContext.getApplicationContext().getPackageName();
        String serviceStr = Setting.getStoreAPIV3URL() + String.format("restorePurchased");
        Map<String, String> parameter = new HashMap<String, String>(0);
        Map<String, String> header = new HashMap<String, String>(0);
        parameter.put("sandbox", "production");
        parameter.put("platformName", "android");
        parameter.put("shouldValidateReceipt", "1");
        parameter.put("appBundleId", bundleId);

        parameter.put("androidPurchasesDetails", androidPurchasesDetails);

        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        setTokenHeader(header);

        DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {
                    UserProfile profile = Setting.getUserProfile();

                    // set subscription
                    SubscriptionDetail subscriptionDetail = null;
                    if (response.has("subscription")) {
                        // A missing subscription key stores null, unlike the profile sync, which
                        // keeps the old subscription in that case.
                        Map subscriptionDetailMap = getSubscriptionDetail(response.getJSONObject("subscription"), 3);
                        subscriptionDetail = (SubscriptionDetail) subscriptionDetailMap.get("subscription");
                    }

                    // set purchased list
                    List<String> purchasedList = null;
                    if (response.has("inapp")) {
                        purchasedList = new ArrayList<String>(0);
                        JSONArray inappitems = response.getJSONArray("inapp");
                        for (int i = 0; i < inappitems.length(); i++) {
                            purchasedList.add(inappitems.getString(i));
                        }
                    }

                    // set limited pack
                    List<FreeDownloadItem> lifeTimePackDownloads = new ArrayList<>(0);
                    if (response.has("limited_life_time_pack")){
                        JSONArray freeDownloads = response.getJSONArray("limited_life_time_pack");
                        for (int i = 0; i < freeDownloads.length(); i++) {
                            JSONObject freeDownloadItem = freeDownloads.getJSONObject(i);
                            FreeDownloadItem freeDownload = new FreeDownloadItem();
                            freeDownload.setPackInAppId(freeDownloadItem.getString("pack_inapp_id"));
                            String downloadedDate = freeDownloadItem.getString("downloaded_date");
                            String expireDate = freeDownloadItem.getString("expiration_date");
                            int availableDays = freeDownloadItem.getInt("pack_usage_life_time_in_days");
                            freeDownload.setExpireDate(Utils.stringToDate(expireDate, Utils.DEFAULT_PACK_EXPIRE_DATE_FORMAT));
                            freeDownload.setDownloadedDate(Utils.stringToDate(downloadedDate, Utils.DEFAULT_PACK_EXPIRE_DATE_FORMAT));
                            lifeTimePackDownloads.add(freeDownload);
                        }
                    }

                    List<FreeDownloadItem> limitedDatePackDownloads = new ArrayList<>(0);
                    if (response.has("limited_date_pack")){
                        JSONArray freeDownloads = response.getJSONArray("limited_date_pack");
                        for (int i = 0; i < freeDownloads.length(); i++) {
                            JSONObject freeDownloadItem = freeDownloads.getJSONObject(i);
                            FreeDownloadItem freeDownload = new FreeDownloadItem();
                            freeDownload.setPackInAppId(freeDownloadItem.getString("pack_inapp_id"));
                            String downloadedDate = freeDownloadItem.getString("downloaded_date");
                            String expireDate = freeDownloadItem.getString("expiration_date");
                            int availableDays = freeDownloadItem.getInt("pack_usage_life_time_in_days");
                            freeDownload.setExpireDate(Utils.stringToDate(expireDate, Utils.DEFAULT_PACK_EXPIRE_DATE_FORMAT));
                            freeDownload.setDownloadedDate(Utils.stringToDate(downloadedDate, Utils.DEFAULT_PACK_EXPIRE_DATE_FORMAT));
                            limitedDatePackDownloads.add(freeDownload);
                        }
                    }

                    List<FreeDownloadItem> freeDownloads = null;
                    if (lifeTimePackDownloads.size() > 0 || limitedDatePackDownloads.size() > 0 ) {
                        freeDownloads = new ArrayList<>(0);
                        freeDownloads.addAll(limitedDatePackDownloads);
                        freeDownloads.addAll(lifeTimePackDownloads);
                    }

                    profile.setPurchasedPackList(purchasedList);
                    profile.setSubscriptionDetail(subscriptionDetail);
                    profile.setFreePackDownloadList(freeDownloads);

                    Setting.setUserProfile(profile);
                    listener.onResult(null);
                }
                catch (Exception error) {
                    error.printStackTrace();
                    listener.onResult(null);
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {

            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Posts the purchase details and pack id to validatePurchased. The reply is an array of valid
     * in-app ids; when packId is among them, it is added once to the stored purchase list. The
     * listener gets a map with the Boolean under purchaseResult.
     */
    public void validatePackPurchased(final String packId, String purchaseDetails, final APIManagerListener listener){
        // checks whether the purchased pack is active and adds it to the user profile

        String bundleId = mContext.getApplicationContext().getPackageName();
        String serviceStr = Setting.getStoreAPIV3URL() + String.format("validatePurchased");
        Map<String, String> parameter = new HashMap<String, String>(0);
        Map<String, String> header = new HashMap<String, String>(0);
        parameter.put("sandbox", "production");
        parameter.put("platformName", "android");
        parameter.put("appBundleId", bundleId);
        parameter.put("androidPurchasesDetails", purchaseDetails);
        parameter.put("packInappId", packId);

        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        setTokenHeader(header);

        DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
                try {
                    Map<String, Object> result = new HashMap<>(0);
                    boolean purchaseResult = false;
                    for (int i = 0; i < response.length(); i++) {
                        // The cast assumes every array element is a string; only JSONException is
                        // turned into an APIError below.
                        String itemId = (String) response.get(i);
                        if (itemId.equals(packId)) {
                            purchaseResult = true;
                            break;
                        }
                    }
                    if (purchaseResult) {
                        UserProfile userProfile = Setting.getUserProfile();
                        List<String> userPurchasedPackList = userProfile.getPurchasedPackList();
                        if (! userPurchasedPackList.contains(packId)){
                            userPurchasedPackList.add(packId);
                            userProfile.setPurchasedPackList(userPurchasedPackList);
                            Setting.setUserProfile(userProfile);
                        }
                    }

                    result.put("purchaseResult", purchaseResult);
                    listener.onResult(result);
                }
                catch (JSONException e) {
                    APIError jsonError = new APIError("Error", e.getLocalizedMessage(), mContext.getString(R.string.button_title_ok));
                    listener.onError(jsonError);
                }
            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Validates the subscription receipt and returns a map with isSubscriptionActive,
     * isCanSubscribe (true when the key is absent), isStatusChanged and, when present,
     * canSubscribeMessage and activeProductId. The stored profile gets the new subscription
     * detail, or an inactive one with the trial flag set.
     */
    public void validateSubscription(String purchaseDetails, final APIManagerListener listener) {
        String bundleId = mContext.getApplicationContext().getPackageName();
        String serviceStr = Setting.getStoreAPIV3URL() + String.format("validateReceipt");
        Map<String, String> parameter = new HashMap<String, String>(0);
        Map<String, String> header = new HashMap<String, String>(0);
        parameter.put("sandbox", "production");
        parameter.put("platformName", "android");
        parameter.put("shouldValidateReceipt", "1");
        parameter.put("appBundleId", bundleId);

        parameter.put("androidPurchasesDetails", purchaseDetails);

        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        setTokenHeader(header);

        DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {

                    Map<String, Object> result = new HashMap<>(0);
                    boolean isSubscriptionActive = response.getBoolean("subscription_active");
                    result.put("isSubscriptionActive", isSubscriptionActive);

                    boolean canSubscribe = response.has("can_subscribe") ? response.getBoolean("can_subscribe") : true;
                    result.put("isCanSubscribe", canSubscribe);

                    if (response.has("can_subscribe_message")) {
                        result.put("canSubscribeMessage", response.getString("can_subscribe_message"));
                    }
                    UserProfile userProfile = Setting.getUserProfile();
                    boolean isStatusChanged = false;
                    if (isSubscriptionActive) {
                        if (response.has("product_id")) {
                            result.put("activeProductId", response.getString("product_id"));
                        }

                        Map subscriptionDetailResult = getSubscriptionDetail(response, 1);
                        isStatusChanged = (boolean) subscriptionDetailResult.get("isStatusChanged");
                        result.put("isStatusChanged", isStatusChanged);
                        userProfile.setSubscriptionDetail((SubscriptionDetail) subscriptionDetailResult.get("subscription"));

                    }
                    else {
                        // When inactive, it counts as a change only if the stored profile was
                        // active. A stored profile is needed here, since isUserSubscriptionActive
                        // is called on it.
                        if (userProfile.isUserSubscriptionActive()) {
                            isStatusChanged = true;
                            result.put("isStatusChanged", isStatusChanged);
                        }
                        else {
                            isStatusChanged = false;
                            result.put("isStatusChanged", isStatusChanged);
                        }
                        SubscriptionDetail clearSubscriptionDetail = new SubscriptionDetail();
                        clearSubscriptionDetail.setIsSubscriptionActive(false);
                        clearSubscriptionDetail.setIsTrialPeriod(true);
                        userProfile.setSubscriptionDetail(clearSubscriptionDetail);
                    }
                    Setting.setUserProfile(userProfile);
                    listener.onResult(result);
                }
                catch (JSONException e) {
                    APIError jsonError = new APIError("Error", e.getLocalizedMessage(), mContext.getString(R.string.button_title_ok));
                    listener.onError(jsonError);
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {

            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Builds a SubscriptionDetail from the JSON and compares its active state with the stored
     * profile. Stored active and new inactive gives isStatusChanged true; equal states give false.
     * Without a stored profile, the change equals the new active state. The map holds the detail
     * under subscription and the Boolean under isStatusChanged.
     */
    public Map getSubscriptionDetail(JSONObject response, int errorCode){
        SubscriptionDetail subscriptionDetail = new SubscriptionDetail();
        subscriptionDetail.getDetail(response);

        UserProfile originalProfile = Setting.getUserProfile();
        boolean isStatusChange = false;
        if (originalProfile != null) {
            if (originalProfile.isUserSubscriptionActive() != subscriptionDetail.getIsSubscriptionActive()) {
                isStatusChange = true;
            } else {
                isStatusChange = false;
            }
        }
        else {
           isStatusChange = subscriptionDetail.getIsSubscriptionActive();
        }

        Map<String, Object> result = new HashMap<>(0);
        result.put("subscription", subscriptionDetail);
        result.put("isStatusChanged", isStatusChange);
        return result;
    }

    /**
     * Exchanges the current token for a new token set with POST generateToken. Replies are handled
     * as in loginWithEmail, including login type 1 and clearing guest mode.
     */
    public void generateMigrateToken(final APIManagerListener listener) {
        Map<String, String> parameter;
        Map<String, String> header;

        header = new HashMap<>(0);
        parameter = new HashMap<>(0);

        setTokenHeader(header);

        String bundleId = mContext.getApplicationContext().getPackageName();
        boolean isTablet = Utils.isTablet(mContext);
        parameter.put("appBundleId", bundleId);
        parameter.put("platformName", "android");
        if (isTablet) {
            parameter.put("deviceType", "tablet");
        }
        else{
            parameter.put("deviceType", "phone");
        }

        String serviceStr = Setting.getStoreAPIV3URL()+"generateToken";
        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);
        DataServices.callStringApi(APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue(), serviceStr, Request.Method.POST, parameter, header, null, extra,  new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {

                    if (response.has("access_token")){
                        String accessToken = response.getString("access_token");
                        Setting.setToken(mRnCryptor.decrypt(accessToken, getMasterKey()));
                    }
                    if (response.has("api_key")){
                        String apiKey = response.getString("api_key");
                        Setting.setLegacyToken(mRnCryptor.decrypt(apiKey, getMasterKey()));
                    }
                    if (response.has("refresh_token")){
                        String refreshToken = response.getString("refresh_token");
                        Setting.setRefreshToken(mRnCryptor.decrypt(refreshToken, getMasterKey()));
                    }
                    Setting.setLoginType(1);
                    Setting.setGuestLogin(false);
                    listener.onResult(null);
                }
                catch (Exception error){
                    error.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) { }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Adds the in-app id to the stored profile's downloaded list once and saves the profile. A
     * null list is replaced by a new list holding only this id.
     */
    private void updateDownloadedPackItem(String downloadedPackInappId){

        UserProfile updatedUserProfile = Setting.getUserProfile();
        if (updatedUserProfile != null) {

            List<String> updatedDownloadedPackList = updatedUserProfile.getDownloadedPackInAppIdList();
            if (updatedDownloadedPackList == null) {
                updatedDownloadedPackList = new ArrayList<String>(0);
                updatedDownloadedPackList.add(downloadedPackInappId);
            } else if (!updatedDownloadedPackList.contains(downloadedPackInappId)) {
                updatedDownloadedPackList.add(downloadedPackInappId);
            }
            updatedUserProfile.setDownloadedPackInAppIdList(updatedDownloadedPackList);
        }
        Setting.setUserProfile(updatedUserProfile);
    }

    /**
     * Casts mContext, the context from the first getInstance call, to BillingProvider, which
     * throws when that context does not implement it.
     */
    public boolean isUserOwnPack(String packInAppId){
        mBillingProvider = (BillingProvider)mContext;
        return isUserOwnPack(mBillingProvider,packInAppId);
    }

    /**
     * A pack counts as owned free when it is in the stored downloaded list. Guests, a missing
     * profile or a missing list all give false.
     */
    public boolean isUserOwnFreePack(String packInAppId){
        if (! Setting.getGuestLogin() && Setting.getUserProfile() != null) {
            if (Setting.getUserProfile().getDownloadedPackInAppIdList() != null) {
                return Setting.getUserProfile().getDownloadedPackInAppIdList().contains(packInAppId);
            }
        }
            return false;
        }

    /**
     * True when the billing client reports the pack purchased, or when a signed-in user holds an
     * unexpired limited-time entry for it. The billing check runs in every case. A non-guest user
     * needs a stored profile.
     */
    public boolean isUserOwnPack(BillingProvider billingProvider, String packInAppId) {
        boolean result = false;
        if (! Setting.getGuestLogin()){
            FreeDownloadItem item = Setting.getUserProfile().getLimitedTimePack(packInAppId);
            if (item != null) {
                if (!item.isPackExpired()){
                    result = true;
                }
            }
        }

        return billingProvider.getBillingManager().isPackPurchased(packInAppId) || result;
    }

    /**
     * Loads event windows from the V2 store API and saves as the current event the first one whose
     * window contains the current time. When none matches, or parsing fails, it saves a
     * placeholder event with countdown "-" and empty name and status. The raw reply then goes to
     * the listener.
     */
    public void getEventSchedule(Context context, final APIManagerListener listener) {
        Map<String, String> parameter;
        Map<String, String> header;
        String serviceStr;
        header = new HashMap<String, String>(0);
        parameter = new HashMap<String, String>(0);
        serviceStr = Setting.getStoreAPIV2URL() + "eventSchedule/" + "2.5.0";

        RequestQueue queue = APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue();

        Map<String, Object> extra = new HashMap<>(0);
        extra.put("context", mContext);

        DataServices.callStringApi(queue, serviceStr, Request.Method.GET, parameter, header, null, extra, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                EventInfo eventInfo = new EventInfo();
                try {
                    JSONArray eventArray = response.getJSONArray("event");
                    for (int i = 0; i < eventArray.length(); i++) {
                        JSONObject event = (JSONObject) eventArray.get(i);
                        Date startDate = Utils.stringToDate(event.getString("event_start_date"), Utils.DEFAULT_SERVER_DATE_FORMAT);
                        Date endDate = Utils.stringToDate(event.getString("event_end_date"), Utils.DEFAULT_SERVER_DATE_FORMAT);
                        Date currentDate = Calendar.getInstance().getTime();
                        // after and before are strict, so an event starting or ending at this
                        // exact instant does not count.
                        if (currentDate.after( startDate) && currentDate.before(endDate)){
                            eventInfo.setStartDate(startDate);
                            eventInfo.setEndDate(endDate);
                            eventInfo.setCountDownEnd(event.getString("countdown_end"));
                            eventInfo.setEventName(event.getString("event_name"));
                            eventInfo.setStatus(event.getString("event_status"));
                            break;
                        }
                    }
                }
                catch (Exception error) {
                    error.printStackTrace();
                }
                if (eventInfo.getEventName() != null && eventInfo.getStatus() != null && eventInfo.getCountDownEnd() != null){
                    Setting.setEventInfo(eventInfo);
                }
                else {
                   eventInfo.setCountDownEnd("-");
                   eventInfo.setEventName("");
                   eventInfo.setStatus("");
                   Setting.setEventInfo(eventInfo);
                }

                listener.onResult(response);
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
                listener.onResult(response);
            }

            @Override
            public void onError(APIError error) {
                // Failure also saves the placeholder, so readers of Setting see no running event
                // rather than a stale one.
                EventInfo eventInfo = new EventInfo();
                   eventInfo.setCountDownEnd("-");
                   eventInfo.setEventName("");
                   eventInfo.setStatus("");
                   Setting.setEventInfo(eventInfo);
                listener.onError(error);
            }
        });
    }

    /**
     * Fetches a pack footer from a path built on the base API URL. Method 0 is Volley's GET. A
     * true error flag or a missing pack_footer gives null. A reply without the error key throws,
     * is caught, and the listener is not called.
     */
    public void getPackFooterInfo(int packId, Context context, final APIManagerListener listener){
        String serviceStr = Setting.getAPIURL() + "storepastel/services/v3/themePackFooter/" + packId;
        APIServices.callStringApi(APIRequestSingleton.getInstance(context.getApplicationContext()).getRequestQueue(), serviceStr, 0, null, null, null, null, new APIServices.APIListener() {
            @Override
            public void onResponse(JSONObject response, APIMessage msg) {
                try {
                    boolean error = response.getBoolean("error");
                    if (!error && response.has("pack_footer")) {
                        JSONObject packFooter = response.getJSONObject("pack_footer");
                        listener.onResult(packFooter);
                    } else {
                        listener.onResult(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONArray response, APIMessage msg) {
                // do nothing here
            }

            @Override
            public void onError(APIError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Password for every RNCryptor encrypt and decrypt in this class; server values only decrypt
     * when they were encrypted with the same password.
     */
    public String getMasterKey() {

        return "MASTER_KEY_PLACEHOLDER";
    }

    /**
     * Callback for all requests here. The result type depends on the method: null, a list, a
     * KeyboardPack, a Map, a String, a JSONObject or a JSONArray.
     */
    public interface APIManagerListener {
        void onResult(Object result);

        void onError(APIError error);
    }
}

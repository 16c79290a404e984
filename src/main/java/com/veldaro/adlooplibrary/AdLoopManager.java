/*
 * Decides on each app launch whether to show a rotating popup ad, then fetches and displays it.
 * shouldPresentAdLoop uses launch counters in Setting to choose when, prepareAdForPresent
 * refreshes the stored ad list when the server's timestamp differs, and launchAdLoopActivity picks
 * the next ad, downloads its image and shows it in an AdLoopPopup. The popup reports clicks
 * through named channels on the shared ObservingService, which the constructor subscribes to. The
 * observer callbacks forward these to AdLoopListener and unsubscribe, and mCurrentAd, written by
 * launchAdLoopActivity, tells the click handler which ad is on screen.
 */
package com.veldaro.adlooplibrary;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.fragment.app.FragmentManager;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.reflect.TypeToken;

import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class AdLoopManager {

    private Context mContext;
    private AdLoopListener mListener;
    /**
     * Raw map of the ad shown most recently; it stays null until launchAdLoopActivity runs, so the
     * click handler ignores clicks that arrive before then.
     */
    private HashMap mCurrentAd;
    private FragmentManager mFragmentManager;
    private Observer observerOnClicked;
    private Observer observerNotAcceptAdLoop;
    private Observer observerButtonCloseAdLoop;
    /**
     * Fixed name, so each download overwrites the previous ad image in app-private storage.
     */
    private static String TEMP_ADLOOP_FILENAME = "tmp_adloop.png";

    public interface AdLoopListener {
        void adLoopError(String errorMsg);
        void adLoopAdClicked(String adUrl);
        void adLoopDoNotAcceptAdClicked();
        void adLoopButtonCloseClicked();
    }

    /**
     * Callback for DataServices; the result type depends on the call, e.g. checkAdsUpdate's result
     * is cast to an Integer timestamp.
     */
    interface APIManagerListener {
        void onResult(Object object);
        void onError(APIError error);
    }

    public AdLoopManager(Context context, final AdLoopListener listener, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mListener = listener;
        this.mFragmentManager = fragmentManager;

        // Setting is built only when its static appConfig is still unset, so a second manager does
        // not rebuild it.
        if (Setting.appConfig == null) {
            new Setting(this.mContext);
        }

        observerOnClicked = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // The observed value is the clicked ad's id and must be an Integer. Only the
                // manager that showed this ad answers.
                int adId = (int) o;
                // Numbers in the stored map arrive as Double, so 7.0 is rounded to 7 before it is
                // compared with the clicked id.
                if (mCurrentAd != null && adId == Math.round((double) mCurrentAd.get("ad_id"))) {
                    String adUrl = (String) mCurrentAd.get("ad_url");

                    if (!adUrl.startsWith("http://") && !adUrl.startsWith("https://") && !adUrl.equals("")) {
                        mListener.adLoopAdClicked(adUrl);
                        removeObservers();
                    }

                    DataServices.updateAdClicked(mContext, adId);
                }
            }
        };

        observerNotAcceptAdLoop = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                mListener.adLoopDoNotAcceptAdClicked();
                removeObservers();
            }
        };

        observerButtonCloseAdLoop = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                mListener.adLoopButtonCloseClicked();
                removeObservers();
            }
        };

        // The three observers are registered on the process-wide service, so every live manager
        // hears every popup event until removeObservers runs.
        ObservingService service = ObservingService.defaultService();
        service.addObserver("observingNotAcceptAdClicked", observerNotAcceptAdLoop);
        service.addObserver("observingAdLoopClicked", observerOnClicked);
        service.addObserver("observingButtonCloseAdLoopClicked", observerButtonCloseAdLoop);
    }

    /** Called once the popup is gone, so a manager lives only as long as its ad. */
    private void removeObservers() {
        ObservingService service = ObservingService.defaultService();
        // Removal needs the same observer instances that were registered, so these fields must not
        // be reassigned.
        service.removeObserver("observingNotAcceptAdClicked", observerNotAcceptAdLoop);
        service.removeObserver("observingAdLoopClicked", observerOnClicked);
        service.removeObserver("observingButtonCloseAdLoopClicked", observerButtonCloseAdLoop);
    }

    public void resetToFirstLaunch() {
        Setting.resetAdLoopFirstTimePresent();
        Setting.resetLaunchCount(1);
        Setting.resetFirstTime();
    }

    public void shouldPresentAdLoop() {
        // Both values come from string resources, and Integer.valueOf throws NumberFormatException
        // if they are not numeric.
        int firstTimePresent = Integer.valueOf(mContext.getString(R.string.adloop_first_time_present));
        int presentInterval = Integer.valueOf(mContext.getString(R.string.adloop_present_interval));

        if (Setting.isFirstTime()) {
            Setting.setFirstTime();

            // With firstTimePresent equal to 1, the ad is shown on the very first launch and the
            // counter is reset to presentInterval.
            if (firstTimePresent == 1) {
                prepareAdForPresent();

                Setting.resetLaunchCount(presentInterval);
                Setting.setAdLoopFirstTimePresent();
            }
        } else {
            int launchCount = Setting.getAppLaunchCount();
            if (launchCount == firstTimePresent && Setting.isAdLoopFirstTimePresent()) {
                prepareAdForPresent();

                Setting.resetLaunchCount(presentInterval);
                Setting.setAdLoopFirstTimePresent();
            } else if (!Setting.isAdLoopFirstTimePresent() && launchCount % presentInterval == 0) {
                prepareAdForPresent();
            }
        }

        // The count is advanced after the decision on every call, including calls that showed
        // nothing.
        Setting.countLaunch();
    }

    public void prepareAdForPresent() {
        // Download the ad list again when the server has a newer one
        DataServices.checkAdsUpdate(this.mContext, new APIManagerListener() {
            @Override
            public void onResult(Object object) {
                int serverUpdatedTimestamp = (int) object;

                int localUpdatedTimestamp = Setting.getAdUpdateTimeStamp();

                // Any mismatch, not just a newer server time, triggers a full list download.
                if (localUpdatedTimestamp != serverUpdatedTimestamp) {
                    DataServices.updateNewAds(mContext, new APIManagerListener() {
                        @Override
                        public void onResult(Object o) {
                            // A fresh list restarts the rotation at its first ad.
                            Setting.setCurrentAdOrder(0);
                            launchAdLoopActivity();
                        }

                        @Override
                        public void onError(APIError error) {
                            mListener.adLoopError("Cannot update ad");
                        }
                    });
                } else {
                    launchAdLoopActivity();
                }
            }

            @Override
            public void onError(APIError error) {
                mListener.adLoopError("Check ad updated error");
            }
        });
    }

    private void launchAdLoopActivity() {
        AppPreferences prefrences = AppPreferences.defaultPreferences(this.mContext);
        Type listType = new TypeToken<ArrayList<HashMap>>(){}.getType();
        if (prefrences.isContain("AdLoopAdList")) {
            ArrayList<HashMap> adsList = (ArrayList<HashMap>) prefrences.getObject("AdLoopAdList", listType);

            if (adsList != null) {
                int currentAdOrder = Setting.getCurrentAdOrder();
                // The index wraps when the list has shrunk or the rotation has passed its end,
                // e.g. with 3 ads a stored order of 3 shows ad 0 and stores 1.
                if (currentAdOrder >= adsList.size()) {
                    currentAdOrder = 0;
                }

                final HashMap ad = adsList.get(currentAdOrder);
                this.mCurrentAd = ad;

                currentAdOrder++;
                Setting.setCurrentAdOrder(currentAdOrder);

                String imageUrl = (String)ad.get("image_url");
                final String adUrl = (String)ad.get("ad_url");
                final int adId = (int)Math.round((double)ad.get("ad_id"));

                // Passing 0 for the maximum width and height makes Volley decode the image at full
                // size.
                ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // write to file
                        try {
                            // The popup is given a file name rather than the bitmap, so the image
                            // is written to disk first and the bitmap recycled once it is saved.
                            FileOutputStream out = mContext.openFileOutput(TEMP_ADLOOP_FILENAME, Context.MODE_PRIVATE);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                            bitmap.recycle();

                            AdLoopPopup adLoopPopupDialog = new AdLoopPopup();
                            adLoopPopupDialog.setAdId(adId);
                            adLoopPopupDialog.setAdUrl(adUrl);
                            adLoopPopupDialog.setFileUrl(TEMP_ADLOOP_FILENAME);
                            adLoopPopupDialog.show(mFragmentManager, "AdloopPopup");

                        } catch (Exception e) {
                            e.printStackTrace();
                            mListener.adLoopError("Cannot present ad");
                        }
                    }
                }, 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListener.adLoopError("Cannot load image");
                    }
                });

                // The application context is used so that the request queue holds no reference to
                // an Activity.
                APIRequestSingleton.getInstance(mContext.getApplicationContext()).getRequestQueue().add(imageRequest);

            } else {
                mListener.adLoopError("Not have ad in list.");
            }
        } else {
            mListener.adLoopError("Not have stored ad");
        }
    }

}

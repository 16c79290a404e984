/*
 * Shows a vertical list of feature items through a CustomShelfDataAdapter and keeps it current
 * through ObservingService notifications. onCreate registers a banner observer for every parent
 * and, for the home parent only, a login-reload observer, then requests banners from StoreManager.
 * When the request succeeds, the list is stored and posted under the banner key, and the observer
 * replaces mFeatureItems and refreshes the adapter if the view already exists. The selected
 * feature page survives recreation through the saved-state bundle, and onDestroy unregisters both
 * observers under the same keys.
 */
package com.veldaro.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.adapter.CustomShelfDataAdapter;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.FeatureItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ShelfFragment extends Fragment {

    public static final String TAG_FRAGMENT_SHELF = "TAG_FRAGMENT_SHELF";

    // Identity keys
    public  static final String ARG_PARENT_ACTIVITY              = "parent";
    /**
     * Values expected under ARG_PARENT_ACTIVITY; they are compared against the argument and handed
     * to the adapter so it can tell which screen hosts it.
     */
    public  static final String ARG_PARENT_ACTIVITY_HOME         = "activity_home";
    public static final String ARG_PARENT_ACTIVITY_SEARCH        = "activity_search";
    public static final String ARG_PARENT_ACTIVITY_CATEGORY      = "activity_category";

    public static final String ARG_PARENT_ACTIVITY_STORE_FEATURE = "activity_store_feature";

    /**
     * Parent identifier taken from the arguments, or the home value when no arguments were
     * supplied; it is passed unchanged to the adapter.
     */
    String mParentActivity;

    private Menu mOptionMenu;

    private ArrayList<FeatureItem> mFeatureItems;

    /**
     * Page index restored from saved state (0 when absent) and given to the adapter when it is
     * built.
     */
    private int featureSelectedPage;
    private CustomShelfDataAdapter pageDataAdapter;
    /**
     * Only assigned when the parent is the home value, so it stays null for every other parent.
     */
    private Observer mObserverReloadShelf;
    private Observer featureBannerObserver;

    private RecyclerView recyclerViewShelf;

    /*==============================================================================================
                                        FRAGMENT LIFECYCLE
    ==============================================================================================*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host's options menu callbacks.
        setHasOptionsMenu(true);

        // Only the home parent activity observes the login reload
        if (getArguments() != null) {
            mParentActivity = getArguments().getString(ARG_PARENT_ACTIVITY);

            // Only the home screen reacts to a successful login by redrawing its rows.
            if (mParentActivity.equals(ARG_PARENT_ACTIVITY_HOME)) {
                // Observe to reload data adapter after user login successfully
                mObserverReloadShelf = new Observer() {
                    @Override
                    public void update(Observable observable, Object o) {
                        if (pageDataAdapter != null) {
                            pageDataAdapter.notifyDataSetChanged();
                        }
                    }
                };

                // The key must match the one passed to removeObserver in onDestroy, or this
                // observer stays registered after the fragment is gone.
                ObservingService.defaultService().addObserver("observing_reload_data_after_login", mObserverReloadShelf);
            }
        } else {
            // Defaults to home when no arguments were given, but this branch does not register the
            // login observer.
            mParentActivity = ARG_PARENT_ACTIVITY_HOME;
        }

        // Registered for every parent, so any shelf reacts when a banner fetch completes.
        featureBannerObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Update all data banner in RecyclerView
                mFeatureItems = (ArrayList<FeatureItem>) arg;

                if (pageDataAdapter != null)
                    pageDataAdapter.notifyDataSetChanged();

            }
        };

        // Create and add observer to notification
        ObservingService.defaultService().addObserver("OBSERVING_GET_FEATURE_BANNER_COMPLETE", featureBannerObserver);

        // Runs after the observer is registered, so the notification posted by the result listener
        // already has a receiver even if the answer arrives at once.
        getFeatureBanner();
    }

/*---------------------------------------
                OVERRIDE
----------------------------------------*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Same key that onSaveInstanceState writes; falls back to page 0.
            featureSelectedPage = savedInstanceState.getInt("featureSelectedPage", 0);
        }

        View rootView = inflater.inflate(R.layout.fragment_shelf, container, false);

        recyclerViewShelf = rootView.findViewById(R.id.recyclerViewShelf);
        recyclerViewShelf.setHasFixedSize(true);

        // mFeatureItems may still be null here if the banner request has not answered yet.
        pageDataAdapter = new CustomShelfDataAdapter(getActivity(), mFeatureItems, featureSelectedPage, mParentActivity);

        recyclerViewShelf.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false));
        recyclerViewShelf.setAdapter(pageDataAdapter);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every row so items pick up resources for the new configuration.
        recyclerViewShelf.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObservingService.defaultService().removeObserver("observing_reload_data_after_login", mObserverReloadShelf);
        ObservingService.defaultService().removeObserver("OBSERVING_GET_FEATURE_BANNER_COMPLETE", featureBannerObserver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Takes the live page from the adapter rather than the field, since the user may have
        // moved pages since the view was built.
        outState.putInt("featureSelectedPage", pageDataAdapter.getCurrentFeatureSelectedPage());
        super.onSaveInstanceState(outState);
    }

    /*---------------------------------------
                    FEATURE BANNER
    ----------------------------------------*/

    public void getFeatureBanner() {
        // Get feature banner data
        StoreManager.getInstance(getContext()).getFeatureBanners(new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object object) {
                // The list is kept locally and then broadcast, which reaches this fragment's
                // banner observer and any other observer registered under the same key.
                mFeatureItems = (ArrayList<FeatureItem>) object;
                ObservingService.defaultService().postNotification("OBSERVING_GET_FEATURE_BANNER_COMPLETE", mFeatureItems);
            }

            @Override
            public void onError(APIError error) {
                // Failures are only logged; no notification is posted, so the list stays as it
                // was.
                Log.d("FeatureBanner", "get feature banner error");
            }
        });
    }
}

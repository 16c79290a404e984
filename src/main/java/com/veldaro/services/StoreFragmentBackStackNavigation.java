/*
 * Keeps a stack of fragment screens for each of four store tabs and runs FragmentTransactions so
 * the top screen is the one shown. The per-tab stacks come from the parent class and are indexed
 * by tab. tabBarStackList holds the tags of pushed screens, historyStackList holds the tag of the
 * screen that was visible under each push, and toolbarTitleStackList holds their titles.
 * pushFragmentTagStack detaches the visible fragment and adds the new one. popFragmentTagStack
 * removes the top fragment and reattaches the one under it; when a tab has no earlier push, that
 * fragment is the tab's fixed-tag root.
 */
package com.veldaro.services;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.Stack;

public class StoreFragmentBackStackNavigation extends FragmentBackStackNavigation {

    /**
     * Single instance; destroyInstance sets it back to null.
     */
    private static StoreFragmentBackStackNavigation INSTANCE;

    /**
     * Root fragment tags for tabs 0 to 3. Push and pop only look these fragments up by tag and
     * never create them.
     */
    private final String rootFragmentStoreFeatureTab = "TAG_FRAGMENT_SHELF";
    private final String rootFragmentStoreTopChartTab = "TAG_FRAGMENT_TOP_CHART";
    private final String rootFragmentStoreSearchTab = "TAG_FRAGMENT_SEARCH";
    private final String rootFragmentStoreRestorePurchase = "TAG_FRAGMENT_RESTORE_PURCHASE";

    private StoreFragmentBackStackNavigation() {
        super();
    }

    public static StoreFragmentBackStackNavigation getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StoreFragmentBackStackNavigation();
        }
        return INSTANCE;
    }

    /**
     * Keeps history one entry per pushed screen. Example on tab 1: pushing "A" finds history
     * empty, so it records TAG_FRAGMENT_TOP_CHART, detaches that root and adds A. Pushing "B" then
     * records A, giving history [TOP_CHART, A] and tab stack [A, B]. A is detached and B is added.
     */
    @Override
    public void pushFragmentTagStack(FragmentActivity activity,
                                     int tabIndex, String screenIdTag, Fragment fragment, int layoutContainer, String title) {
        Stack<String> tabBarStack = tabBarStackList.get(tabIndex);
        Stack<String> toolbarTitleStack = toolbarTitleStackList.get(tabIndex);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment fragmentCurrent = null;
        Stack<String> historyStack = historyStackList.get(tabIndex);
        // An empty history means nothing has been pushed on this tab yet, so the visible fragment
        // is the tab's root.
        if (historyStack.isEmpty()) {
            switch (tabIndex) {
                case 0:
                    fragmentCurrent = activity.getSupportFragmentManager().findFragmentByTag(rootFragmentStoreFeatureTab);
                    historyStack.push(rootFragmentStoreFeatureTab);
                    break;
                case 1:
                    fragmentCurrent = activity.getSupportFragmentManager().findFragmentByTag(rootFragmentStoreTopChartTab);
                    historyStack.push(rootFragmentStoreTopChartTab);
                    break;
                case 2:
                    fragmentCurrent = activity.getSupportFragmentManager().findFragmentByTag(rootFragmentStoreSearchTab);
                    historyStack.push(rootFragmentStoreSearchTab);
                    break;
                case 3:
                    fragmentCurrent = activity.getSupportFragmentManager().findFragmentByTag(rootFragmentStoreRestorePurchase);
                    historyStack.push(rootFragmentStoreRestorePurchase);
                    break;
            }
        } else {
            // The top of the tab stack is the screen now visible, and it becomes the history entry
            // under the new screen.
            String key = tabBarStack.lastElement().toString();
            fragmentCurrent = activity.getSupportFragmentManager().findFragmentByTag(key);
            historyStack.push(tabBarStack.lastElement()); //track history
        }
        tabBarStack.push(screenIdTag);
        //update toolbar
        toolbarTitleStack.push(title);
        setToolbarTitle(activity, tabIndex, title);
        // Detach rather than remove keeps this fragment in the manager, so pop can find it by tag
        // and reattach it.
        transaction.detach(fragmentCurrent);
        transaction.add(layoutContainer, fragment, screenIdTag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }


    /**
     * Returns false and changes nothing when the tab has no pushed screen. Example: with tab stack
     * [A, B] and history [TOP_CHART, A], it removes B and reattaches A. Both stacks shrink, to [A]
     * and [TOP_CHART]; the next pop removes A and reattaches the root.
     */
    @Override
    public Boolean popFragmentTagStack(FragmentActivity activity, int tabIndex) {
        Boolean shouldPopViewController = false;
        Stack<String> tabBarStack = tabBarStackList.get(tabIndex);
        Stack<String> historyStack = historyStackList.get(tabIndex);
        Stack<String> toolbarTitleStack = toolbarTitleStackList.get(tabIndex);
        if (!tabBarStack.isEmpty()) {
            shouldPopViewController = true;
            String key = tabBarStack.lastElement().toString();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            Fragment fragmentCurrent = activity.getSupportFragmentManager().findFragmentByTag(key);
            Fragment fragmentDetach = null;
            // With no history entry left, the fragment to show again is the tab's root.
            if (historyStack.isEmpty()) {
                switch (tabIndex) {
                    case 0:
                        fragmentDetach = activity.getSupportFragmentManager().findFragmentByTag(rootFragmentStoreFeatureTab);
                        break;
                    case 1:
                        fragmentDetach = activity.getSupportFragmentManager().findFragmentByTag(rootFragmentStoreTopChartTab);
                        break;
                    case 2:
                        fragmentDetach = activity.getSupportFragmentManager().findFragmentByTag(rootFragmentStoreSearchTab);
                        break;
                    case 3:
                        fragmentDetach = activity.getSupportFragmentManager().findFragmentByTag(rootFragmentStoreRestorePurchase);
                        break;
                }
            } else {
                fragmentDetach = activity.getSupportFragmentManager().findFragmentByTag(historyStack.lastElement().toString());
            }
            // The top fragment is removed outright, because it is discarded, while the one beneath
            // is attached again.
            transaction.remove(fragmentCurrent);
            transaction.attach(fragmentDetach);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
            // The stacks are popped only after the transaction is built, because the lookups above
            // read their current tops.
            tabBarStack.pop();
            historyStack.pop();

            toolbarTitleStack.pop();
            setToolbarTitle(activity, tabIndex, null);
        }
        return shouldPopViewController;
    }

    /**
     * Clears the shared reference and empties the per-tab stacks on this object, so the next
     * getInstance call builds a new instance.
     */
    @Override
    public void destroyInstance() {
        INSTANCE = null;
        tabBarStackList.clear();
        toolbarTitleStackList.clear();
        historyStackList.clear();
    }
}

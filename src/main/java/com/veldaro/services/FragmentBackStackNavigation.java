/*
 * Keeps per-tab fragment navigation for an activity with five tab indices, 0 to 4, using three
 * parallel stacks per tab: the fragment tags pushed, the tag that was visible before each push,
 * and one toolbar title per push. pushFragmentTagStack detaches the visible fragment, adds the new
 * one and records an entry in all three stacks. popFragmentTagStack reverses that by removing the
 * top fragment and reattaching the one named at the top of the history stack, so the tag and
 * history stacks grow and shrink together. Tabs 0, 3 and 4 start from fixed root fragments found
 * by tag, and the getters only peek at stack tops, returning null when a stack is empty. One
 * shared object is handed out by getInstance, while resetBackStack and destroyInstance discard
 * recorded state.
 */
package com.veldaro.services;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.veldaro.pastelapp.FragmentSupportActivity;

import java.util.ArrayList;
import java.util.Stack;

/*
    This is single ton instance for all fragment and toolbar handling with backstack navigation
 */
public class FragmentBackStackNavigation {

    /* START VARIABLE DECLERATION SECTION */

    //This is global instance
    private static FragmentBackStackNavigation INSTANCE = null;

    //Stacks per tab: fragment tags, previous fragment tags and toolbar titles
    public ArrayList<Stack> tabBarStackList;
    /**
     * Entry i of each list belongs to tab index i; history holds, for each push, the tag that was
     * visible just before it, so after pushing A then B on tab 0 the tag stack is [A, B] and
     * history is [root, A].
     */
    public ArrayList<Stack> historyStackList;
    /**
     * Titles are pushed and popped in step with the tag stack, one per pushed fragment, so the top
     * title always belongs to the top tag.
     */
    public ArrayList<Stack> toolbarTitleStackList;

    /**
     * Tags looked up in the fragment manager when a tab has no history yet: tab 0 uses the first
     * one, and tabs 3 and 4 share the second.
     */
    private final String rootFragmentHomeTab = "TAG_FRAGMENT_SHELF";
    private final String rootFragmentSettingTab = "TAG_FRAGMENT_SETTING_MAIN";

    /* END VARIABLE DECLARATION SECTION */

    /*START CONSTRUCTOR AND INITIALIZE SINGLETON */
    public FragmentBackStackNavigation() {

        //Init back stack configuration
        resetBackStack();

    }

    //Declare and Override singleton designed pattern
    public static FragmentBackStackNavigation getInstance() {

        // The object is created on the first call, and every later call returns that same object
        // until destroyInstance clears the reference.
        if (INSTANCE == null) {

            //Init singleton
            INSTANCE = new FragmentBackStackNavigation();

            //Return new instance
            return INSTANCE;

        } else {
            //Return global instance
            return INSTANCE;
        }
    }

    /**
     * Replaces all three lists with new ones holding five empty stacks each, so every recorded tag
     * and title is dropped; fragments already held by the fragment manager are not touched.
     */
    public void resetBackStack() {

        //Init back stack configuration
        tabBarStackList = new ArrayList<>();
        historyStackList = new ArrayList<>();
        toolbarTitleStackList = new ArrayList<>();

        //Init list stack on each tabbar
        for (int i = 0; i < 5; i++) {
            Stack mStack = new Stack();
            tabBarStackList.add(mStack);

            Stack mHistoryStack = new Stack();
            historyStackList.add(mHistoryStack);

            Stack mToolbarStack = new Stack();
            toolbarTitleStackList.add(mToolbarStack);
        }
    }


    /**
     * tabIndex must be 0 to 4, or the list lookups throw IndexOutOfBoundsException. The fragment
     * to hide is picked before the new tag is pushed, so it is either the tab root or the fragment
     * named by the current top of mStack.
     */
    public void pushFragmentTagStack(FragmentActivity mContext, int tabIndex, String fragmentTag, Fragment fragment, int containViewId, String toolbarTitle) {

        //Get stack tag object by tab index
        Stack mStack = tabBarStackList.get(tabIndex);

        //Get toolbar title stack by tab index
        Stack titleStack = toolbarTitleStackList.get(tabIndex);

        final FragmentTransaction frameTransaction = mContext.getSupportFragmentManager().beginTransaction();

        Fragment currentFragment = null;

        Stack historyStack = historyStackList.get(tabIndex);
        // Empty history means nothing has been pushed on this tab yet, so the visible fragment is
        // the tab root, and its tag becomes the first history entry.
        if (historyStack.isEmpty()) {

            if (tabIndex == 0) {

                currentFragment = mContext.getSupportFragmentManager().findFragmentByTag(rootFragmentHomeTab);
                historyStack.push(rootFragmentHomeTab);
            } else if (tabIndex == 3 || tabIndex == 4) {

                currentFragment = mContext.getSupportFragmentManager().findFragmentByTag(rootFragmentSettingTab);
                historyStack.push(rootFragmentSettingTab);
            }

        } else {

            // The previous push's tag is still on top of mStack; it is looked up for detaching and
            // also copied into history, which keeps history exactly one entry behind mStack.
            currentFragment = mContext.getSupportFragmentManager().findFragmentByTag(mStack.lastElement().toString());
            historyStack.push(mStack.lastElement());
        }

        //Push fragment tag to stack
        mStack.push(fragmentTag);
        // The title goes in at the same depth as the tag, so popFragmentTagStack can later remove
        // both together.
        titleStack.push(toolbarTitle);

        // Runs after the pushes, so the top of titleStack already matches the fragment being
        // added.
        setToolbarTitle(mContext, tabIndex, toolbarTitle);

        //Detach previous fragment
        frameTransaction.detach(currentFragment);

        //Add next fragment
        frameTransaction.add(containViewId, fragment, fragmentTag);

        // Detach keeps the previous fragment in the manager along with its state, so a pop can
        // attach it again instead of recreating it; the new fragment is added under fragmentTag so
        // later lookups by tag find it.
        frameTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        //Commit fragment
        frameTransaction.commit();
    }

    /**
     * Returns false and changes nothing when the tab has no pushed fragments, which lets the
     * caller decide what to do instead. Otherwise it removes the top fragment, reattaches the
     * previous one, and pops the tag, history and title stacks once each.
     */
    public Boolean popFragmentTagStack(FragmentActivity mContext, int tabIndex) {

        boolean isPopFragment = false;

        //Get stack tag object by tab index
        Stack mStack = tabBarStackList.get(tabIndex);

        //Get stack history tab
        Stack historyStack = historyStackList.get(tabIndex);
        //Get toolbar title stack by tab index
        Stack titleStack = toolbarTitleStackList.get(tabIndex);

        //Only pop when the tab has a fragment in stack
        if (!mStack.isEmpty()) {

            isPopFragment = true;

            //Get top fragment tag on stack
            String top = mStack.lastElement().toString();

            //Begin transaction
            final FragmentTransaction frameTransaction = mContext.getSupportFragmentManager().beginTransaction();

            //Get current fragment from stack
            Fragment currentFragment = mContext.getSupportFragmentManager().findFragmentByTag(top);
            // The fragment that becomes visible again is the one named at the top of history,
            // which is the fragment push detached; when history is empty it falls back to the tab
            // root by the same rules push uses.
            Fragment RemoveFragment = null;

            if (historyStack.isEmpty()) {
                if (tabIndex == 0) {
                    RemoveFragment = mContext.getSupportFragmentManager().findFragmentByTag(rootFragmentHomeTab);
                } else if (tabIndex == 3 || tabIndex == 4) {
                    RemoveFragment = mContext.getSupportFragmentManager().findFragmentByTag(rootFragmentSettingTab);
                }

            } else {
                //Get previous fragment from history stack
                RemoveFragment = mContext.getSupportFragmentManager().findFragmentByTag(historyStack.lastElement().toString());
            }

            //Remove top fragment
            frameTransaction.remove(currentFragment);

            //Attach previous fragment
            frameTransaction.attach(RemoveFragment);

            // commit only schedules the transaction, so the stacks below are popped without
            // waiting for it to run.
            frameTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            //Commit fragment
            frameTransaction.commit();

            // Tag and history stacks are popped together; with A then B pushed on tab 0 they go
            // from [A, B] and [root, A] to [A] and [root], and a second pop returns them to empty.
            mStack.pop();

            historyStack.pop();

            // Keeps titleStack at the same depth as mStack.
            titleStack.pop();

            setToolbarTitle(mContext, tabIndex, null);
        }
        return isPopFragment;
    }

    /**
     * Peeks at the newest pushed tag without removing it, and returns null when nothing has been
     * pushed on the tab.
     */
    public String getLastFragmentTagStack(int tabIndex) {

        //Get stack tag object by tab index
        Stack mStack = tabBarStackList.get(tabIndex);

        if (!mStack.isEmpty()) {
            //Get top fragment tag on stack
            String top = mStack.lastElement().toString();
            return top;
        } else {
            return null;
        }
    }

    /**
     * Finds the top tag in the support fragment manager, so the result is null either when the
     * stack is empty or when no fragment is registered under that tag.
     */
    public Fragment getLastFragment(FragmentActivity context, int tabIndex) {

        //Get stack tag object by tab index
        Stack mStack = tabBarStackList.get(tabIndex);

        //Get fragment from stack
        if (!mStack.isEmpty()) {

            //Get top fragment tag on stack
            String fragmentTag = mStack.lastElement().toString();

            //Begin transaction
            final FragmentTransaction frameTransaction = context.getSupportFragmentManager().beginTransaction();

            //Get top fragment
            return context.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        }

        return null;
    }

    /**
     * Returns the tag a pop would reattach, or null when the tab has no history.
     */
    public String getLastHistoryFragmentTagStack(int tabIndex) {

        //Get history stack by tab index
        Stack mStack = historyStackList.get(tabIndex);

        if (!mStack.isEmpty()) {
            //Get top fragment tag on stack
            String top = mStack.lastElement().toString();
            return top;
        } else {
            return null;
        }
    }

    /**
     * True exactly when popFragmentTagStack would pop something for this tab.
     */
    public Boolean haveChild(int tabIndex) {
        Boolean haveChild = false;

        //Get stack tag object by tab index
        Stack mStack = tabBarStackList.get(tabIndex);
        if (!mStack.isEmpty()) {
            haveChild = true;
        } else {
            haveChild = false;
        }
        return haveChild;
    }

    /////////////////////////////////////////////////////////////////
    // Toolbar title
    ////////////////////////////////////////////////////////////////

    public void setToolbarTitle(Context mContext, int tabIndex, String title) {

        // A null title means the tab's current top title is shown instead. The cast below requires
        // mContext to be a FragmentSupportActivity, or it throws ClassCastException.
        if (title == null) {
            //Get toolbar title stack by tab index
            Stack titleStack = toolbarTitleStackList.get(tabIndex);
            if (!titleStack.isEmpty()) {

                //Get top title on stack
                title = titleStack.lastElement().toString();

            }
        }

        ((FragmentSupportActivity) mContext).changeToolbarTitle(tabIndex, title);
    }

    /**
     * Uses defaultText whenever the lookup gives null: an empty title stack, a null top title, or
     * an index past the list such as 7 with five stacks.
     */
    public String getToolbarTitleText(int tabBarIndex, String defaultText) {
        String titleText = getToolbarTitleText(tabBarIndex);

        if (titleText == null) {
            titleText = defaultText;
        }
        return titleText;
    }

    public String getToolbarTitleText(int tabBarIndex) {
        String toolbarText = null;

        // Unlike the other getters, this one checks the index, so 5 or more returns null instead
        // of throwing; a negative index still reaches get and throws.
        if (toolbarTitleStackList != null && tabBarIndex < toolbarTitleStackList.size()) {
            //Get tool bar stack
            Stack toolBarTitle = toolbarTitleStackList.get(tabBarIndex);

            if (toolBarTitle != null && !toolBarTitle.isEmpty()) {
                //Get top title on stack
                toolbarText = toolBarTitle.lastElement().toString();
            } else {
                toolbarText = null;
            }

        } else {
            toolbarText = null;
        }

        return toolbarText;
    }

    /**
     * Clears only the shared reference. The next getInstance call builds a new object with five
     * empty stacks, while any caller still holding the old object keeps its stacks.
     */
    public void destroyInstance() {
        this.INSTANCE = null;
    }
}

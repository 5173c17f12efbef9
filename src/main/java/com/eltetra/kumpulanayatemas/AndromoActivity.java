/*
 * Fixes the start-up order shared by every screen: the platform onCreate, then the subclass's
 * setContentView(), then the Up-arrow decision. Subclasses answer a set of questions through
 * abstract methods, and here only isToolbarEnabled, isParentReachable and getParentClassNamesArray
 * shape behaviour. NavigationHelper decides reachability by looking for the activity's own class
 * name in the list its getParentClassNamesArray returns. Up is handled locally by finish(), so no
 * parent intent is built.
 */
package com.eltetra.kumpulanayatemas;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen of the app. A screen gives its layout in setContentView(), which onCreate
 * calls, so the screen finds its views right after super.onCreate. When the screen has an action
 * bar and its parent reaches it, the action bar shows the Up arrow, and Up returns to the parent by
 * finishing this screen (the parent started it).
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * The class names of the screens that this screen's parent lists.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must precede the action-bar lookup and the subclass's own onCreate code, which use the
        // views created here.
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // Up is enabled only when all three hold; a missing action bar leaves the screen without
        // Up rather than failing.
        if (actionBar != null && isToolbarEnabled() && isParentReachable())
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Finishing pops back to whatever screen started this one; returning true stops the
            // platform's own Up handling.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId)
    {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar the title is dropped silently.
        if (actionBar != null)
        {
            actionBar.setTitle(titleResId);
        }
    }

    public static class NavigationHelper
    {
        /**
         * True when the activity is among the screens that its parent lists. The navigation style
         * ("material") does not change the check.
         */
        public boolean isParentReachable(AndromoActivity activity, String style)
        {
            // Compares fully qualified names, such as com.eltetra.kumpulanayatemas.Activity000,
            // against each listed entry; an empty array always gives false.
            return Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
        }
    }
}

/*
 * Builds the home screen as a plain ListView of the screens named in the activity_000_classes
 * array, each labelled with its manifest label. classNames is filled once in onCreate and read
 * again in onItemClick, so a list position always maps to the same array index. A tap turns that
 * class name into an explicit intent and hands it to IntentLauncher. The inherited onCreate calls
 * setContentView() first, which is why list already exists when onCreate fills it.
 */
package com.eltetra.kumpulanayatemas;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen, the app's root: lists each screen of activity_000_classes by its manifest
 * label, and a tap starts that screen.
 */
public class Activity000 extends AndromoActivity implements AdapterView.OnItemClickListener
{
    /**
     * One stateless helper shared by every instance; it only reads the activity passed to it.
     */
    private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();

    protected ListView list;

    private String[] classNames;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.app_name);

        classNames = getResources().getStringArray(R.array.activity_000_classes);
        PackageManager packageManager = getPackageManager();
        CharSequence[] labels = new CharSequence[classNames.length];
        for (int i = 0; i < classNames.length; i++)
        {
            try
            {
                // Flag 0 asks for no extra metadata; loadLabel falls back to the application label
                // when the activity declares none.
                labels[i] = packageManager.getActivityInfo(new ComponentName(this, classNames[i]), 0).loadLabel(packageManager);
            }
            catch (PackageManager.NameNotFoundException ex)
            {
                // A class not found in the manifest still gets a row, titled by its raw class
                // name.
                labels[i] = classNames[i];
            }
        }

        // Labels keep the array's order, so row i stands for classNames[i].
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent();
        // position indexes classNames directly, relying on the adapter holding exactly one row per
        // class name in array order.
        intent.setClassName(this, classNames[position]);
        IntentLauncher.start(this, intent);
    }

    @Override
    protected void setContentView()
    {
        // Runs from AndromoActivity.onCreate before this class's onCreate body, so list is set by
        // the time the adapter is attached.
        list = new ListView(this);
        setContentView(list);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Home"; //$NON-NLS-1$
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    /**
     * The root has no parent.
     */
    @Override
    public String[] getParentClassNamesArray()
    {
        // An empty array means NavigationHelper never finds this class, so isParentReachable is
        // false and no Up arrow is shown.
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        return navHelper.isParentReachable(this, "material"); //$NON-NLS-1$
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
}

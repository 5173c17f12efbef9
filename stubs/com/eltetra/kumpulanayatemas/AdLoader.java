// Stand-in for the ad service: the app's ad network is not part of this build. It shows no ad
// and leaves the screen's ad area empty.
package com.eltetra.kumpulanayatemas;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader
{
    private AdLoader()
    {
    }

    public static void load(Activity activity, LinearLayout adLayout)
    {
        if (adLayout != null)
        {
            adLayout.setVisibility(View.GONE);
        }
    }
}

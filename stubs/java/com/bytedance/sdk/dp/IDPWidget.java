// Stand-in for the Pangle short video SDK (com.bytedance.sdk.dp): its widget is an empty page.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public class IDPWidget
{
    private Fragment fragment = new Fragment();

    /**
     * In this stub it is an empty Fragment, where the Pangle SDK's widget fragment shows the video
     * feed.
     */
    public Fragment getFragment()
    {
        return fragment;
    }

    public boolean canBackPress()
    {
        return true;
    }

    public void destroy()
    {
        fragment = null;
    }
}

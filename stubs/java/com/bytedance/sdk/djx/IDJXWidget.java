// Stand-in for the Pangle short drama SDK (com.bytedance.sdk.djx): its widget is an empty page.
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public class IDJXWidget
{
    private Fragment fragment = new Fragment();

    /**
     * In this stub it is an empty Fragment, where the Pangle SDK's widget fragment shows the drama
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

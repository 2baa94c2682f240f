// Stand-in for the Sigmob ad SDK (com.sigmob): a load reports no fill.
package com.sigmob.sdk.base.models;

public interface SigImage
{
    String getImageUrl();

    int getWidth();

    int getHeight();
}

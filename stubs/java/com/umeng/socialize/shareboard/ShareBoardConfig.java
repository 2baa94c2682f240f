// Stand-in for Umeng Share's ShareBoardConfig: how the share board looks.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig
{
    public static final int BG_SHAPE_NONE = 0;

    /**
     * The shape is ignored, unlike Umeng, which applies it to the board's menu items.
     */
    public ShareBoardConfig setMenuItemBackgroundShape(int shape)
    {
        return this;
    }
}

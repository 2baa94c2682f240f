/*
 * Widget creation for the OPEN platform type: it builds the same PrimaryWidget as HONOR, but the
 * secondary widget is an OpenSecondaryWidget; each call returns a new instance.
 */
package com.hihonor.adsdk.base.platform;

public class OpenWidgetFactory implements WidgetFactory {
    
    @Override
    public com.hihonor.adsdk.base.widget.base.BaseWidget createPrimaryWidget() {
        return new com.hihonor.adsdk.base.widget.base.PrimaryWidget();
    }
    
    @Override
    public com.hihonor.adsdk.base.widget.base.BaseWidget createSecondaryWidget() {
        return new com.hihonor.adsdk.base.widget.base.OpenSecondaryWidget();
    }
}

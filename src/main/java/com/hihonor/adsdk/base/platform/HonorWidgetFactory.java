/*
 * Widget creation for the HONOR platform type: the primary widget is a PrimaryWidget, the
 * secondary a plain BaseWidget, and each call returns a new instance.
 */
package com.hihonor.adsdk.base.platform;

public class HonorWidgetFactory implements WidgetFactory {
    
    @Override
    public com.hihonor.adsdk.base.widget.base.BaseWidget createPrimaryWidget() {
        return new com.hihonor.adsdk.base.widget.base.PrimaryWidget();
    }
    
    @Override
    public com.hihonor.adsdk.base.widget.base.BaseWidget createSecondaryWidget() {
        return new com.hihonor.adsdk.base.widget.base.BaseWidget();
    }
}

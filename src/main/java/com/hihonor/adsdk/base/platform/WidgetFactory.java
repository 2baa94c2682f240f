/*
 * Creates the primary and secondary BaseWidget for one platform type.
 */
package com.hihonor.adsdk.base.platform;

public interface WidgetFactory {
    
    com.hihonor.adsdk.base.widget.base.BaseWidget createPrimaryWidget();
    
    com.hihonor.adsdk.base.widget.base.BaseWidget createSecondaryWidget();
}

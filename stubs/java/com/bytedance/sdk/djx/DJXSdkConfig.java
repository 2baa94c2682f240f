// Stand-in for the Pangle short drama SDK (com.bytedance.sdk.djx): its widget is an empty page.
package com.bytedance.sdk.djx;

public class DJXSdkConfig
{
    public static class Builder
    {
        /**
         * Both controllers are dropped in this stub, while the Pangle SDK keeps them and calls
         * them for toasts and privacy data.
         */
        public Builder toastController(IDJXToastController controller)
        {
            return this;
        }

        public Builder privacyController(IDJXPrivacyController controller)
        {
            return this;
        }

        public DJXSdkConfig build()
        {
            return new DJXSdkConfig();
        }
    }
}

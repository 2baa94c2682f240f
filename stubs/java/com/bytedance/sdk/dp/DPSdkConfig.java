// Stand-in for the Pangle short video SDK (com.bytedance.sdk.dp): its widget is an empty page.
package com.bytedance.sdk.dp;

public class DPSdkConfig
{
    public static class Builder
    {
        /**
         * Both controllers are dropped in this stub, while the Pangle SDK keeps them and calls
         * them for toasts and privacy data.
         */
        public Builder toastController(IDPToastController controller)
        {
            return this;
        }

        public Builder privacyController(IDPPrivacyController controller)
        {
            return this;
        }

        public DPSdkConfig build()
        {
            return new DPSdkConfig();
        }
    }
}

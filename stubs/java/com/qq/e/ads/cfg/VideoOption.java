// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.cfg;

public class VideoOption
{
    public static class Builder
    {
        public Builder setAutoPlayMuted(boolean muted)
        {
            return this;
        }

        public Builder setEnableUserControl(boolean enable)
        {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy)
        {
            return this;
        }

        public Builder setNeedProgressBar(boolean need)
        {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable)
        {
            return this;
        }

        /**
         * Setters ignore their values; the built option carries no settings.
         */
        public VideoOption build()
        {
            return new VideoOption();
        }
    }
}

/*
 * Holds page size, page index, page count, a label and an enabled flag, created through the nested
 * Builder whose setters each return the same Builder so calls can be chained before build().
 */
package com.hihonor.adsdk.base.startapp.remote;

public class RemoteConfig {

    // 页面大小
    private final int pageSize;
    // 页面索引
    private final int pageIndex;
    // 标签
    private final String label;
    private final int pageCount;
    /**
     * The only field that is not final, so setEnabled can change it after construction while every
     * other value stays fixed.
     */
    private boolean enabled;

    /**
     * Copies the Builder's values once, so later calls on the same Builder do not change a config
     * that is already built.
     */
    public RemoteConfig(Builder builder) {
        pageSize = builder.pageSize;
        pageIndex = builder.pageIndex;
        label = builder.label;
        pageCount = builder.pageCount;
        enabled = builder.enabled;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getLabel() {
        return label;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static class Builder {
        // 页面大小
        private int pageSize;
        private int pageCount;
        // 页面索引
        private int pageIndex = 0;
        // 标签
        private String label;
        /**
         * Defaults to true, so a config is enabled unless enabled(false) is called; pageSize and
         * pageCount default to 0 and label to null when unset.
         */
        private boolean enabled = true;

        public Builder() {
        }

        public Builder pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder pageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public Builder pageCount(int pageCount) {
            this.pageCount = pageCount;
            return this;
        }

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder enabled(boolean useCache) {
            enabled = useCache;
            return this;
        }

        /**
         * Each call returns a new RemoteConfig, so one Builder can produce several configs with
         * different values.
         */
        public RemoteConfig build() {
            return new RemoteConfig(this);
        }

    }
}

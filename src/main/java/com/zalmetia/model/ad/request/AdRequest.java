/*
 * Holds the state every ad request shares: a fixed cache key, the slot id, a load time and a
 * validity flag that subclasses clear on failure and build on in isValid.
 */
package com.zalmetia.model.ad.request;

public abstract class AdRequest {

    private final String cacheKey;
    protected String slotId;
    protected long loadedTime;
    protected boolean isValid = true;

    public AdRequest(String cacheKey, String slotId) {
        this.cacheKey = cacheKey;
        this.slotId = slotId;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public long getLoadedTime() {
        return loadedTime;
    }

    public boolean isValid() {
        return isValid;
    }

    // 是否可以全局预加载缓存
    public boolean canGlobalCached() {
        return false;
    }

    public abstract void destroy();

}

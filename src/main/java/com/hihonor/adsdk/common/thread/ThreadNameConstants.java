package com.hihonor.adsdk.common.thread;

/**
 * 线程组或线程名称
 */
public interface ThreadNameConstants {

    /**
     * 线程组名称
     */
    interface ModuleTags {
        /**
         * 缓存相关线程组名称
         */
        String cacheTag = "AdCache";

        /**
         * 业务逻辑相关的线程组名称
         */
        String bizTag = "AdBiz";

        /**
         * 数据库缓存相关线程组名称
         */
        String dbCacheTag = "AdDbCacheThread";

    }

    /**
     * 主线程及异常相关名称
     */
    interface ErrorTags {
        /**
         * 主线程相关的线程名称
         */
        String mainThreadTag = "AdThreadMain";

        /**
         * 捕获异常的{@link android.os.Handler}名称
         */
        String exceptionTag = "AdException";
    }
}

/*
 * Delays the start-app report by choosing a reporter from the remote config. Page size 1002 goes
 * to an internal DpReporter built from the same bean. Any other value uses the inherited
 * StartAppReporter path. getLoadUrl supplies that path with the bean's load URL.
 */
package com.hihonor.adsdk.base.startapp.report;

import com.hihonor.adsdk.base.activeresult.StartAppBean;
import com.hihonor.adsdk.common.log.Logger;

import java.util.Objects;

public class StartAppDelayReporter extends StartAppReporter {
    private static final String TAG = "StartAppDelayDpReporter";

    private final DpReporter mDpReporter;

    public StartAppDelayReporter(StartAppBean startAppBean) {
        super(startAppBean);
        this.mDpReporter = new DpReporter(startAppBean);
    }

    @Override
    public void report() {
        Logger.i(TAG, "onReport()...");
        // Without a remote config neither branch can decide anything, so nothing is reported.
        if (Objects.isNull(mRemoteResult)) {
            Logger.i(TAG, "onReport()...mRemoteResult is null, return.");
            return;
        }
        // 1002 is handed over to the deep link reporter
        if (mRemoteResult.getPageSize() == 1002) {
            // The delegate gets its own copy of the config reference before report(), because it
            // is a separate object from this reporter.
            mDpReporter.setRemoteResult(mRemoteResult);
            mDpReporter.report();
        } else {
            super.report();
        }
    }

    @Override
    protected String getLoadUrl() {
        // A missing bean yields an empty URL rather than a NullPointerException.
        if (Objects.isNull(mStartAppBean)) {
            Logger.w(TAG, "getLoadUrl()...mStartAppBean is null.");
            return "";
        }
        return mStartAppBean.getLoadUrl();
    }
}

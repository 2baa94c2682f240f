/*
 * Abstract base for start-app reporters. It holds the start-app bean given at construction plus a
 * remote config and a report delay set afterwards. Subclasses implement report() and read these
 * protected fields, so the setters should be called before report().
 */
package com.hihonor.adsdk.base.startapp.report;

import com.hihonor.adsdk.base.activeresult.StartAppBean;
import com.hihonor.adsdk.base.startapp.remote.RemoteConfig;

public abstract class BaseReporter {

    protected StartAppBean mStartAppBean;
    protected RemoteConfig mRemoteResult;
    protected long reportDelay;

    public BaseReporter(StartAppBean startAppBean) {
        this.mStartAppBean = startAppBean;
    }

    public void setRemoteResult(RemoteConfig remoteResult) {
        this.mRemoteResult = remoteResult;
    }

    public void setReportDelay(long reportDelay) {
        this.reportDelay = reportDelay;
    }

    public abstract void report();
}

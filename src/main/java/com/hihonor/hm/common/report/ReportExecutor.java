/*
 * Process-wide executor backed by one worker thread, so tasks run one at a time in the order they
 * are submitted; StatReporter relies on this ordering.
 */
package com.hihonor.hm.common.report;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ReportExecutor {
    private static final ReportExecutor INSTANCE = new ReportExecutor();

    private final Executor mExecutor;

    private ReportExecutor() {
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public static ReportExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable command) {
        mExecutor.execute(command);
    }
}

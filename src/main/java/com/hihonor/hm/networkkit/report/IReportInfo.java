package com.hihonor.hm.networkkit.report;

import java.util.Map;

/**
 * The interface to get the report data.
 *
 */
public interface IReportInfo {

    /**
     * Returns collect info.
     *
     * @return the info need to collect
     */
    Map<String, Object> getReportInfo();
}

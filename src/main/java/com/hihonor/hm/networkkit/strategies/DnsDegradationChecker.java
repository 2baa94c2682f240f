package com.hihonor.hm.networkkit.strategies;

import java.io.IOException;

import okhttp3.Response;

/**
 * Checker for DNS degradation.
 */
public interface DnsDegradationChecker {
    /**
     * Checks whether the current DNS should be degraded due to the failure for the given host.
     *
     * @param throwCause The cause of the failure
     * @param host The host string.
     * @return Returns true if the current DNS should be degraded, otherwise false.
     */
    boolean shouldDegradeOnFailure(IOException throwCause, String host);

    /**
     * Checks whether the current DNS should be degraded given the contents of the response.
     *
     * @param r The response object.
     * @param host The host string.
     * @return Returns true if the current DNS should be degraded, otherwise false.
     */
    boolean shouldDegradeOnResponse(Response r, String host);
}

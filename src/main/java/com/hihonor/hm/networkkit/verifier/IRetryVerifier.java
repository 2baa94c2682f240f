package com.hihonor.hm.networkkit.verifier;

import okhttp3.Response;

/**
 * retry verifier interface.
 *
 */
@Deprecated
public interface IRetryVerifier {
    /**
     * Verifies whether the call after a failure can be retried or not.
     *
     * @param response response.
     * @param throwable throwable.
     * @return {@code boolean}, true or false.
     */
    boolean verify(Response response, Throwable throwable);
}

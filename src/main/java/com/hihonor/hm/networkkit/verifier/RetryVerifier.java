package com.hihonor.hm.networkkit.verifier;

import com.hihonor.hm.networkkit.strategies.RetryStrategy;

import okhttp3.Response;

/**
 * retry verifier interface.
 *
 */
public interface RetryVerifier {

    /**
     * Verifies whether the call after a failure can be retried or not.
     *
     * @param response response.
     * @param throwable throwable.
     * @return the {@link RetryStrategy.RetryMode} to apply.
     */
    RetryStrategy.RetryMode verify(Response response, Throwable throwable);
}

/*
 * Describes one remote call: the method (also exposed as the command code), text params or a
 * Bundle, a timeout, an ignore-timeout flag and an expect-zip flag. These are set fluently on
 * Builder and read through the Request getters. Request keeps a reference to its Builder rather
 * than copying the fields, so changing the Builder after build() changes what the Request returns.
 */
package com.dorbebex.valtetra.ipcbase.ipc.model;

import android.os.Bundle;

public class Request {
    /**
     * Shared with the Builder, not a snapshot of it.
     */
    private final Builder builder;

    public Request(Builder builder) {
        this.builder = builder;
    }

    public Bundle getBundle() {
        return builder.bundle;
    }

    public String getMethod() {
        return builder.method;
    }

    public String getParams() {
        return builder.params;
    }

    public long getTimeOut() {
        return builder.timeout;
    }

    /**
     * Reads the same field as getMethod; setMethod and setCmdCode both write it.
     */
    public String getCmdCode() {
        return builder.method;
    }

    public boolean getIgnoreTimeout() {
        return builder.ignoreTimeout;
    }

    public Boolean getIsZipExpected() {
        return builder.isZipExpected;
    }

    public static final class Builder {
        private String method;
        private String params;
        private Bundle bundle;
        /**
         * Defaults are a timeout of 0 and both flags false; method, params and bundle stay null
         * unless set. timeout and ignoreTimeout are public and can also be changed directly.
         */
        public Long timeout = 0L;
        public boolean ignoreTimeout = false;
        private Boolean isZipExpected = false;

        public Builder() {}

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        /**
         * Accepts null, but getTimeOut then throws NullPointerException when it unboxes the value.
         */
        public Builder setTimeout(Long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setCmdCode(String method) {
            this.method = method;
            return this;
        }

        public Builder setIgnoreTimeout(boolean ignoreTimeout) {
            this.ignoreTimeout = ignoreTimeout;
            return this;
        }

        public Builder setIsZipExpected(Boolean isZipExpected) {
            this.isZipExpected = isZipExpected;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}

package com.hihonor.hm.networkkit.brotli;

public final class R {
    private R() {
    }
}

/*
 * Wraps an ExoPlayer progressive extractor and forwards each call unchanged, except the input
 * position query. The delegate's position is exposed only once init has set the shared CacheState
 * flag notCached to true; before that, callers see -1. The flag is never cleared here, so the
 * CacheState object passed in keeps that setting for anything else holding it.
 */
package com.hihonor.adsdk.common.video.cache.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.upstream.DataReader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

final class GatedProgressiveExtractor implements ProgressiveMediaExtractor {

    private final ProgressiveMediaExtractor delegate;
    /**
     * Shared flag holder; only notCached is read or written in this class.
     */
    private final CacheState state;

    GatedProgressiveExtractor(final ProgressiveMediaExtractor progressiveMediaExtractor,
                              final CacheState state) {
        this.delegate = progressiveMediaExtractor;
        this.state = state;
    }

    @Override
    public void disableSeekingOnMp3Streams() {
        delegate.disableSeekingOnMp3Streams();
    }

    @Override
    public long getCurrentInputPosition() {
        // No input position is reported until init has been called.
        return this.state.notCached ? delegate.getCurrentInputPosition() : -1;
    }

    @Override
    public void init(final DataReader dataReader, final Uri uri, final Map<String, List<String>>
            responseHeaders, final long position, final long length, final ExtractorOutput output)
            throws IOException {
        // Set before delegating, so the flag stays true even if the delegate's init throws.
        this.state.notCached = true;
        delegate.init(dataReader, uri, responseHeaders, position, length, output);
    }

    @Override
    public int read(final PositionHolder positionHolder) throws IOException {
        return delegate.read(positionHolder);
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void seek(final long position, final long time) {
        delegate.seek(position, time);
    }
}

/*
 * Stand-in for the Tapjoy ad SDK's placement (see com.tapjoy.Tapjoy). A request makes plain content
 * available at once and ready (cached in TapjoyCache) a moment later, on the main thread; a show
 * plays it to the end and dismisses it, or dismisses it before the end when a test has set
 * closeNextBeforeEnd.
 */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener = null;
    private boolean contentAvailable = false;
    /** Set by a test: the user closes the next content shown before its video ends. */
    public static boolean closeNextBeforeEnd = false;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    // Reported to the network alongside requests; the stand-in keeps no reports.
    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        if (!Tapjoy.isLimitedConnected()) {
            listener.onRequestFailure(this, new TJError("Tapjoy is not connected"));
            return;
        }
        Tapjoy.debug("content available: " + name);
        contentAvailable = true;
        // onRequestSuccess runs before requestContent returns, whereas Tapjoy fetches content over
        // the network and calls back later.
        listener.onRequestSuccess(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!contentAvailable) return;
                TapjoyCache.getInstance().put(TJPlacement.this);
                listener.onContentReady(TJPlacement.this);
            }
        });
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return TapjoyCache.getInstance().holds(this);
    }

    public void showContent() {
        if (!contentAvailable) {
            if (videoListener != null) videoListener.onVideoError(this, "no content");
            return;
        }
        contentAvailable = false;
        TapjoyCache.getInstance().remove(this);
        // The whole show, from onContentShow to onContentDismiss, runs before showContent returns,
        // whereas Tapjoy opens its ad screen and reports as the user watches.
        listener.onContentShow(this);
        boolean complete = !closeNextBeforeEnd;
        closeNextBeforeEnd = false;
        if (videoListener != null) {
            videoListener.onVideoStart(this);
            if (complete) videoListener.onVideoComplete(this);
        }
        listener.onContentDismiss(this);
    }
}

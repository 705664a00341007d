/*
 * Stand-in for the Mintegral ad SDK's rewarded video ad unit (see com.mintegral.msdk.MIntegralSDK):
 * a load makes a plain video ready; a show plays it to the end and closes it with the reward, or
 * closes it unrewarded before the end when a test has set closeNextBeforeEnd.
 */
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler {

    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready = false;
    /** Set by a test: the user closes the next video shown before its end. */
    public static boolean closeNextBeforeEnd = false;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Ready at once, with onVideoLoadSuccess called before load returns, whereas the Mintegral
        // SDK fetches the video over the network.
        ready = true;
        listener.onVideoLoadSuccess(unitId);
    }

    public boolean isReady() {
        return ready;
    }

    /** rewardId names the reward; one of it is given for a video watched to the end. */
    public void show(String rewardId) {
        if (!ready) {
            listener.onShowFail("no video loaded");
            return;
        }
        ready = false;
        boolean complete = !closeNextBeforeEnd;
        closeNextBeforeEnd = false;
        listener.onAdShow();
        listener.onAdClose(complete, rewardId, complete ? 1 : 0);
    }
}

/*
 * Stand-in for the Tapjoy ad SDK's content cache (see com.tapjoy.Tapjoy): which placements' content
 * is cached and ready to show.
 */
package com.tapjoy;

import java.util.HashSet;
import java.util.Set;

public class TapjoyCache {

    private static final TapjoyCache instance = new TapjoyCache();
    private final Set<TJPlacement> cached = new HashSet<TJPlacement>();

    public static TapjoyCache getInstance() {
        return instance;
    }

    synchronized void put(TJPlacement placement) {
        cached.add(placement);
    }

    synchronized void remove(TJPlacement placement) {
        cached.remove(placement);
    }

    synchronized boolean holds(TJPlacement placement) {
        return cached.contains(placement);
    }

    public synchronized void clearTapjoyCache() {
        cached.clear();
    }
}

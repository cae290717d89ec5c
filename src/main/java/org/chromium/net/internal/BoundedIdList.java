/*
 * Collects integer IDs in a synchronized list that stops growing at 256 entries, rejecting further
 * additions instead of evicting older ones.
 */
package org.chromium.net.internal;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.concurrent.GuardedBy;

/**
 * A list of IDs bounded in size to 256 elements.
 */
@VisibleForTesting
final class BoundedIdList {

    private static final int MAX_SIZE = 256;

    @GuardedBy("this")
    private final List ids = new ArrayList<>(1);

    // The arguments are not used.
    public BoundedIdList(int ignored, String name, int ignored1, int min, int max) {}

    @SuppressWarnings("unchecked")
    public final synchronized boolean tryAddValue(int min, String name, int id, int ignored1,
                                                  int ignored2, int ignored3) {
        // The size is checked before adding, so at 255 entries one more ID is accepted; every
        // later call returns false and leaves the list unchanged.
        if (ids.size() >= MAX_SIZE) {
            return false;
        }

        ids.add(id);
        return true;
    }
}

// Stand-in for FragmentTransactionExtended (animated fragment swaps): swaps without an animation.
package com.desarrollodroide.libraryfragmenttransactionextended;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

public class FragmentTransactionExtended {
    private final FragmentTransaction transaction;
    private final Fragment next;
    private final int containerId;

    public FragmentTransactionExtended(Context context, FragmentTransaction transaction, Fragment current, Fragment next, int containerId) {
        this.transaction = transaction;
        this.next = next;
        this.containerId = containerId;
    }

    /** Picks the animation; every type swaps plainly here. */
    public void addTransition(int type) {
    }

    /** Replaces the container's fragment with the next one and commits. */
    public void commit() {
        transaction.replace(containerId, next).commitAllowingStateLoss();
    }
}

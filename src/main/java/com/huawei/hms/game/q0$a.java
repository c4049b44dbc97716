/*
 * Collects listeners and forwards each result code and intent to all of them, in registration
 * order.
 */
package com.huawei.hms.game;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Listen for result and dispatch
 */
class q0$a implements r0 {
    private final List<s0> listeners = new ArrayList<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void a(int code, Intent responseIntent) {
        // Holding the lock through the loop stops registration from changing the list
        // mid-iteration.
        synchronized (listeners) {
            for (s0 resultListener : listeners) {
                resultListener.a(code, responseIntent);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void a(s0 listener) {
        synchronized (listeners) {
            // Null is ignored and an already present listener is not added again, so each gets a
            // result once.
            if (listener == null) {
                return;
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
}

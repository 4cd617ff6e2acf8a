package com.google.android.gms.internal.ads;

import storage.Logger;

/**
 * Hawk's default log interceptor: the messages are dropped.
 */
public final class de_2 implements Logger {

    @Override
    public void onLog(String message) {
    }
}

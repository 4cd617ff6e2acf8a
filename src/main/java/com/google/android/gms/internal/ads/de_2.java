package com.google.android.gms.internal.ads;

import java.util.Arrays;
import java.util.List;

import storage.Logger;

/**
 * Two app helpers the shrinker merged under this name: Hawk's default log interceptor (the messages are
 * dropped) and the deep-link splitter.
 */
public final class de_2 implements Logger {

    @Override
    public void onLog(String message) {
    }

    /** Splits a shared link at '=': element 1 is the value (content id, category or tag) the link carries. */
    public static List<String> c(String link) {
        return Arrays.asList(link.split("=", -1));
    }
}

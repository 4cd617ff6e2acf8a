/*
 * Holds the optional parts of a HawkImpl. Any field left null is filled with a default by
 * HawkImpl's constructor, which writes it back here. Only the application context of the given
 * context is kept.
 */
package storage;

import android.content.Context;

import com.google.android.gms.internal.ads.de_2;

import parsing.Parser;

public final class HawkBuilder {

    public Context context;
    public PrefsStorage storage;
    public de_2 helper;
    public Encryption encryption;
    public Parser parser;
    public Serializer serializer;
    public LoggerHolder loggerHolder;

    public HawkBuilder(Context context) {
        androidx.appcompat.widget.m_2.c(context, "Context");
        this.context = context.getApplicationContext();
    }
}

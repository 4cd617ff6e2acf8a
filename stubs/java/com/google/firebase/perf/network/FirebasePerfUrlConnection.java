// Stand-in for Firebase Performance's URL instrumentation (com.google.firebase:firebase-perf), which is not served
// here. Nothing is measured: connections and streams are the plain ones of java.net.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}

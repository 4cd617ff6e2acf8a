// Stand-in for Firebase Dynamic Links' link data (com.google.firebase:firebase-dynamic-links is not served here).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** A dynamic link that opened the app; the stand-in never has one. */
public class PendingDynamicLinkData {
    private final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}

/*
 * Its run method only reads MainActivity.REQUEST_NONE into a local.
 */
package app.listeners;

import com.talrivo.activities.MainActivity;

public final class MainTagRunnable implements Runnable {

    @Override
    public final void run() {
        int requestNone = MainActivity.REQUEST_NONE;
    }
}

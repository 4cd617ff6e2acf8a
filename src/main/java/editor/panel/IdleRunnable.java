package editor.panel;

/**
 * Posting this any number of times changes nothing, because run() writes no state.
 */
public final class IdleRunnable implements Runnable {

    @Override
    public final void run() {
        // Only reads the owner's static index; nothing else happens.
        int i = PanelFragment.DEFAULT_INDEX;
    }
}

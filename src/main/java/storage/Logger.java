package storage;

/**
 * Receives Hawk's log messages.
 */
public interface Logger {
    void onLog(String message);
}

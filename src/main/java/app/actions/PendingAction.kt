package app.actions

/** Work handed to the UI thread to run later. */
interface PendingAction {
    fun perform()
}

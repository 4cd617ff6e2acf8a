package app.asset

/** Preference keys, broadcast actions, constants and the editor state that the screens share. */
object AppConstants {
    @JvmField
    var adsEnabled: Boolean = true
}

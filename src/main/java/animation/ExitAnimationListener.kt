/*
 * Hands the splash view a fade instead of an instant removal.
 */
package animation

import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider

/** Fades the splash screen out, then removes it. */
class ExitAnimationListener : SplashScreen.OnExitAnimationListener {
    override fun onSplashScreenExit(splashScreenViewProvider: SplashScreenViewProvider) {
        // remove() waits in the end action, so the view stays attached until it is fully
        // transparent.
        splashScreenViewProvider.view.animate().alpha(0f)
            .withEndAction { splashScreenViewProvider.remove() }
    }
}

/*
 * For the main tab fragment at the given position, checks whether write-external-storage
 * permission is granted and asks the fragment to request it if it is not.
 */
package app.listeners

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.talrivo.activities.MainActivity
import app.base.MainTabsFragment

class MainTabPermissionRunnable(private val activity: MainActivity, private val position: Int) : Runnable {
    override fun run() {
        val fragment = activity.bottomPagerAdapter.fragments[position] as MainTabsFragment
        // Runs only while the fragment is both added and visible; otherwise the runnable does
        // nothing.
        if (fragment.isAdded && fragment.isVisible) {
            val permissions = ArrayList<String>()
            val permissionState = ContextCompat.checkSelfPermission(fragment.hostActivity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (permissions.isNotEmpty()) {
                fragment.askPermissions(permissions.toTypedArray() as Array<String>)
            }
        }
    }
}

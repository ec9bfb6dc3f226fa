/*
 * Base of the SDK screens, with two helpers: one adds a fragment to a container under a tag, and
 * one opens this app's page in the system settings.
 */
package io.gallero.sdk.ui.view.base

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Common base of the SDK's screens.
 */
open class BaseActivity : AppCompatActivity() {

    fun addFragment(containerViewId: Int, fragment: Fragment, tag: String) {
        // commit schedules the transaction, so the fragment is attached after this returns, not
        // during the call.
        supportFragmentManager.beginTransaction()
            .add(containerViewId, fragment, tag)
            .commit()
    }

    /**
     * Opens the system settings page of this app, where the user can grant the camera permission.
     */
    fun openPermissionSettings() {
        // The package URI built from packageName selects this app's page.
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
    }
}

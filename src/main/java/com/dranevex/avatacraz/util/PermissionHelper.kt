/*
 * True only when every listed permission is granted for the fragment's context. An empty array
 * gives true, and a fragment without a context throws.
 */
package com.dranevex.avatacraz.util

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

object PermissionHelper {

    fun hasPermissions(fragment: Fragment, permissions: Array<String>) = permissions.all {
        ContextCompat.checkSelfPermission(fragment.context!!, it) == PackageManager.PERMISSION_GRANTED
    }
}

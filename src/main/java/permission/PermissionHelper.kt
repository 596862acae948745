/*
 * Static permission check callable from Java and Kotlin. It returns ContextCompat's result:
 * PERMISSION_GRANTED or PERMISSION_DENIED.
 */
package permission

import android.content.Context

import androidx.core.content.ContextCompat

object PermissionHelper {
    /** 0 (PackageManager.PERMISSION_GRANTED) when the permission is granted. */
    @JvmStatic
    fun checkPermission(
        context: Context,
        permission: String
    ) =
        ContextCompat.checkSelfPermission(
            context,
            permission
        )
}

/*
 * Gets the insets of the current window from the context's WindowManager and wraps them with V.c,
 * passing null as the second argument.
 */
package app.insets

import I.V

import android.content.Context
import android.view.WindowInsets
import android.view.WindowManager

object WindowInsetsReader {
    fun read(context: Context): V =
        context
            .getSystemService(WindowManager::class.java)
            .currentWindowMetrics
            .windowInsets
            .let { systemWindowInsets ->
                V.c(systemWindowInsets, null)
            }
}

package tooltip

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

object TooltipSetter {
    // API 26+: the view shows its own tooltip.
    @JvmStatic
    fun setTooltipText(view: View, text: CharSequence?) {
        view.tooltipText = text
    }
}

/**
 * Tooltip for views below API 26: shows tooltipText in a popup under the anchor on long click, or
 * after hovering for the long-press timeout, and hides it after a while or when the hover ends.
 */
class TooltipPopupHandler(@JvmField val anchor: View, private val tooltipText: CharSequence?) :
    View.OnLongClickListener, View.OnHoverListener {
    private val showRunnable = Runnable { show(false) }
    private val hideRunnable = Runnable { hide() }
    private var popup: PopupWindow? = null

    init {
        anchor.setOnLongClickListener(this)
        anchor.setOnHoverListener(this)
    }

    override fun onLongClick(v: View): Boolean {
        show(true)
        return true
    }

    override fun onHover(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_HOVER_MOVE -> if (popup == null && anchor.isEnabled) setPendingHandler(this)
            MotionEvent.ACTION_HOVER_EXIT -> hide()
        }
        return false
    }

    private fun show(fromTouch: Boolean) {
        if (!anchor.isAttachedToWindow) return
        setPendingHandler(null)
        activeHandler?.hide()
        activeHandler = this
        popup = PopupWindow(TextView(anchor.context).also { it.text = tooltipText },
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { it.showAsDropDown(anchor) }
        anchor.removeCallbacks(hideRunnable)
        anchor.postDelayed(hideRunnable, if (fromTouch) 2500L else 15000L)
    }

    fun hide() {
        if (activeHandler === this) {
            activeHandler = null
            popup?.dismiss()
            popup = null
            anchor.removeCallbacks(hideRunnable)
        }
        if (pending === this) setPendingHandler(null)
    }

    companion object {
        private var pending: TooltipPopupHandler? = null

        // The handler whose popup is waiting to show, and the one whose popup is showing.
        @JvmStatic
        val pendingHandler: TooltipPopupHandler? get() = pending

        @JvmStatic
        var activeHandler: TooltipPopupHandler? = null
            private set

        // Cancels the scheduled show of the previous pending handler and schedules h's.
        @JvmStatic
        fun setPendingHandler(h: TooltipPopupHandler?) {
            pending?.let { it.anchor.removeCallbacks(it.showRunnable) }
            pending = h
            h?.let { it.anchor.postDelayed(it.showRunnable, ViewConfiguration.getLongPressTimeout().toLong()) }
        }
    }
}

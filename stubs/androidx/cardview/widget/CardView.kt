// Stand-in for androidx CardView: d is the content padding, c the shadow padding, a() sets the view's padding.
package androidx.cardview.widget

import android.content.Context
import android.graphics.Rect
import android.widget.FrameLayout

class CardView(context: Context) : FrameLayout(context) {
    @JvmField val d = Rect()
    @JvmField val c = Rect()

    companion object {
        @JvmStatic
        fun a(view: CardView, left: Int, top: Int, right: Int, bottom: Int) = view.setPadding(left, top, right, bottom)
    }
}

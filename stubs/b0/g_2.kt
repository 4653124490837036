// Stand-in for emoji2's EmojiTextViewHelper.
package b0

import android.widget.TextView

class g_2(view: TextView)

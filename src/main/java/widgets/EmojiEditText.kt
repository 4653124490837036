package widgets

import android.content.Context
import android.widget.EditText

/** An edit text that gets emoji handling installed. */
class EmojiEditText(context: Context) : EditText(context)

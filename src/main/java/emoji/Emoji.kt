package emoji

import android.text.Editable
import android.text.TextWatcher
import widgets.EmojiEditText

/** Watches the text of [editText] for emoji changes. */
class EmojiTextWatcher(editText: EmojiEditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}

/** The editable factory shared by all emoji edit texts. */
class EmojiEditableFactory : Editable.Factory() {
    companion object {
        @JvmField var instance: EmojiEditableFactory? = null
        @JvmField val lock = Any()
        @JvmField var watcherClass: Class<*>? = null
    }
}

/*
 * Shows text whose text locale follows the Joyple language setting. It also lets callers set text
 * or visibility from any thread, because each change is posted through JoypleUtil.runUIThread. In
 * setLocalText, the text is set first and the locale second, inside the same posted Runnable.
 */
package com.galvano.platform.account.ui.custom

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.utils.JoypleUtil

import java.util.Locale

class LocalTextView : AppCompatTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /** The text; assigning it is setLocalText. */
    var localText: CharSequence?
        get() = text
        /**
         * The JVM name is changed because the property setter would otherwise also be
         * setLocalText(CharSequence), which clashes with the function below.
         */
        @JvmName("assignLocalText") set(value) = setLocalText(value)

    /** Sets the text on the UI thread and applies a text locale matching the Joyple language.  */
    fun setLocalText(text: CharSequence?) {
        JoypleUtil.runUIThread(Runnable {
            setText(text)
            // Null or empty text keeps whatever text locale was applied before.
            if (text != null && text.length != 0) {
                val lang = JoypleGameInfoManager.GetInstance().joypleLanguage
                // English is the fallback for a null language and for any code other than the four
                // below; for example, "fr" gives Locale.ENGLISH.
                var textLocale = Locale.ENGLISH
                if (lang != null) {
                    when (lang) {
                        "ko" -> textLocale = Locale.KOREA
                        "ja" -> textLocale = Locale.JAPANESE
                        "zh" -> textLocale = Locale.SIMPLIFIED_CHINESE
                        "zt" -> textLocale = Locale.TRADITIONAL_CHINESE
                    }
                }
                setTextLocale(textLocale)
            }
        })
    }

    fun setVisibilityWithUIThread(visibility: Int) {
        JoypleUtil.runUIThread(Runnable { setVisibility(visibility) })
    }
}

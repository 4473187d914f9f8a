/*
 * Shows a scrolling text page that lists the languages the app is available in, each named in its
 * own language, inside an HTML string whose links can be clicked.
 */
package com.cylenex.autosync.settings

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.cylenex.autosync.R
import com.cylenex.autosync.app.BaseActivity
import com.cylenex.autosync.app.LanguageUtils
import java.util.Locale

/** Help translate the app: the languages it has now and how to add or correct one. */
class TranslationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_translate)
        // Tags such as pt_BR become pt-BR for forLanguageTag. getDisplayName(it) names each locale
        // in that locale, and the names are joined with <br> for the HTML.
        val languages = LanguageUtils.getAvailableLanguages(this).joinToString("<br>") { tag ->
            Locale.forLanguageTag(tag.replace('_', '-')).let { it.getDisplayName(it) }
        }
        val text = TextView(this)
        // 16 dp in pixels: at a density of 2.0 that is 32 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        text.text = HtmlCompat.fromHtml(getString(R.string.html_translation, languages), HtmlCompat.FROM_HTML_MODE_LEGACY)
        text.movementMethod = LinkMovementMethod.getInstance()
        setContentView(ScrollView(this).apply { addView(text) })
    }
}

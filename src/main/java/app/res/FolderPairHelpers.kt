package app.res

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.AndroidViewModel
import com.cylenex.autosync.sync.SyncSettings
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File

/** Base of the app's view models: they reach the application through AndroidViewModel. */
open class BaseViewModel(application: Application) : AndroidViewModel(application)

/** Shows HTML in a TextView whose links run an action instead of opening a URL. */
object ClickableTextHelper {
    fun setClickableText(textView: TextView, html: String, action: Runnable) {
        val text = SpannableString(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = action.run()
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}

object DefaultValues {
    /** Icon of the remote folder field before an account is chosen. */
    @JvmField val DEFAULT_REMOTE_ICON_ID = android.R.drawable.ic_menu_upload
}

/** Folder paths as the folder pair screens show them. */
object FileNameUtils {
    /** Index where the last path segment (the folder's own name) starts; 0 for null or no slash. */
    @JvmStatic fun getNameStart(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        val trimmed = path.trimEnd('/')
        return trimmed.lastIndexOf('/') + 1
    }

    @JvmStatic fun getDisplayName(path: String?): String = path ?: ""
}

class PathResolver {
    companion object {
        /** Forward slashes, no repeated or trailing slash ("" and "/" stay "/"). */
        fun normalize(path: String): String {
            val p = path.replace('\\', '/').replace(Regex("/{2,}"), "/").trimEnd('/')
            return p.ifEmpty { "/" }
        }
    }
}

class RootPathChecker {
    companion object {
        /** Writable with plain file access, or through an SD card folder granted to the app. */
        fun isWritable(path: String): Boolean {
            if (File(path).canWrite()) return true
            val settings = SyncSettings.getInstance()
            return settings.uriMappings.keys.any { path == it.trimEnd('/') || path.startsWith(it.trimEnd('/') + "/") }
        }
    }
}

/** Look of the folder fields: a leading icon tinted with the text color, the folder name in bold. */
class TextFieldStyles {
    companion object {
        fun getTextColor(context: Context): Int {
            val value = TypedValue()
            context.theme.resolveAttribute(android.R.attr.textColorPrimary, value, true)
            return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
        }

        /** Icon drawableRes (0 = none) at the start, tinted with color (0 = its own colors). */
        @JvmStatic fun applyStyle(textView: TextView, drawableRes: Int, color: Int) {
            TextViewUtils.setDrawableStart(textView, drawableRes, color)
        }

        /** Shows text with the part from start on in bold. */
        @JvmStatic fun setHighlightedText(textView: TextView, text: String, start: Int) {
            val s = SpannableString(text)
            if (start in 0 until text.length) s.setSpan(StyleSpan(Typeface.BOLD), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = s
        }
    }
}

object TextViewUtils {
    fun setDrawableStart(textView: TextView, drawableRes: Int, color: Int) {
        val drawable = if (drawableRes == 0) null else ContextCompat.getDrawable(textView.context, drawableRes)?.mutate()
        if (drawable != null && color != 0) DrawableCompat.setTint(drawable, color)
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    }
}

object UiUtils {
    fun showErrorDialog(activity: Activity, message: String) {
        if (activity.isFinishing) return
        MaterialAlertDialogBuilder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}

/** The account roots a cloud folder chooser lists first. */
class RemoteRootAdapter(context: Context, roots: MutableList<RemoteRoot>) :
    ArrayAdapter<RemoteRoot>(context, com.cylenex.autosync.R.layout.dir_chooser_item, com.cylenex.autosync.R.id.dirName, roots) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        (view as TextView).text = getItem(position)?.displayName
        return view
    }
}

/*
 * init sets the content from layout location_prompt_dialog, so the setters can find the message
 * view and both buttons right after construction. Each setter takes its text from a string
 * resource, and setButton also installs the click listener.
 */
package app.res

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.cylenex.autosync.R

/** A dialog with a message and two buttons, used to ask for the location service. */
class LocationPromptDialog(context: Context) : AppCompatDialog(context) {
    init {
        setContentView(R.layout.location_prompt_dialog)
    }

    fun setMessage(resId: Int) = findViewById<TextView>(R.id.message)!!.setText(resId)

    fun setPositiveButton(resId: Int, listener: (View) -> Unit) = setButton(R.id.positiveButton, resId, listener)

    fun setNegativeButton(resId: Int, listener: (View) -> Unit) = setButton(R.id.negativeButton, resId, listener)

    private fun setButton(id: Int, resId: Int, listener: (View) -> Unit) {
        findViewById<Button>(id)!!.apply {
            setText(resId)
            setOnClickListener(listener)
        }
    }
}

// Stand-in for the droibit OSS licences screen (not served): lists the licences named in res/raw/oss_licenses.
package com.github.droibit.oss_licenses.ui.compose.material3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView

class OssLicensesActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = resources.getIdentifier("oss_licenses", "raw", packageName)
        val text = if (id != 0) resources.openRawResource(id).bufferedReader().use { it.readText() } else ""
        // The library draws this screen with Compose Material 3, while this stub shows the raw
        // text in a plain TextView.
        setContentView(ScrollView(this).apply { addView(TextView(this@OssLicensesActivity).apply { setText(text) }) })
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, OssLicensesActivity::class.java)
    }
}

/*
 * Shows a toolbar screen with a version subtitle, hosting SettingsSupportFragment in
 * fragmentContainer.
 */
package com.cylenex.autosync.settings

import android.os.Bundle
import app.res.SectionBinding
import app.res.SystemInfo
import com.cylenex.autosync.R
import com.cylenex.autosync.app.BaseActivity

/** The support screen on its own (from the app's menus): hosts SettingsSupportFragment. */
class ContactSupportActivity : BaseActivity() {
    lateinit var systemInfo: SystemInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = SectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbar(binding.toolbar)
        setTitle(R.string.support_section_title)
        supportActionBar?.subtitle = systemInfo.getVersionSummary()
        // Added only on first creation. After recreation the fragment manager restores the
        // fragment, so adding it again would create a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, SettingsSupportFragment()).commit()
        }
    }
}

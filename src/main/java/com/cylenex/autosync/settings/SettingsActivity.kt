package com.cylenex.autosync.settings

import android.os.Bundle
import app.res.SectionBinding
import com.cylenex.autosync.R
import com.cylenex.autosync.app.BaseActivity

/** The settings screen: hosts SettingsFragment, whose entries open the sections. */
class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = SectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbar(binding.toolbar)
        setTitle(R.string.action_settings)
        // Protected settings open only after the passcode set in the security section is entered.
        val passcode = settings.getPrefs().getString("PREF_SETTINGS_PASSCODE", null)
        if (savedInstanceState == null && settings.getPrefs().getBoolean("PREF_PROTECT_SETTINGS", false) && passcode != null) {
            SettingsSecurityFragment.askPasscode(this, R.string.title_enter_passcode) { entered ->
                if (entered == passcode) showSettings() else finish()
            }
        } else if (savedInstanceState == null) {
            showSettings()
        }
    }

    private fun showSettings() {
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, SettingsFragment()).commit()
    }
}

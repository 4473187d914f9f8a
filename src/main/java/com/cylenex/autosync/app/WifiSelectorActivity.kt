/*
 * Builds a multiple-choice list of Wi-Fi names and returns the checked ones to the caller. The
 * names list and the ListView's checked positions are kept in step by index. Adding, checking and
 * saving all depend on that match. On recreation, the saved names and checks replace the intent
 * extras and a fresh network lookup.
 */
package com.cylenex.autosync.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import app.res.WifiSelectorActivityBinding
import com.cylenex.autosync.R

/**
 * Picks Wi-Fi network names: those passed in (checked), the current and the last scanned networks,
 * and names typed in. Extras: com.cylenex.selectedWifis (String[]), com.cylenex.denylistMode;
 * result RESULT_OK with the checked names under com.cylenex.selectedWifis.
 */
class WifiSelectorActivity : AppCompatActivity() {
    /**
     * Set in onCreate before any listener can run.
     */
    private lateinit var binding: WifiSelectorActivityBinding
    /**
     * Backing list of the adapter. An entry's index here is its row in wifiList.
     */
    private val names = ArrayList<String>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WifiSelectorActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.wifiSelectorTitle)

        // Saved state comes before the intent, so checks changed before a rotation survive it. If
        // neither has a value, nothing starts checked.
        val selected = savedInstanceState?.getStringArray(EXTRA_SELECTED) ?: intent.getStringArrayExtra(EXTRA_SELECTED) ?: arrayOf()
        names.addAll(selected)
        (savedInstanceState?.getStringArrayList("names") ?: knownNetworks()).forEach { if (it !in names) names.add(it) }
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, names)
        binding.wifiList.adapter = adapter
        // Only names in selected start checked. For example, with selected ["Home"] and a scanned
        // "Cafe", only row 0 is checked.
        names.forEachIndexed { i, name -> binding.wifiList.setItemChecked(i, name in selected) }

        binding.addWifi.setOnClickListener {
            val name = binding.wifiName.text.toString().trim()
            if (name.isNotEmpty()) {
                // A name already in the list is not added again. It only gets checked.
                if (name !in names) {
                    names.add(name)
                    adapter.notifyDataSetChanged()
                }
                // The name's index is also its row, because names and the adapter share one list.
                binding.wifiList.setItemChecked(names.indexOf(name), true)
                binding.wifiName.text = null
            }
        }
        binding.wifiDone.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SELECTED, checkedNames()))
            finish()
        }
    }

    /**
     * Index i of names is row i of the list, so the filter keeps exactly the checked names in list
     * order.
     */
    private fun checkedNames(): Array<String> =
        names.filterIndexed { i, _ -> binding.wifiList.isItemChecked(i) }.toTypedArray()

    /** The connected network and the last scan's networks, when the system tells them. */
    @Suppress("DEPRECATION")
    private fun knownNetworks(): List<String> {
        // If no WifiManager is available, only passed-in and typed names are offered.
        val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return emptyList()
        val found = ArrayList<String>()
        try {
            // The connected SSID is trimmed of its surrounding quotes, for example "\"Home\""
            // becomes Home. Empty names and WifiManager.UNKNOWN_SSID are dropped.
            wifi.connectionInfo?.ssid?.trim('"')?.let { if (it.isNotEmpty() && it != WifiManager.UNKNOWN_SSID) found.add(it) }
            // Scan results skip empty names and names already found, so a network seen twice is
            // listed once.
            wifi.scanResults?.forEach { r -> r.SSID?.takeIf { it.isNotEmpty() && it !in found }?.let { found.add(it) } }
        } catch (e: SecurityException) {
            // no location permission: only names typed in
        }
        return found
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current checks, not the intent's, so onCreate restores what the user had
        // changed.
        outState.putStringArray(EXTRA_SELECTED, checkedNames())
        // Typed-in names are saved with the list, so they survive recreation even when unchecked.
        outState.putStringArrayList("names", names)
    }

    companion object {
        const val EXTRA_SELECTED = "com.cylenex.selectedWifis"
    }
}

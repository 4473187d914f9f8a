/*
 * Shows an upgrade page whose button opens the purchase screen through Purchases.startUpgrade.
 * When the fragment's arguments set "showMenu", it also adds an options-menu item that does the
 * same thing.
 */
package com.cylenex.autosync.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.res.Purchases
import com.cylenex.autosync.R

/** The "Upgrade" page for unlicensed users: what Pro gives, and the way to the purchase screen. */
class UpgradeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.upgrade_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The button works whether or not the menu item is added.
        view.findViewById<Button>(R.id.purchaseButton).setOnClickListener { Purchases.startUpgrade(requireActivity()) }
        // With "showMenu" the page also puts a Purchase item into the host's options menu.
        if (arguments?.getBoolean("showMenu") == true) {
            // The provider is tied to viewLifecycleOwner at RESUMED, so the item is in the host's
            // menu only while this page's view is resumed, and it is removed when the view is
            // destroyed.
            requireActivity().addMenuProvider(object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // The item reuses the button's id, so the check in onMenuItemSelected can
                    // recognise it.
                    menu.add(Menu.NONE, R.id.purchaseButton, Menu.NONE, R.string.action_purchase)
                }

                override fun onMenuItemSelected(item: MenuItem): Boolean {
                    // Returning false for other ids lets the host or other providers handle their
                    // own items.
                    if (item.itemId != R.id.purchaseButton) return false
                    Purchases.startUpgrade(requireActivity())
                    return true
                }
            }, viewLifecycleOwner, Lifecycle.State.RESUMED)
        }
    }
}

package com.cylenex.autosync.app

/** The purchase screen under the name the menus load it by. */
class PurchaseLicenseActivity : PurchaseScreen()

package app.res

/** App-wide services reached from Java through AppServices.Companion. */
class AppServices {
    companion object {
        val purchaseManager: Purchases get() = Purchases
    }
}

package app.res

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cylenex.autosync.R
import com.cylenex.autosync.ads.AdCardView

/** The last page of the phone layout: an ad card (shown only when ads are on). */
class BannerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.banner_fragment, container, false)

    /** The card loads when the page is shown (consent may have been answered since it was made). */
    override fun onResume() {
        super.onResume()
        view?.findViewById<AdCardView>(R.id.adCardView)?.refreshAd()
    }
}

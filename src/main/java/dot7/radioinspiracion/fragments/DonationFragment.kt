/*
 * Shows the donation screen: each time its view is created, it sets the toolbar icon and title
 * held on MainActivity, then inflates donation_fragment without attaching it and leaves that to
 * the fragment manager.
 */
package dot7.radioinspiracion.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dot7.radioinspiracion.BaseFragment
import dot7.radioinspiracion.MainActivity
import dot7.radioinspiracion.R

class DonationFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Index 4 of tabIcons is the icon shown for this screen.
        MainActivity.iconToolbar?.setImageResource(MainActivity.tabIcons[4])
        MainActivity.txtToolbar?.text = getString(R.string.donaciones_item)
        return inflater.inflate(R.layout.donation_fragment, container, false)
    }
}

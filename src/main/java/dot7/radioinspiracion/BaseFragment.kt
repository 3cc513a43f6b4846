package dot7.radioinspiracion

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast

import androidx.fragment.app.Fragment

/**
 * Base of the app's screens: holds the connectivity check they run before loading anything.
 */
open class BaseFragment : Fragment() {

    /**
     * True when the active network is connected; otherwise shows the no_internet toast and
     * returns false.
     */
    fun checkConnectivityWithToast(): Boolean {
        val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork == null || !activeNetwork.isConnected) {
            Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }
}

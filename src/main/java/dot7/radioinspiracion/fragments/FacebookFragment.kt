/*
 * Inflates the shared web layout, sets MainActivity's toolbar icon and title, and loads the page
 * from fb_url with JavaScript enabled, but only when the connectivity check passes. While that
 * page loads, a non-cancelable progress dialog is shown, and onPageFinished closes it. The WebView
 * is exposed through the companion field wvFacebook for as long as the view exists. onDestroyView
 * clears that field and dismisses the dialog, so the dialog never outlives the view.
 */
package dot7.radioinspiracion.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import dot7.radioinspiracion.BaseFragment
import dot7.radioinspiracion.MainActivity
import dot7.radioinspiracion.R

class FacebookFragment : BaseFragment() {
    private lateinit var rootView: View
    private lateinit var dialog: ProgressDialog

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.web_fragment, container, false)
        initViews(rootView)
        return rootView
    }

    private fun initViews(rootView: View) {
        wvFacebook = rootView.findViewById(R.id.wvWeb)
        // Index 3 must exist in MainActivity.tabIcons, or this throws.
        MainActivity.iconToolbar?.setImageResource(MainActivity.tabIcons[3])
        MainActivity.txtToolbar?.text = getString(R.string.face_item)
        // When offline, nothing is loaded and dialog stays uninitialized, which is why
        // onDestroyView checks isInitialized.
        if (checkConnectivityWithToast()) {
            val urlWeb = getString(R.string.fb_url)
            // The dialog is created only when the connectivity check passes. onPageFinished
            // dismisses it, or onDestroyView when the view goes first.
            dialog = ProgressDialog.show(activity, "",
                    getString(R.string.loading_label), true)


            wvFacebook?.let{
                it.settings?.let{
                    it.javaScriptEnabled = true
                }
            }
            wvFacebook?.let{
                it.webViewClient = object : MyWebViewClient() {
                    // Runs for each page that finishes, including links followed inside the
                    // WebView.
                    override fun onPageFinished(view: WebView, url: String) {
                        dialog.dismiss()
                    }
                }
            }
            wvFacebook?.let {
                it.loadUrl(urlWeb)
            }
        }
    }

    override fun onDestroyView() {
        // Cleared so that MainActivity.onBackPressed only uses a WebView that is shown.
        wvFacebook = null
        if (::dialog.isInitialized) dialog.dismiss()
        super.onDestroyView()
    }

    // Keeps every navigation inside the WebView
    private open inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    companion object {
        /**
         * Holds the WebView from initViews until onDestroyView, and is null otherwise.
         */
        var wvFacebook: WebView? = null
    }
}

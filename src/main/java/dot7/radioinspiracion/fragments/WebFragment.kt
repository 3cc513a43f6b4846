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
import dot7.radioinspiracion.auxiliares.Constants

class WebFragment : BaseFragment() {
    private lateinit var rootView: View
    private lateinit var dialog: ProgressDialog
    private var navId: Int = 0
    private var url: String = ""

    companion object {
        /**
         * Shared by all instances; each initView call overwrites it with the newest fragment's
         * WebView.
         */
        var wvWeb: WebView? = null

        /**
         * navId is stored in the arguments Bundle rather than a field, so it survives when the
         * framework recreates the fragment.
         */
        fun newInstance(navId: Int): WebFragment {
            val frag = WebFragment()
            val args = Bundle()
            args.putInt(Constants.WEB_KEY_FRAG, navId)
            frag.arguments = args
            return frag
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let{
            // A missing key gives 0; an id other than the NAV_* values leaves url empty and the
            // title as website_item.
            navId = it.getInt(Constants.WEB_KEY_FRAG, 0)
        }
    }

    // Picks the page url and toolbar title for the selected navigation item
    private fun validateUrl() {
        // The default title is also used for NAV_WEB, which only sets the url.
        var title = getString(R.string.website_item)
        when(navId){
            Constants.NAV_VIDEO->{
                title = getString(R.string.video_item)
                url = getString(R.string.video_url)
            }
            Constants.NAV_WEB->{
                url = getString(R.string.web_url)
            }
            Constants.NAV_PODCAST->{
                url = getString(R.string.podcast_url)
                title = getString(R.string.podcast_item)
            }
            Constants.NAV_STUDIES->{
                url = getString(R.string.studies_url)
                title = getString(R.string.studies_item)
            }
        }
        MainActivity.txtToolbar?.text = title
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.web_fragment, container, false)
        initView(rootView)
        return rootView
    }

    private fun initView(rootView: View) {
        wvWeb = rootView.findViewById(R.id.wvWeb)
        MainActivity.iconToolbar?.setImageResource(MainActivity.tabIcons[2])
        // Provisional title; validateUrl replaces it only when connectivity is available.
        MainActivity.txtToolbar?.text = getString(R.string.website_item)
        if (checkConnectivityWithToast()) {
            // Must run before loadUrl because it fills url; offline, neither the url nor the title
            // from here is applied.
            validateUrl()
            // The dialog is created only when online. onPageFinished dismisses it, or onDestroyView
            // when the view goes first.
            dialog = ProgressDialog.show(activity, "",
                    getString(R.string.loading_label), true)
            wvWeb?.let{
                it.settings?.let{
                    it.javaScriptEnabled = true
                }
            }
            wvWeb?.let{
                it.webViewClient = object : MyWebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        dialog.dismiss()
                    }
                }
            }
            wvWeb?.let{
                it.loadUrl(url)
            }
        }
    }

    override fun onDestroyView() {
        // Cleared so that MainActivity.onBackPressed only uses a WebView that is shown.
        wvWeb = null
        if (::dialog.isInitialized) dialog.dismiss()
        super.onDestroyView()
    }

    // Keeps every navigation inside the WebView
    private open inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true cancels the original navigation, leaving just this load in the same
            // view.
            view.loadUrl(url)
            return true
        }
    }
}

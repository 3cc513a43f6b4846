/*
 * Checks the drawer's web screens under Robolectric. Each test clears the static state, starts
 * MainActivity, picks drawer items and reads the outcome through shadows of the static WebViews,
 * the latest dialog and the latest toast. Page loads never finish by themselves here, so the tests
 * either finish them by hand or leave them pending.
 */
package dot7.radioinspiracion

import android.content.Context
import android.net.ConnectivityManager
import android.webkit.WebView

import dot7.radioinspiracion.fragments.FacebookFragment
import dot7.radioinspiracion.fragments.WebFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebScreensTest {

    @Before
    fun setUp() = resetStatics()

    /** The page loads behind a loading dialog that closes when it finishes; links stay inside. */
    private fun assertLoads(web: WebView, url: String) {
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val client = shadowOf(web).webViewClient
        // Robolectric's WebView loads nothing, so the finish is reported by hand to the client
        // that the screen set.
        client.onPageFinished(web, url)
        assertFalse(dialog.isShowing)
        // A true result plus the changed last URL shows that a link opens in the same view.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://example.com/next"))
        assertEquals("http://example.com/next", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun webScreensLoadTheirAddressAndSetTheirTitle() {
        val activity = startMain()
        // mapOf keeps insertion order, so the items are picked in this order, and each one is
        // checked through WebFragment.wvWeb.
        mapOf(
                R.id.nav_videos to ("Videos" to "http://example.com/videos"),
                R.id.nav_website to ("Sitio web" to "http://example.com/"),
                R.id.nav_podcast to ("Podcast" to "http://example.com/podcast"),
                R.id.nav_studies to ("Estudios" to "http://example.com/estudios")
        ).forEach { (item, page) ->
            activity.pick(item)
            assertEquals(page.first, MainActivity.txtToolbar!!.text)
            assertLoads(WebFragment.wvWeb!!, page.second)
        }
        // Leaving a page that is still loading closes its dialog.
        activity.pick(R.id.nav_videos)
        activity.pick(R.id.nav_radio)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun facebookScreenLoadsItsAddressTheSameWay() {
        val activity = startMain()
        activity.pick(R.id.nav_face)
        assertEquals("Facebook", MainActivity.txtToolbar!!.text)
        assertLoads(FacebookFragment.wvFacebook!!, "http://example.com/facebook")
        // Picking Facebook again starts a new load that is left unfinished, so the radio pick
        // below must be what closes its dialog.
        activity.pick(R.id.nav_face)
        activity.pick(R.id.nav_radio)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun offlineWebScreensOnlyShowTheToast() {
        val activity = startMain()
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network is how the app is made to see no connection.
        shadowOf(cm).setActiveNetworkInfo(null)
        activity.pick(R.id.nav_videos)
        assertEquals("Sin conexión a internet", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(WebFragment.wvWeb!!).lastLoadedUrl)
        // Clearing the toasts makes the next check see only the toast that the Facebook pick
        // shows.
        ShadowToast.reset()
        activity.pick(R.id.nav_face)
        assertEquals("Sin conexión a internet", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(FacebookFragment.wvFacebook!!).lastLoadedUrl)
        assertNull(ShadowDialog.getLatestDialog())
    }
}

/*
 * Robolectric tests of the main screen: the toolbar text and icon at launch, the clock in the
 * drawer menu, opening and closing the drawer, the screen each drawer item shows, the donation
 * text, and what back does. Each test first calls resetStatics and then starts MainActivity
 * through startMain. Assertions read both the view tree and static fields on MainActivity and on
 * the fragments, such as txtToolbar, iconToolbar and wvWeb.
 */
package dot7.radioinspiracion

import android.view.View
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.navigation.NavigationView

import dot7.radioinspiracion.auxiliares.ForegroundService
import dot7.radioinspiracion.auxiliares.Preferences
import dot7.radioinspiracion.fragments.DonationFragment
import dot7.radioinspiracion.fragments.FacebookFragment
import dot7.radioinspiracion.fragments.RadioFragment
import dot7.radioinspiracion.fragments.WebFragment
import dot7.radioinspiracion.schedule.ScheduleSetupFragment

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = resetStatics()

    /**
     * Collects every descendant whose text matches the given string, using View's find-by-text
     * search; an empty list means the text is nowhere under this view.
     */
    private fun View.findViewsWithText(text: String) =
            ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    /**
     * Formats the current instant as a 12-hour US clock in Los Angeles time, for example 09:05 PM,
     * which is the form the drawer's hora item is compared against.
     */
    private fun pacificTime(): String = SimpleDateFormat("hh:mm a", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("America/Los_Angeles") }.format(System.currentTimeMillis())

    @Test
    fun mainScreenShowsToolbarDrawerButtonAndPacificTime() {
        // The clock is read before and after launch so the check still passes if the minute turns
        // during startup: with 09:59 AM before and 10:00 AM after, either value is accepted.
        val before = pacificTime()
        val activity = startMain()
        val after = pacificTime()
        assertEquals("En vivo", activity.findViewById<TextView>(R.id.txtToolbar).text)
        assertEquals(R.mipmap.ic_launcher, MainActivity.iconToolbar!!.resourceId())

        val time = activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.hora).title.toString()
        // The shown time is the failure message, so a mismatch prints it; the regex also requires
        // two-digit hours and minutes and an AM or PM suffix.
        assertTrue(time, Regex("\\d\\d:\\d\\d [AP]M").matches(time) && (time == before || time == after))

        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val drawer = activity.findViewById<View>(R.id.drawer)
        // The drawer button toggles: the first click must open nav_view and the second must close
        // it, with settle called after each before the state is checked.
        drawer.performClick()
        drawerLayout.settle()
        assertTrue(drawerLayout.isDrawerOpen(activity.findViewById<View>(R.id.nav_view)))
        drawer.performClick()
        drawerLayout.settle()
        assertFalse(drawerLayout.isDrawerOpen(activity.findViewById<View>(R.id.nav_view)))
    }

    @Test
    fun streamAddressIsSavedFromRemoteConfigDefaultsAndPlayedByTheService() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        assertEquals("", prefs.getValueString("url_pref"))
        startMain()
        // The stand-in's fetch fails, so the XML default is saved.
        assertEquals("http://stream.example.com/live", prefs.getValueString("url_pref"))
        Robolectric.buildService(ForegroundService::class.java).create()
        assertEquals("http://stream.example.com/live", ForegroundService.urlRadio)

        prefs.savePref("url_pref", "")
        Robolectric.buildService(ForegroundService::class.java).create()
        assertEquals("http://stream.example.com/radio", ForegroundService.urlRadio)
    }

    @Test
    fun eachDrawerItemShowsItsScreenSetsTheToolbarAndClosesTheDrawer() {
        val activity = startMain()
        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val nav = activity.findViewById<NavigationView>(R.id.nav_view)
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        // Each row pairs a drawer item with the fragment class, toolbar icon and title it must
        // produce; the live radio item is last, so the loop ends on the screen the app starts
        // with.
        class Screen(val item: Int, val type: Class<*>, val icon: Int, val title: String)
        val screens = listOf(
                Screen(R.id.nav_schedule, ScheduleSetupFragment::class.java, R.drawable.ic_horario, "Programas"),
                Screen(R.id.nav_videos, WebFragment::class.java, R.drawable.ic_website, "Videos"),
                Screen(R.id.nav_website, WebFragment::class.java, R.drawable.ic_website, "Sitio web"),
                Screen(R.id.nav_face, FacebookFragment::class.java, R.drawable.ic_face, "Facebook"),
                Screen(R.id.nav_donation, DonationFragment::class.java, R.drawable.ic_donation, "Donaciones"),
                Screen(R.id.nav_podcast, WebFragment::class.java, R.drawable.ic_website, "Podcast"),
                Screen(R.id.nav_studies, WebFragment::class.java, R.drawable.ic_website, "Estudios"),
                Screen(R.id.nav_radio, RadioFragment::class.java, R.mipmap.ic_launcher, "En vivo"))
        // The drawer is opened before every pick, so the final assertion proves that picking an
        // item closed it.
        for (screen in screens) {
            drawerLayout.openDrawer(nav)
            drawerLayout.settle()
            activity.pick(screen.item)
            drawerLayout.settle()
            // single() fails if the previous screen's fragment is still attached, so this also
            // checks that screens are replaced, not stacked; the pager must hold exactly one page
            // as well.
            val shown = activity.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().single()
            // Videos, Sitio web, Podcast and Estudios all expect WebFragment and the same icon, so
            // only the title tells those four cases apart.
            assertTrue(screen.title, screen.type == shown.javaClass && shown.isResumed && pager.adapter!!.count == 1)
            assertEquals(screen.title, MainActivity.txtToolbar!!.text)
            assertEquals(screen.title, screen.icon, MainActivity.iconToolbar!!.resourceId())
            assertFalse(screen.title, drawerLayout.isDrawerOpen(nav))
        }
    }

    @Test
    fun donationScreenShowsHowToGive() {
        val activity = startMain()
        activity.pick(R.id.nav_donation)
        val text = activity.getString(R.string.donation_text)
        // requireView throws if the donation fragment has no view, so the test fails there rather
        // than on a null.
        val shown = activity.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().single().requireView()
        // isShown requires the view and all of its ancestors to be visible, so text in a hidden
        // page would not pass.
        assertTrue(shown.isShown && shown.findViewsWithText(text).isNotEmpty())
    }

    @Test
    fun backStepsThroughTheShownWebViewElseMovesTheAppToTheBackground() {
        val activity = startMain()
        activity.pick(R.id.nav_face)
        // The Facebook web view is held in a local so it can still be inspected after the radio
        // screen replaces its fragment.
        val facebook = FacebookFragment.wvFacebook!!
        // The hidden web view reports history, which checks that back looks only at the shown
        // screen: on the radio screen, back must move the task to the background and never call
        // goBack on it.
        shadowOf(facebook).setCanGoBack(true)
        activity.pick(R.id.nav_radio)
        activity.onBackPressed()
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        assertEquals(0, shadowOf(facebook).goBackInvocations)

        activity.pick(R.id.nav_face)
        activity.pick(R.id.nav_website)
        val website = WebFragment.wvWeb!!
        shadowOf(website).setCanGoBack(true)
        // With the website screen shown and history available, back must go back exactly once in
        // that web view and leave the activity open.
        activity.onBackPressed()
        assertEquals(1, shadowOf(website).goBackInvocations)
        assertFalse(activity.isFinishing)
    }
}

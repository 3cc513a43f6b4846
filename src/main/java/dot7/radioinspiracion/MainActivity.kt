/*
 * Hosts a drawer-driven ViewPager: each drawer choice rebuilds the pager with a fresh adapter that
 * holds the one fragment for that screen. At creation it starts a remote config fetch that stores
 * the stream URL in preferences, sets up the toolbar, drawer and pager, and writes the current
 * Pacific time into a drawer menu item. The companion object exposes the toolbar views and the
 * activity itself to other classes; they are set in initAll and nulled in onDestroy, so readers
 * must null-check them. Back presses go to whichever web screen currently holds a WebView, and
 * onDestroy stops playback and the foreground service.
 */
package dot7.radioinspiracion

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dot7.radioinspiracion.auxiliares.Constants
import dot7.radioinspiracion.auxiliares.ForegroundService
import dot7.radioinspiracion.auxiliares.Preferences
import dot7.radioinspiracion.auxiliares.ViewPagerAdapter
import dot7.radioinspiracion.fragments.DonationFragment
import dot7.radioinspiracion.fragments.FacebookFragment
import dot7.radioinspiracion.fragments.RadioFragment
import dot7.radioinspiracion.fragments.WebFragment
import dot7.radioinspiracion.schedule.ScheduleSetupFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), CoroutineScope {
  private lateinit var drawerLayout: DrawerLayout
  private lateinit var navigationView: NavigationView
  private lateinit var viewPager: ViewPager
  private lateinit var toolbar: Toolbar
  private lateinit var menu: Menu
  private lateinit var horaNow: MenuItem
  private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
  private lateinit var sharedPreference: Preferences

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)
    initAll()
  }

  /**
   * Order matters: sharedPreference must exist before the fetch listener saves into it, the
   * toolbar views must be found before setToolbar uses them, and menu must be assigned before
   * getTime reads it, or the lateinit access throws.
   */
  private fun initAll() {
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    sharedPreference = Preferences(this)
    remoteConfig()
    toolbar = this@MainActivity.findViewById(R.id.toolbar)
    iconToolbar = this.findViewById(R.id.iconToolbar)
    txtToolbar = this.findViewById(R.id.txtToolbar)
    drawer = this@MainActivity.findViewById(R.id.drawer)
    drawerLayout = this.findViewById(R.id.drawer_layout)

    viewPager = this.findViewById(R.id.viewpager)
    navigationView = this.findViewById(R.id.nav_view)
    setToolbar()
    mainActivity = this
    setupDrawerContent(navigationView)
    setupViewPager(viewPager, 0)
    menu = navigationView.menu
    getTime()

    // The drawer image acts as a toggle, opening the navigation drawer when it is closed and
    // closing it when it is open.
    drawer?.setOnClickListener {
      if (drawerLayout.isDrawerOpen(navigationView)) {
        drawerLayout.closeDrawer(navigationView)
      } else {
        drawerLayout.openDrawer(navigationView)
      }
    }
  }

  private fun remoteConfig() {
    mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)
    // Cache expiration in seconds
    mFirebaseRemoteConfig.fetch(42000)
      .addOnCompleteListener(this) { task ->
        if (task.isSuccessful)
          mFirebaseRemoteConfig.activateFetched()
        // Runs even when the fetch fails, so the saved URL is then the default from
        // remote_config_defaults or the last activated value.
        setRemoteConfigValues()
      }
  }

  private fun setRemoteConfigValues() {
    val streamUrl = mFirebaseRemoteConfig.getString(Constants.REMOTE_URL_KEY)
    sharedPreference.savePref(Constants.URL_PREF_KEY, streamUrl)
  }

  // Shows the current Pacific time in the drawer menu
  private fun getTime() {
    // Runs once at creation, so the title shows the time the activity was created and is not
    // refreshed.
    horaNow = menu.findItem(R.id.hora)
    val cal = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"))
    val sdf = SimpleDateFormat("hh:mm a", Locale.US)
    // cal.time is an instant, and the formatter would otherwise use the device zone. With the zone
    // set, 23:07 UTC in winter prints as "03:07 PM".
    sdf.timeZone = cal.timeZone
    val time = sdf.format(cal.time)
    horaNow.title = time
  }

  private fun setToolbar() {
    // Zero insets let the custom icon and text sit at the toolbar's edge, and the built-in title
    // and up arrow are turned off below.
    toolbar.setContentInsetsAbsolute(0, 0)
    setSupportActionBar(toolbar)
    supportActionBar?.apply {
      setDisplayShowTitleEnabled(false)
      setDisplayHomeAsUpEnabled(false)
    }
    // tabIcons[0] is the microphone icon, shown with the live label for the radio screen.
    iconToolbar?.setImageResource(tabIcons[0])
    txtToolbar?.text = getString(R.string.live_label)
  }

  /**
   * Positions 0 to 7 map to one fragment each, for example 4 to FacebookFragment. Any other value
   * leaves the new adapter empty, and the pager's previous adapter is replaced either way.
   */
  private fun setupViewPager(viewPager: ViewPager, pos: Int) {
    val adapter = ViewPagerAdapter(supportFragmentManager)
    when (pos) {
      0 -> {
        val f = RadioFragment.newInstance()
        val fTitle = getString(R.string.radio_item)
        adapter.addFragment(f, fTitle)
      }
      1 -> {
        val f = ScheduleSetupFragment.newInstance()
        val fTitle = getString(R.string.programas_item)
        adapter.addFragment(f, fTitle)
      }
      2 -> {
        val f = WebFragment.newInstance(Constants.NAV_VIDEO)
        val fTitle = getString(R.string.video_item)
        adapter.addFragment(f, fTitle)
      }
      3 -> {
        val f = WebFragment.newInstance(Constants.NAV_WEB)
        val fTitle = getString(R.string.website_item)
        adapter.addFragment(f, fTitle)
      }
      4 -> {
        val f = FacebookFragment()
        val fTitle = getString(R.string.face_item)
        adapter.addFragment(f, fTitle)
      }
      5 -> {
        val f = DonationFragment()
        val fTitle = getString(R.string.donaciones_item)
        adapter.addFragment(f, fTitle)
      }
      6 -> {
        val f = WebFragment.newInstance(Constants.NAV_PODCAST)
        val fTitle = getString(R.string.podcast_item)
        adapter.addFragment(f, fTitle)
      }
      7 -> {
        val f = WebFragment.newInstance(Constants.NAV_STUDIES)
        val fTitle = getString(R.string.studies_item)
        adapter.addFragment(f, fTitle)
      }
    }
    viewPager.adapter = adapter
  }

  private fun setupDrawerContent(navigationView: NavigationView) {
    // Items not listed in the when, such as the time item, are still checked and still toggle the
    // drawer, but the page does not change. Returning true tells the NavigationView the selection
    // was handled.
    navigationView.setNavigationItemSelectedListener { menuItem ->
      menuItem.isChecked = true
      when (menuItem.itemId) {
        R.id.nav_radio -> setupViewPager(viewPager, 0)
        R.id.nav_schedule -> setupViewPager(viewPager, 1)
        R.id.nav_videos -> setupViewPager(viewPager, 2)
        R.id.nav_website -> setupViewPager(viewPager, 3)
        R.id.nav_face -> setupViewPager(viewPager, 4)
        R.id.nav_donation -> setupViewPager(viewPager, 5)
        R.id.nav_podcast -> setupViewPager(viewPager, 6)
        R.id.nav_studies -> setupViewPager(viewPager, 7)
      }
      // The listener fires from inside the drawer, so this normally closes it.
      if (drawerLayout.isDrawerOpen(navigationView))
        drawerLayout.closeDrawer(navigationView) else
        drawerLayout.openDrawer(navigationView)
      true
    }
  }

  override fun onBackPressed() {
    // Each web screen clears its static view when its own view is destroyed, so only the WebView
    // that is shown is non-null. With no history left, the task goes to the background instead of
    // finishing.
    if (FacebookFragment.wvFacebook != null) {
      when {
        FacebookFragment.wvFacebook!!.canGoBack() -> FacebookFragment.wvFacebook!!.goBack()
        else -> moveTaskToBack(true)
      }
    } else if (WebFragment.wvWeb != null) {
      when {
        WebFragment.wvWeb?.canGoBack() ?: false -> WebFragment.wvWeb!!.goBack()
        else -> moveTaskToBack(true)
      }
    } else moveTaskToBack(true)
  }

  /**
   * Playback, the progress UI and the service are shut down, and the static views let go, before
   * super.onDestroy(). The radio screen unregisters its receiver with its own view.
   */
  override fun onDestroy() {
    RadioFragment.animateFab(0)
    ForegroundService.player?.stop()
    // Launched in this activity's scope, which runs on the main dispatcher.
    launch(Dispatchers.Main) {
      RadioFragment.hideProgress()
    }
    RadioFragment.stopIntent?.let { stopService(it) }
    // Nulling the statics keeps other classes from reaching this destroyed activity or its views.
    drawer = null
    iconToolbar = null
    txtToolbar = null
    mainActivity = null
    super.onDestroy()
  }

  /**
   * Combined with Dispatchers.Main in coroutineContext, so every launch from this activity starts
   * on the main thread.
   */
  private val job: CompletableJob = Job()

  override val coroutineContext: CoroutineContext
    get() = job + Dispatchers.Main

  companion object {
    var drawer: ImageView? = null
    @JvmField
    var iconToolbar: ImageView? = null
    @JvmField
    var txtToolbar: TextView? = null
    var mainActivity: MainActivity? = null
    @JvmField
    var tabIcons = intArrayOf(
      R.drawable.ic_mic,
      R.drawable.ic_horario,
      R.drawable.ic_website,
      R.drawable.ic_face,
      R.drawable.ic_donation
    )
  }
}

/*
 * Plays a launcher's part under Robolectric. The launcher activity is resolved and built, then the
 * shared main looper is advanced by hand so that the activity's delayed hand-off can run. The
 * activity it starts is then built in turn, and its views are printed.
 */
package dot7.radioinspiracion

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView

import com.google.android.material.navigation.NavigationView

import java.time.Duration

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: does the host's part as Android does it. Resolves the launcher activity from the
 * manifest, launches it, lets its 2800 ms pass and prints the screen it hands over to.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    /**
     * Builds the class that the intent names and takes it through its full start-up lifecycle; the
     * intent must be explicit, or the !! throws.
     */
    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
                    .setup().get()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        // Setting the class name makes the intent explicit, which launch needs in order to read
        // its component.
        val splash = launch(launcher.setClassName(info.packageName, info.name))
        println("Launched ${splash.javaClass.name}")
        // Only tasks due within these 2800 ms run; if the splash starts nothing by then,
        // nextStartedActivity is null and the next launch fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800))

        val main = launch(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        fun text(id: Int) = main.findViewById<TextView>(id).text
        println("Screen: ${main.javaClass.name}")
        println("Toolbar: ${text(R.id.txtToolbar)}")
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        println("Drawer: " + (0 until menu.size()).joinToString(" | ") { menu.getItem(it).title })
        println("Now: ${text(R.id.txt_currentProgram)} (${text(R.id.txt_currentHour)})")
        println("Next: ${text(R.id.txt_nextProgram)} (${text(R.id.txt_nextHour)})")
    }
}

/*
 * Robolectric tests of the MyDialog splash activity: it shows dialog_progress, later starts
 * MainActivity with the action.main action and finishes, and starts nothing if the user leaves
 * before then.
 */
package dot7.radioinspiracion

import android.view.View

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyDialogTest {

    @Test
    fun showsItsSpinnerThenOpensMainActivityAfter2800Ms() {
        val splash = Robolectric.buildActivity(MyDialog::class.java).setup().get()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.dialog_progress).visibility)
        // Nothing has started after idle(2700), but MainActivity has after a further idle(100), so
        // the launch is pinned between those two points.
        idle(2700)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        idle(100)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("action.main", next.action)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun leftBeforeTheDelayOpensNothing() {
        val splash = Robolectric.buildActivity(MyDialog::class.java).setup().get()
        idle(1000)
        // Back is pressed at 1000, and the further 2000 passes the 2800 point; the empty start
        // queue shows that leaving cancels the pending launch.
        splash.onBackPressed()
        idle(2000)
        assertNull(shadowOf(splash).peekNextStartedActivity())
    }
}

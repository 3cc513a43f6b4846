/*
 * Checks the round trip of the Preferences wrapper on Robolectric's application: a missing key
 * reads as an empty string, saved values persist across instances, removeValue deletes one key and
 * leaves the others, and clearSharedPreference deletes them all.
 */
package dot7.radioinspiracion

import dot7.radioinspiracion.auxiliares.Preferences

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {

    @Test
    fun savesReadsRemovesAndClearsValues() {
        val prefs = Preferences(RuntimeEnvironment.getApplication())
        assertEquals("", prefs.getValueString("url_pref"))
        prefs.savePref("url_pref", "http://a")
        prefs.savePref("other", "b")
        // A second instance reads the same stored file.
        assertEquals("http://a", Preferences(RuntimeEnvironment.getApplication()).getValueString("url_pref"))
        prefs.removeValue("url_pref")
        // Reading both keys together shows that removeValue touched url_pref only.
        assertEquals(listOf("", "b"), listOf(prefs.getValueString("url_pref"), prefs.getValueString("other")))
        prefs.clearSharedPreference()
        assertEquals("", prefs.getValueString("other"))
    }
}

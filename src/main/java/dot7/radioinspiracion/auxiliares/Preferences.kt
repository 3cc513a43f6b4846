/*
 * Reads, writes and removes string values in one private SharedPreferences file; each change is
 * committed before the method returns.
 */
package dot7.radioinspiracion.auxiliares

import android.content.Context
import android.content.SharedPreferences

class Preferences(val context: Context) {

    private val PREFS_NAME = "ri.pref"
    val sharedPref: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun savePref(KEY_NAME: String, value: String) {
        val prefsEditor = sharedPref.edit()
        prefsEditor.putString(KEY_NAME, value)
        // commit writes synchronously, so the value is on disk by the time savePref returns.
        prefsEditor.commit()
    }

    fun getValueString(KEY_NAME: String): String {
        // An absent key yields the empty default, so callers cannot tell a missing key from an
        // empty stored value.
        return sharedPref.getString(KEY_NAME, "").toString()
    }

    /**
     * Removes every key in this preferences file, not just the app's own named entries.
     */
    fun clearSharedPreference() {
        val prefsEditor = sharedPref.edit()
        prefsEditor.clear()
        prefsEditor.commit()
    }

    fun removeValue(KEY_NAME: String) {
        val prefsEditor = sharedPref.edit()
        prefsEditor.remove(KEY_NAME)
        prefsEditor.commit()
    }

}

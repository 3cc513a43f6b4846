/*
 * Shared constants: a service id, preference keys, navigation codes and intent action strings.
 * MyDialog reads MAIN_ACTION from here.
 */
package dot7.radioinspiracion.auxiliares

class Constants {
    companion object {
        const val FOREGROUND_SERVICE = 101
        const val REMOTE_URL_KEY = "ri_streaming_url"
        const val RI_LOCATION = "40.000000, -100.000000"

        const val URL_PREF_KEY = "url_pref"
        const val WEB_KEY_FRAG = "key_nav_id"
        /**
         * Navigation codes only need to differ from one another, since code that branches on them
         * compares by value.
         */
        const val NAV_VIDEO = 1
        const val NAV_WEB = 2
        const val NAV_PODCAST = 3
        const val NAV_STUDIES = 4
    }

    /**
     * Action strings set on Intents; MyDialog sets MAIN_ACTION when it launches MainActivity.
     */
    interface ACTION {
        companion object {
            const val MAIN_ACTION = "action.main"
            const val PREV_ACTION = "action.prev"
            const val PLAY_ACTION = "action.play"
            const val PAUSE_ACTION = "action.pause"
            const val NEXT_ACTION = "action.next"
            const val STARTFOREGROUND_ACTION = "action.startforeground"
            const val STOPFOREGROUND_ACTION = "action.stopforeground"
            const val CLOSE_ACTION = "action.close"
        }
    }

}

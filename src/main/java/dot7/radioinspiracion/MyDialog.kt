/*
 * Shows a loading screen with a visible progress bar, then after 2800 ms hides it, opens
 * MainActivity with the main action and finishes itself. The progress bar is kept in a companion
 * field, so it is shared across instances rather than owned by one. Coroutines launched here run
 * on the main thread under this activity's own Job.
 */
package dot7.radioinspiracion

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import dot7.radioinspiracion.auxiliares.Constants
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyDialog : AppCompatActivity(), CoroutineScope {
    companion object {
        /**
         * The annotation silences lint's warning about a View being held in a static field.
         */
        @SuppressLint("StaticFieldLeak")
        var serviceDialog: ProgressBar? = null
    }
    private val job = Job()
    /**
     * Combining the job with the main dispatcher means the launch in validateAnim updates the view
     * on the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get () = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        serviceDialog = findViewById(R.id.dialog_progress)
        serviceDialog?.visibility = View.VISIBLE

        validateAnim()
    }
    private fun validateAnim () {
        try {
            Handler().postDelayed({
                try {
                    // Skips navigation if the activity is already finishing when the delay ends,
                    // for example after the user backed out during the wait.
                    if (!isFinishing) {
                        launch(Dispatchers.Main){
                            serviceDialog?.visibility = View.GONE
                        }
                        val intent = Intent(this, MainActivity::class.java)
                        intent.action = Constants.ACTION.MAIN_ACTION
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task
                        // and delivers this intent to it instead of stacking a new copy.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }

                } catch (e: Exception) {
                }
            }, 2800L)

        } catch (e: Exception) {

        }
    }
}

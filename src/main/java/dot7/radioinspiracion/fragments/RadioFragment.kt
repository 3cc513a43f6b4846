/*
 * Shows the live radio screen: it finds the current and next program from a schedule lookup in Los
 * Angeles time, shows their artwork, and drives a play/pause FAB that starts or stops
 * ForegroundService through intents. Views and the playback flag live in the companion object, so
 * the connectivity receiver there can reset the FAB and stop the service when the network drops.
 * Order matters: onCreate sets mContext before onCreateView registers the receiver and binds the
 * views. onDestroyView unregisters the receiver and nulls the shared views before onDestroy clears
 * mContext.
 */
package dot7.radioinspiracion.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton

import dot7.radioinspiracion.BaseFragment
import dot7.radioinspiracion.MainActivity
import dot7.radioinspiracion.R
import dot7.radioinspiracion.auxiliares.Constants
import dot7.radioinspiracion.auxiliares.ForegroundService
import dot7.radioinspiracion.auxiliares.ScheduleUtil

import java.util.Calendar
import java.util.TimeZone

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RadioFragment : BaseFragment(),
        CoroutineScope {

    /**
     * Parent job for the coroutines started in startPlaying; coroutineContext pairs it with
     * Dispatchers.Main.
     */
    private val job = Job()

    /**
     * State here is static and shared by every RadioFragment instance and the receiver. Each new
     * view sets the views, and each fragment mContext; each clears them when it is destroyed.
     */
    companion object {

        // Holds the hosting activity from onCreate until onDestroy; animateFab and the receiver
        // read resources through it, and animateFab skips its colour and icon swap while it is
        // null.
        var mContext: Context? = null

        fun newInstance(): RadioFragment {
            return RadioFragment()
        }

        private var animation: ImageView? = null
        var progressBar: ProgressBar? = null
        var fab: FloatingActionButton? = null

        // Both intents are rebuilt just before each use, so their earlier values are never reused.
        var startIntent: Intent? = null
        var stopIntent: Intent? = null
        // True while this screen treats playback as on. It is set by startPlaying and by initView
        // when the service already runs, and cleared by the FAB's stop path and the receiver. The
        // FAB's click handler picks stop or start from it.
        var click = false

        // Both arrays are read at the same position in animateFab, so they must keep two entries
        // each in the same order.
        var colorIntArray = intArrayOf(R.color.accent, R.color.primary)
        var iconIntArray = intArrayOf(R.drawable.ic_play_vector, R.drawable.ic_pause_vector)

        fun showProgress() {
            progressBar?.visibility = View.VISIBLE
        }

        fun hideProgress() {
            progressBar?.visibility = View.GONE
        }

        // position indexes colorIntArray and iconIntArray, so it must be 0 or 1. 1 is the playing
        // state: the wave animation shows and the FAB turns pause-coloured. 0 is stopped: the
        // spinner and animation hide and the FAB shows play. Without a radio view it changes
        // nothing.
        fun animateFab(position: Int) {
            if (position == 1)
                animation?.visibility = View.VISIBLE
            else {
                hideProgress()
                animation?.visibility = View.GONE
            }

            // Drops any animation still running on the FAB before a new shrink starts, so quick
            // toggles do not stack animations.
            fab?.clearAnimation()
            // Scale down animation
            val shrink = ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            shrink.duration = 150     // animation duration in milliseconds
            shrink.interpolator = DecelerateInterpolator()
            shrink.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(p0: Animation) {
                    // Change FAB color and icon
                    mContext?.let {
                        fab?.backgroundTintList = ContextCompat.getColorStateList(it, colorIntArray[position])
                        fab?.setImageDrawable(ContextCompat.getDrawable(it, iconIntArray[position]))
                        // Scale up animation
                        val expand = ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                        expand.duration = 100     // animation duration in milliseconds
                        expand.interpolator = AccelerateInterpolator()
                        fab?.startAnimation(expand)
                    }
                }

                override fun onAnimationRepeat(p0: Animation) {

                }

                override fun onAnimationStart(p0: Animation) {

                }
            })
            fab?.startAnimation(shrink)
        }

        // Stops playback when the network connection is lost
        val radioConnReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The !! assumes the broadcast carries EXTRA_NETWORK_INFO; without it this line
                // throws.
                val networkInfo = intent.getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)!!
                if (!networkInfo.isConnected) {
                    // The UI is reset and the toast shown only if playback was on. The service is
                    // stopped on every disconnect, playing or not.
                    if (click) {
                        animateFab(0)
                        try {
                            mContext?.let {
                                click = false
                                hideProgress()
                                Toast.makeText(it, it.resources?.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                        }

                    }
                    // stopService, unlike startService, is allowed while the app is in the
                    // background.
                    stopIntent = Intent(mContext, ForegroundService::class.java)
                    stopIntent?.action = Constants.ACTION.STOPFOREGROUND_ACTION
                    mContext?.stopService(stopIntent)
                }
            }
        }
    }

    /**
     * Single-entry array; initView shows its first icon in the activity toolbar.
     */
    private var radioIcon = intArrayOf(R.mipmap.ic_launcher)
    private lateinit var textCurrentProgram: TextView
    private lateinit var textCurrentHour: TextView
    private lateinit var textNextProgram: TextView
    private lateinit var textNextHour: TextView

    /**
     * Indexes into imgNowArray and imgLaterArray, copied from the schedule model. Each array has
     * 32 entries, so both must stay within 0 to 31.
     */
    private var posNow: Int = 0
    private var posLater: Int = 0

    private lateinit var rootView: View
    private lateinit var imgNow: ImageView
    private lateinit var imgLater: ImageView

    /**
     * Artwork for the current program, indexed by posNow. Entry 31 is the placeholder, and the
     * order must match imgLaterArray and the positions the schedule model returns.
     */
    private var imgNowArray = intArrayOf(
            R.drawable.anobiblico2,
            R.drawable.bullon2,
            R.drawable.clinica2,
            R.drawable.descubra2,
            R.drawable.escrito2,
            R.drawable.familias2,
            R.drawable.fejesus2,
            R.drawable.genesis2,
            R.drawable.hogares2,
            R.drawable.horainfantil2,
            R.drawable.iglesiaremanente2,
            R.drawable.jovenes2,
            R.drawable.leccionesbiblia2,
            R.drawable.mandamientos2,
            R.drawable.maravillosa2,
            R.drawable.musica2,
            R.drawable.pastorbohr2,
            R.drawable.pastorporte2,
            R.drawable.pilares2,
            R.drawable.plenitud2,
            R.drawable.reavivados2,
            R.drawable.repasoleccion2,
            R.drawable.respuestasbiblicas2,
            R.drawable.seguridad2,
            R.drawable.sermones2,
            R.drawable.tiempo2,
            R.drawable.tuhistoria2,
            R.drawable.vidaplena2,
            R.drawable.vozesperanza2,
            R.drawable.varios2,
            R.drawable.finanzas2,
            R.drawable.placeholder_land
    )

    /**
     * Artwork for the next program, indexed by posLater, in the same order as imgNowArray; entry
     * 31 is its placeholder.
     */
    private var imgLaterArray = intArrayOf(
            R.drawable.anobiblico,
            R.drawable.bullon,
            R.drawable.clinica,
            R.drawable.descubra,
            R.drawable.escrito,
            R.drawable.familias,
            R.drawable.fejesus,
            R.drawable.genesis,
            R.drawable.hogares,
            R.drawable.horainfantil,
            R.drawable.iglesiaremanente,
            R.drawable.jovenes,
            R.drawable.leccionesbiblia,
            R.drawable.mandamientos,
            R.drawable.maravillosa,
            R.drawable.musica,
            R.drawable.pastorbohr,
            R.drawable.pastorporte,
            R.drawable.pilares,
            R.drawable.plenitud,
            R.drawable.reavivados,
            R.drawable.repasoleccion,
            R.drawable.respuestasbiblicas,
            R.drawable.seguridad,
            R.drawable.sermones,
            R.drawable.tiempo,
            R.drawable.tuhistoria,
            R.drawable.vidaplena,
            R.drawable.vozesperanza,
            R.drawable.varios,
            R.drawable.finanzas,
            R.drawable.placeholder_port
    )

    /**
     * A launch with no explicit dispatcher therefore runs on the main thread under job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored statically so the companion's receiver and animateFab can reach resources from
        // here on; it keeps the activity referenced until onDestroy.
        mContext = activity

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(R.layout.radio_fragment, container, false)
        // initView needs rootView inflated first, because every findViewById runs on it.
        initView(rootView)
        return rootView
    }

    private fun initView(rootView: View) {
        // Without an attached context nothing is registered or bound, and the lateinit text views
        // stay unset. Registering here pairs with the unregister in onDestroyView.
        context?.let { context ->
            activity?.registerReceiver(radioConnReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

            // Each new view overwrites the static fab, progressBar and animation, so the receiver
            // and animateFab act on the most recent view.
            fab = rootView.findViewById(R.id.fab)
            progressBar = rootView.findViewById(R.id.progress)
            textCurrentProgram = rootView.findViewById(R.id.txt_currentProgram)
            textCurrentHour = rootView.findViewById(R.id.txt_currentHour)
            textNextProgram = rootView.findViewById(R.id.txt_nextProgram)
            textNextHour = rootView.findViewById(R.id.txt_nextHour)
            imgNow = rootView.findViewById(R.id.imgNow)
            imgLater = rootView.findViewById(R.id.imgLater)
            animation = rootView.findViewById(R.id.gif)

            // Runs once per view, so the program texts reflect the time the view was created until
            // it is recreated.
            getCurrentTime()
            MainActivity.iconToolbar?.setImageResource(radioIcon[0])
            MainActivity.txtToolbar?.text = getString(R.string.live_label)
            Glide
                    .with(context)
                    .load(R.drawable.wave_music)
                    .into(animation!!)

            // Matches the FAB to a service that is already running, so returning to this screen
            // shows pause instead of play.
            if (ForegroundService.ismRunning()) {
                click = true
                animateFab(1)
            } else {
                animateFab(0)
            }

            // Stopping needs no connectivity check; starting goes ahead only when
            // checkConnectivityWithToast returns true.
            fab?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (click) {
                        // Cleared before the stop intent is sent, so startPlaying's running check
                        // sees the service as stopped at once.
                        ForegroundService.setmRunning(false)
                        animateFab(0)
                        try {
                            stopIntent = Intent(activity, ForegroundService::class.java)
                            stopIntent?.action = Constants.ACTION.STOPFOREGROUND_ACTION
                            // Stop is delivered as STOPFOREGROUND_ACTION through startService,
                            // while the receiver calls stopService directly.
                            activity?.startService(stopIntent)
                            click = false
                        } catch (e: Exception) {
                            // If the intent fails, click stays true, so the next tap tries to stop
                            // again even though the FAB already shows play.
                            Toast.makeText(activity, "Error $e", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (checkConnectivityWithToast()) {
                            startPlaying()
                        }
                    }
                }
            })
        }
    }

    override fun onDestroyView() {
        // Each view registers the receiver, so each one unregisters it.
        activity?.unregisterReceiver(radioConnReceiver)
        // The companion holds these views statically; nulling them keeps the receiver and
        // animateFab from touching a destroyed view.
        fab = null
        progressBar = null
        animation = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cleared after onDestroyView has run, so once the fragment is gone animateFab skips its
        // swap and the receiver shows no toast.
        mContext = null
        super.onDestroy()
    }

    private fun startPlaying() {
        // The running check runs on the IO dispatcher. Every view and service call is then posted
        // back to Main with a nested launch, because views may only be touched on the main thread.
        launch(Dispatchers.IO) {
            // If the service already runs, only the spinner is hidden and click is left unchanged.
            if (ForegroundService.ismRunning()) {
                launch(Dispatchers.Main) {
                    hideProgress()
                }
            } else {
                launch(Dispatchers.Main) {
                    try {
                        // Within this class the spinner is hidden again by animateFab(0), the
                        // receiver, or the already-running branch.
                        showProgress()
                        animateFab(1)
                        startIntent = Intent(activity, ForegroundService::class.java)
                        startIntent?.action = Constants.ACTION.STARTFOREGROUND_ACTION
                        activity?.startService(startIntent)
                        // click is set only after startService returns. If it throws, the FAB
                        // already shows pause while click stays false, so the next tap tries to
                        // start again.
                        click = true
                    } catch (e: Exception) {
                        Toast.makeText(activity, getString(R.string.error_play), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun getCurrentTime() {
        // Skips the update when detached or when the activity is finishing, since the text views
        // and Glide need a live context.
        context?.let { context ->
            activity?.let { activity ->
                if (!activity.isFinishing) {
                    // The schedule is looked up in Los Angeles time whatever the device's zone, so
                    // the Calendar is built in that zone.
                    val tz = TimeZone.getTimeZone("America/Los_Angeles")
                    val c = Calendar.getInstance(tz)
                    // ScheduleUtil writes the midnight hour as 24, so hour 0 is passed as 24.
                    val hour = c.get(Calendar.HOUR_OF_DAY).let { if (it == 0) 24 else it }
                    val minute = c.get(Calendar.MINUTE)
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is passed
                    // unchanged.
                    val dow = c.get(Calendar.DAY_OF_WEEK)
                    // Example: at 00:30 on a Sunday in Los Angeles, getRadioData receives (1, 24,
                    // 30).
                    val radioScheduleModel = ScheduleUtil.getRadioData(dow, hour, minute)
                    textCurrentProgram.text = radioScheduleModel.currentProgram
                    textCurrentHour.text = radioScheduleModel.currentHour
                    textNextProgram.text = radioScheduleModel.nextProgram
                    textNextHour.text = radioScheduleModel.nextHour
                    posNow = radioScheduleModel.posNow
                    posLater = radioScheduleModel.posLater
                    Glide
                            .with(context)
                            .load(imgNowArray[posNow])
                            .centerCrop()
                            .into(imgNow)

                    // The next-program image is centre-cropped and then rounded with a 16 px
                    // radius. Cropping comes first, so the rounded corners land on the final
                    // visible edges.
                    val requestOptions = RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(16))
                    Glide
                            .with(context)
                            .load(imgLaterArray[posLater])
                            .apply(requestOptions)
                            .into(imgLater)
                }
            }
        }
    }
}

/*
 * Plays an internet radio stream in a started and bound Android service, using one ExoPlayer held
 * in the companion object, and keeps a foreground notification with play, pause and close buttons.
 * Intent actions from Constants.ACTION drive the work: the start action builds the notification
 * and then calls initializePlayer before play, and the other actions map to play, stop or close.
 * play does nothing while the shared player is null, so initializePlayer has to run first.
 * Playback state is shared through companion fields and the static members of RadioFragment
 * (click, stopIntent, animateFab, hideProgress). After a player error, needRetrySource and the
 * saved resume window and position make the next initializePlayer prepare the source again where
 * playback stopped.
 */
package dot7.radioinspiracion.auxiliares

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import dot7.radioinspiracion.MainActivity
import dot7.radioinspiracion.MyDialog
import dot7.radioinspiracion.R
import dot7.radioinspiracion.exoplayer.EventLogger
import dot7.radioinspiracion.fragments.RadioFragment

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.Timer
import java.util.TimerTask

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Registers itself as the player's event listener and acts as a coroutine scope whose launches run
 * on the main thread under its own job, so UI calls made from timer threads go back to the main
 * thread.
 */
class ForegroundService : Service(), Player.EventListener, CoroutineScope {

    companion object {

        private const val MSG_SAY_HELLO = 1

        /**
         * Installed as the JVM-wide default cookie handler in onCreate, so HTTP requests made by
         * the stream's data source share one cookie store. The policy accepts cookies only from
         * the server that sent them.
         */
        private var DEFAULT_COOKIE_MANAGER = CookieManager()

        init {
            DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

        /**
         * Set true in onCreate and by a successful play. Set false by stop, close, releasePlayer,
         * onDestroy and the stop-foreground action. The two accessors below expose it as static
         * methods to Java callers.
         */
        var mRunning = false


        @JvmStatic
        fun ismRunning(): Boolean {
            return mRunning
        }

        @JvmStatic
        fun setmRunning(value: Boolean) {
            mRunning = value
        }

        /**
         * Walks the whole cause chain of a source error. For example, an exception wrapping an
         * IOException that wraps a BehindLiveWindowException returns true. Renderer and other
         * error types return false at once.
         */
        private fun isBehindLiveWindow(e: ExoPlaybackException): Boolean {
            if (e.type != ExoPlaybackException.TYPE_SOURCE) {
                return false
            }
            var cause: Throwable? = e.sourceException
            while (cause != null) {
                if (cause is BehindLiveWindowException) {
                    return true
                }
                cause = cause.cause
            }
            return false
        }


        /**
         * Set only by the play action. play clears it when it opens MyDialog.
         */
        var playFromNotification: Boolean = false
        /**
         * Filled by setUrl. buildMediaSource parses it when the source is prepared.
         */
        var urlRadio: String = ""
        @JvmField
        var player: SimpleExoPlayer? = null
    }

    private lateinit var sharedPreference: Preferences

    private val musicBind = MusicBinder()
    private val bandwidthMeter = DefaultBandwidthMeter()
    private val job: CompletableJob = Job()
    var mNotificationBuilder: NotificationCompat.Builder? = null
    private var eventLogger: EventLogger? = null

    private var notifyManager: NotificationManager? = null

    private var trackSelector: DefaultTrackSelector? = null

    private var shouldAutoPlay: Boolean = false
    /**
     * Set by onPlayerError and cleared by initializePlayer after the source is prepared again.
     */
    private var needRetrySource: Boolean = false
    /**
     * Compared by identity in onTracksChanged, so the unsupported-audio toast appears once for
     * each new set of track groups. It is reset to null whenever a new player is built.
     */
    private var lastSeenTrackGroupArray: TrackGroupArray? = null

    /**
     * resumeWindow equal to C.INDEX_UNSET means there is no resume point, and initializePlayer
     * then prepares with a position reset.
     */
    private var resumeWindow: Int = 0
    private var resumePosition: Long = 0

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * setUrl runs before any intent can reach initializePlayer, so urlRadio is set before the
     * first prepare. Clearing the resume point makes the first prepare start at the stream's
     * default position.
     */
    override fun onCreate() {
        super.onCreate()
        setUrl()
        mRunning = true
        shouldAutoPlay = false
        clearResumePosition()
        // The identity check means the default handler is replaced only when some other handler is
        // installed.
        if (CookieHandler.getDefault() !== DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER)
        }
    }

    /**
     * Falls back to the built-in streaming URL resource when the stored preference value is empty.
     */
    private fun setUrl() {
        sharedPreference = Preferences(this)
        urlRadio = sharedPreference.getValueString(Constants.URL_PREF_KEY)
        if (urlRadio.isEmpty()) urlRadio = getString(R.string.ri_url_streaming)
    }

    /**
     * Dispatches on the intent's action. Because the method returns START_STICKY, the system may
     * restart the service with a null intent. That case, and an intent without an action, only log
     * the flags in binary.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        if (action != null) {
            when (action) {
                Constants.ACTION.STARTFOREGROUND_ACTION -> {
                    // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of
                    // stacking a new copy. NEW_TASK is needed because the activity is started from
                    // a service.
                    val notificationIntent = Intent(this, MainActivity::class.java)
                    notificationIntent.action = Constants.ACTION.MAIN_ACTION
                    notificationIntent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                    val pendingIntent =
                        PendingIntent.getActivity(
                            this, 0,
                            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    // The play, pause and close PendingIntents all use request code 0 but carry
                    // different actions. Android therefore treats them as separate PendingIntents
                    // and does not merge them.
                    val playIntent = Intent(this, ForegroundService::class.java)
                    playIntent.action = Constants.ACTION.PLAY_ACTION
                    val pplayIntent =
                        PendingIntent.getService(this, 0, playIntent, 0)

                    val pauseIntent = Intent(this, ForegroundService::class.java)
                    pauseIntent.action = Constants.ACTION.PAUSE_ACTION
                    val ppauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0)

                    var pstopIntent: PendingIntent? = null
                    // Stored on RadioFragment so that close and onDestroy can later pass the same
                    // intent to stopService.
                    RadioFragment.stopIntent = Intent(this, ForegroundService::class.java)
                    if (RadioFragment.stopIntent != null) {
                        RadioFragment.stopIntent!!.action = Constants.ACTION.CLOSE_ACTION
                        pstopIntent = PendingIntent.getService(this, 0, RadioFragment.stopIntent, 0)
                    }
                    val icon = BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.ic_launcher
                    )
                    notifyManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    // From Android O a notification must belong to a channel, so the channel is
                    // created first and the builder gets its id. Older versions use the builder
                    // that takes no channel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val notificationChannel = NotificationChannel(getString(R.string.notification_channel_id), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
                        notificationChannel.enableLights(true)
                        notificationChannel.lightColor = Color.BLUE
                        notificationChannel.setVibrationPattern(longArrayOf(0))
                        notificationChannel.enableVibration(false)
                        if (notifyManager != null) {
                            notifyManager!!.createNotificationChannel(notificationChannel)
                        }
                        mNotificationBuilder =
                            NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
                    } else {
                        mNotificationBuilder = NotificationCompat.Builder(this)
                    }
                    // The action buttons appear in the order they are added: play, pause, then
                    // close when its PendingIntent exists.
                    mNotificationBuilder!!.setContentTitle(getString(R.string.ri_label))
                        .setContentText(getString(R.string.playing_label))
                        .setSmallIcon(R.drawable.ic_mic)
                        .setLargeIcon(
                            BitmapFactory.decodeResource(
                                applicationContext.resources,
                                R.mipmap.ic_launcher
                            )
                        )
                        .setContentIntent(pendingIntent)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .addAction(
                            R.drawable.ic_play_service,
                            getString(R.string.play_label),
                            pplayIntent
                        )
                        .addAction(
                            R.drawable.ic_pause_service,
                            getString(R.string.pause_label),
                            ppauseIntent
                        )
                    if (pstopIntent != null) {
                        mNotificationBuilder!!.addAction(
                            R.drawable.ic_close_service,
                            getString(R.string.close_label),
                            pstopIntent
                        )
                    }
                    // The same id is reused by updateNotification, so its updates replace this
                    // notification instead of posting a second one.
                    startForeground(
                        Constants.FOREGROUND_SERVICE,
                        mNotificationBuilder?.build()
                    )
                    // initializePlayer creates or prepares the shared player first, because play
                    // returns without acting while the player is null.
                    initializePlayer()
                    play()
                }
                Constants.ACTION.PLAY_ACTION -> {
                    // The flag is set only on this path (the notification's play button). play()
                    // uses it to open MyDialog once, then clears it.
                    playFromNotification = true
                    initializePlayer()
                    play()
                }
                // stop releases the player entirely, so a later play action rebuilds it through
                // initializePlayer.
                Constants.ACTION.PAUSE_ACTION -> stop()
                Constants.ACTION.CLOSE_ACTION -> close()
                Constants.ACTION.STOPFOREGROUND_ACTION -> {
                    // Cleared here because close resets mRunning only when a player exists.
                    mRunning = false
                    close()
                }
            }
        } else Log.e("RI-Service", (if (intent == null) "intent" else "action") + " was null, flags=" + flags + " bits=" + Integer.toBinaryString(flags))
        return Service.START_STICKY
    }

    /**
     * Acts only when RadioFragment.click is false, meaning the UI is not already playing, and a
     * player exists. Without connectivity it shows a toast and leaves the state unchanged. In
     * every case a timer hides the fragment's progress indicator after 3000 ms. The hide call is
     * launched on Main because TimerTask runs on the timer's own thread.
     */
    private fun play() {
        if (!RadioFragment.click && player != null) {
            if (checkConnectivity()) {
                if (!player!!.playWhenReady) {
                    player!!.playWhenReady = true
                }
                RadioFragment.click = true
                mRunning = true
                updateNotification(getString(R.string.playing_label))
                RadioFragment.animateFab(1)
                if (playFromNotification) {
                    playFromNotification = false
                    val intento = Intent(applicationContext, MyDialog::class.java)
                    intento.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    this.startActivity(intento)
                }
            }
        }
        Timer().schedule(object : TimerTask() {
            override fun run() {
                launch(Dispatchers.Main) {
                    RadioFragment.hideProgress()
                }
            }
        }, 3000)
    }

    /**
     * Acts only while the player is set to play. Besides pausing, it releases the player, which
     * saves the resume point through updateResumePosition before setting the player to null.
     */
    private fun stop() {
        if (player != null && player!!.playWhenReady) {
            playFromNotification = false
            updateNotification(getString(R.string.stopped_label))
            RadioFragment.animateFab(0)
            RadioFragment.click = false
            mRunning = false
            player!!.playWhenReady = false
            releasePlayer()
        }
    }

    /**
     * Hides the progress indicator, stops and releases any player, stops the service through the
     * stored intent, and removes the foreground notification.
     */
    private fun close() {
        launch(Dispatchers.Main) {
            RadioFragment.hideProgress()
        }
        if (player != null) {
            player!!.stop()
            mRunning = false
            RadioFragment.click = false
            RadioFragment.animateFab(0)
            releasePlayer()
        }
        if (RadioFragment.stopIntent != null) {
            this.stopService(RadioFragment.stopIntent)
        }
        stopForeground(true)
        stopSelf()
    }

    /**
     * Reuses the builder made by the start action and changes only its text and content intent. It
     * posts under Constants.FOREGROUND_SERVICE, so it replaces the foreground notification. This
     * content intent carries no flags or action, unlike the one built in onStartCommand.
     */
    private fun updateNotification(text: String) {
        val notificationIntent = Intent(applicationContext, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            applicationContext, 0,
            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        if (mNotificationBuilder != null) {
            mNotificationBuilder!!.setContentText(text)?.setContentIntent(pendingIntent)
        }
        notifyManager = applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (notifyManager != null) {
            notifyManager!!.notify(Constants.FOREGROUND_SERVICE, mNotificationBuilder?.build())
        }
    }

    /**
     * Returns false, and shows a toast, when there is no active network or the active network is
     * not both connected and available.
     */
    private fun checkConnectivity(): Boolean {
        val cm = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork == null || !activeNetwork.isConnected || !activeNetwork.isAvailable) {
            showToast(getString(R.string.no_internet))
            return false
        }
        return true
    }

    /**
     * Pauses the player without releasing it and resets the fragment's button state. Returning
     * false means onRebind will not be called when a client binds again.
     */
    override fun onUnbind(intent: Intent): Boolean {
        if (player != null) player!!.playWhenReady = false
        RadioFragment.animateFab(0)
        RadioFragment.click = false
        return false
    }

    /**
     * Performs the same teardown as close, except for hiding the progress indicator. It runs
     * whether the service was stopped by close or by the system.
     */
    override fun onDestroy() {
        if (player != null) {
            player!!.stop()
            releasePlayer()
            RadioFragment.animateFab(0)
            RadioFragment.click = false
        }
        mRunning = false
        if (RadioFragment.stopIntent != null) {
            this.stopService(RadioFragment.stopIntent)
        }
        stopForeground(true)
        stopSelf()
    }

    /**
     * Bound clients receive a MusicBinder, which hands them a direct reference to this service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return musicBind
    }

    /**
     * Works in two phases. First it builds a player when none exists: adaptive track selection,
     * the shared bandwidth meter, this service plus the EventLogger as listeners, and
     * playWhenReady set to true. Then it prepares the source when the player is new or a retry is
     * pending. For example, if resumeWindow was saved as 0, it seeks to window 0 at the saved
     * position and prepares with resetPosition false. With C.INDEX_UNSET it skips the seek and
     * prepares with resetPosition true.
     */
    private fun initializePlayer() {
        val isNewPlayer = player == null
        if (isNewPlayer) {
            val trackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            lastSeenTrackGroupArray = null
            player = SimpleExoPlayer.Builder(applicationContext).setTrackSelector(trackSelector!!).setBandwidthMeter(bandwidthMeter).build()
            if (trackSelector != null) {
                eventLogger = EventLogger(trackSelector!!)
            }
            if (player != null) {
                player!!.addListener(this)
                val ev = eventLogger
                if (ev != null) {
                    player!!.addListener(ev)
                    player!!.addMetadataOutput(ev)
                    player!!.addAudioListener(ev)
                }
                // Because a new player already plays when ready, the check in play normally finds
                // playWhenReady already true.
                player!!.playWhenReady = true
            }
        }
        if (isNewPlayer || needRetrySource) {
            val mediaUri = Uri.parse(urlRadio)
            val mediaSource = buildMediaSource(mediaUri)
            val haveResumePosition = resumeWindow != C.INDEX_UNSET
            if (haveResumePosition) player?.seekTo(resumeWindow, resumePosition)
            player?.prepare(mediaSource, !haveResumePosition, false)
            needRetrySource = false
        }
    }

    /**
     * Builds a progressive (single-file or continuous) media source for the stream URL, sending a
     * fixed user agent through the default data source factory.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val userAgent = "radio-inspiracion-android"
        val mediaDataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(this, userAgent)
        val mediaSourceFactory: ProgressiveMediaSource.Factory = ProgressiveMediaSource.Factory(mediaDataSourceFactory)
        return mediaSourceFactory.createMediaSource(uri)
    }

    /**
     * Saves playWhenReady and the resume point before release, then sets the player, track
     * selector and logger to null, so nothing refers to the released player.
     */
    private fun releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player!!.playWhenReady
            updateResumePosition()
            player?.release()
            player = null
            trackSelector = null
            eventLogger = null
            mRunning = false
        }
    }

    /**
     * Negative positions are clamped to 0. A window that cannot be seeked, such as a live stream,
     * stores C.TIME_UNSET, and seekTo then goes to that window's default position.
     */
    private fun updateResumePosition() {
        if (player != null) {
            val p = player!!
            resumeWindow = p.currentWindowIndex
            resumePosition = if (p.isCurrentWindowSeekable)  Math.max(0, p.currentPosition) else C.TIME_UNSET
        }
    }

    private fun clearResumePosition() {
        resumeWindow = C.INDEX_UNSET
        resumePosition = C.TIME_UNSET
    }

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    /**
     * Converts decoder initialization failures into readable toasts, then always marks the source
     * for retry. A behind-live-window error clears the resume point and prepares again at once;
     * because the player still exists, only the prepare phase of initializePlayer runs. Any other
     * error saves the resume point, and the source is prepared again on the next play or start
     * action.
     */
    override fun onPlayerError(e: ExoPlaybackException) {
        var errorString: String? = null
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            val cause = e.rendererException
            if (cause is MediaCodecRenderer.DecoderInitializationException) {
                // A null codecInfo means no usable decoder was found. The message then depends on
                // whether querying decoders failed or a secure decoder was required. A non-null
                // codecInfo means a decoder was found but could not be created.
                if (cause.codecInfo == null) {
                    errorString =
                        if (cause.cause is MediaCodecUtil.DecoderQueryException) {
                            getString(R.string.error_querying_decoders)
                        } else if (cause.secureDecoderRequired) {
                            getString(R.string.error_no_secure_decoder, cause.mimeType)
                        } else {
                            getString(R.string.error_no_decoder, cause.mimeType)
                        }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder, cause.codecInfo?.name)
                }
            }
        }
        if (errorString != null) showToast(errorString)
        needRetrySource = true
        if (isBehindLiveWindow(e)) {
            clearResumePosition()
            initializePlayer()
        } else {
            updateResumePosition()
        }
    }

    override fun onSeekProcessed() {}

    /**
     * While a retry is pending, keeps the saved resume point in step with position jumps, so the
     * next prepare resumes at the latest position.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        if (needRetrySource) {
            updateResumePosition()
        }
    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}

    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onPlayerStateChanged(
        playWhenReady: Boolean,
        playbackState: Int
    ) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

    /**
     * Warns once for each new set of track groups when the selector reports the audio tracks as
     * present but unsupported.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {

        if (trackGroups !== lastSeenTrackGroupArray) {
            val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
            if (mappedTrackInfo != null && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                showToast(getString(R.string.error_unsupported_audio))
            }
            lastSeenTrackGroupArray = trackGroups
        }
    }

    /**
     * Uses the application context, because the service may show toasts while no activity is
     * visible.
     */
    private fun showToast(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
    }


    inner class MusicBinder : Binder() {
        val service: ForegroundService
            get() = this@ForegroundService
    }

}

/*
 * Robolectric tests of live playback: the radio screen's programme texts and floating button,
 * starting, stopping and controlling ForegroundService, its notification actions, the reaction to
 * lost connectivity, ExoPlayer error messages and retries, unsupported audio, and teardown when
 * the activity is destroyed. A local StreamServer provides the audio, and startRadio saves its
 * address into url_pref after launch. Robolectric only records started services, so the tests take
 * each recorded intent from the shadow application and deliver it to a ServiceController with a
 * fresh startId. Statics are reset before and after each test, and the server is closed after each
 * test.
 */
package dot7.radioinspiracion

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.material.floatingactionbutton.FloatingActionButton

import dot7.radioinspiracion.auxiliares.ForegroundService
import dot7.radioinspiracion.auxiliares.Preferences
import dot7.radioinspiracion.auxiliares.ScheduleUtil
import dot7.radioinspiracion.fragments.RadioFragment

import java.io.IOException
import java.util.Calendar
import java.util.TimeZone

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.any
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RadioServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * One local stream server per test instance, closed in tearDown.
     */
    private val server = StreamServer()
    /**
     * Every startCommand gets a new id from this counter, which increases with each intent
     * delivered in a test.
     */
    private var startId = 1

    @Before
    fun setUp() = resetStatics()

    @After
    fun tearDown() {
        resetStatics()
        server.close()
    }

    /** Starts the app and points url_pref at the local stream (after Remote Config saved its own). */
    private fun startRadio(url: String = server.url): MainActivity = startMain().also {
        Preferences(it).savePref("url_pref", url)
    }

    private fun fab(activity: MainActivity) = activity.findViewById<FloatingActionButton>(R.id.fab)

    /**
     * Runs idle(500) first, then compares the tint's default color with the resource color; the
     * tests expect accent when stopped and primary when playing.
     */
    private fun assertFabShows(activity: MainActivity, color: Int) {
        idle(500)
        assertEquals(ContextCompat.getColor(app, color), fab(activity).backgroundTintList!!.defaultColor)
    }

    /**
     * The assertion fails if no start is ever recorded; nextStartedService then removes the intent
     * from the queue, so the next call sees the following one.
     */
    private fun nextStartedService(): Intent {
        assertTrue(idleUntil { shadowOf(app).peekNextStartedService() != null })
        return shadowOf(app).nextStartedService
    }

    /** Taps play and, as Android does, runs the service with the intent the tap sent. */
    private fun tapPlay(activity: MainActivity): ServiceController<ForegroundService> {
        fab(activity).performClick()
        val intent = nextStartedService()
        assertEquals("action.startforeground", intent.action)
        // Flags 0 and the next startId mimic one delivery of the intent; the returned controller
        // lets later intents reach this same service instance.
        return Robolectric.buildService(ForegroundService::class.java, intent).create().startCommand(0, startId++)
    }

    /**
     * Delivers a further intent to the service already created, as a repeated startService would.
     */
    private fun ServiceController<ForegroundService>.send(intent: Intent) = withIntent(intent).startCommand(0, startId++)

    /**
     * Waits until the player either plays or has ended, since a short stream could finish before
     * the poll sees isPlaying.
     */
    private fun playing(): Player {
        val player = ForegroundService.player!!
        assertTrue(idleUntil { player.isPlaying || player.playbackState == Player.STATE_ENDED })
        return player
    }

    @Test
    fun radioScreenShowsTheLosAngelesProgrammesAndTheFabFollowsTheService() {
        // Computes the slot the screen should show from Los Angeles time, passing hour 0 as 24, so
        // 00:30 becomes getRadioData(day, 24, 30).
        fun now() = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles")).let {
            val hour = it.get(Calendar.HOUR_OF_DAY)
            ScheduleUtil.getRadioData(it.get(Calendar.DAY_OF_WEEK), if (hour == 0) 24 else hour, it.get(Calendar.MINUTE))
        }
        // Slots are computed before and after launch, so either one is accepted if a programme
        // boundary passes during startup.
        val before = now()
        val activity = startRadio()
        val after = now()
        val shown = listOf(R.id.txt_currentProgram, R.id.txt_currentHour, R.id.txt_nextProgram, R.id.txt_nextHour)
                .map { activity.findViewById<android.widget.TextView>(it).text.toString() }
        assertTrue(shown.toString(), listOf(before, after).any {
            shown == listOf(it.currentProgram, it.currentHour, it.nextProgram, it.nextHour)
        })
        // Both programme images are polled with idleUntil until each has a drawable.
        assertTrue(idleUntil {
            activity.findViewById<android.widget.ImageView>(R.id.imgNow).drawable != null &&
                    activity.findViewById<android.widget.ImageView>(R.id.imgLater).drawable != null
        })
        assertFabShows(activity, R.color.accent)

        // The running flag is set directly and the radio screen is shown again; the button must
        // then turn primary without any playback having started.
        ForegroundService.setmRunning(true)
        activity.pick(R.id.nav_radio)
        assertFabShows(activity, R.color.primary)
    }

    @Test
    fun atMidnightTheRadioScreenShowsTheHour24Slot() {
        // Wednesday 16 December 2026, 00:30 in Los Angeles.
        val midnight = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles")).apply {
            set(2026, Calendar.DECEMBER, 16, 0, 30)
        }
        // Each Calendar.getInstance(TimeZone) call returns a clone of the fixed 00:30 calendar,
        // while other static methods keep their real code; cloning keeps callers from changing the
        // shared instance, and use closes the static mock so later tests see the real clock.
        Mockito.mockStatic(Calendar::class.java, Mockito.CALLS_REAL_METHODS).use { calendar ->
            calendar.`when`<Calendar> { Calendar.getInstance(any(TimeZone::class.java)) }
                    .thenAnswer { midnight.clone() }
            val activity = startRadio()
            // getRadioData returns empty texts for hour 0, so these texts appear only if the
            // screen looks up 00:30 as hour 24.
            assertEquals("Respuestas Bíblicas", activity.findViewById<android.widget.TextView>(R.id.txt_currentProgram).text)
            assertEquals("12:00 a.m-1:00 a.m.", activity.findViewById<android.widget.TextView>(R.id.txt_currentHour).text)
        }
    }

    @Test
    fun playStartsTheForegroundServiceWhosePlayerOpensTheStream() {
        val activity = startRadio()
        val service = tapPlay(activity).get()
        val progress = activity.findViewById<View>(R.id.progress)
        assertEquals(View.VISIBLE, progress.visibility)
        val notification = shadowOf(service).lastForegroundNotification
        // The foreground notification must list three actions in the order Reproducir, Pausa,
        // Cerrar; notificationActionsPausePlayAndClose taps them by the indexes 0, 1 and 2.
        assertEquals(listOf("Reproducir", "Pausa", "Cerrar"), notification.actions.map { it.title.toString() })

        val player = playing()
        // The player must be playing the saved url_pref, the server must have received at least
        // one user agent, and EventLogger must have logged READY, which proves it is attached to
        // the player.
        assertEquals(server.url, player.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertFalse(server.userAgents.isEmpty())
        assertTrue(ShadowLog.getLogsForTag("EventLogger").any { it.msg == "state [READY]" })
        assertFabShows(activity, R.color.primary)

        // Sleeps 3.1 s of real time before polling for the spinner to be gone.
        Thread.sleep(3100)
        assertTrue(idleUntil { progress.visibility == View.GONE })
    }

    @Test
    fun playOfflineOnlyShowsTheToast() {
        val activity = startRadio()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network makes the connectivity check fail: the toast shows, no
        // service start is recorded and the button stays accent.
        shadowOf(cm).setActiveNetworkInfo(null)
        fab(activity).performClick()
        idle(100)
        assertEquals("Sin conexión a internet", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).peekNextStartedService())
        assertFabShows(activity, R.color.accent)
    }

    @Test
    fun tapWhilePlayingStopsTheService() {
        val activity = startRadio()
        val controller = tapPlay(activity)
        playing()
        // A second tap while playing must send action.stopforeground; once it is delivered, the
        // service has released its player, left the foreground with its notification removed, and
        // stopped itself.
        fab(activity).performClick()
        val stop = nextStartedService()
        assertEquals("action.stopforeground", stop.action)
        controller.send(stop)
        val service = shadowOf(controller.get())
        assertNull(ForegroundService.player)
        assertTrue(service.isForegroundStopped && service.notificationShouldRemoved && service.isStoppedBySelf)
        assertFabShows(activity, R.color.accent)

        // Android recreates the sticky service with no intent.
        val restarted: Service = Robolectric.buildService(ForegroundService::class.java).create().get()
        // A null intent must still return START_STICKY, so the system keeps restarting the
        // service.
        assertEquals(Service.START_STICKY, restarted.onStartCommand(null, 0, startId++))
    }

    @Test
    fun notificationActionsPausePlayAndClose() {
        val activity = startRadio()
        val controller = tapPlay(activity)
        playing()
        val actions = shadowOf(controller.get()).lastForegroundNotification.actions
        // Each action's PendingIntent wraps a service intent; savedIntent unwraps it so it can be
        // delivered straight to the same service.
        fun tap(action: Int) = controller.send(shadowOf(actions[action].actionIntent).savedIntent)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reads the text of the notification posted with id 101, which pause and play are expected
        // to update in place.
        fun text() = shadowOf(manager).getNotification(101).extras.getCharSequence(Notification.EXTRA_TEXT).toString()

        // Pausa (index 1) releases the player instead of only pausing it, and the notification
        // text becomes Detenido.
        tap(1)
        assertNull(ForegroundService.player)
        assertEquals("Detenido", text())
        assertFabShows(activity, R.color.accent)

        // Reproducir (index 0) builds a new player and also starts the MyDialog activity.
        tap(0)
        playing()
        assertEquals("Reproduciendo", text())
        assertEquals(MyDialog::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertFabShows(activity, R.color.primary)

        // A client unbinding pauses the player; play from the notification resumes it.
        controller.get().onUnbind(Intent())
        tap(0)
        assertTrue(ForegroundService.player!!.playWhenReady)

        // Cerrar (index 2) releases the player and stops the service.
        tap(2)
        assertNull(ForegroundService.player)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test
    fun lostConnectionResetsTheFabShowsTheToastAndStopsTheService() {
        val activity = startRadio()
        // A DISCONNECTED wifi NetworkInfo, sent inside a CONNECTIVITY_ACTION broadcast to model a
        // lost network.
        val lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        fun lose() {
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost))
            idle()
        }
        // A radio screen shown a second time listens once.
        activity.pick(R.id.nav_schedule)
        activity.pick(R.id.nav_radio)
        val controller = tapPlay(activity)
        playing()
        lose()
        assertEquals("Sin conexión a internet", ShadowToast.getTextOfLatestToast())
        assertFabShows(activity, R.color.accent)
        // Exactly one stop intent is recorded, because the second read is null, so showing the
        // radio screen twice did not register two receivers.
        assertEquals("action.stopforeground", shadowOf(app).nextStoppedService.action)
        assertNull(shadowOf(app).nextStoppedService)
        // Destroying the service releases its player.
        controller.destroy()
        assertNull(ForegroundService.player)

        // With nothing playing, no service is started, which Android forbids in the background.
        lose()
        assertNull(shadowOf(app).peekNextStartedService())
    }

    @Test
    fun playerErrorsShowTheirMessagesAndRetry() {
        val activity = startRadio()
        val controller = tapPlay(activity)
        val player = playing()
        val service = controller.get()
        val format = Format.Builder().setSampleMimeType("audio/mpeg").build()
        // DecoderQueryException's constructor is called through reflection with accessibility
        // forced, using an IOException as the cause.
        val queryFailed = DecoderQueryException::class.java.getDeclaredConstructor(Throwable::class.java)
                .apply { isAccessible = true }.newInstance(IOException())
        // A codec info named c2.test.decoder lets the last message include the decoder's name.
        val codec = MediaCodecInfo.newInstance("c2.test.decoder", "audio/mpeg", "audio/mpeg", null,
                false, false, false, false, false)
        // Each decoder failure, wrapped as a renderer error, must give its own toast: a failed
        // decoder query, no secure decoder, no decoder for the MIME type, or a named decoder that
        // failed to start.
        mapOf(
                DecoderInitializationException(format, queryFailed, false, 0) to
                        "No se pudieron consultar los decodificadores del dispositivo",
                DecoderInitializationException(format, null, true, 0) to
                        "Este dispositivo no tiene un decodificador seguro para audio/mpeg",
                DecoderInitializationException(format, null, false, 0) to
                        "Este dispositivo no tiene un decodificador para audio/mpeg",
                DecoderInitializationException(format, null, false, codec) to
                        "No se pudo iniciar el decodificador c2.test.decoder"
        ).forEach { (error, message) ->
            service.onPlayerError(ExoPlaybackException.createForRenderer(error))
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }

        // Behind the live window, the source is prepared again at once.
        player.stop()
        service.onPlayerError(ExoPlaybackException.createForSource(BehindLiveWindowException()))
        // BUFFERING shows that the player was prepared again without any intent being sent.
        assertEquals(Player.STATE_BUFFERING, player.playbackState)
        // Any other error waits for the next play.
        player.stop()
        service.onPlayerError(ExoPlaybackException.createForSource(IOException("lost")))
        // The player stays IDLE until action.play is delivered, which prepares it again.
        assertEquals(Player.STATE_IDLE, player.playbackState)
        controller.send(Intent(app, ForegroundService::class.java).setAction("action.play"))
        assertEquals(Player.STATE_BUFFERING, player.playbackState)
    }

    @Test
    fun unsupportedAudioShowsTheToast() {
        // This server sends mp3 data instead of the default audio, and playback must end in the
        // Audio no compatible toast.
        StreamServer(StreamServer.mp3()).use { mp3 ->
            tapPlay(startRadio(mp3.url))
            assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Audio no compatible" })
        }
    }

    @Test
    fun closingTheAppStopsThePlayerTheServiceAndTheReceiver() {
        // The activity is built directly instead of through startMain, so it can be destroyed;
        // idle lets startup work finish before url_pref is overwritten.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        Preferences(app).savePref("url_pref", server.url)
        tapPlay(controller.get())
        val player = playing()
        // Destroying the activity must leave the player idle, stop the service with the very
        // RadioFragment.stopIntent object, and unregister the shared connectivity receiver.
        controller.destroy()
        idle()
        assertEquals(Player.STATE_IDLE, player.playbackState)
        assertEquals(RadioFragment.stopIntent, shadowOf(app).nextStoppedService)
        assertFalse(shadowOf(app).registeredReceivers.any { it.broadcastReceiver === RadioFragment.radioConnReceiver })
    }
}

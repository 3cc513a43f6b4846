package dot7.radioinspiracion

import android.os.Looper
import android.widget.ImageView

import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.sun.net.httpserver.HttpServer

import dot7.radioinspiracion.auxiliares.ForegroundService
import dot7.radioinspiracion.fragments.FacebookFragment
import dot7.radioinspiracion.fragments.RadioFragment
import dot7.radioinspiracion.fragments.WebFragment

import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper's work due in the next [ms] milliseconds. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Idles the main looper while background threads (coroutines, ExoPlayer) work, until [done]. */
fun idleUntil(done: () -> Boolean): Boolean {
    repeat(400) {
        if (done()) return true
        idle(10)
        Thread.sleep(5)
    }
    return done()
}

/** The app's static state outlives an activity; each test starts from none. */
fun resetStatics() {
    ForegroundService.player?.release()
    ForegroundService.player = null
    ForegroundService.mRunning = false
    ForegroundService.playFromNotification = false
    RadioFragment.click = false
    RadioFragment.startIntent = null
    RadioFragment.stopIntent = null
    FacebookFragment.wvFacebook = null
    WebFragment.wvWeb = null
}

fun startMain(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    return activity
}

/** Picks a drawer item as a tap on it does. */
fun MainActivity.pick(itemId: Int) {
    findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
    idle(100)
}

/** Runs the drawer's slide to its end, as drawing frames would: Robolectric draws none. */
fun DrawerLayout.settle() = repeat(40) {
    idle(16)
    computeScroll()
}

fun ImageView.resourceId(): Int = shadowOf(drawable).createdFromResId

/** Serves [body] at /live on 127.0.0.1 and records each request's User-Agent. */
class StreamServer(private val body: ByteArray = wav()) : AutoCloseable {
    val userAgents = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/live") { exchange ->
            userAgents.add(exchange.requestHeaders.getFirst("User-Agent") ?: "")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    val url: String get() = "http://127.0.0.1:${server.address.port}/live"

    override fun close() = server.stop(0)

    companion object {
        /** Half a second of 8 kHz mono 16-bit silence as a WAV file. */
        fun wav(): ByteArray {
            val pcm = 8000
            return ByteBuffer.allocate(44 + pcm).order(ByteOrder.LITTLE_ENDIAN)
                    .put("RIFF".toByteArray()).putInt(36 + pcm).put("WAVEfmt ".toByteArray())
                    .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000)
                    .putShort(2).putShort(16).put("data".toByteArray()).putInt(pcm).array()
        }

        /** Silent MPEG audio frames (128 kbit/s, 44.1 kHz), for which Robolectric has no decoder. */
        fun mp3(): ByteArray {
            val frame = ByteArray(417).also {
                it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0x44
            }
            return ByteArray(417 * 20) { frame[it % 417] }
        }
    }
}

/*
 * Checks RiApplication's ExoPlayer factories: extension renderers are off, the plain factory
 * yields a DefaultDataSource, and the HTTP factory's source opens the local stream, reports its
 * full length and sends a user agent starting with ExoPlayerRI/1.0.
 */
package dot7.radioinspiracion

import android.net.Uri

import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSource

import dot7.radioinspiracion.exoplayer.RiApplication

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RiApplicationTest {

    @Test
    fun buildsDataSourcesThatSendItsUserAgent() {
        val app = RuntimeEnvironment.getApplication() as RiApplication
        assertFalse(app.useExtensionRenderers())
        assertTrue(app.buildDataSourceFactory(null).createDataSource() is DefaultDataSource)
        StreamServer().use { server ->
            val source = app.buildHttpDataSourceFactory(null).createDataSource()
            // open returns the length it will read, so matching the WAV's size shows the whole
            // body is served with a known length.
            assertEquals(StreamServer.wav().size.toLong(), source.open(DataSpec(Uri.parse(server.url))))
            source.close()
            // single() also checks that exactly one request was made.
            assertTrue(server.userAgents.single(), server.userAgents.single().startsWith("ExoPlayerRI/1.0 "))
        }
    }
}

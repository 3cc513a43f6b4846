/*
 * Installs MultiDex before onCreate, then computes one user-agent string in onCreate that every
 * HTTP factory built afterwards reuses. buildDataSourceFactory wraps the factory from
 * buildHttpDataSourceFactory, so both receive the same bandwidth meter. The factories read
 * userAgent when they are built, so they should be requested only after onCreate has run.
 */
package dot7.radioinspiracion.exoplayer

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util

import dot7.radioinspiracion.BuildConfig

/** [Application] that installs MultiDex and builds ExoPlayer data source factories.  */
open class RiApplication : Application() {
    /**
     * Null until onCreate; buildHttpDataSourceFactory passes whatever value it holds at call time.
     */
    private var userAgent: String? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        userAgent = Util.getUserAgent(this, "ExoPlayerRI")
    }

    fun buildDataSourceFactory(bandwidthMeter: DefaultBandwidthMeter?): DataSource.Factory {
        // The same meter, possibly null, goes both to the outer factory and to the HTTP factory it
        // delegates network urls to.
        return DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter))
    }

    fun buildHttpDataSourceFactory(bandwidthMeter: DefaultBandwidthMeter?): HttpDataSource.Factory {
        return DefaultHttpDataSourceFactory(userAgent, bandwidthMeter)
    }

    fun useExtensionRenderers(): Boolean {
        // True only for the build flavor named "withExtensions"; any other flavor gives false.
        return BuildConfig.FLAVOR == "withExtensions"
    }

}

/*
 * Turns ExoPlayer callbacks into Logcat lines under one tag: playback states as readable names,
 * player errors at error level, every track of every mapped renderer with its format and support
 * level, each metadata entry and each new audio session id. It keeps no state of its own and only
 * reads what the callbacks pass and what the MappingTrackSelector exposes. It logs nothing unless
 * it is registered as the player's event, metadata and audio listener.
 */
package dot7.radioinspiracion.exoplayer

import android.util.Log

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioListener
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

/** Logs the player's state changes, errors, tracks, metadata and audio session. */
class EventLogger(private val trackSelector: MappingTrackSelector) : Player.EventListener,
        MetadataOutput, AudioListener {

    override fun onPlaybackStateChanged(state: Int) {
        // Maps the four Player state constants to labels; any other int is logged as ?, so an
        // unexpected value still produces a line instead of failing.
        val name = when (state) {
            Player.STATE_IDLE -> "IDLE"
            Player.STATE_BUFFERING -> "BUFFERING"
            Player.STATE_READY -> "READY"
            Player.STATE_ENDED -> "ENDED"
            else -> "?"
        }
        Log.d(TAG, "state [$name]")
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        Log.e(TAG, "playerFailed", error)
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        // Null until the selector has mapped the tracks of the current source.
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return
        // Walks renderer, then track group, then track, so one line is written per track; two
        // renderers each holding one group of three tracks give six lines. The support value is
        // the selector's format-support code for that exact track.
        for (renderer in 0 until mappedTrackInfo.rendererCount) {
            val groups = mappedTrackInfo.getTrackGroups(renderer)
            for (g in 0 until groups.length) {
                val group = groups.get(g)
                for (t in 0 until group.length) {
                    Log.d(TAG, "tracks [renderer $renderer, ${Format.toLogString(group.getFormat(t))}, " +
                            "support ${mappedTrackInfo.getTrackSupport(renderer, g, t)}]")
                }
            }
        }
    }

    override fun onMetadata(metadata: Metadata) {
        // Entries are read by position; an empty Metadata logs nothing.
        for (i in 0 until metadata.length()) {
            Log.d(TAG, "metadata [${metadata.get(i)}]")
        }
    }

    override fun onAudioSessionIdChanged(audioSessionId: Int) {
        Log.d(TAG, "audioSessionId [$audioSessionId]")
    }

    companion object {
        /**
         * RadioServiceTest filters the log by this tag to find the READY line.
         */
        private const val TAG = "EventLogger"
    }
}

/*
 * Keeps device stream volumes and the ringer mode in line with stored Volume records by sending
 * every request through one coroutine actor. The public entry points wrap intents or UI requests
 * in events and offer them to the actor. The actor handles them one after another on the Main
 * dispatcher, reading and writing VolumeRepository and setting AudioManager. Incoming volume
 * changes are checked against each record's state: NONE only stores the new level, SINGLE pushes
 * the stream back to the stored level, and RANGE clamps it to its bounds. Failures to set a volume
 * or ringer mode are reported with a local ACTION_ERROR_VOLUME broadcast.
 */
package astonishing.maxvolume

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import astonishing.maxvolume.audio.Logger
import astonishing.maxvolume.audio.VolumeRepository as VolumeFactory
import astonishing.maxvolume.db.dao.VolumeRepository
import astonishing.maxvolume.model.Volume
import astonishing.maxvolume.model.VolumeState
import astonishing.maxvolume.prefs.SharedPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject
import kotlin.coroutines.CoroutineContext

/**
 * A process-wide singleton. audioManager is resolved when the object is initialized, which pulls
 * Context from Koin, so Koin must be started before any member is first touched.
 */
object VolumeManager : CoroutineScope, KoinComponent {
  /**
   * Local broadcast actions: the first says a volume or ringer change failed, the second that a
   * new Volume record may have been stored.
   */
  const val ACTION_ERROR_VOLUME = "ACTION_ERROR_VOLUME"
  const val ACTION_NEW_VOLUME = "ACTION_NEW_VOLUME"

  /**
   * Parent job of this scope; it is private and never cancelled here, so the actor lives as long
   * as the process.
   */
  private val job = Job()
  private val context by inject<Context>()
  /**
   * The non-null assertion throws during object initialization if the service cannot be resolved.
   */
  private val audioManager = ContextCompat.getSystemService(context, AudioManager::class.java)!!

  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + job

  /**
   * The unlimited channel keeps every unprocessed event, so a burst of offers for several streams
   * loses none of them. Events are processed one at a time, in order, on
   * the Main dispatcher.
   */
  private val actor: SendChannel<Event> = actor<Event>(capacity = Channel.UNLIMITED) {
    // Stores a level without touching the device. It skips the write when the stream has no record
    // or the level already matches, so repeated identical events cause no database update.
    suspend fun volumeLevelUpdater(streamType: Int, lvl: Int) {
      val volume = VolumeRepository.getVolume(streamType) ?: return
      if (volume.currentLevel != lvl) {
        volume.currentLevel = lvl
        VolumeRepository.updateVolume(volume)
      }
    }

    // Applies a level to a device stream. FLAG_SHOW_UI is added when requested, and
    // FLAG_ALLOW_RINGER_MODES when notification policy access is granted. For ring and DTMF
    // streams, a target at the minimum switches the ringer to vibrate instead of setting the
    // volume. While the ringer is not normal and ringer modes are respected, nothing changes and a
    // toast appears only if showUi is set. Example: STREAM_RING, lvl 0, before P, ringer normal
    // gives atMinLvl true, so ringerMode becomes VIBRATE.
    suspend fun phoneStreamVolumeUpdater(streamType: Int, lvl: Int, showUi: Boolean) {
      var flags = 0
      if (showUi) {
        flags = flags or AudioManager.FLAG_SHOW_UI
      }
      flags = if (ServiceController.instance.hasNotificationPolicyAccess(context)) {
        flags or AudioManager.FLAG_ALLOW_RINGER_MODES
      } else {
        flags
      }
      // Before Android P the minimum is taken as 0. On P and later the getStreamMinVolume result
      // replaces it, and if that call throws, the lvl == 0 result stands.
      var atMinLvl = lvl == 0
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        try {
          atMinLvl = lvl == audioManager.getStreamMinVolume(2)
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
      try {
        if (streamType == AudioManager.STREAM_RING || streamType == AudioManager.STREAM_DTMF) {
          if (audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            if (SharedPrefs.isRingerModeRespected) {
              if (showUi) {
                withContext(Dispatchers.Main) {
                  Toast.makeText(
                      context,
                      "Respecting Sound Modes - Cannot change volume while Vibrate/Mute is active",
                      Toast.LENGTH_SHORT
                  )
                      .show()
                }
              }
            } else if (atMinLvl) {
              audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE
            } else {
              audioManager.setStreamVolume(streamType, lvl, flags)
            }
          } else if (atMinLvl) {
            audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE
          } else {
            audioManager.setStreamVolume(streamType, lvl, flags)
          }
        } else {
          audioManager.setStreamVolume(streamType, lvl, flags)
        }
        // Set after any branch that finishes without an exception, including the respected-mode
        // branch that changes nothing.
        SharedPrefs.wasVolumeLocked = true
        Logger.instance.logMessage(
            "VolumeManager",
            "updatePhoneStreamVolume streamType=$streamType lvl=$lvl showUi=$showUi",
            null
        )
      } catch (e: Exception) {
        // Reads the level the device actually kept, so the log shows that value rather than the
        // requested one.
        val lvl = audioManager.getStreamVolume(streamType)
        ErrorBroadcastAction()
        Logger.instance.logMessage(
            "VolumeManager", "Unable to set volume streamType=$streamType level=$lvl", null
        )
        withContext(Dispatchers.Main) {
          Toast.makeText(context, "Unable to set volume", Toast.LENGTH_SHORT)
              .show()
        }
      }
    }

    // Reacts to a reported volume change; both extras default to 1 when missing. A stream with no
    // record, other than DTMF, gets one named after its number, with priority one above the
    // current highest. For example, priorities 1, 4 and 2 give 5, and an empty store gives 1.
    // ACTION_NEW_VOLUME is sent even when addIfNotDeleted returns -1.
    suspend fun volumeChangeHandler(intent: Intent) {
      val lvl = intent.getIntExtra(
          SoundManager.ACTION_EXTRA_VOLUME_STREAM_VALUE,
          1
      )
      val streamType = intent.getIntExtra(
          SoundManager.ACTION_EXTRA_VOLUME_STREAM_TYPE,
          1
      )
      val volume = VolumeRepository.getVolume(streamType)
      if (volume == null) {
        if (streamType != AudioManager.STREAM_DTMF) {
          val allVolumes = VolumeRepository.getAllVolumesAsync()
          val maxPriority = allVolumes.maxByOrNull { it.priority }?.priority
              ?: 0
          val priority = maxPriority + 1
          val volumeName = "Volume #$streamType"
          val newVolume =
            VolumeFactory.createVolume(context, volumeName, streamType, priority)
          val newId = VolumeRepository.addIfNotDeleted(newVolume)
          if (newId != -1L) {
            Logger.instance.logMessage(
                "VolumeManager", "New Volume detected streamType = $streamType, name = $volumeName", null
            )
          }
          // Let the UI know that a new volume was added.
          LocalBroadcastManager.getInstance(context)
              .sendBroadcast(Intent(ACTION_NEW_VOLUME))
        }
      } else when (volume.state) {
        VolumeState.NONE -> {
          volumeLevelUpdater(streamType, lvl)
        }
        VolumeState.SINGLE -> {
          if (volume.currentLevel != lvl) {
            Logger.instance.logMessage(
                "VolumeManager",
                "SINGLE " + volume.streamType + " " + volume.volumeName + " from " + lvl + " to " + volume.currentLevel,
                null
            )
            // Pushes the stream back to the stored level without showing UI whenever the reported
            // level differs.
            phoneStreamVolumeUpdater(streamType, volume.currentLevel, false)
          }
        }
        VolumeState.RANGE -> {
          val minTileVal = volume.rangeMin
          val maxTileVal = volume.rangeMax
          // Clamps to the record's range. For example, with rangeMin 3 and rangeMax 8, lvl 10 sets
          // the stream to 8, while lvl 5 leaves the device alone and stores nothing.
          if (lvl < minTileVal) {
            Logger.instance.logMessage(
                "VolumeManager", "RANGE " + volume.streamType + " " + volume.volumeName + " from " + lvl + " to " + minTileVal, null
            )
            phoneStreamVolumeUpdater(streamType, minTileVal, false)
          } else if (lvl > maxTileVal) {
            Logger.instance.logMessage(
                "VolumeManager", "RANGE  " + volume.streamType + " " + volume.volumeName + " from " + lvl + " to " + maxTileVal, null
            )
            phoneStreamVolumeUpdater(streamType, maxTileVal, false)
          }
        }
        else -> {
        }
      }
    }

    // Reacts to a ringer-mode change. When modifications are allowed, silent or vibrate is forced
    // back to normal if any volume is locked. When ringer modes are respected and the mode is
    // normal, the ring stream is reapplied at its stored level if its record's state is not NONE.
    suspend fun ringerModeChangeHandler(intent: Intent) {
      Logger.instance.logMessage(
          "VolumeManager",
          "am.ringerMode = " + audioManager.ringerMode + " SharedPrefs.isRingerModeRespected=" + SharedPrefs.isRingerModeRespected,
          null
      )
      val ringerMode = audioManager.ringerMode
      if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
        //The phone is in vibrate/silent... should we reenable it?
        if (isRingerModeModificationsEnabled) {
          if (VolumeRepository.hasLockedVolume()) {
            try {
              audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
            } catch (e: Exception) {
              e.printStackTrace()
              ErrorBroadcastAction()
            }
          }
        }
      } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
        // The phone is in ring mode and we are not allowed to ringer mode changes... quickly check if we need to unmute it
        if (!isRingerModeModificationsEnabled) {
          if (VolumeRepository.hasLockedVolume()) {
            val volume: Volume? = VolumeRepository.getVolume(AudioManager.STREAM_RING)
            if (volume != null && volume.state != VolumeState.NONE) {
              phoneStreamVolumeUpdater(
                  AudioManager.STREAM_RING,
                  volume.currentLevel,
                  false
              )
            }
          }
        }
      }
    }

    // Dispatches each queued event to its handler. consumeEach waits for each suspend handler to
    // return, so a later event never starts before an earlier one finishes.
    consumeEach { msg ->
      when(msg) {
        is PhoneVolumeMessage -> phoneStreamVolumeUpdater(msg.streamType, msg.volume, msg.showUi)
        is VolumeLevelEvent -> volumeLevelUpdater(msg.stream, msg.value)
        is BooleanEvent -> RingerModeSetter.setRingerMuted(msg.enabled)
        is VolumeChangedEvent -> volumeChangeHandler(msg.intent)
        is RingerModeEvent -> ringerModeChangeHandler(msg.intent)
      }
    }
  }

  /**
   * True when the user has not chosen to respect ringer modes. It is read at each use, so a
   * preference change takes effect on the next event.
   */
  private val isRingerModeModificationsEnabled: Boolean
    get() = !SharedPrefs.isRingerModeRespected

  /**
   * The entry points return at once; the work itself runs later on the actor.
   */
  fun handleVolumeChange(intent: Intent) {
    // On an unlimited channel, offer never fails or suspends.
    actor.offer(VolumeChangedEvent(intent))
  }

  fun handleRingModeChange(intent: Intent) {
    actor.offer(RingerModeEvent(intent))
  }

  fun updateStreamVolume(streamType: Int, lvl: Int, showUi: Boolean) {
    actor.offer(PhoneVolumeMessage(streamType, lvl, showUi))
  }

  /**
   * A callable object: ErrorBroadcastAction() sends ACTION_ERROR_VOLUME through
   * LocalBroadcastManager, so only receivers registered in this app's process get it.
   */
  private object ErrorBroadcastAction {
    operator fun invoke() {
      val toBroadcast = Intent(ACTION_ERROR_VOLUME)
      LocalBroadcastManager.getInstance(context)
          .sendBroadcast(toBroadcast)
    }
  }

  /**
   * Sets silent when enabled is true and normal otherwise. Only a SecurityException is caught
   * here, and it is reported through the error broadcast.
   */
  private object RingerModeSetter {
    fun setRingerMuted(enabled: Boolean) {
      try {
        if (enabled) {
          audioManager.ringerMode = AudioManager.RINGER_MODE_SILENT
        } else {
          audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
        }
      } catch (e: SecurityException) {
        e.printStackTrace()
        ErrorBroadcastAction()
      }
    }
  }
}

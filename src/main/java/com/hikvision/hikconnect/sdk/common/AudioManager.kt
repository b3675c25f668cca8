/*
 * Singleton around the system audio service that moves audio output between earpiece, speaker and
 * wired or Bluetooth headsets when headsets connect or disconnect, and plays two preloaded sound
 * effects. The constructor registers a broadcast receiver for wired plug events and Bluetooth
 * connection events. On each event the receiver picks one of the switchTo methods from the current
 * wired and Bluetooth state, and uses routeState to choose between headphone and speaker output
 * when no headset is present. init must run before getInstance, which throws otherwise.
 */
package com.hikvision.hikconnect.sdk.common

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.SoundPool
import android.os.Build
import android.util.SparseIntArray
import com.hikvision.hikconnect.sdk.R
import com.hikvision.hikconnect.sdk.util.LogUtil

class AudioManager
/**
 * We are concerned about the changing in headset a lot.
 *
 * @param context The application context.
 */
private constructor(private val context: Context) {

    private val audioManager: android.media.AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
    private val headsetReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {

            LogUtil.debug(TAG, "onReceive ${intent.action}")

            when (intent.action) {
                // The wired plug intent's "state" extra is 0 on unplug and 1 on plug. Any other
                // value changes nothing.
                Intent.ACTION_HEADSET_PLUG -> if (intent.getIntExtra("state", 0) == 0) {
                    if (routeState == 0) {
                        switchToHeadphone()
                    } else {
                        switchToSpeaker()
                    }
                } else if (intent.getIntExtra("state", 0) == 1) {
                    switchToHeadset()
                }
                // The route is worked out again from the current device state rather than from the
                // intent's extras. A wired headset wins over Bluetooth.
                BluetoothDevice.ACTION_ACL_DISCONNECTED, BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> if (isWiredHeadsetConnected) {
                    // If we can get headset connections now.
                    switchToHeadset()
                } else if (isBluetoothHeadsetConnected) {
                    // If we can get bluetooth connections now.
                    if (audioManager.mode == android.media.AudioManager.MODE_IN_COMMUNICATION) {
                        switchToBluetoothHeadset()
                    } else {
                        switchToHeadset()
                    }
                } else {
                    if (routeState == 0) {
                        switchToHeadphone()
                    } else {
                        switchToSpeaker()
                    }
                }
            }
        }
    }

    private val soundPool=SoundPool(10, android.media.AudioManager.STREAM_MUSIC, 100)
    // Maps STATE_SNAP and STATE_RECORD to the sound ids that load returns in init.
    private val soundIds:SparseIntArray= SparseIntArray()
    private var streamId:Int=0


    // Stops the previous effect first, so at most one effect started here plays at a time. A state
    // that is not in soundIds looks up sound id 0, because SparseIntArray returns 0 for a missing
    // key.
    fun playSound(state: Int){
        stopPlaying()
        // Keeps the stream of the last effect so that the next call can stop it.
        streamId = this.soundPool.play(soundIds.get(state), 1f, 1f, 0, 0, 1f)

    }

    /**
     * 停止播放声音
     */
    private fun stopPlaying() {
        // 0 means no effect has been started yet.
        if (streamId != 0) {
            soundPool.stop(streamId)
        }
    }

    init {
        val headsetFilter = IntentFilter()
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG)
        headsetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        headsetFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        // The receiver is registered on the context given to the constructor, which init always
        // makes the application context.
        context.registerReceiver(headsetReceiver, headsetFilter)

        // SoundPool.load works asynchronously, so a playSound call made before loading finishes
        // may play nothing.
        soundIds.put(STATE_SNAP, soundPool.load(context, R.raw.paizhao, 0))
        soundIds.put(STATE_RECORD, soundPool.load(context, R.raw.record, 0))

    }

    /**
     * We can check this by [AudioManager.isWiredHeadsetOn] (Deprecated) or by the headset receiver.
     *
     * @return If the wired headset is connected.
     */
    val isWiredHeadsetConnected: Boolean
        get() {
            // Below API 23 this uses the deprecated flag. From API 23 it scans output devices for
            // a wired headphone or wired headset type.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                @Suppress("DEPRECATION")
                audioManager.isWiredHeadsetOn
            } else {
                val devices = audioManager.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS)

                for (deviceInfo in devices) {
                    if (deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                            || deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                        return true
                    }
                }
                false
            }
        }

    /**
     * We can check this by [AudioManager.isBluetoothScoOn] and [AudioManager.isBluetoothA2dpOn]
     * (Deprecated) or by using relative bluetooth API and receiver.
     *
     * @return If the headset connected.
     */
    val isBluetoothHeadsetConnected: Boolean
        get() {
            // From API 23 only the Bluetooth HEADSET profile is checked, so an A2DP-only device
            // counts as not connected, unlike the older branch. The check is also false when the
            // phone has no Bluetooth adapter.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                @Suppress("DEPRECATION")
                audioManager.isBluetoothScoOn || audioManager.isBluetoothA2dpOn
            } else {
                val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
                BluetoothAdapter.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET)
            }
        }

    // Stops SCO and turns the speaker off, so output leaves both Bluetooth and the loudspeaker.
    fun switchToHeadset() {
        LogUtil.debug(TAG, "changeToHeadset")
        audioManager.stopBluetoothSco()
        @Suppress("DEPRECATION")
        audioManager.isBluetoothScoOn = false
        audioManager.isSpeakerphoneOn = false
    }

    fun switchToBluetoothHeadset() {
        LogUtil.debug(TAG, "changeToBluetoothHeadset")
        // Skipped when SCO is already on, so SCO is not started twice. The speaker is turned off
        // before SCO is turned on.
        if (!audioManager.isBluetoothScoOn) {
            // Turn speaker off
            audioManager.isSpeakerphoneOn = false
            // Turn on bluetooth sco
            @Suppress("DEPRECATION")
            audioManager.isBluetoothScoOn = true
            audioManager.startBluetoothSco()
        }
    }

    fun switchToSpeaker() {
        LogUtil.debug(TAG, "changeToSpeaker")
        audioManager.stopBluetoothSco()
        @Suppress("DEPRECATION")
        audioManager.isBluetoothScoOn = false
        audioManager.isSpeakerphoneOn = true
    }

    // Sets the same flags as switchToHeadset. The receiver calls it on unplug when routeState is
    // 0.
    fun switchToHeadphone() {
        LogUtil.debug(TAG, "changeToHeadphone")
        audioManager.stopBluetoothSco()
        @Suppress("DEPRECATION")
        audioManager.isBluetoothScoOn = false
        audioManager.isSpeakerphoneOn = false
    }

    // Read only by the receiver when no headset is present: 0 chooses switchToHeadphone and any
    // other value chooses switchToSpeaker.
    var routeState=0

    companion object {

        var TAG = "AudioManager"


        private var instance: AudioManager? = null


        val STATE_SNAP=1

        val STATE_RECORD=2

        @JvmStatic
        fun init(context: Context) {
            // Wraps applicationContext so the singleton never holds an Activity. Each call builds
            // a new instance and replaces the stored one.
            setInstance(AudioManager(context.applicationContext))
        }

        fun getInstanceOrNull(): AudioManager? {
            return instance
        }

        @JvmStatic
        fun getInstance(): AudioManager {
            // Throws until init has run. getInstanceOrNull returns null in that case instead.
            return instance ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
        }

        fun setInstance(manager: AudioManager) {
            instance = manager
        }
    }
}

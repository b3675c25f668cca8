/*
 * Keeps the player's audio in line with an on/off request. isSoundOpened holds the requested state
 * and sdkSoundOpen what the media player was last told. openSound and closeSound compare the two,
 * so playSound and stopSound are issued only on a change. A new media player resets sdkSoundOpen
 * and onPrepare reapplies the request, while any active voice talk keeps sound off.
 */
package com.ys.ezplayer.streamer.player.function

import com.ez.player.EZMediaPlayer
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.error.NoException
import com.ys.ezplayer.procedure.BaseProcedure
import com.ys.ezplayer.procedure.Call
import com.ys.ezplayer.procedure.Procedure
import com.ys.ezplayer.streamer.player.PlayerInternal
import com.ys.ezplayer.utils.LogHelper

internal class SoundFunctionImpl(player: PlayerInternal) : PlayerFunction(player),
    SoundFunction {
    /**
     * Starts false and resets with each new media player, since a fresh player has not yet been
     * told to play sound.
     */
    private var sdkSoundOpen = false
    /**
     * Defaults to on, so prepare opens sound unless the caller has turned it off.
     */
    private var isSoundOpened = true

    override fun onCreateMediaPlayer(ezMediaPlayer: EZMediaPlayer) {
        super.onCreateMediaPlayer(ezMediaPlayer)
        sdkSoundOpen = false
    }

    override fun onPrepare() {
        super.onPrepare()
        if (isSoundOpened) {
            openSound().execute()
        }
    }

    override fun setSoundOpen(open: Boolean): Procedure<Unit, NoException?> {
        // The request is recorded at once, even if the player is not playing and the procedure
        // then does nothing.
        isSoundOpened = open
        return if (open) openSound() else closeSound()
    }

    override fun isSoundOpen(): Boolean {
        return isSoundOpened
    }

    private fun openSound(): Procedure<Unit, NoException?> {
        return BaseProcedure.create(object: Call<Unit> {
            override fun call() {
                var isOpenSound = true
                // sound stays muted while a voice talk is active
                if (!GlobalHolder.talkStates.isEmpty()) {
                    isOpenSound = false
                    LogHelper.d("PlayerComponent", "isVoiceTalking, openSound fail")
                }
                val mediaPlayer = ezMediaPlayer
                if (mediaPlayer != null && mediaPlayer.isPlaying) {
                    // While a talk is active isOpenSound is false, so a player that is sounding
                    // gets stopped instead of started.
                    if (sdkSoundOpen != isOpenSound) {
                        if (isOpenSound) {
                            mediaPlayer.playSound()
                        } else {
                            mediaPlayer.stopSound()
                        }
                        sdkSoundOpen = isOpenSound
                    }
                    LogHelper.d("PlayerComponent", "openSound playSound:$isOpenSound")
                    // This is set even when a voice talk forced sound off, so the request to hear
                    // sound survives the talk.
                    isSoundOpened = true
                }
            }
        }).executor(playExecutor)
    }

    private fun closeSound(): Procedure<Unit, NoException?> {
        return BaseProcedure.create(object: Call<Unit> {
            override fun call() {
                val mediaPlayer = ezMediaPlayer
                if (mediaPlayer != null && mediaPlayer.isPlaying) {
                    LogHelper.d("PlayerComponent", "stopSound")
                    if (sdkSoundOpen) {
                        mediaPlayer.stopSound()
                        sdkSoundOpen = false
                    }
                    // Updated only while playing; otherwise the value stored by setSoundOpen
                    // stands.
                    isSoundOpened = false
                }
            }
        }).executor(playExecutor)
    }
}

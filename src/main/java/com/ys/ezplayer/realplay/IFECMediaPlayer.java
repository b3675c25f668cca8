package com.ys.ezplayer.realplay;

import android.graphics.SurfaceTexture;

import com.ez.player.EZFECMediaPlayer;

/**
 * Fisheye correction over the live player: the player hands its FEC SDK player in when it creates
 * one, and the UI opens and closes correction, binds a surface per correction window and passes
 * touches on.
 */
public interface IFECMediaPlayer {

    /**
     * @param type 1 live view
     */
    void setEZFECMediaPlayer(EZFECMediaPlayer player, int type);

    void setPlaySurface(Object surface);

    void setAbort();

    void openFECPlay(int viewMode, int fecType);

    void closeFECPlay();

    void setFECPlayerViewEx(int index, SurfaceTexture surfaceTexture);

    void setFECSurfaceSize(int index, int width, int height);

    void onFECTouchScale(int index, float scaleFactor, float maxScale);

    void onFECTouchDown(int index, float x, float y);

    void onFECTouchMove(int index, float x, float y);
}

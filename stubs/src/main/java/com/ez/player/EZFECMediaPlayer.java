// Stand-in for EZFECMediaPlayer of the vendor's player library (com.ez.player, native, not served):
// the fisheye (FEC) variant of EZMediaPlayer. It keeps the correction state: whether FEC play is
// open and with which view mode and correction type, the surface and size of each FEC window, and
// the scale and touch point the user last gave each window.
package com.ez.player;

import android.graphics.SurfaceTexture;

import com.ez.stream.EZStreamClientManager;
import com.ez.stream.InitParam;

import java.util.HashMap;
import java.util.Map;

public class EZFECMediaPlayer extends EZMediaPlayer {

    private boolean fecOpen;
    private int viewMode = -1;
    private int fecType;
    private final Map<Integer, SurfaceTexture> views = new HashMap<>();
    private final Map<Integer, int[]> sizes = new HashMap<>();
    private final Map<Integer, Float> scales = new HashMap<>();
    private final Map<Integer, float[]> touches = new HashMap<>();

    public EZFECMediaPlayer(EZStreamClientManager clientManager, InitParam initParam) {
        super(clientManager, initParam);
    }

    /** 0 on success; fails while not playing or for a negative mode. */
    public synchronized int openFECPlay(int viewMode, int fecType) {
        if (!isPlaying() || viewMode < 0) return -1;
        this.viewMode = viewMode;
        this.fecType = fecType;
        fecOpen = true;
        return 0;
    }

    public synchronized int closeFECPlay() {
        if (!fecOpen) return -1;
        fecOpen = false;
        viewMode = -1;
        return 0;
    }

    public synchronized boolean isFECOpen() { return fecOpen; }

    public synchronized int getViewMode() { return viewMode; }

    public synchronized int getFecType() { return fecType; }

    public synchronized int setFECPlayerViewEx(int index, SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) views.remove(index);
        else views.put(index, surfaceTexture);
        return 0;
    }

    public synchronized int setFECSurfaceSize(int index, int width, int height) {
        if (width < 0 || height < 0) return -1;
        sizes.put(index, new int[]{width, height});
        return 0;
    }

    /** Keeps the zoom the caller gives the window (its whole zoom, not a step), capped at maxScale and never below 1. */
    public synchronized int onFECTouchScale(int index, float scaleFactor, float maxScale) {
        if (!fecOpen) return -1;
        scales.put(index, Math.max(1f, Math.min(maxScale, scaleFactor)));
        return 0;
    }

    public synchronized int onFECTouchDown(int index, float x, float y) {
        if (!fecOpen) return -1;
        touches.put(index, new float[]{x, y});
        return 0;
    }

    /** A drag moves the touch point of the window. */
    public synchronized int onFECTouchMove(int index, float x, float y) {
        if (!fecOpen) return -1;
        touches.put(index, new float[]{x, y});
        return 0;
    }

    public synchronized float getScale(int index) {
        Float scale = scales.get(index);
        return scale == null ? 1f : scale;
    }
}

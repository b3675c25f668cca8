/*
 * Keeps the fisheye correction state for one live player and forwards it to the current SDK
 * fisheye player. Surfaces, surface sizes and the open view mode are recorded whether or not a
 * player is present. setEZFECMediaPlayer replays them onto each player handed in. setAbort drops
 * the player and stops the other methods from forwarding, though they still record state. Every
 * method is synchronized on this object, so recording and forwarding form one step against a
 * concurrent player swap.
 */
package com.ys.ezplayer.realplay;

import android.graphics.SurfaceTexture;

import com.ez.player.EZFECMediaPlayer;
import com.ys.ezplayer.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The fisheye wrapper of one live player. Correction state and window surfaces asked for before
 * the SDK player exists (or after it was replaced) are kept and applied when a player is handed in.
 */
public class FECMediaPlayer implements IFECMediaPlayer {
    private static final String TAG = "FECMediaPlayer";

    private EZFECMediaPlayer player;
    private boolean abort = false;
    /**
     * -1 means correction is closed; setEZFECMediaPlayer reopens only when this is not -1.
     */
    private int viewMode = -1;
    private int fecType = 0;
    /**
     * Maps window index to surface. A null surface removes the entry so it is not replayed onto
     * the next player.
     */
    private final Map<Integer, SurfaceTexture> surfaces = new HashMap<>();
    /**
     * Maps window index to {width, height}. Entries are never removed, so the last size set for
     * each window is replayed.
     */
    private final Map<Integer, int[]> sizes = new HashMap<>();

    @Override
    public synchronized void setEZFECMediaPlayer(EZFECMediaPlayer player, int type) {
        LogHelper.d(TAG, "setEZFECMediaPlayer type:" + type);
        this.player = player;
        // A null player only clears the reference; the stored state waits for the next player.
        if (player == null) return;
        // Replays surfaces first, then sizes, then reopens the view mode with its last fecType.
        // HashMap iteration means windows are not replayed in index order.
        for (Map.Entry<Integer, SurfaceTexture> entry : surfaces.entrySet()) {
            player.setFECPlayerViewEx(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<Integer, int[]> entry : sizes.entrySet()) {
            player.setFECSurfaceSize(entry.getKey(), entry.getValue()[0], entry.getValue()[1]);
        }
        if (viewMode != -1) player.openFECPlay(viewMode, fecType);
    }

    /**
     * The main play surface is window 0.
     */
    @Override
    public synchronized void setPlaySurface(Object surface) {
        // Any other surface type is ignored; null unbinds window 0.
        if (surface == null || surface instanceof SurfaceTexture) {
            setFECPlayerViewEx(0, (SurfaceTexture) surface);
        }
    }

    @Override
    public synchronized void setAbort() {
        abort = true;
        player = null;
    }

    @Override
    public synchronized void openFECPlay(int viewMode, int fecType) {
        this.viewMode = viewMode;
        this.fecType = fecType;
        if (player != null && !abort) player.openFECPlay(viewMode, fecType);
    }

    @Override
    public synchronized void closeFECPlay() {
        viewMode = -1;
        // viewMode is reset even with no player, so the next player handed in starts without
        // correction.
        if (player != null && !abort) player.closeFECPlay();
    }

    @Override
    public synchronized void setFECPlayerViewEx(int index, SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) surfaces.remove(index);
        else surfaces.put(index, surfaceTexture);
        // A null surface is passed on to a present player too, unbinding that window there.
        if (player != null && !abort) player.setFECPlayerViewEx(index, surfaceTexture);
    }

    @Override
    public synchronized void setFECSurfaceSize(int index, int width, int height) {
        sizes.put(index, new int[]{width, height});
        if (player != null && !abort) player.setFECSurfaceSize(index, width, height);
    }

    @Override
    public synchronized void onFECTouchScale(int index, float scaleFactor, float maxScale) {
        // Touches are not stored; with no player, or after abort, they are dropped.
        if (player != null && !abort) player.onFECTouchScale(index, scaleFactor, maxScale);
    }

    @Override
    public synchronized void onFECTouchDown(int index, float x, float y) {
        if (player != null && !abort) player.onFECTouchDown(index, x, y);
    }

    @Override
    public synchronized void onFECTouchMove(int index, float x, float y) {
        if (player != null && !abort) player.onFECTouchMove(index, x, y);
    }
}

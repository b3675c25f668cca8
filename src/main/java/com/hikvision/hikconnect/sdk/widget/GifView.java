/*
 * Decodes a GIF from a raw resource into a Movie and sizes the view to the GIF frame within the
 * parent's limits. On each draw it picks the frame for the time elapsed since playback began. A
 * movieStart of 0 means "not started": setMovieResource resets it, and the first onDraw afterwards
 * stamps the start, so each new GIF plays from its first frame.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * A view that plays an animated GIF from a raw resource, looping it from the time it was set.
 */
public class GifView extends View {

    private Movie movie;
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Decodes the GIF held in the raw resource and starts playing it from its first frame.
     */
    public void setMovieResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
                // nothing more to release
            }
        }
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize asks for the GIF's natural size but yields to EXACTLY or AT_MOST limits from
        // the parent.
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || getVisibility() != VISIBLE) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // Loops by taking elapsed time modulo duration: 2500 ms after the start, a 1000 ms GIF
        // shows its frame at 500 ms; a duration of 0 always shows the first frame.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        float scaleX = movie.width() > 0 ? (float) getWidth() / movie.width() : 1f;
        float scaleY = movie.height() > 0 ? (float) getHeight() / movie.height() : 1f;
        // The smaller factor keeps the aspect ratio and fits the whole frame: a 100x100 GIF in a
        // 200x100 view gives factors 2 and 1, so scale 1, drawn from the top-left corner.
        float scale = Math.min(scaleX, scaleY);
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Schedules the next draw, so frames keep advancing as long as a movie is set and the view
        // is visible.
        invalidate();
    }
}

/*
 * Draws a 24-hour timeline for one day of playback. Local recording files and cloud files become
 * filled bars, and 5-minute time labels, a top baseline, and hour and quarter-hour ticks are
 * painted over them. setSearchResult supplies the file lists and the day bounds and must run
 * before any non-empty data is drawn, since onDraw reads dayStart and dayEnd. The view's width is
 * viewWidth, not the width offered by the parent: updateSizes derives the sizes from screenWidth
 * and orientation, and onMeasure turns viewWidth into zoomScale, which decides label density and
 * fine ticks. refresh chains these steps.
 */
package com.hikvision.hikconnect.playui.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.ys.ezplayer.param.model.PlayCloudFile;
import com.ys.ezplayer.remoteplayback.RemotePlayBackFile;
import com.ys.ezplayer.remoteplayback.RemoteFileSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemoteFileTimeBar extends View {

    private List<RemotePlayBackFile> remoteFiles;
    private List<PlayCloudFile> cloudFiles;
    /**
     * halfPointWidth and leftOffset are half of screenWidth and mark where 00:00 sits; rightEdge
     * is viewWidth minus that margin and marks 24:00.
     */
    float                 halfPointWidth;
    private int           leftOffset = 0;
    int                   rightEdge  = 0;

    private RemoteFileSearch fileSearch;

    private Paint normalPaint = new Paint();
    private Paint pointPaint  = new Paint();
    private Paint recordPaint = new Paint();
    private Paint emptyPaint  = new Paint();

    private Paint  textPaint  = new Paint();
    /**
     * viewWidth divided by defaultWidth, set in onMeasure; 1.0 means the default width of 7 ×
     * screenWidth.
     */
    private float  zoomScale = 1.0F;
    float          viewWidth;
    float          screenWidth;
    int            pointWidth;
    float          lastWidth;
    private float  hourWidth;
    private Calendar dayStart, dayEnd;
    private int      defaultWidth;
    private Context  context;
    private float    measuredHeight;
    private ArrayList<String> timeLabels;
    int                 timeBarHeight;
    /**
     * Set to false after a landscape pass of updateSizes and to true after a portrait pass, so it
     * tells which layout the sizes were last computed for.
     */
    private boolean isLandscape = true;

    public RemoteFileTimeBar(Context context) {
        this(context, null);
    }

    public RemoteFileTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initTimeLabels();
        normalPaint.setColor(this.context.getResources().getColor(R.color.c14));
        pointPaint.setColor(this.context.getResources().getColor(R.color.remotefile_point_color));
        recordPaint.setColor(this.context.getResources().getColor(R.color.c15));
        emptyPaint.setColor(this.context.getResources().getColor(R.color.transparent));
        textPaint.setColor(this.context.getResources().getColor(R.color.remotefile_text_color));
        textPaint.setStrokeWidth(Utils.dpToPx(context, 2));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(Utils.dpToPx(context, 13f));
        // getMeasuredHeight is 0 before the first measure pass, so measuredHeight stays 0 until
        // onMeasure stores the height spec size.
        this.measuredHeight = getMeasuredHeight();
        updateSizes();
    }

    public RemoteFileTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Recomputes the tick, bar and default widths from screenWidth and restyles the text for the
     * current orientation. A viewWidth of 0 means no width yet and takes defaultWidth. Otherwise,
     * on an orientation switch, viewWidth is scaled by the LocalInfo height/width ratio or its
     * inverse, so the zoom keeps its size relative to the new screen width.
     */
    private void updateSizes() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.pointWidth = (int) (this.screenWidth * 2);
            this.timeBarHeight = (int) (49 * this.screenWidth);
            this.defaultWidth = (int) (this.screenWidth * 7);
            textPaint.setColor(this.context.getResources().getColor(R.color.white));
            textPaint.setTextSize(Utils.dpToPx(context, 15f));

            if (this.viewWidth == 0) {
                this.viewWidth = defaultWidth;
            } else {
                // keep the zoom level when switching from portrait
                if (isLandscape) {
                    // Example: viewWidth 700 with LocalInfo height 1920 and width 1080 becomes 700
                    // * 1920 / 1080 ≈ 1244.
                    this.viewWidth *= LocalInfo.getInstance().height;
                    this.viewWidth /= LocalInfo.getInstance().width;
                }
            }
            this.isLandscape = false;
        } else {
            this.pointWidth = (int) (this.screenWidth * 2);
            this.timeBarHeight = (int) (49 * this.screenWidth);
            this.defaultWidth = (int) (this.screenWidth * 7);
            textPaint.setColor(this.context.getResources().getColor(R.color.remotefile_text_color));
            textPaint.setTextSize(Utils.dpToPx(context, 13f));

            if (this.viewWidth == 0) {
                this.viewWidth = defaultWidth;
            } else {
                // keep the zoom level when switching from landscape
                if (!isLandscape) {
                    this.viewWidth *= LocalInfo.getInstance().width;
                    this.viewWidth /= LocalInfo.getInstance().height;
                }
            }
            this.isLandscape = true;
        }

        this.halfPointWidth = this.screenWidth / 2;
        this.leftOffset = (int) this.halfPointWidth;
        this.rightEdge = (int)(this.viewWidth - this.halfPointWidth);
        // One hour takes a 24th of the width left after the two half-screen margins, e.g.
        // viewWidth 2500 and screenWidth 100 give 100 px per hour.
        this.hourWidth = (this.viewWidth - this.screenWidth) / 24;
    }

    /**
     * Builds 289 "HH:mm" labels, starting at 00:00 and going in 5-minute steps; index i sits i ×
     * hourWidth / 12 from the start of the bar, and the last entry, a full day on, formats as
     * 00:00 again.
     */
    private void initTimeLabels() {
        Calendar c = Calendar.getInstance();
        c.clear();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        timeLabels = new ArrayList<>(24 * 12 + 1);
        for (int i = 0; i <= 24 * 12; i++) {
            String atime = dateFormat.format(c.getTime());
            timeLabels.add(atime);
            c.add(Calendar.MINUTE, 5);
        }
    }

    /**
     * A null search is ignored and the previous data stays. postInvalidate lets this be called
     * from a thread other than the UI thread.
     */
    public final void setSearchResult(RemoteFileSearch fileSearch) {
        if(fileSearch == null) {
            return;
        }
        this.fileSearch = fileSearch;
        remoteFiles = fileSearch.getFileList();
        cloudFiles = fileSearch.getCloudFileList();

        dayStart = fileSearch.getCurrentDayStart();
        dayEnd = fileSearch.getCurrentDayEnd();
        postInvalidate();
    }

    /**
     * Empties both lists and drops fileSearch, so a later refresh does not bring the old result
     * back; dayStart and dayEnd keep their values.
     */
    public final void clearData() {
        remoteFiles = new ArrayList<>();
        cloudFiles = new ArrayList<>();
        fileSearch = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = (int) measuredHeight;

        float x, y;

        // fillWidths is the pixel span of 24 hours. Example: fillWidths 1440 and a file starting
        // at 06:00 give 6 × 3 600 000 × 1440 / 86 400 000 = 360, so its left edge is leftOffset +
        // 360.
        float fillWidths = this.rightEdge - this.leftOffset;
        List<Rect> rects = null;
        List<RemotePlayBackFile> tempFileInfos = null;
        if (remoteFiles != null) {
            int size = remoteFiles.size();
            if (size > 0) {
                tempFileInfos = remoteFiles;
                rects = new ArrayList<Rect>(size);
                Calendar startTime = null;
                Calendar endTime = null;
                Rect rect = null;
                x = leftOffset;
                y = 0;
                // map each file's time span onto the bar; a file never starts before the previous one ends
                for (int i = 0; i < size; i++) {
                    RemotePlayBackFile fileInfo = remoteFiles.get(i);
                    startTime = fileInfo.getStartTime();
                    endTime = fileInfo.getStopTime();
                    rect = new Rect();
                    rect.top = (int) y;
                    rect.bottom = (int) (y + height);
                    long dayStartTimeInMillis = dayStart.getTimeInMillis();
                    long dayEndTimeInMillis = dayEnd.getTimeInMillis();

                    // A file starting before the day is clamped to the bar start, and one ending
                    // after the day is clamped to rightEdge; Math.max keeps right from falling
                    // left of left.
                    if (startTime.getTimeInMillis() <= dayStartTimeInMillis) {
                        rect.left = Math.max((int) x, leftOffset);
                    } else {
                        rect.left = Math.max((int) x, this.leftOffset + (int) ((startTime.getTimeInMillis() - dayStartTimeInMillis) * fillWidths / (float) (24 * 3600 * 1000)));
                    }
                    if (endTime.getTimeInMillis() > dayEndTimeInMillis) {
                        rect.right = Math.max(rect.left, (int) rightEdge);
                    } else {
                        rect.right = Math.max(rect.left, this.leftOffset + (int) ((float) (endTime.getTimeInMillis() - dayStartTimeInMillis) * fillWidths / (float) (24 * 3600 * 1000)));
                    }
                    x = rect.right;
                    rects.add(rect);
                }
            }
        }
        // Cloud rectangles use the same time mapping but without the clamp to the previous end, so
        // they may overlap local ones; they are drawn afterwards and so appear on top.
        List<Rect> cloudRects = getCloudRects((int) measuredHeight);

        // With nothing to show, the whole bar is filled with the transparent paint.
        if ((rects == null || rects.size() == 0)
            && (cloudRects == null || cloudRects.size() == 0)) {
            canvas.drawRect(0, 0, this.viewWidth, this.measuredHeight, emptyPaint);
        } else {
            if (rects != null && rects.size() > 0) {
                for (int i = 0; i < rects.size(); i++) {
                    Rect rect = rects.get(i);
                    RemotePlayBackFile fileInfo = tempFileInfos.get(i);
                    // File type 1 uses normalPaint; any other type counts as an event record and
                    // uses recordPaint, the same paint as the cloud files.
                    boolean isEventRecord = fileInfo != null && fileInfo.getFileType() != 1;
                    if (isEventRecord) {
                        canvas.drawRect(rect, recordPaint);
                    } else {
                        canvas.drawRect(rect, normalPaint);
                    }
                }
            }
            if (cloudRects != null && cloudRects.size() > 0) {
                for (int i = 0; i < cloudRects.size(); i++) {
                    canvas.drawRect(cloudRects.get(i), recordPaint);
                }
            }
        }
        // Order matters: the bars come first, then the labels, then the baseline and ticks, so the
        // scale stays visible over the bars.
        this.drawTimeText(canvas);

        pointPaint.setStrokeWidth(Utils.dpToPx(context, 2));
        // Baseline along the top edge; the half-margin added at each end takes it from about 0 to
        // about viewWidth.
        canvas.drawLine(this.leftOffset - this.halfPointWidth, 0, this.rightEdge + this.halfPointWidth, 0, pointPaint);

        this.drawTimePoints(canvas);
    }

    /**
     * Draws 25 hour ticks 20 dp long from 00:00 to 24:00 and, inside each hour, 10 dp ticks at 15,
     * 30 and 45 minutes. Above zoomScale 5, two more ticks follow each quarter mark at +hourWidth
     * / 12 and +hourWidth / 6, that is +5 and +10 minutes, which gives a tick every 5 minutes.
     */
    private void drawTimePoints(Canvas canvas) {
        float startX = 0;
        float minStartX = 0;
        float butHalfWidth = 0;

        float smHalfWidth = 0;
        int   meddleOffset    = Utils.dpToPx(context, 10);
        int   bigOffset       = Utils.dpToPx(context, 20);
        pointPaint.setStrokeWidth(Utils.dpToPx(context, 1));
        for (int i = 0; i < 25; i++) {
            startX = this.halfPointWidth + this.hourWidth * i;

            canvas.drawLine(startX, 0, startX, (float) bigOffset, pointPaint);
            if (i < 24) {

                for (int j = 0; j <= 3; j++) {
                    minStartX = startX + this.hourWidth * j / 4;
                    if (j != 0) {
                        canvas.drawLine(minStartX, 0, minStartX, (float) meddleOffset, pointPaint);
                    }

                    // zoomed in far enough: extra ticks every 5 minutes
                    if (zoomScale > 5.0F) {
                        butHalfWidth = this.hourWidth / 12;
                        smHalfWidth = this.hourWidth / 6;
                        canvas.drawLine(minStartX + butHalfWidth, 0, minStartX + butHalfWidth, (float) meddleOffset, pointPaint);
                        canvas.drawLine(minStartX + smHalfWidth, 0, minStartX + smHalfWidth, (float) meddleOffset, pointPaint);
                    }
                }
            }
        }
            LogUtil.printDebug("bugfind", "drawTimePoint startX : " + startX +
                    " minStartX : " + minStartX +
                    " mHourWidth : " + this.hourWidth +
                    " viewWidth : " + this.viewWidth);
    }

    /**
     * y centres the text baseline vertically: half the view height plus half of ascent minus
     * descent. Labels are shifted left by strWidth, which is 16 dp after a portrait pass
     * (isLandscape true) and 19 dp after a landscape pass.
     */
    private void drawTimeText(Canvas canvas) {
        int   strWidth = 0;
        float y        = 0;

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        y = getMeasuredHeight() / 2 + (Math.abs(fm.ascent) - fm.descent) / 2;
        if (isLandscape) {
            strWidth = Utils.dpToPx(context, 16);
        } else {
            strWidth = Utils.dpToPx(context, 19);
        }
        // labels are 5 minutes apart; the zoom level decides how many of them are drawn
        for (int i = 0; i <= 12 * 24; i++) {
            // Bands by zoomScale: above 5 every label (5 min), 3–5 every 3rd (15 min), 2–3 every
            // 6th (30 min), 0.5–0.8 every 24th (2 h), 0.4–0.5 every 48th (4 h), below 0.4 every
            // 72nd (6 h), and otherwise every 12th (hourly). A value exactly on a band edge, such
            // as 3.0 or 5.0, falls through to the hourly case.
            if (zoomScale > 5.0F) {
                canvas.drawText(timeLabels.get(i), this.halfPointWidth - strWidth + (hourWidth / 12) * i, y, textPaint);
            } else if (zoomScale > 3.0F && zoomScale < 5.0F) {
                if (i % 3 == 0) {
                    canvas.drawText(timeLabels.get(i), this.halfPointWidth - strWidth + (hourWidth / 12) * i, y, textPaint);
                }
            } else if (zoomScale > 2.0F && zoomScale < 3.0F) {
                if (i % 6 == 0) {
                    canvas.drawText(timeLabels.get(i), this.halfPointWidth - strWidth + (hourWidth / 12) * i, y, textPaint);
                }
            } else if (zoomScale < 0.4) {
                if (i % 72 == 0) {
                    canvas.drawText(timeLabels.get(i), this.halfPointWidth - strWidth + (hourWidth / 12) * i, y, textPaint);
                }
            } else if (zoomScale > 0.4 && zoomScale < 0.5) {
                if (i % 48 == 0) {
                    canvas.drawText(timeLabels.get(i), this.halfPointWidth - strWidth + (hourWidth / 12) * i, y, textPaint);
                }
            } else if (zoomScale > 0.5 && zoomScale < 0.8) {
                if (i % 24 == 0) {
                    canvas.drawText(timeLabels.get(i), this.halfPointWidth - strWidth + (hourWidth / 12) * i, y, textPaint);
                }
            } else {
                if (i % 12 == 0) {
                    canvas.drawText(timeLabels.get(i), this.halfPointWidth - strWidth + (hourWidth / 12) * i, y, textPaint);
                }
            }
        }
    }

    /**
     * Returns null rather than an empty list when there are no cloud files; onDraw checks for
     * both.
     */
    private List<Rect> getCloudRects(int height) {

        if (cloudFiles == null) {
            return null;
        }

        int size = cloudFiles.size();
        if (size    <= 0) {
            return null;
        }

        float fillWidths= this.rightEdge - this.leftOffset;
        List<Rect> rects = new ArrayList<Rect>(size);
        PlayCloudFile fileInfo;
        Rect rect;
        float x = this.leftOffset;
        float y = 0;
        long startTime;
        long endTime;
        for (int i = 0; i < size; i++) {
            fileInfo = cloudFiles.get(i);
            startTime = fileInfo.getStartMillis();
            endTime = fileInfo.getStopMillis();
            rect = new Rect();
            rect.top = (int) y;
            rect.bottom = (int) (y + height);
            long dayStartTimeInMillis = dayStart.getTimeInMillis();
            long dayEndTimeInMillis = dayEnd.getTimeInMillis();

            if (startTime <= dayStartTimeInMillis) {
                rect.left = (int) x;
            } else {
                rect.left = this.leftOffset + (int) ((startTime - dayStartTimeInMillis) * fillWidths / (float) (24 * 3600 * 1000));
            }
            if (endTime > dayEndTimeInMillis) {
                rect.right = (int) rightEdge;
            } else {
                rect.right = this.leftOffset+(int)((endTime - dayStartTimeInMillis)*fillWidths/(float) (24 * 3600 * 1000));
            }
            rects.add(rect);
        }
        return rects;
    }

    /**
     * Ignores the width offered by the parent and always reports viewWidth, while the height
     * follows the spec's size. Example: viewWidth 2800 and defaultWidth 700 give zoomScale 4, so
     * labels appear every 15 minutes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight =MeasureSpec.getSize(heightMeasureSpec);

        this.hourWidth = (this.viewWidth - this.screenWidth) / 24;
        this.zoomScale = this.viewWidth / (float) this.defaultWidth;
        setMeasuredDimension((int) viewWidth, (int) measuredHeight);
    }

    /**
     * updateSizes must run first so the requestLayout pass measures with the new viewWidth and
     * recomputes zoomScale; re-applying the stored search then triggers a redraw.
     */
    public final void refresh() {
        updateSizes();
        requestLayout();
        if(fileSearch != null) {
            setSearchResult(fileSearch);
        }
    }

    public float getLastWidth() {
        return lastWidth;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public float getScreenWidth() {
        return screenWidth;
    }
}

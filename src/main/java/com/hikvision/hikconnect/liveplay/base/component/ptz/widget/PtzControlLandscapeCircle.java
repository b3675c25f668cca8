/*
 * Draws the landscape form of the round pan-tilt joystick from its own static set of base,
 * overlay, arrow and knob images. Each image is decoded once per class through
 * PtzControlCircle.decodeRaw. A press or drag sets the knob position, and the angle around the
 * centre is split into sectors 0 to 7 that are reported to onDirectionListener. onDraw then
 * redraws the base, the sector or arrow overlay and the knob clamped to a travel circle.
 * endDirection ties these together: touch sets it, release reports it and resets it to 8, and
 * setEndDirection only overrides it while it is not 8.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.sdk.util.LogUtil;

/**
 * 默认在中心位置的云台控制view(横屏的云台控制图标)
 *
 */
public class PtzControlLandscapeCircle extends View {

    /**
     * onDirectionChanged fires only when the sector differs from the stored one; onDirectionEnd
     * fires on every release or cancel with the last value, or 8 if no sector was chosen.
     */
    public interface onDirectionListener {
        void onDirectionChanged(int direction);

        void onDirectionEnd(int direction);
    }
    private static Bitmap normalHandle;// 大的,如果触摸点在大的内部,则恢复,否则回到边界
    private static Bitmap normalPoint;// 可以移动的小点
    private static Bitmap upHandle;// 大的,如果触摸点在大的内部,则恢复,否则回到边界
    private static Bitmap downHandle;// 大的,如果触摸点在大的内部,则恢复,否则回到边界
    private static Bitmap leftHandle;// 大的,如果触摸点在大的内部,则恢复,否则回到边界
    private static Bitmap rightHandle;// 大的,如果触摸点在大的内部,则恢复,否则回到边界
    /**
     * Used only when supportEightDirection is true; otherwise onDraw substitutes the up or down
     * image for each diagonal.
     */
    private static Bitmap leftUpHandle;
    private static Bitmap leftDownHandle;
    private static Bitmap rightUpHandle;
    private static Bitmap rightDownHandle;
    /**
     * Arrow images shown for endDirection values 12, 11, 13 and 14, with no need for
     * directionActive; only setEndDirection can store those values.
     */
    private static Bitmap rightEndHandle;
    private static Bitmap leftEndHandle;
    private static Bitmap upEndHandle;
    private static Bitmap downEndHandle;


    /**
     * May stay null; each callback is guarded.
     */
    private onDirectionListener directionListener;
    /**
     * Centre of the base in view pixels; 50 is only used before the first measure replaces it.
     */
    private int centerX = 50;
    private int centerY = 50;
    /**
     * Raw finger position, not yet clamped; onDraw projects it onto the travel circle when it lies
     * too far out.
     */
    private int pointX = 50;
    private int pointY = 50;
    /**
     * Knob image size; half of it offsets the knob so the image is centred on its point.
     */
    private int pointWidth;
    private int pointHeight;
    /**
     * Base image size, left at 0 if decoding failed. Width drives the press radius and dead zone;
     * height minus the knob height gives the travel diameter.
     */
    private int handleHeight;
    private int handleWidth;
    /**
     * Lets onMeasure recentre only until the first frame has been drawn.
     */
    private boolean firstDraw = true;
    /**
     * True only from a DOWN or MOVE that picked a sector until the next onDraw resets it, so each
     * overlay for sectors 0 to 7 lives one frame unless touch renews it.
     */
    private boolean directionActive = false;
    private Paint paint = new Paint();
    /**
     * Float copy of the centre that calcAngle reads.
     */
    private PointF centerPoint = new PointF();
    private boolean supportEightDirection = false;// 是否支持8个方向的控制,默认是不支持的
    /**
     * Touch stores 0 to 7, with 0 right, 2 down, 4 left and 6 up on screen.
     */
    private int endDirection = 8;// 8: 无方向

    public PtzControlLandscapeCircle(Context context) {
        // Both shorter constructors pass down to the three-argument one, so the images load on
        // every creation path.
        this(context, null);
    }

    public PtzControlLandscapeCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtzControlLandscapeCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            // normalHandle being null means this class has not decoded its images yet, so later
            // instances skip decoding. inDensity 320 with the device dpi as the target scales the
            // images, for example by 0.75 on a 240 dpi screen.
            if (normalHandle == null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
                opts.inDensity = 320;
                normalHandle = PtzControlCircle.decodeRaw(this, R.drawable.platform_transverse_handle_normal, opts);
                upHandle = PtzControlCircle.decodeRaw(this, R.drawable.platform_transverse_handle_up, opts);
                leftUpHandle = PtzControlCircle.decodeRaw(this, R.drawable.handle_left_up, opts);
                leftDownHandle = PtzControlCircle.decodeRaw(this, R.drawable.handle_left_down, opts);
                downHandle = PtzControlCircle.decodeRaw(this, R.drawable.platform_transverse_handle_down, opts);
                leftHandle = PtzControlCircle.decodeRaw(this, R.drawable.platform_transverse_handle_left, opts);
                rightHandle = PtzControlCircle.decodeRaw(this, R.drawable.platform_transverse_handle_right, opts);
                rightUpHandle = PtzControlCircle.decodeRaw(this, R.drawable.handle_right_up, opts);
                rightDownHandle = PtzControlCircle.decodeRaw(this, R.drawable.handle_right_down, opts);
                upEndHandle = PtzControlCircle.decodeRaw(this, R.drawable.platform_transverse_handle_upend, opts);
                downEndHandle = PtzControlCircle.decodeRaw(this, R.drawable.platform_transverse_handle_downend, opts);
                leftEndHandle = PtzControlCircle.decodeRaw(this, R.drawable.platform_transverse_handle_leftend, opts);
                rightEndHandle = PtzControlCircle.decodeRaw(this, R.drawable.platform_transverse_handle_rightend, opts);
                normalPoint = PtzControlCircle.decodeRaw(this, R.drawable.platform_transverse_normal_point, opts);
            }
        } catch (Exception e) {
            // An exception is printed and stops the remaining decodes; construction still
            // finishes.
            e.printStackTrace();
        }
        // Sizes are copied for every instance from the shared images, or left at 0 if those images
        // are absent.
        if (normalHandle != null) {
            handleHeight = normalHandle.getHeight();
            handleWidth = normalHandle.getWidth();
        }

        if (normalPoint != null) {
            pointHeight = normalPoint.getHeight();
            pointWidth = normalPoint.getWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before the first draw, each measure pass centres the base and resets the knob to the
        // middle; afterwards the centre is fixed.
        if (firstDraw) {
            centerX = getMeasuredWidth() / 2;
            centerY = getMeasuredHeight() / 2;
            pointX = getMeasuredWidth() / 2;
            pointY = getMeasuredHeight() / 2;
            centerPoint.x = centerX;
            centerPoint.y = centerY;

            LogUtil.debug("PtzControlCircle", "initX : " + centerX + ","
                    + "initY : " + centerY + ", smallX: " + pointX + ","
                    + "smallY: " + pointY + "," + "width :"
                    + getMeasuredWidth() + ", height : " + getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The base image is drawn in every frame; the overlay chosen next covers it at the same
        // top-left point.
        canvas.drawBitmap(normalHandle, centerX - handleWidth / 2,
                centerY - handleHeight / 2, paint);
        // Sectors need directionActive; without eight-direction support, 5 and 7 show the up image
        // and 3 and 1 the down image.
        if (endDirection == 2 && directionActive) {// 下
            canvas.drawBitmap(downHandle, centerX - handleWidth / 2,
                    centerY - handleHeight / 2, paint);
        } else if (endDirection == 6 && directionActive) {// 上
            canvas.drawBitmap(upHandle, centerX - handleWidth / 2,
                    centerY - handleHeight / 2, paint);
        } else if (endDirection == 4 && directionActive) {// 左
            canvas.drawBitmap(leftHandle, centerX - handleWidth / 2,
                    centerY - handleHeight / 2, paint);
        } else if (endDirection == 0 && directionActive) {// 右
            canvas.drawBitmap(rightHandle, centerX - handleWidth / 2,
                    centerY - handleHeight / 2, paint);
        } else if (endDirection == 5 && directionActive) {// 左上
            if (supportEightDirection) {
                canvas.drawBitmap(leftUpHandle, centerX - handleWidth / 2,
                        centerY - handleHeight / 2, paint);
            } else {
                // 兼容设备不支持8个方向控制时,统一显示对应的四个方向中的一个效果
                canvas.drawBitmap(upHandle, centerX - handleWidth / 2,
                        centerY - handleHeight / 2, paint);
            }
        } else if (endDirection == 3 && directionActive) {// 左下
            if (supportEightDirection) {
                canvas.drawBitmap(leftDownHandle, centerX - handleWidth / 2,
                        centerY - handleHeight / 2, paint);
            } else {
                // 兼容设备不支持8个方向控制时,统一显示对应的四个方向中的一个效果
                canvas.drawBitmap(downHandle, centerX - handleWidth / 2,
                        centerY - handleHeight / 2, paint);
            }
        } else if (endDirection == 7 && directionActive) {// 右上
            if (supportEightDirection) {
                canvas.drawBitmap(rightUpHandle, centerX - handleWidth / 2,
                        centerY - handleHeight / 2, paint);
            } else {
                // 兼容设备不支持8个方向控制时,统一显示对应的四个方向中的一个效果
                canvas.drawBitmap(upHandle, centerX - handleWidth / 2,
                        centerY - handleHeight / 2, paint);
            }
        } else if (endDirection == 1 && directionActive) {// 右下
            if (supportEightDirection) {
                canvas.drawBitmap(rightDownHandle, centerX - handleWidth / 2,
                        centerY - handleHeight / 2, paint);
            } else {
                // 兼容设备不支持8个方向控制时,统一显示对应的四个方向中的一个效果
                canvas.drawBitmap(downHandle, centerX - handleWidth / 2,
                        centerY - handleHeight / 2, paint);
            }
        } else if (endDirection == 12) {
            // 方向图标,直接使用带箭头的图标
            canvas.drawBitmap(rightEndHandle, centerX - handleWidth / 2,
                    centerY - handleHeight / 2, paint);
        } else if (endDirection == 11) {
            // 方向图标,直接使用带箭头的图标
            canvas.drawBitmap(leftEndHandle, centerX - handleWidth / 2,
                    centerY - handleHeight / 2, paint);
        } else if (endDirection == 13) {
            // 方向图标,直接使用带箭头的图标
            canvas.drawBitmap(upEndHandle, centerX - handleWidth / 2,
                    centerY - handleHeight / 2, paint);
        } else if (endDirection == 14) {
            // 方向图标,直接使用带箭头的图标
            canvas.drawBitmap(downEndHandle, centerX - handleWidth / 2,
                    centerY - handleHeight / 2, paint);
        }
        Paint p = paint;
        // 根据大小圆半径差,计算小点在大圆内的允许移动区
        int smallR = (handleHeight - pointHeight) / 2;
        // 小点到大圆中心点的直线距离小于小圆半径,直接在此点绘制小圆即可
        if (Math.sqrt(Math.pow(pointX - centerX, 2) + (Math.pow(pointY - centerY, 2))) < smallR) {
            // Inside the travel circle, the knob is drawn centred on the finger.
            canvas.drawBitmap(normalPoint, pointX - pointWidth / 2,
                    pointY - pointHeight / 2, p);
        } else {// 大圆边
            // 计算小点在大圆边缘时相对中心的水平偏移
            double ptZ = Math.sqrt(Math.pow(smallR, 2) * (Math.pow(pointX - centerX, 2)) / (Math.pow(pointX - centerX, 2) + (Math.pow(pointY - centerY, 2))));
            // ptZ scales the touch offset down to length smallR, keeping the direction. With the
            // centre at (100, 100), smallR 80 and a touch at (100 + 120, 100 − 160), the distance
            // is 200, so ptZ is 48 and the knob sits at (148, 36).
            int smallX, smallY;
            if (pointX > centerX) {// 第一、四象限
                smallX = (int) ptZ + centerX;
                smallY = (smallX - centerX) * (pointY - centerY) / (pointX - centerX) + centerY;
            } else if (pointX < centerX) {// 第二、三象限
                smallX = centerX - (int) ptZ;
                smallY = (smallX - centerX) * (pointY - centerY) / (pointX - centerX) + centerY;
            } else {// 边界点、x不动,只修改Y坐标
                // With dx 0, the slope formula would divide by zero, so only y is moved, by smallR
                // up or down.
                smallX = centerX;
                if (pointY > centerY) {
                    smallY = centerY + smallR;
                } else if (pointY < centerY) {
                    smallY = centerY - smallR;
                } else {
                    smallY = centerY;
                }
            }
            canvas.drawBitmap(normalPoint, smallX - pointWidth / 2, smallY
                    - pointHeight / 2, p);
        }
        firstDraw = false;
        // Resetting here drops the highlight in any repaint not caused by a new sector-picking
        // touch.
        directionActive = false;
    }

    /**
     * Changes the value only during an active gesture, when the stored direction is not 8;
     * postInvalidate queues the repaint and may be called from any thread.
     */
    public void setEndDirection(int endDirection) {
        if (this.endDirection != 8) {
            this.endDirection = endDirection;
            postInvalidate();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press farther than handleWidth/2 from the centre returns false, so Android stops
            // sending this gesture's later events to the view.
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                int nowX = (int) x;
                int nowY = (int) y;
                // Distance from the centre decides both the press area and the dead zone of
                // handleWidth*3/20, which is 30 px for a 200 px base.
                double pointZ = Math.sqrt((Math.pow(x - centerX, 2) + (Math
                        .pow(y - centerY, 2))));
                // 手指在视图内部点击,否则不响应
                if (pointZ <= handleWidth / 2) {
                    pointX = nowX;
                    pointY = nowY;
                    // 再次点击的时候方向没有变化,继续保持原有形态
                    if (pointZ >= (handleWidth * 3 / 20)) {
                        // calcAngle returns [0, 2π). Adding π/8 and wrapping makes each π/4 sector
                        // straddle its axis. For example, π/2 (straight down on screen) becomes
                        // 5π/8, and 5π/8 divided by π/4 is 2.5, so sector 2.
                        int direction = (int) ((calcAngle(event, centerPoint) + Math.PI / 8) % (Math
                                .PI * 2) / (Math.PI / 4));

                        // Calls back only on a change, then stores the new sector so repeats stay
                        // silent.
                        if (endDirection != direction && !isDirectionValid(direction)) {
                            if (directionListener != null) {
                                directionListener.onDirectionChanged(direction);
                            }
                            endDirection = direction;
                        }
                        directionActive = true;
                    }
                    invalidate();
                } else {
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();

                double pointZ = Math.sqrt((Math.pow(x - centerX, 2) + (Math
                        .pow(y - centerY, 2))));

                // The knob position and repaint are updated before the dead-zone test, so the knob
                // tracks the finger near the centre too.
                pointX = (int) x;
                pointY = (int) y;
                invalidate();
                // 手指点击到大图内部,否则不响应
                if (pointZ > handleWidth * 3 / 20) {
                    // 获取角度[0,2pi)
                    int direction = (int) ((calcAngle(event, centerPoint) + Math.PI / 8) % (Math
                            .PI * 2) / (Math.PI / 4));
                    LogUtil.printInfo("PtzControlCircle", "MoveDir" + direction);

                    // 再次回调的时候方向没有变化,继续保持原有形态
                    if (endDirection != direction && !isDirectionValid(direction)) {
                        if (directionListener != null) {
                            directionListener.onDirectionChanged(direction);
                        }
                        endDirection = direction;
                    }
                    directionActive = true;

                } else {
                    return false;
                }

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Knob back to the centre first, then the listener gets the last direction, and
                // only after that is it cleared to 8.
                pointX = centerX;
                pointY = centerY;
                invalidate();
                if (directionListener != null) {
                    directionListener.onDirectionEnd(endDirection);
                }
                endDirection = 8;
                break;
            }
            default:
                // Any other action is left to the default View handling.
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * input:起点终点向量 output:和水平正方向所成的弧度
     */
    private static double calcAngle(MotionEvent event, PointF centerPoint) {
        // Angle from the centre to the touch: asin(|dy| / distance) lies in [0, π/2], and the
        // quadrant branches extend it clockwise on screen from +x. For example, a point above and
        // right at 45 degrees becomes 2π − π/4. It is called only beyond the dead zone, so the
        // distance is non-zero there.
        float[] centerArray = new float[]{centerPoint.x, centerPoint.y,};
        float[] pointArray = new float[]{event.getX(), event.getY()};
        double z = calcDistance(centerArray, pointArray);
        double zx = Math.abs(pointArray[1] - centerArray[1]);
        double ret = Math.asin(zx / z);

        if (pointArray[0] > centerArray[0] && pointArray[1] >= centerArray[1]) {
            // ptz第一象限,弧度不变
        } else if (pointArray[0] <= centerArray[0]
                && pointArray[1] > centerArray[1]) {
            // ptz第二象限
            ret = Math.PI - ret;
        } else if (pointArray[0] < centerArray[0]
                && pointArray[1] <= centerArray[1]) {
            // ptz第三象限
            ret = ret + Math.PI;
        } else if (pointArray[0] >= centerArray[0]
                && pointArray[1] < centerArray[1]) {
            // ptz第四象限
            ret = Math.PI * 2 - ret;
        }
        return ret;
    }

    /**
     * 计算两点间距离
     */
    private static float calcDistance(float[] local1, float[] local2) {
        // Euclidean distance between two {x, y} float arrays.
        float nowX = local1[0] - local2[0];
        float nowY = local1[1] - local2[1];
        return (float) Math.sqrt((nowX * nowX) + (nowY * nowY));
    }

    public void setDirectionListener(onDirectionListener directionListener) {
        // The last call wins; passing null silences the callbacks.
        this.directionListener = directionListener;
    }

    /**
     * 设置是否支持八个方向的云台控制展示,默认是4个
     */
    public void setSupportEightDirection(boolean supportEightDirection) {
        // Takes effect at the next repaint, since only onDraw reads it.
        this.supportEightDirection = supportEightDirection;
    }


    private static boolean isDirectionValid(int direction) {
        return direction >= 14
                && direction <= 13;
    }

}

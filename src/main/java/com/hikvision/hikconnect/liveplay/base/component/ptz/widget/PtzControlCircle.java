/*
 * Draws a round pan-tilt joystick: a base image centred in the view, an optional direction overlay
 * on top of it, and a small knob that follows the finger but is held inside a circle. onTouchEvent
 * stores the knob position and uses calcAngle to turn the finger's angle around the centre into
 * one of eight sectors, 0 to 7. It reports sector changes and the gesture end to the
 * onDirectionListener and calls invalidate, so onDraw repaints from the same fields. endDirection
 * is the shared state: 8 means no direction, and setEndDirection only replaces it while it holds
 * something else. All bitmaps are static, so every instance shares one decoded set.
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

import java.io.IOException;
import java.io.InputStream;

import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.sdk.util.LogUtil;

/**
 * 默认在中心位置的云台控制view
 *
 */
public class PtzControlCircle extends View {

    /**
     * Knob bitmap size in pixels, copied in loadBitmaps; it stays 0 if the knob image was not
     * decoded.
     */
    private int pointWidth;
    private int pointHeight;
    /**
     * Optional; every callback site checks it for null, so the view also works with no listener
     * set.
     */
    private onDirectionListener directionListener;
    private static Bitmap normalHandle;// 大的,如果触摸点在大的内部,则恢复,否则回到边界
    private static Bitmap normalPoint;// 可以移动的小点
    private static Bitmap upHandle;// 大的,如果触摸点在大的内部,则恢复,否则回到边界
    private static Bitmap downHandle;// 大的,如果触摸点在大的内部,则恢复,否则回到边界
    private static Bitmap leftHandle;// 大的,如果触摸点在大的内部,则恢复,否则回到边界
    private static Bitmap rightHandle;// 大的,如果触摸点在大的内部,则恢复,否则回到边界
    /**
     * The diagonal overlays are drawn only when supportEightDirection is true; otherwise onDraw
     * uses the up or down image in their place.
     */
    private static Bitmap leftUpHandle;
    private static Bitmap leftDownHandle;
    private static Bitmap rightUpHandle;
    private static Bitmap rightDownHandle;
    /**
     * Arrow images for endDirection values 11 to 14, which onDraw shows whether or not
     * directionActive is set.
     */
    private static Bitmap rightEndHandle;
    private static Bitmap leftEndHandle;
    private static Bitmap upEndHandle;
    private static Bitmap downEndHandle;
    /**
     * Base image size: handleWidth sets the touch radius and the dead zone, and handleHeight sets
     * how far the knob may travel.
     */
    private int handleHeight;
    private int handleWidth;
    /**
     * Centre of the base image, taken from the measured size in onMeasure until the first draw; 50
     * only holds until then.
     */
    private int centerX = 50;
    private int centerY = 50;
    /**
     * Last touch position in view pixels; onDraw clamps it into the travel circle before drawing
     * the knob.
     */
    private int pointX = 50;
    private int pointY = 50;
    /**
     * Cleared by the first onDraw, after which onMeasure keeps the centre it already has.
     */
    private boolean firstDraw = true;
    /**
     * Current sector: 0 right, 2 down, 4 left, 6 up, odd values for the diagonals between them, 8
     * for none, and 11 to 14 for the arrow images.
     */
    private int endDirection;
    /**
     * Set by each DOWN or MOVE that picks a sector and cleared at the end of every onDraw, so
     * sectors 0 to 7 are highlighted only in the frame right after such an event.
     */
    private boolean directionActive = false;
    private Paint paint = new Paint();
    /**
     * The same centre as centerX and centerY, stored as floats for calcAngle.
     */
    private PointF centerPoint = new PointF();
    private boolean supportEightDirection = false;// 是否支持8个方向的控制,默认是不支持的

    public void setEndDirection(int endDirection) {
        // 8: 无方向
        if (this.endDirection != 8) {
            // Takes effect only while endDirection is not 8, that is between a touch that picked a
            // sector and its release; postInvalidate lets callers outside the UI thread request
            // the repaint.
            this.endDirection = endDirection;
            postInvalidate();
        }

    }

    public final void resetEndDirection() {
        // Runs on release after onDirectionEnd, so later setEndDirection calls are ignored until a
        // new sector is picked.
        this.endDirection = 8;
    }

    public PtzControlCircle(Context context) {
        super(context);
        // Both constructors decode the shared images and read their sizes before the first measure
        // or draw.
        loadBitmaps();
    }

    public PtzControlCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    /**
     * Decodes images only while normalHandle is still null, so the first instance loads them;
     * every instance sets endDirection to 8 and copies the sizes. With inDensity 320 and the
     * screen dpi as the target, BitmapFactory scales each image, for example by 1.5 on a 480 dpi
     * screen. A thrown exception is printed and the images after it are not loaded, so the sizes
     * stay 0 if the base or knob image is missing.
     */
    private void loadBitmaps() {
        endDirection = 8;
        try {
            if (normalHandle == null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
                opts.inDensity = 320;
                normalHandle = decodeRaw(this, R.drawable.platform_handle_normal, opts);
                upHandle = decodeRaw(this, R.drawable.platform_handle_up, opts);
                leftUpHandle = decodeRaw(this, R.drawable.platform_handle_left_up, opts);
                leftDownHandle = decodeRaw(this, R.drawable.platform_handle_left_down, opts);
                downHandle = decodeRaw(this, R.drawable.platform_handle_down, opts);
                leftHandle = decodeRaw(this, R.drawable.platform_handle_left, opts);
                rightHandle = decodeRaw(this, R.drawable.platform_handle_right, opts);
                rightUpHandle = decodeRaw(this, R.drawable.platform_handle_right_up, opts);
                rightDownHandle = decodeRaw(this, R.drawable.platform_handle_right_down, opts);
                upEndHandle = decodeRaw(this, R.drawable.platform_handle_upend, opts);
                downEndHandle = decodeRaw(this, R.drawable.platform_handle_downend, opts);
                leftEndHandle = decodeRaw(this, R.drawable.platform_handle_leftend, opts);
                rightEndHandle = decodeRaw(this, R.drawable.platform_handle_rightend, opts);
                normalPoint = decodeRaw(this, R.drawable.platform_normal_point, opts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (normalHandle != null) {
            handleHeight = normalHandle.getHeight();
            handleWidth = normalHandle.getWidth();
        }

        if (normalPoint != null) {
            pointHeight = normalPoint.getHeight();
            pointWidth = normalPoint.getWidth();
        }
    }

    /**
     * Opens the raw resource stream and decodes it with the caller's scaling options; the finally
     * block closes the stream whether decoding returns or throws. It is static and
     * package-private, so the landscape widget reuses it.
     */
    static Bitmap decodeRaw(View view, int resId, BitmapFactory.Options opts) throws IOException {
        InputStream in = view.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only before the first draw; later layout passes keep the centre. For a 300 x 200 view,
        // the centre and the resting knob are both at (150, 100).
        if (firstDraw) {
            centerX = getMeasuredWidth() / 2;
            centerY = getMeasuredHeight() / 2;
            pointX = getMeasuredWidth() / 2;
            pointY = getMeasuredHeight() / 2;
            centerPoint.x = centerX;
            centerPoint.y = centerY;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The base image is drawn in every frame, centred on the centre point; any overlay chosen
        // below is drawn on top of it at the same spot.
        canvas.drawBitmap(normalHandle, centerX - handleWidth / 2,
                centerY - handleHeight / 2, paint);
        // Sectors 0 to 7 need directionActive; in four-direction mode, 5 and 7 fall back to the up
        // image and 1 and 3 to the down image.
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
            // The knob may travel a distance of smallR, half the height difference between base
            // and knob, so its image stays inside the base; closer touches are drawn as they are.
            canvas.drawBitmap(normalPoint, pointX - pointWidth / 2,
                    pointY - pointHeight / 2, p);
        } else {// 大圆边
            // 计算小点在大圆边缘时相对中心的水平偏移
            double ptZ = Math.sqrt(Math.pow(smallR, 2) * (Math.pow(pointX - centerX, 2)) / (Math.pow(pointX - centerX, 2) + (Math.pow(pointY - centerY, 2))));
            // ptZ is smallR times |dx| divided by the distance, which is the x offset where the
            // ray from the centre to the touch meets the travel circle; y follows from the same
            // ray's slope. Example: centre (100, 100), smallR 40, touch (160, 180): distance 100,
            // ptZ 24, knob drawn at (124, 132), 40 from the centre.
            int smallX, smallY;
            if (pointX > centerX) {// 第一、四象限
                smallX = (int) ptZ + centerX;
                smallY = (smallX - centerX) * (pointY - centerY) / (pointX - centerX) + centerY;
            } else if (pointX < centerX) {// 第二、三象限
                smallX = centerX - (int) ptZ;
                smallY = (smallX - centerX) * (pointY - centerY) / (pointX - centerX) + centerY;
            } else {// 边界点、x不动,只修改Y坐标
                // Straight above or below the centre, dx is 0 and the slope formula would divide
                // by zero, so the knob is placed smallR straight up or down.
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
        // Clearing the flag here means a repaint with no new touch, such as the one after release,
        // shows no overlay for sectors 0 to 7.
        directionActive = false;
    }

    /**
     * onDirectionChanged gets each new sector from 0 to 7 as the finger enters it; onDirectionEnd
     * gets endDirection at release or cancel, which is 8 if no sector was picked.
     */
    public interface onDirectionListener {
        void onDirectionChanged(int direction);

        void onDirectionEnd(int direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Release or cancel snaps the knob back to the centre and reports the last
                // direction before resetting it to 8; in the other order the listener would always
                // receive 8.
                pointX = centerX;
                pointY = centerY;
                invalidate();
                if (directionListener != null) {
                    directionListener.onDirectionEnd(endDirection);
                }
                resetEndDirection();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                int nowX = (int) x;
                int nowY = (int) y;
                // A press counts only within handleWidth/2 of the centre. Inside
                // ratio*handleWidth/20 (30 px for a 200 px base) it moves the knob but picks no
                // sector. Returning false for a press outside the base leaves the gesture
                // unclaimed, so Android sends its later events elsewhere.
                int ratio = 3;
                double pointZ = Math.sqrt((Math.pow(x - centerX, 2) + (Math.pow(y - centerY, 2))));
                // 手指在视图内部点击,否则不响应
                if (pointZ <= handleWidth / 2) {
                    pointX = nowX;
                    pointY = nowY;
                    // 再次点击的时候方向没有变化,继续保持原有形态
                    if (pointZ >= (handleWidth * ratio / 20)) {
                        // Adding π/8 before dividing by π/4 centres each sector on its axis.
                        // Straight up on screen is 3π/2; adding π/8 gives 13π/8, and dividing by
                        // π/4 gives 6.5, so sector 6. Angles within π/8 of 0 give 0.
                        int direction = (int) ((calcAngle(event, centerPoint) + Math.PI / 8) % (Math.PI * 2) / (Math.PI / 4));
                        // The listener hears only changes; touching the same sector again keeps
                        // the state without a callback.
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
                double pointZ = Math.sqrt((Math.pow(x - centerX, 2) + (Math.pow(y - centerY, 2))));
                // The knob follows the finger and the view repaints on every move, even inside the
                // dead zone; a sector is computed only beyond handleWidth*3/20, and otherwise the
                // event returns false.
                pointX = (int) x;
                pointY = (int) y;
                invalidate();
                // 手指点击到大图内部,否则不响应
                if (pointZ > handleWidth * 3 / 20) {
                    // 获取角度[0,2pi)
                    int direction = (int) ((calcAngle(event, centerPoint) + Math.PI / 8) % (Math.PI * 2) / (Math.PI / 4));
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
            default:
                // Other actions, such as extra pointers, go to the default View handling.
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * input:起点终点向量 output:和水平正方向所成的弧度
     */
    private static double calcAngle(MotionEvent event, PointF centerPoint) {
        // asin of |dy| over the distance gives the angle to the horizontal in [0, π/2]. The
        // quadrant tests map it onto [0, 2π) measured from +x towards +y, which is clockwise on
        // screen because y grows downward. For example, a point below and left of the centre at 30
        // degrees becomes π − π/6. The point must not be the centre, where the ratio is 0/0.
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
        // Plain Euclidean distance between two points given as {x, y} float arrays.
        float nowX = local1[0] - local2[0];
        float nowY = local1[1] - local2[1];
        return (float) Math.sqrt((nowX * nowX) + (nowY * nowY));
    }

    public void setDirectionListener(onDirectionListener directionListener) {
        // Replaces any earlier listener; null turns callbacks off.
        this.directionListener = directionListener;
    }

    /**
     * 设置是否支持八个方向的云台控制展示,默认是4个
     */
    public void setSupportEightDirection(boolean supportEightDirection) {
        // Only read in onDraw, so a change shows at the next repaint.
        this.supportEightDirection = supportEightDirection;
    }


    private static boolean isDirectionValid(int direction) {
        return direction >= 14
                && direction <= 13;
    }

}

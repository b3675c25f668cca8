/*
 * Turns a view's raw touch events into single taps, pinch zoom and direction swipes, and reports
 * each to a subclass through the abstract callbacks. setContentSize must run first, because it
 * sets the base rectangle that the zoom and pan math works from. onTouch then updates displayRect,
 * currentScale and the pivot as events arrive, and passes them to onScaleChanged. A single tap is
 * reported 300 ms late by a Runnable posted on a Handler, and a second tap within that time
 * cancels it.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.hikvision.hikconnect.sdk.util.LogUtil;

/**
 * 用于处理整个图片的touch事件。包括单指点击，双指缩放，单指方向拖动等手势判定。
 */
public abstract class CustomTouchListener implements View.OnTouchListener {

	/**
	 * 单指点击。
	 */
	public abstract void onSingleClick();
	/**
	 * 缩放的范围，必须缩放范围是基于{@link #setContentSize(int, int)}设置的大小的缩放。
	 * @param scaleFactor 缩放的范围
	 * @param fitRectF 最大图片大小
	 * @param showRectF 实时更新的图片大小
	 */
	public abstract void onScaleChanged(float scaleFactor,RectF fitRectF,RectF showRectF);
	/**
	 * 手势事件的结束。包括单指点击结束、双指缩放结束、单指拖动结束、甚至仅仅是手指的抬起。
	 * @param touchMode 上一个手势事件的类型 {@link #TOUCH_MODE_MOVE},{@link #TOUCH_MODE_SCALE}等
	 */
	public abstract void onGestureEnd(int touchMode);
	/**
	 * 是否可以缩放，如果不可缩放即不能进行双指缩放操作。
	 * @return 是否可以缩放
	 */
	public abstract boolean canScale();
    /**
	 * 是否方向手势操作的判定。
     * @return 是否可以操作
     */
	public abstract boolean canSwipe();
	/**
	 * 方向手势，手势方向的回调。
	 * @param direction 			方向，{@link #DIRECTION_UP},{@link #DIRECTION_DOWN}等
	 */
	public abstract void onDirectionSwipe(int direction);

    /**
     * MOVE is set on every ACTION_DOWN; SCALE is set only when a second finger lands more than 10
     * px from the first; NULL after any finger lifts makes ACTION_MOVE do nothing until the next
     * ACTION_DOWN.
     */
    private static final int TOUCH_MODE_NULL = 0;		//空
    private static final int TOUCH_MODE_MOVE = 1;		//拖动
    private static final int TOUCH_MODE_SCALE = 2;		//缩放

	/**
	 * Values handed to onDirectionSwipe; they are private, so subclasses must compare against the
	 * same literal numbers.
	 */
	private static final int DIRECTION_LEFT = 0;
	private static final int DIRECTION_RIGHT = 1;
	private static final int DIRECTION_UP = 2;
	private static final int DIRECTION_DOWN = 3;

    /**
     * Anchor for both the tap-distance test and the pan delta; during a drag it only advances once
     * the finger has moved more than 10 px from it.
     */
    private PointF touchPoint = new PointF();				//上一次手指或中心点的坐标
	private int touchMode = TOUCH_MODE_NULL;				//当前手势类型
	private long lastEventTime = 0;							//上一次MotionEvent的事件时间
	private boolean waitingSecondClick = false;				//点击事件是否存在时差的标志
	/**
	 * Set by any zoom step or by a pan that produced a direction, so the following up is not
	 * treated as a tap; reset on that up.
	 */
	private boolean hasMoved = false;
	private float maxScale = 8;								//最大缩放值
	/**
	 * Pivot values are fractions of displayRect, with 0 at the left/top edge and 1 at the
	 * right/bottom edge, not pixel positions.
	 */
	private float pivotX = 1.0F;							//缩放中心点的X坐标
	private float pivotY = 1.0F;							//缩放中心点的Y坐标
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;//点击事件的切换辅助指针标识
	private float lastSpan = 0f;							//双指间距
	private float currentScale = 1f;						//当前缩放比例
	/**
	 * baseRect is the content bounds; after every constrainRect call, displayRect covers it
	 * completely.
	 */
	private final RectF baseRect = new RectF();				//手势移动的范围（不能超出当前Rect）
	private final RectF displayRect = new RectF();			//当前图片的Rect，由于缩放等操作，是不断变化的

	private Handler handler;

	public CustomTouchListener(){
		// A Handler made without arguments binds to the constructing thread's Looper, so the
		// delayed tap callback runs on that thread.
		handler = new Handler();
	}

	/**
	 * 用于从OnLayoutChange中设置当前显示资源的大小。
	 * @param width 宽度
	 * @param height 高度
	 */
	public final void setContentSize(int width,int height){
		// Both rects start equal, so a scale of 1 means the display exactly matches the content
		// and panning is clamped to zero.
		baseRect.set(0,0,width,height);
		displayRect.set(0,0,width,height);
		// 最大缩放值
		maxScale = 8;
		// 中心点位置
		touchPoint.x = 0;
		touchPoint.y = 0;
		// 初始手指间距
		lastSpan = 0.0f;
		// 缩放的中心点
		pivotX = 1.0f;
		pivotY = 1.0f;
		// 当前缩放比例
		currentScale = 1.0f;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Stops parent containers from intercepting the drag; together with always returning true,
		// this view consumes the whole gesture.
		final ViewParent parent = v.getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		// Masking strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match whichever finger caused them.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		LogUtil.printDebug("CustomTouchListener", "onTouch:"+ action);
		switch (action){
			// 触摸屏幕
			case MotionEvent.ACTION_DOWN:
				touchMode = TOUCH_MODE_MOVE;
				activePointerId = event.getPointerId(0);
				touchPoint.x = event.getX();
				touchPoint.y = event.getY();
				lastEventTime = event.getEventTime();
				break;
			// 多点触摸
			case MotionEvent.ACTION_POINTER_DOWN:
				lastSpan = getFingerSpacing(event);
				// A span of 10 px or less, including the 0 from a failed read, leaves the mode at
				// MOVE, which also keeps lastSpan away from zero before the ratio below.
				if(lastSpan > 10f){
					touchMode = TOUCH_MODE_SCALE;
					updatePivot(event);
				}
				break;
			// 滑动
			case MotionEvent.ACTION_MOVE:

				if(touchMode == TOUCH_MODE_SCALE){
					float newSpan = getFingerSpacing(event);
					double deltaScale = newSpan / lastSpan;
					// Changes within 1% are treated as jitter: lastSpan 200 and newSpan 201 give
					// 1.005, which is ignored.
					if (deltaScale > 1.01 || deltaScale < 0.99){
						if(!canScale()){
							break;
						}
						hasMoved = true;
						if (event.getPointerCount() == 2){
							// Scale changes linearly with span, 0.003 per pixel; going from 200 px
							// to 300 px at scale 1 gives 1.3, then the result is clamped to
							// 1..maxScale.
							float newScale = currentScale + (newSpan - lastSpan)*0.003f;
							lastSpan = newSpan;
							newScale = newScale < 1f ? 1f : newScale;
							newScale = newScale > maxScale ? maxScale : newScale;
							float targetWidth = baseRect.width() * newScale;
							float targetHeight = baseRect.height() * newScale;
							// Shifts the rect by the growth times the pivot so the point under the
							// fingers stays put: width 1000 to 1300 with pivotX 0.5 moves left
							// from 0 to -150, keeping x=500 centred.
							float newL = displayRect.left - (targetWidth - displayRect.width())*pivotX;
							float newT = displayRect.top - (targetHeight - displayRect.height())*pivotY;
							displayRect.set(newL,newT,newL+targetWidth,newT+targetHeight);
							constrainRect(baseRect,displayRect);
							currentScale = newScale;
							onScaleChanged(currentScale,baseRect,displayRect);
							// The pivot is recomputed against the new rect so the next step zooms
							// around the fingers' current midpoint.
							updatePivot(event);
						}
					}
				}else if(touchMode == TOUCH_MODE_MOVE){
					// Movements of 10 px or less are ignored without moving the anchor, so small
					// steps add up until they cross the threshold.
					if(10.0f <getDistanceFrom(event,touchPoint)) {
						LogUtil.printDebug("CustomTouchListener", "The move distance too far:cancel the click");
						float dx = event.getX()-touchPoint.x;
						float dy = event.getY()-touchPoint.y;
						dx = dx < 0 ? -dx : dx;
						dy = dy < 0 ? -dy : dy;
						// Using absolute deltas keeps the angle between 0 and 90 degrees. A purely
						// horizontal move gives 0 and a purely vertical one gives 90.
						double angle = Math.atan2(dy, dx);
						angle = Math.toDegrees(angle);
						long deltaTime = event.getEventTime() - lastEventTime;
						// After a finger lifts, the tracked finger may no longer be at index 0, so
						// its id is mapped back to a current index; -1 means it was not found.
						int pointerIndex = activePointerId >= 0 ? event.findPointerIndex(activePointerId) : -1;
						int direction = -1;
						// Angles under 60 degrees count as horizontal (dx 100, dy 50 gives about
						// 27 degrees); steeper ones count as vertical (dx 30, dy 100 gives about
						// 73 degrees).
						if(angle >= 0 && angle < 60){
							if (event.getX() > touchPoint.x) {
								if (canSwipe()) {
									onDirectionSwipe(DIRECTION_RIGHT);
									direction = DIRECTION_RIGHT;
								}
							} else if (canSwipe()) {
								onDirectionSwipe(DIRECTION_LEFT);
								direction = DIRECTION_LEFT;
							}
						}else if(angle > 0){
							if (event.getY() > touchPoint.y) {
								if (canSwipe()) {
									onDirectionSwipe(DIRECTION_DOWN);
									direction = DIRECTION_DOWN;
								}
							} else if (canSwipe()) {
								onDirectionSwipe(DIRECTION_UP);
								direction = DIRECTION_UP;
							}
						}
						if(pointerIndex >= 0){
							float nowX = event.getX(pointerIndex);
							float nowY = event.getY(pointerIndex);
							// The picture pans only when canSwipe let a direction through;
							// otherwise the anchor still moves below, so that movement is dropped.
							if(direction != -1) {
								float newT;
								float newL;
								float newR;
								float newB;
								// The rect follows the finger delta and is then clamped by
								// constrainRect, so at scale 1 it cannot move at all.
								newL = displayRect.left + (nowX - touchPoint.x);
								newT = displayRect.top + (nowY - touchPoint.y);
								newR = displayRect.right + (nowX - touchPoint.x);
								newB = displayRect.bottom + (nowY - touchPoint.y);
								displayRect.set(newL, newT, newR, newB);
								constrainRect(baseRect, displayRect);
								onScaleChanged(currentScale,baseRect,displayRect);
								hasMoved = true;
							}
							touchPoint.x = nowX;
							touchPoint.y = nowY;
						}else{
							touchPoint.x = event.getX();
							touchPoint.y = event.getY();
						}

						lastEventTime = event.getEventTime();
					}

				}
				break;
			// 被触摸的点抬起，但其他点还可能保持触摸状态
			case MotionEvent.ACTION_POINTER_UP:
				// This extracts the index of the lifting finger; the anchor jumps to another
				// finger so later deltas do not leap across the screen.
				int id = (event.getAction() & (MotionEvent.ACTION_POINTER_ID_MASK))
						>> MotionEvent.ACTION_POINTER_ID_SHIFT;
				int oriId = event.getPointerId(id);
				int copyIndex = (id == 0 ? 1 : 0);
				touchPoint.x = event.getX(copyIndex);
				touchPoint.y = event.getY(copyIndex);
				if (oriId == activePointerId) {
					activePointerId = event.getPointerId(copyIndex);
				}
				onGestureEnd(touchMode);
				touchMode = TOUCH_MODE_NULL;
				break;
			// 触摸结束
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				onGestureEnd(touchMode);
				touchMode = TOUCH_MODE_NULL;
				// 如果发生过移动就释放瞬时的点击事件
				if(hasMoved){
					hasMoved = false;
				}else{
					// The up position is compared with the last anchor; ending more than 10 px
					// away means it is not a tap.
					if(10.0f <getDistanceFrom(event,touchPoint)) {
						LogUtil.printDebug("CustomTouchListener", "The touch down and up distance too far:cancel the click");
						break;
					}
					// 如果触发了双击
					if(waitingSecondClick){
						// 首先释放timer
						waitingSecondClick = false;
						// A second tap within 300 ms cancels the pending callback, so neither tap
						// reaches onSingleClick and no other callback is fired for it.
						handler.removeCallbacks(mTimerForSecondClick);
						break;
					}
					// 延时等待第二次点击事件，期间的第二次点击会取消该回调
					waitingSecondClick = true;
					handler.postDelayed(mTimerForSecondClick,300);
				}
				break;
			default:
				break;
		}
		return true;
	}

	/** 返回一个双指的距离 */
	private static float getFingerSpacing(MotionEvent event) {
		// If getX or getY throws IllegalArgumentException, 0 is returned, which
		// ACTION_POINTER_DOWN treats as too close to start a zoom.
		try {
			float x = event.getX(0) - event.getX(1);
			x = x < 0 ? -x : x;
			float y = event.getY(0) - event.getY(1);
			y = y < 0 ? -y : y;
			return (float) Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
			return 0f;
		}
	}

	/**
	 * 计算某个点距离当前触摸点的距离。
	 * @param event 事件event
	 * @param pointF 参考点
	 * @return 距离
	 */
	private static float getDistanceFrom(MotionEvent event , PointF pointF){
		float x = pointF.x - event.getX();
		x = x < 0 ? -x : x;
		float y = pointF.y - event.getY();
		y = y < 0 ? -y : y;
		float distance = 0f;
		distance =  (float) Math.sqrt(x * x + y * y);
		return distance;
	}

	/** 根据双指中点更新缩放中心在当前图片中的相对位置 */
	private void updatePivot(MotionEvent event) {
		// If the reads fail, the coordinates stay 0 and the pivot is computed as if the midpoint
		// were at the view origin.
		float x = 0f;
		float y = 0f;
		try {
			x = (event.getX(0) + event.getX(1));
			y = (event.getY(0) + event.getY(1));
		} catch (IllegalArgumentException e) {
		}

		// A midpoint at x=250 over a rect from 0 to 1000 gives pivotX 0.25.
		pivotX = (x / 2 - displayRect.left) / displayRect.width();
		pivotY = (y / 2 - displayRect.top) / displayRect.height();
	}

	/**
	 * Keeps the rect's size but pulls its edges out so it covers baseRect: base 0..1000 with
	 * 50..1350 becomes 0..1300, and -400..900 becomes -300..1000.
	 */
	private static void constrainRect(RectF baseRect,RectF newRect){
		float newL;
		float newT;
		float newR;
		float newB;
		float baseL = baseRect.left;
		float baseT = baseRect.top;
		float baseR = baseRect.right;
		float baseB = baseRect.bottom;
		float newL0;
		float newT0;
		newL0 = newRect.left;
		newT0 = newRect.top;
		float w = newRect.width();
		float h = newRect.height();
		newL = newL0 > baseL ? baseL : newL0;//判断左右边界
		newR = newL + w;
		newT = newT0 > baseT ? baseT : newT0;//判断上下边界
		newB = newT + h;
		if (newR < baseR) {
			newR = baseR;
			newL = newR - w;
		}
		if (newB < baseB) {
			newB = baseB;
			newT = newB - h;
		}
		LogUtil.printInfo("move", "scale 1 move:  newL: " + newL + " newT: " + newT + " newR: " + newR + " newB: " + newB);
		newRect.set(newL, newT, newR, newB);
	}

	/**
	 * Runs after the 300 ms delay; it reports a single click only while the flag is still set, and
	 * clears the flag so the next tap starts a new wait.
	 */
	private Runnable mTimerForSecondClick = new Runnable()
	{
		@Override
		public void run()
		{
			if(waitingSecondClick) {
				LogUtil.printDebug("CustomTouchListener", "The mTimerForSecondClick has executed,so as a singleClick");
				//如果第二次点击事件没有发生，将事件置为false,并执行单击回调
				waitingSecondClick = false;
				onSingleClick();
			}else{
				LogUtil.printDebug("CustomTouchListener","The mTimerForSecondClick has executed, the doubleclick has executed ,so do thing");
			}
		}
	};

}

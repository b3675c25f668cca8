/*
 * Draws the letters A to Z in equal-height bands down the view and turns touches on it into list
 * jumps. The touch's y picks a band, the attached TextView shows that letter, and the
 * RecyclerView's adapter, used as a SectionIndexer, maps the letter to an item position that is
 * scrolled to the top. Call setListView and setTextView before the first touch, and give the list
 * a LinearLayoutManager.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.config.Platform;
import com.hikvision.hikconnect.sdk.R;

public class SideBar extends View {
	private char[] letters;

	private Paint paint;
	private int letterCount;
	private Rect textBounds;

	private RecyclerView listView;
	private TextView textView;

	private SectionIndexer sectionIndexer = null;

	public SideBar(Context context) {
		super(context);
		initialize();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		letters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
				'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
				'V', 'W', 'X', 'Y', 'Z' };
		letterCount = letters.length;

		paint = new Paint();
		paint.setColor(0xFFF1F2F3);
		Platform.isDebugBuild();
		float textSize = getResources().getDimensionPixelSize(R.dimen.f4);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		textBounds = new Rect();
	}

	/**
	 * The list's adapter must already be set and must implement SectionIndexer; if this yields
	 * null, onTouchEvent fetches the adapter again on the first touch.
	 */
	public void setListView(RecyclerView _list) {
		listView = _list;
		sectionIndexer = (SectionIndexer) _list.getAdapter();
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		int i = (int) event.getY();
		// Bands use integer height: in a 520 px view each band is 20 px, so y = 45 gives index 2,
		// 'C'; touches dragged above or below the view clamp to 'A' or 'Z'.
		int idx = i / (getMeasuredHeight() / letterCount);
		if (idx >= letters.length) {
			idx = letters.length - 1;
		} else if (idx < 0) {
			idx = 0;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			textView.setVisibility(View.VISIBLE);
			textView.setText("" + letters[idx]);
			if (sectionIndexer == null) {
				sectionIndexer = (SectionIndexer) listView.getAdapter();
			}
			// The letter's character code, such as 65 for 'A', is passed as the section index; a
			// result of -1 leaves the list where it is.
			int position = sectionIndexer.getPositionForSection(letters[idx]);
			if (position == -1) {
				return true;
			}
			listView.scrollToPosition(position);
			((LinearLayoutManager)listView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
		} else {
			textView.setVisibility(View.INVISIBLE);

		}
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float widthCenter = getMeasuredWidth() / 2;
		float height = getMeasuredHeight() / (float) letterCount;

		for (int i = 0; i < letters.length; i++) {
			String letter = String.valueOf(letters[i]);
			paint.getTextBounds(letter, 0, letter.length(), textBounds);
			// drawText takes a baseline, so adding half the glyph height centres each letter
			// vertically in its band.
			float yPos = i * height + height / 2 + textBounds.height()/2;
			
			canvas.drawText(letter, widthCenter, (int) yPos, paint);
		}

		super.onDraw(canvas);
	}
}

/*
 * Draws a vertical marker line, 2 dp wide in colour c1, down the horizontal centre of the view
 * from top to bottom on every draw.
 */
package com.hikvision.hikconnect.playui.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.util.Utils;

public class RemoteFileTimePointer extends View {

    private Context context;
    public RemoteFileTimePointer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = this.getMeasuredWidth() / 2;

        Paint timePointer = new Paint();
        timePointer.setColor(this.getResources().getColor( R.color.c1));
        timePointer.setAntiAlias(true);
        timePointer.setStyle(Paint.Style.FILL);
        int bottomWidth = Utils.dpToPx(context, 10);
        // triangle outline; it is built but only the vertical line is drawn
        Path path = new Path();

        path.moveTo(x - bottomWidth / 2, 0);
        // The apex depth is half the base times √3, the height of an equilateral triangle;
        // bottomWidth / 2 is integer division, so an odd pixel base loses half a pixel.
        path.lineTo(x, (float) (bottomWidth / 2 * Math.sqrt(3)));
        path.lineTo(x + bottomWidth / 2, 0);
        path.close();
        timePointer.setStrokeWidth(Utils.dpToPx(context, 2));
        canvas.drawLine(x, 0, x, this.getMeasuredHeight(), timePointer);
    }
}

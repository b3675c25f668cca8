/*
 * Overlays an image with a coarse 5 by 5 grid of cells that the user toggles by tapping, and keeps
 * it in step with a finer selection grid (18 rows by 22 columns until recoverInitData resizes it)
 * that is exchanged as one byte per fine cell. A tap flips one coarse cell and then rebuilds the
 * fine grid from the whole coarse grid. setSelectArray goes the other way: it marks a coarse cell
 * only when every fine cell it covers is set. getSelectArray flattens the fine grid row by row.
 * Cell pixel sizes are recomputed from the measured size on every draw, and touches use the sizes
 * from the last draw.
 */
package com.hikvision.hikconnect.devicesetting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.util.Arrays;

public class DrawAreaView extends AppCompatImageView {
    /**
     * columns splits the width and rows splits the height into equal cells.
     */
    public int columns = 5;//屏幕的列数列数把view的宽分为几等分，每一等分显示为1列，该属性可以计算出单列宽度
    public int rows = 5;//屏幕的行数
    /**
     * Fine grid size; recoverInitData replaces both values.
     */
    public int selectColumns = 22;//选择区域列数
    public int selectRows = 18;//选择区域行数

    /**
     * 屏幕大区域
     */
    public boolean[][] gridSelected = new boolean[columns][rows];
    /**
     * 选择小区域
     */
    public boolean[][] smallGridSelected = new boolean[selectRows][selectColumns];
    /**
     * The pixel sizes stay zero until the first onDraw, and integer division can leave a few spare
     * pixels at the right and bottom edges.
     */
    private int unitWidth = 0;//单位宽度 单位 px
    private int unitHeight = 0;//单位高度
    private int smallUnitWidth = 0;//选择单位的宽度
    private int smallUnitHeight = 0;//选择单位的高度

    private boolean needDrawSelect = false;//是否需要绘制选择区域所有方法
    private Paint fillPaint;
    private Paint linePaint;
    private Paint selectLinePaint;
    private boolean enabled = true;
    private boolean showLines = false;

    public DrawAreaView(Context context) {
        super(context);
        initPaints();
    }

    public DrawAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DrawAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.c1));
        // An alpha of 80 out of 255 keeps the fill translucent so the image shows through.
        fillPaint.setAlpha(80);

        linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(2);

        selectLinePaint = new Paint();
        selectLinePaint.setColor(getResources().getColor(R.color.c1));
        selectLinePaint.setStrokeWidth(2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When disabled, the tap is handed to the image view and the grid is untouched.
                if (!enabled) {
                    return super.onTouchEvent(event);
                }
                float x = event.getX();
                float y = event.getY();
                // 计算出当前点击的是哪一个网格
                int px = Math.min((int) (x / unitWidth), columns - 1);
                int py = Math.min((int) (y / unitHeight), rows - 1);
                LogUtil.printDebug("DrawAreaView", " click unit (x,y) = " + px + "," + py);
                // The grid is indexed [row][column].
                gridSelected[py][px] = !gridSelected[py][px];
                // Rebuilding from the coarse grid means that any fine cells loaded by
                // setSelectArray but not covered by a selected coarse cell are dropped on the next
                // tap.
                updateSmallGrid();
                printGrid(smallGridSelected);
                // 刷新视图
                invalidate();
            default:
                break;
        }
        // The down case falls through to here, so every event ends with the image view's own
        // handling and its return value.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算网格单位尺寸
        unitHeight = getMeasuredHeight() / rows;
        // Example: a 1000 by 900 view gives coarse cells of 200 by 180 and fine cells of 45 by 50
        // (1000 / 22 and 900 / 18).
        unitWidth = getMeasuredWidth() / columns;

        smallUnitWidth = getMeasuredWidth() / selectColumns;
        smallUnitHeight = getMeasuredHeight() / selectRows;

        // 根据二维数组 绘制网格填充色
        for (int i = 0; i < gridSelected.length; i++) {
            for (int j = 0; j < gridSelected[i].length; j++) {
                if (gridSelected[i][j]) {
                    // 该网格被选中,则被选中的网格颜色填充，用线描边
                    canvas.drawRect(j * unitWidth, i * unitHeight, (j + 1) * unitWidth,
                            (i + 1) * unitHeight, fillPaint);
                }
            }
        }

        // 根据小网格的点数据绘制填充色
        if (needDrawSelect) {
            // Clearing the flag means the fine-cell fill is painted on only one frame after the
            // flag is set.
            needDrawSelect = false;
            for (int i = 0; i < smallGridSelected.length; i++) {
                for (int j = 0; j < smallGridSelected[i].length; j++) {
                    if (smallGridSelected[i][j]) {
                        canvas.drawRect(j * smallUnitWidth, i * smallUnitHeight,
                                (j + 1) * smallUnitWidth, (i + 1) * smallUnitHeight, fillPaint);
                        LogUtil.printDebug("DrawAreaView",
                                " drawSelectArrayArea mSmallUnitWidth : " + smallUnitWidth + " mSmallUnitHeight : " + smallUnitHeight + " x : " + j + " y : " + i);
                    }
                }
            }
        }

        // The lines are drawn last so they sit on top of the fills.
        drawGridLines(canvas);
    }

    private void drawGridLines(Canvas canvas) {
        // setLineView does not redraw, so a change shows on the next draw.
        if (!showLines) {
            return;
        }

        // 绘制网格细线
        for (int x = 1; x <= columns; ++x) {
            canvas.drawLine(unitWidth * x, 0, unitWidth * x, getMeasuredHeight(), linePaint);
        }
        for (int y = 1; y <= rows; ++y) {
            canvas.drawLine(0, unitHeight * y, getMeasuredWidth(), unitHeight * y, linePaint);
        }

        // 根据gridSelected绘制横、竖线
        for (int y = 0; y < gridSelected.length; ++y) {
            for (int x = 0; x < gridSelected[y].length; ++x) {
                if (gridSelected[y][x]) {
                    // 只有被选中的网格，才进行描边
                    canvas.drawLine(x * unitWidth, y * unitHeight, (x) * unitWidth,
                            (y + 1) * unitHeight, selectLinePaint);
                    canvas.drawLine(x * unitWidth, y * unitHeight, (x + 1) * unitWidth,
                            (y) * unitHeight, selectLinePaint);
                    canvas.drawLine(x * unitWidth, (y + 1) * unitHeight, (x + 1) * unitWidth,
                            (y + 1) * unitHeight, selectLinePaint);
                    canvas.drawLine((x + 1) * unitWidth, (y) * unitHeight, (x + 1) * unitWidth,
                            (y + 1) * unitHeight, selectLinePaint);
                    LogUtil.printDebug("DrawAreaView",
                            " drawSelectArrayArea mSmallUnitWidth : " + unitWidth + " mSmallUnitHeight : " + unitHeight + " x : " + x + " y : " + y);
                }
            }
        }
    }

    /**
     * 将用户点击的屏幕划分区域，同步到后台返回的二进制数据域当中去
     * gridSelected ----> smallGridSelected
     */
    private void updateSmallGrid() {
        // Clearing first means a coarse cell that was just deselected leaves no fine cells behind.
        for (int i = 0; i < smallGridSelected.length; i++) {
            Arrays.fill(smallGridSelected[i], false);
        }

        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                if (!gridSelected[y][x]) {
                    continue;
                }

                // Coarse cell bounds are scaled into fine indices, rounding the start down and the
                // end up, so neighbouring cells can share a border cell. Example with 22 fine and
                // 5 coarse columns: column 0 covers 0 to 4 (end ceil 4.4 = 5, exclusive), and
                // column 1 covers 4 to 8 (start 22 / 5 = 4, end ceil 8.8 = 9, exclusive), so fine
                // column 4 belongs to both. With 18 fine rows, row 0 covers 0 to 3 and row 1
                // covers 3 to 7.
                int smallLeft = selectColumns * x / columns;
                int smallRight = (int) Math.ceil(selectColumns * (x + 1) * 1.0 / columns);
                int smallTop = selectRows * y / rows;
                int smallBottom = (int) Math.ceil(selectRows * (y + 1) * 1.0 / rows);
                LogUtil.printDebug("DrawAreaView",
                        "smallLeft : " + smallLeft + " smallRight : " + smallRight + " smallTop : " + smallTop + " smallBottom + " + smallBottom + " column : " + x + " row : " + y);

                for (int row = smallTop; row < smallBottom; row++) {
                    for (int col = smallLeft; col < smallRight; col++) {
                        // Only selected coarse cells get here, so this always sets true; a shared
                        // border cell stays set if either neighbour is selected.
                        smallGridSelected[row][col] = gridSelected[y][x];
                    }
                }
            }
        }
    }

    /**
     * 根据后台数据配置选择区域
     * @param bytes app端接受到的配置数据
     */
    public void setSelectArray(byte[] bytes) {
        // 默认大小 18 * 22个数据 396个byte数据
        for (int pos = 0; pos < bytes.length; pos++) {
            // Bytes are read row by row, selectColumns to a row: with 22 columns, byte 47 is row
            // 2, column 3. Only the value 0x01 counts as selected. The array must hold no more
            // than selectRows * selectColumns bytes; a shorter array leaves the remaining fine
            // cells as they were.
            int x = pos % selectColumns;
            int y = pos / selectColumns;
            smallGridSelected[y][x] = bytes[pos] == 0x01;
        }

        // smallGridSelected ---> gridSelected
        for (int gridX = 0; gridX < columns; gridX++) {
            for (int gridY = 0; gridY < rows; gridY++) {
                int smallLeft = selectColumns * gridX / columns;
                int smallRight = (int) Math.ceil(selectColumns * (gridX + 1) * 1.0 / columns);
                int smallTop = selectRows * gridY / rows;
                int smallBottom = (int) Math.ceil(selectRows * (gridY + 1) * 1.0 / rows);

                // A coarse cell is set only when all of its fine cells are, so a partial fine
                // selection shows no coarse cell, although getSelectArray still returns it until
                // the next tap.
                boolean hasAlarm = true;
                for (int smallGridY = smallTop; smallGridY < smallBottom; smallGridY++) {
                    for (int smallGridX = smallLeft; smallGridX < smallRight; smallGridX++) {
                        if (!smallGridSelected[smallGridY][smallGridX]) {
                            hasAlarm = false;
                            break;
                        }
                    }
                }
                gridSelected[gridY][gridX] = hasAlarm;
            }
        }

        printGrid(gridSelected);
        printGrid(smallGridSelected);
        invalidate();
    }

    /**
     * 构造选择区域的byte数据，返回给后台
     */
    public byte[] getSelectArray() {
        // smallGridSelected --> byte数据 --> 看后台协议字段是1或者0
        LogUtil.printDebug("DrawAreaView", "getSelectArray");
        printGrid(gridSelected);
        // Each fine cell becomes one byte at index row * selectColumns + column, 0x01 when
        // selected and 0x00 otherwise.
        byte[] result = new byte[selectColumns * selectRows];
        for (int i = 0; i < smallGridSelected.length; i++) {
            for (int j = 0; j < smallGridSelected[i].length; j++) {
                if (smallGridSelected[i][j]) {
                    result[i * selectColumns + j] = 0x01;
                }else {
                    result[i * selectColumns + j] = 0x00;
                }
            }
        }
        printGrid(smallGridSelected);
        return result;
    }

    /**
     * Sets the size of the fine grid the device reports (rows by columns) and clears every
     * selection, before a new selection array is applied.
     */
    public void recoverInitData(int blockRows, int blockColumns) {
        selectRows = blockRows;
        selectColumns = blockColumns;
        smallGridSelected = new boolean[selectRows][selectColumns];
        gridSelected = new boolean[rows][columns];
        invalidate();
    }

    // 控制遮罩层点击区域
    public void setEnable(boolean enable) {
        // Only taps are blocked; the set and get methods still work.
        this.enabled = enable;
    }

    // 选择区域的行数，默认配置18
    public int getSmallHeight() {
        return selectRows;
    }

    // 选择区域下的列数，默认配置22
    public int getSmallWidth() {
        return selectColumns;
    }

    /**
     * 大区域内是否至少选中了一个块
     */
    public final boolean hasSelection() {
        // 默认检查大区域
        int rOWCount = gridSelected.length;
        // Scans the coarse grid only and reads row 0 for the width, so the grid needs at least one
        // row.
        int columnCount = gridSelected[0].length;
        for (int i = 0; i < rOWCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (gridSelected[i][j]) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setLineView(boolean showLines) {
        this.showLines = showLines;
    }

    /**
     * Logs one line per row, with a tab-separated * for each set cell and . for each clear one.
     */
    private static void printGrid(boolean[][] grids) {
        for (int i = 0; i < grids.length; i++) {
            String lineInfo = "";
            for (int j = 0; j < grids[i].length; j++) {
                if (grids[i][j]) {
                    lineInfo += "\t*";
                }else {
                    lineInfo += "\t.";
                }
            }
            LogUtil.printDebug("DrawAreaView", lineInfo);
        }
    }
}

/*
 * Draws a folder's items as a grid inside a scroll view and turns taps into item launches.
 * setViews reads the view's width, so it needs a laid-out view. It picks the column count, loads
 * and scales each icon, optionally masks and shadows it, and sets the height to fit all rows.
 * onDraw and onTouchEvent use the same cell pitch of viewSize plus padding, so drawing and hit
 * testing line up.
 */
package com.velmeLia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinovex.DesktopDataManager;
import com.brinovex.IconRecreator;
import com.jalleren.ItemClickListener;
import com.screenb.DesktopItem;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.model.LauncherItem;
import com.xiaomi.mix.theme.util.FileUtils;

import java.util.ArrayList;

/**
 * The items of an app folder drawn as a grid of icons with labels inside the folder window. A tap
 * opens the item and reports its row and column to the listener.
 */
public class FolderView extends View {

    public boolean enableShadow;
    public DesktopView desktopView;

    private ArrayList<DesktopItem> mViews = new ArrayList<>();
    private ItemClickListener mOnViewClickListener;
    private LockableScrollView folderViewScroll;
    private Bitmap iconBg;
    /**
     * columns starts at 1 so the division and modulo in onDraw never use zero before setViews.
     * mViewSize stays 0 until then, which makes onTouchEvent ignore taps.
     */
    private int mViewSize, mViewPadding, columns = 1;
    private Paint mTextPaint;

    public FolderView(Context context) {
        super(context);
        init();
    }

    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(DesktopDataManager.convertDpToPixel(getContext(), 12));
    }

    public void setIconBg(Bitmap iconBg) {
        this.iconBg = iconBg;
    }

    public void setFolderViewScroll(LockableScrollView folderViewScroll) {
        this.folderViewScroll = folderViewScroll;
    }

    public void setOnViewClickListener(ItemClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    /**
     * Sizes are in pixels. Icons are loaded here and the view grows to hold every row.
     */
    public ArrayList<DesktopItem> setViews(ArrayList<DesktopItem> items, int viewSize, int padding) {
        mViews = items;
        mViewSize = viewSize;
        mViewPadding = padding;
        // For example, a width of 400 with size 130 and padding 50 gives 400 / 180 = 2 columns. A
        // width of 0 before layout still gives 1.
        columns = Math.max(1, getWidth() / (mViewSize + mViewPadding));
        // With size 130 and padding 50, each icon is scaled to 80 px square.
        int iconSize = mViewSize - mViewPadding;
        for (int i = 0; i < mViews.size(); i++) {
            Bitmap b = FileUtils.getAppsBitmap(getContext(), mViews.get(i));
            // When no bitmap is found, the item keeps whatever icon it had, and onDraw then draws
            // its label alone if that is null.
            if (b != null) {
                b = Bitmap.createScaledBitmap(b, iconSize, iconSize, true);
                if (iconBg != null && mViews.get(i).useMask && desktopView != null) {
                    b = desktopView.getMask(b, iconBg);
                }
                // The shadowed copy keeps the scaled size, so the layout below is the same either
                // way.
                mViews.get(i).icon = enableShadow ? IconRecreator.getInstance(getContext()).recreateIcon(b) : b;
            }
        }
        // This is ceiling division on rows. For example, 5 items in 2 columns make 3 rows, which
        // at a 180 px pitch is 540 px.
        getLayoutParams().height = ((mViews.size() + columns - 1) / columns) * (mViewSize + mViewPadding);
        requestLayout();
        return mViews;
    }

    /**
     * The scroll view above measures with no height limit: the height is the one setViews gave.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Math.max turns the negative MATCH_PARENT or WRAP_CONTENT constants into 0 until setViews
        // has stored a real height.
        setMeasuredDimension(getMeasuredWidth(), Math.max(0, getLayoutParams().height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mViews.size(); i++) {
            // x is the cell's left edge plus half the padding. The icon goes another half padding
            // right, so with size 130 and padding 50 an 80 px icon sits from 50 to 130 inside a
            // 180 px cell, centred.
            int x = (i % columns) * (mViewSize + mViewPadding) + mViewPadding / 2;
            int y = (i / columns) * (mViewSize + mViewPadding);
            if (mViews.get(i).icon != null && !mViews.get(i).icon.isRecycled()) {
                canvas.drawBitmap(mViews.get(i).icon, x + mViewPadding / 2, y, null);
            }
            String label = mViews.get(i).label == null ? "" : mViews.get(i).label;
            // The label is centred on the cell. Its baseline is at y + viewSize, one padding below
            // the icon's bottom.
            canvas.drawText(label, x + (mViewSize - mTextPaint.measureText(label)) / 2, y + mViewSize, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts on a tap, but returning true for every event keeps the whole gesture
        // coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP && mViewSize > 0) {
            int column = (int) event.getX() / (mViewSize + mViewPadding);
            int row = (int) event.getY() / (mViewSize + mViewPadding);
            int index = row * columns + column;
            // The column test rejects taps in the strip right of the last column. For example, x =
            // 370 with 2 columns gives column 2. The index test rejects the empty cells of a short
            // last row.
            if (column < columns && index < mViews.size()) {
                // The activity opens the item before the listener is told. The listener gets the
                // row and column, not the list index.
                DesktopItem item = mViews.get(index);
                ((MainActivity) getContext()).onItemClickListener(
                        new LauncherItem(item.label, true, item.pkg, item.infoName, false), "");
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onItemClick(row, column);
                }
            }
        }
        return true;
    }
}

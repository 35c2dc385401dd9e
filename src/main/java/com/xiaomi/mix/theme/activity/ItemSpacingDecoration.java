/*
 * Gives every RecyclerView item the same offset on all four sides, so neighbouring items end up
 * twice the offset apart.
 */
package com.xiaomi.mix.theme.activity;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int mItemOffset;

    public ItemSpacingDecoration(int itemOffset) {
        this.mItemOffset = itemOffset;
    }

    public ItemSpacingDecoration(Context context, int itemOffsetId) {
        // Resolves a dimension resource to whole pixels, so the spacing scales with screen
        // density.
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(this.mItemOffset, this.mItemOffset, this.mItemOffset, this.mItemOffset);
    }
}

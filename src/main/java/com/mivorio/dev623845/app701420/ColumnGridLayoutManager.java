/*
 * Keeps a grid's column width near a reference width by raising the span count to fit the
 * RecyclerView's actual width. The desired count is captured once in setSpanCount and is always
 * the starting point of computeSpanCount. Attaching to a window stores the view weakly and applies
 * the computed count. If the view has no width yet, a one-shot global layout listener reruns the
 * computation after layout, and detaching clears the reference so the desired count is returned
 * unchanged.
 */
package com.mivorio.dev623845.app701420;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Reset to an empty reference on detach, so computeSpanCount returns the desired count
     * whenever no view is attached.
     */
    protected WeakReference<RecyclerView> recyclerViewRef;
    /**
     * Zero until the first setSpanCount call, then the fixed desired count.
     */
    protected int spanCount;

    protected final int computeSpanCount(int desiredSpanCount) {
        final RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return desiredSpanCount;
        }

        int recyclerViewWidth = recyclerView.getWidth();
        if (recyclerViewWidth == 0) {
            // Not laid out yet; recompute once the view has a width.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(recyclerView));
            return desiredSpanCount;
        }

        Context context = recyclerView.getContext();
        if (DisplayHelper.hasAdaptiveColumns(context)) {
            // Only counts from desired up to desired + 8 are tried, so the result is never below
            // the desired count. Example: reference width 400 and desired 2 give a target of 200.
            // In a 1000-wide view, 2, 3, 4 and 5 columns give widths 500, 333, 250 and 200, with
            // diffs 300, 133, 50 and 0. At 6 columns the width is 166 and the diff is 34, which is
            // larger than the previous diff, so the loop stops and 5 is returned.
            int targetColumnWidth = DisplayHelper.getReferenceWidth(context) / desiredSpanCount;

            // Pick the span count whose column width is closest to the target width.
            int minWidthDiff = Integer.MAX_VALUE;
            int bestSpanCount = desiredSpanCount;
            int prevWidthDiff = Integer.MAX_VALUE;
            for (int i = 0; i < 9; i++) {
                int candidateSpanCount = desiredSpanCount + i;
                int columnWidth = recyclerViewWidth / candidateSpanCount;
                int widthDiff = Math.abs(columnWidth - targetColumnWidth);

                if (widthDiff < minWidthDiff) {
                    minWidthDiff = widthDiff;
                    bestSpanCount = candidateSpanCount;
                }
                else if (widthDiff > prevWidthDiff) {
                    break;
                }
                prevWidthDiff = widthDiff;
            }

            return bestSpanCount;
        }
        return desiredSpanCount;
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        this.recyclerViewRef = new WeakReference<>(view);
        // Starting from the stored desired count, not the current count, keeps repeated attaches
        // from compounding.
        setSpanCount(computeSpanCount(this.spanCount));
    }


    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Only the first call, from GridLayoutManager's constructor, sets the desired count. Later
        // calls carry computed counts, which must not become the start of the next computation.
        if (this.spanCount == 0) {
            this.spanCount = spanCount;
        }
    }

    protected final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public ColumnLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removing itself first makes the listener run once; computeSpanCount registers a new
            // one if the width is still zero.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
            // Uses the outer manager's desired count, so the result matches what
            // onAttachedToWindow would compute.
            layoutManager.setSpanCount(computeSpanCount(spanCount));
        }
    }

}

package com.calvovex.sdd.tiktok;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A linear layout manager that settles on one full page at a time and reports the pages to its
 * PageListener: onPageReset when the first page is laid out, onPageReleased when a page leaves the
 * screen (isNext: the list was moving forward), onPageSelected each time a scroll comes to rest
 * (isBottom: the page is the last one).
 */
public class ViewPagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    private PageListener pageListener;
    private RecyclerView recyclerView;
    private int lastDelta;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        if (recyclerView != view) {
            recyclerView = view;
            snapHelper.attachToRecyclerView(view);
            view.addOnChildAttachStateChangeListener(this);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && pageListener != null) {
            View page = snapHelper.findSnapView(this);
            if (page != null) {
                int position = getPosition(page);
                pageListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (pageListener != null && getChildCount() == 1) {
            pageListener.onPageReset();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (pageListener != null) {
            pageListener.onPageReleased(lastDelta >= 0, getPosition(view));
        }
    }
}

package com.raldebex.supercomputer4.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that shows its empty view instead of itself while the adapter has no rows, and
 * follows the adapter's data changes (e.g. a filter that matches nothing).
 */
public class MyEmptyRecyclerView extends RecyclerView {

    private View emptyView;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public MyEmptyRecyclerView(Context context) {
        super(context);
    }

    public MyEmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyview(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    /**
     * Does nothing until both the empty view and an adapter are set.
     */
    private void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}

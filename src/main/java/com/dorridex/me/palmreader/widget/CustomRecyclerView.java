/*
 * A RecyclerView that switches between itself and an optional empty view according to the
 * adapter's item count. Its observer sends every data-change callback to updateEmptyState.
 * setAdapter moves the observer from the old adapter to the new one, and both setAdapter and
 * setEmptyView refresh the state right away, so the two can be called in either order.
 */
package com.dorridex.me.palmreader.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

    public class CustomRecyclerView extends RecyclerView {
        private View emptyView;

        public CustomRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Every range callback forwards to onChanged, so the empty check runs after inserts,
         * removals, moves and updates alike.
         */
        final private AdapterDataObserver dataObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyState();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        };

        /**
         * Nothing happens until both an empty view and an adapter exist. An item count of 0 shows
         * the empty view and hides the list; any other count does the reverse.
         */
        private void updateEmptyState() {
            if (emptyView != null && getAdapter() != null) {
                boolean emptyViewVisible = getAdapter().getItemCount() == 0;
                emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
                setVisibility(emptyViewVisible ? GONE : VISIBLE);
            }
        }

        @Override
        public void setAdapter(Adapter adapter) {
            // Unregistering from the old adapter stops its later changes from toggling the
            // visibility of views that now follow the new adapter.
            final Adapter oldAdapter = getAdapter();
            if (oldAdapter != null) {
                oldAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            super.setAdapter(adapter);
            if (adapter != null) {
                adapter.registerAdapterDataObserver(dataObserver);
            }

            // The check runs at once because registering an observer reports no initial state;
            // setting a null adapter keeps the last visibility.
            updateEmptyState();
        }

        /**
         * Setting the empty view shows the correct view immediately, without waiting for a data
         * change.
         */
        public void setEmptyView(View emptyView) {
            this.emptyView = emptyView;
            updateEmptyState();
        }
    }

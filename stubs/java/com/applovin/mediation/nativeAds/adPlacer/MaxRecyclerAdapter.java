// Stand-in for the unserved AppLovin MAX SDK: wraps a list adapter to insert native ads; no ads load, so it shows the wrapped adapter's rows as they are.
package com.applovin.mediation.nativeAds.adPlacer;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MaxRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private final MaxAdPlacer adPlacer = new MaxAdPlacer();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            notifyItemRangeChanged(start, count, payload);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            notifyItemRangeInserted(start, count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            notifyItemRangeRemoved(start, count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            if (count == 1) {
                notifyItemMoved(from, to);
            } else {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * The settings and activity are ignored, so no native ad is ever inserted, while the SDK's
     * adapter places ads at the positions the settings name.
     */
    @SuppressWarnings("unchecked")
    public MaxRecyclerAdapter(MaxAdPlacerSettings settings, RecyclerView.Adapter<?> adapter, Activity activity) {
        this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        setHasStableIds(adapter.hasStableIds());
        adapter.registerAdapterDataObserver(observer);
    }

    public MaxAdPlacer getAdPlacer() {
        return adPlacer;
    }

    public int getAdjustedPosition(int originalPosition) {
        return originalPosition;
    }

    public int getOriginalPosition(int adjustedPosition) {
        return adPlacer.getOriginalPosition(adjustedPosition);
    }

    public void destroy() {
        adapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        adapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        adapter.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        adapter.onViewDetachedFromWindow(holder);
    }
}

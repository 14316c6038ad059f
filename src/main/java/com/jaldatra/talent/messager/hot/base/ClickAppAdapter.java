/*
 * Turns a list of ChatAppBean into RecyclerView rows. onCreateViewHolder inflates the given layout
 * and wires one click listener per holder. onBindViewHolder hands each row to the subclass's bind.
 * A tap reaches the ItemClickListener with the row's current position. The list is kept by
 * reference, so getItemCount follows changes made to it, but the view redraws only after
 * notifyDataChanged.
 */
package com.jaldatra.talent.messager.hot.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldatra.talent.messager.hot.bean.ChatAppBean;

import java.util.List;

/**
 * One row per app, inflated from the given layout; subclasses fill each row in bind.
 */
public abstract class ClickAppAdapter extends RecyclerView.Adapter<ClickAppAdapter.AppViewHolder> {

    private List<ChatAppBean> apps;
    private int layoutId;
    /**
     * Null until setItemClickListener is called, and taps before then are dropped.
     */
    private ItemClickListener itemClickListener;

    public ClickAppAdapter(List<ChatAppBean> apps, int layoutId) {
        this.apps = apps;
        this.layoutId = layoutId;
    }

    public abstract void bind(AppViewHolder holder, int position);

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final AppViewHolder holder = new AppViewHolder(view);
        // The listener is attached once per holder rather than once per bind, so the position is
        // read at tap time and a recycled row reports where it now sits.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the row was removed, or the data changed and is not laid out
                // yet, and such a tap is ignored.
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {

        public AppViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            return itemView.findViewById(id);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}

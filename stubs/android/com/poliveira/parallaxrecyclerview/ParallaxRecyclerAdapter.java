// Stand-in for ParallaxRecyclerAdapter: a RecyclerView adapter with a header row that scrolls at half speed; item clicks report the data position.
package com.poliveira.parallaxrecyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * When a header is set, it takes position 0, so the subclass callbacks and click reports get
 * positions shifted back by one. Scrolling moves the header by half of its wrapper's top offset.
 */
public abstract class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnClickEvent { void onClick(View view, int position); }

    private static final int NORMAL = 1, HEADER = 2;
    private List<T> data;
    private FrameLayout headerWrapper;
    private OnClickEvent onClickEvent;

    public ParallaxRecyclerAdapter(List<T> data) { this.data = data; }

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<T> adapter, int i);

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<T> adapter, int i);

    public abstract int getItemCountImpl(ParallaxRecyclerAdapter<T> adapter);

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnClickEvent(OnClickEvent onClickEvent) { this.onClickEvent = onClickEvent; }

    public void setParallaxHeader(View header, RecyclerView view) {
        if (header.getParent() != null) ((ViewGroup) header.getParent()).removeView(header);
        headerWrapper = new FrameLayout(header.getContext());
        headerWrapper.addView(header);
        headerWrapper.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (headerWrapper.getParent() == rv) header.setTranslationY(-headerWrapper.getTop() / 2f);
            }
        });
    }

    private int offset() { return headerWrapper == null ? 0 : 1; }

    @Override
    public int getItemViewType(int position) { return position < offset() ? HEADER : NORMAL; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) return new RecyclerView.ViewHolder(headerWrapper) { };
        RecyclerView.ViewHolder holder = onCreateViewHolderImpl(parent, this, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition() - offset();
            if (onClickEvent != null && position >= 0) onClickEvent.onClick(v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= offset()) onBindViewHolderImpl(holder, this, position - offset());
    }

    @Override
    public int getItemCount() { return getItemCountImpl(this) + offset(); }
}

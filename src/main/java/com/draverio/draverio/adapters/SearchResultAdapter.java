package com.draverio.draverio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.draverio.draverio.R;
import com.draverio.draverio.models.Doctor;

import java.util.List;

/**
 * Search results, doctors and centres mixed: picture, name, expertise or address. A doctor's row
 * has a get-turn button. Tapping a row opens the doctor's or centre's profile; the listener is
 * told when the last row is shown, so the caller can load the next page.
 */
public class SearchResultAdapter extends TextRowsAdapter {

    public interface MyAdapterListener {
        void onGetTurnClicked(View v, int position);

        void openDoctorProfile(View v, int position);

        void openCenterProfile(View v, int position);
    }

    public interface OnBottomReachedListener {
        void onBottomReached(int position);
    }

    private final MyAdapterListener listener;
    private OnBottomReachedListener onBottomReachedListener;

    public SearchResultAdapter(Context context, List<Object> objects, MyAdapterListener listener) {
        super(context, objects);
        this.listener = listener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_old_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        final boolean doctor = items.get(position) instanceof Doctor;
        View getTurn = holder.itemView.findViewById(R.id.tv_get_turn);
        getTurn.setVisibility(doctor ? View.VISIBLE : View.GONE);
        getTurn.setOnClickListener(v -> listener.onGetTurnClicked(v, holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> {
            if (doctor) listener.openDoctorProfile(v, holder.getAdapterPosition());
            else listener.openCenterProfile(v, holder.getAdapterPosition());
        });
        if (position == getItemCount() - 1 && onBottomReachedListener != null)
            onBottomReachedListener.onBottomReached(position);
    }
}

/*
 * Binds User rows into item_old_sub_user and forwards taps on edit and delete, and on the row in
 * "fragment" mode, to MyAdapterListener with the holder's position at tap time.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.models.User;

import java.util.List;

/**
 * The account holder (row 0) and the sub-users: name and national code, with edit and delete
 * buttons (the holder can't be deleted). In "fragment" mode (choosing the patient of a booking)
 * tapping a row picks it.
 */
public class SubUsersListAdapter extends RecyclerView.Adapter<SubUsersListAdapter.Holder> {

    /**
     * Positions refer to the users list, where index 0 is treated as the account holder.
     */
    public interface MyAdapterListener {
        void onDeleteClick(View v, int position);

        void onEditClick(View v, int position);

        void onRootViewClick(View v, int position);
    }

    private final Context context;
    private final List<User> users;
    /**
     * Compared with "fragment" through equals, so null or any other value leaves rows untappable.
     */
    private final String mode;
    private final MyAdapterListener listener;

    public SubUsersListAdapter(Context context, List<User> users, String mode, MyAdapterListener listener) {
        this.context = context;
        this.users = users;
        this.mode = mode;
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, nationalCode, edit, delete;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_title);
            nationalCode = view.findViewById(R.id.tv_subtitle);
            edit = view.findViewById(R.id.tv_edit);
            delete = view.findViewById(R.id.tv_delete);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_old_sub_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        User user = users.get(position);
        // Name and family are joined with one space and not trimmed, so a missing family name
        // leaves a trailing space.
        holder.name.setText(ItemText.text(user.getName()) + " " + ItemText.text(user.getFamily()));
        holder.nationalCode.setText(ItemText.text(user.getNationalCode()));
        // Delete is hidden by position alone, so whichever user sits at index 0 can't be deleted
        // from this list.
        holder.delete.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Edit is offered on every row, the account holder's included.
        holder.edit.setOnClickListener(v -> listener.onEditClick(v, holder.getAdapterPosition()));
        holder.delete.setOnClickListener(v -> listener.onDeleteClick(v, holder.getAdapterPosition()));
        // Set explicitly because passing null to setOnClickListener does not make a view
        // unclickable.
        holder.itemView.setClickable("fragment".equals(mode));
        holder.itemView.setOnClickListener("fragment".equals(mode) ? v -> listener.onRootViewClick(v, holder.getAdapterPosition()) : null);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }
}

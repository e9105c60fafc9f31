/*
 * Shows service types as radio-style rows and draws the chosen one as selected. Every holder ever
 * created is kept in viewList. Binding and clicking both walk that list and compare each holder's
 * last bound id with a reference id, then switch each holder between the selected and unselected
 * drawables. On bind, the reference is the shared Statics.filtersItemData.serviceTypeId. On click,
 * it is the clicked item's id, after which the click is passed to the listener.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.models.filters.ConsultServiceType;

import java.util.ArrayList;

public class ConsultServiceTypeListAdapter extends ListAdapter<ConsultServiceType, ConsultServiceTypeListAdapter.ViewHolder> {


    private Activity activity;
    private OnItemClickListener listener;
    private GlobalClass globalVariable;
    private String type;
    /**
     * Grows by one for each holder created and is never trimmed here, so it also holds holders
     * that are off screen in the recycled pool; the restyle loops reach all of them.
     */
    ArrayList<ViewHolder> viewList;

    public ConsultServiceTypeListAdapter(Activity activity, OnItemClickListener listener) {
        super(DIFF_CALLBACK);

        this.activity = activity;
        this.listener = listener;
        this.globalVariable = (GlobalClass) activity.getApplication();
        this.viewList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_type_recycler_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewList.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ConsultServiceType item = getItem(position);
        holder.bindTo(item);
        for (ViewHolder view : viewList) {
            // With no saved service type id the loop stops at once, and every holder keeps
            // whatever style it already had.
            if (Statics.filtersItemData.serviceTypeId == null || Statics.filtersItemData.serviceTypeId.isEmpty()) break;
            // Matches against each holder's id field, which only bindTo sets. A holder that is not
            // yet bound has a null id and is styled unselected.
            if (Statics.filtersItemData.serviceTypeId.equals(view.id)) {
                view.changeStyleToSelected();
            } else {
                view.changeStyleToUnselected();
            }
        }

        // A click restyles all holders from the clicked item's id, then notifies the listener.
        // This handler does not write the filter id itself. The position passed on is the holder's
        // current adapter position.
        holder.root.setOnClickListener(view -> {
            for (ViewHolder v : viewList) {
                // item.id must be non-null, or this call throws NullPointerException;
                // DIFF_CALLBACK relies on the same thing.
                if (item.id.equals(v.id)) {
                    v.changeStyleToSelected();
                } else {
                    v.changeStyleToUnselected();
                }
            }
            listener.onItemClick(item, holder.getAdapterPosition());
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView text;
        ConstraintLayout root;
        boolean isSelected = false;
        String id;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();

        }

        private void initialElements(View view) {
            root = view.findViewById(R.id.item_filter_items_root);
            img = view.findViewById(R.id.item_filter_items_img);
            text = view.findViewById(R.id.item_filter_items_text);
        }

        private void initialFonts() {
            text.setTypeface(globalVariable.getTypefaceMedium());
        }

        private void bindTo(ConsultServiceType item) {
            text.setText(item.name);
            // The id is kept on the holder so the restyle loops can match holders to items without
            // looking up positions.
            id = item.id;
        }

        public void changeStyleToSelected() {
            img.setImageResource(R.drawable.ic_radio_button_filter_selected);
            root.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_filters_radio_selected, null));
        }

        public void changeStyleToUnselected() {
            img.setImageResource(R.drawable.ic_radio_button_filter_unselected);
            root.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ConsultServiceType item, int position);
    }

    public final static DiffUtil.ItemCallback<ConsultServiceType> DIFF_CALLBACK = new DiffUtil.ItemCallback<ConsultServiceType>() {
        @Override
        public boolean areItemsTheSame(@NonNull ConsultServiceType oldItem, @NonNull ConsultServiceType newItem) {
            // Identity and contents both compare only id. A type whose name changes while its id
            // stays the same is therefore not rebound when a new list is submitted.
            return oldItem.id.equals(newItem.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ConsultServiceType oldItem, @NonNull ConsultServiceType newItem) {
            return oldItem.id.equals(newItem.id);
        }
    };
}

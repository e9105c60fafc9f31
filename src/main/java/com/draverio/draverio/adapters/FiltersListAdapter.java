/*
 * Shows the current filters as chips, each FilterItemData drawn with an icon, a name and a
 * selected or unselected style. A tap on the row and a tap on the icon go to separate listener
 * callbacks. bindTo copies the model into holder fields, applies the style that matches
 * isSelected, then attaches fresh click listeners, so a recycled holder always reports the model
 * it was last bound to. The diff treats id plus name as identity and adds isSelected for content.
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
import com.draverio.draverio.models.filters.FilterItemData;

public class FiltersListAdapter extends ListAdapter<FilterItemData, FiltersListAdapter.ViewHolder> {
    private Activity activity;
    private OnButtonClickListener listener;
    private GlobalClass globalVariable;

    public FiltersListAdapter(Activity activity, OnButtonClickListener listener) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.listener = listener;
        // The cast needs the application object to be a GlobalClass, which supplies the light and
        // medium typefaces.
        globalVariable = (GlobalClass) activity.getApplication();

    }

    @NonNull
    @Override
    public FiltersListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_filter_recycler_view, viewGroup, false);
        return new FiltersListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        FilterItemData data = getItem(i);
        // All per-row work, including the click listeners, happens in bindTo.
        holder.bindTo(data);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout root;
        ImageView icon;
        TextView number;
        TextView text;

        int id;
        String type;
        boolean isSelected = false;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View itemView) {
            root = itemView.findViewById(R.id.item_filter_root);
            icon = itemView.findViewById(R.id.item_filter_icon);
            number = itemView.findViewById(R.id.item_filter_number);
            text = itemView.findViewById(R.id.item_filter_text);
        }

        private void initialFonts() {
            number.setTypeface(globalVariable.getTypefaceLight());
            text.setTypeface(globalVariable.getTypefaceLight());
        }

        /**
         * getAdapterPosition() is read at click time, so the callback gets the row's current
         * position. It can be RecyclerView.NO_POSITION (-1) if the row is being removed.
         */
        private void setActionListener(final FilterItemData filterItemData) {
            root.setOnClickListener(v -> {
                listener.onButtonClick(filterItemData, getAdapterPosition());
            });
            // When the chip is selected, this icon shows the close mark, so this tap reports a
            // request to remove the filter.
            icon.setOnClickListener((v) -> {
                listener.onBtnRemoveFilterClick(filterItemData, getAdapterPosition());
            });
        }

        private void bindTo(FilterItemData model) {
            isSelected = model.isSelected;
            id = model.id;
            text.setText(model.filterName);
            type = model.filterType;
            // handleViews may replace this icon right away; a selected chip shows the close icon
            // instead.
            icon.setImageResource(model.filterIconID);

            handleViews(model);
            setActionListener(model);

        }

        private void handleViews(FilterItemData model) {
            if (model.isSelected) {
                changeStyleToSelected();
            } else {
                changeStyleToUnselected(model);
            }
        }

        /**
         * Selected style: close icon, selected background and the medium font for the name.
         */
        private void changeStyleToSelected() {
            icon.setImageResource(R.drawable.ic_close_circle);
            root.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_filter_selected, null));
            text.setTypeface(globalVariable.getTypefaceMedium());
        }

        /**
         * Restores the model's own icon and the light font, so a holder recycled from a selected
         * chip does not keep the close icon or the bold text.
         */
        private void changeStyleToUnselected(FilterItemData model) {
            icon.setImageResource(model.filterIconID);
            root.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_color_accent_full, null));
            text.setTypeface(globalVariable.getTypefaceLight());
        }

    }

    /**
     * id is compared with == because it is an int. filterName must not be null, because equals is
     * called on it. Example: old (3, "City") and new (3, "City") count as the same item.
     */
    public static final DiffUtil.ItemCallback<FilterItemData> DIFF_CALLBACK = new DiffUtil.ItemCallback<FilterItemData>() {
        @Override
        public boolean areItemsTheSame(@NonNull FilterItemData oldItem, @NonNull FilterItemData newItem) {
            return oldItem.id == newItem.id && oldItem.filterName.equals(newItem.filterName);
        }

        @Override
        public boolean areContentsTheSame(@NonNull FilterItemData oldItem, @NonNull FilterItemData newItem) {
            // Only id, name and isSelected are compared, so a change in the icon alone does
            // not rebind a row through the diff.
            return oldItem.filterName.equals(newItem.filterName) && oldItem.id == newItem.id
                    && oldItem.isSelected == newItem.isSelected;
        }
    };

    public interface OnButtonClickListener {
        /**
         * position comes from getAdapterPosition() at the moment of the tap.
         */
        void onButtonClick(FilterItemData item, int position);

        void onBtnRemoveFilterClick(FilterItemData item, int position);

    }


}

/*
 * Shows a single-choice list of filter options (expertise groups, sub-expertises, provinces or
 * cities) as radio-style rows and reports the option the user taps. Every holder the adapter
 * creates is kept in viewList. Binding and clicking both walk that list to restyle every holder,
 * not just the bound one. On bind, the first id saved in the matching Statics.filtersItemData list
 * decides which row looks selected. On click, the tapped item's id decides, and the item and its
 * bind-time position then go to the listener.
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
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.GroupExpertise;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.SubGroupExpertise;

import java.util.ArrayList;

/**
 * Items are typed as Object and told apart with instanceof. An object of any other type leaves the
 * holder's text and id as they were, so a holder that has never been bound keeps a null id and the
 * restyle loops skip it.
 */
public class FilterItemsListAdapter extends ListAdapter<Object, FilterItemsListAdapter.ViewHolder> {
    private Activity activity;
    private String type;
    private OnItemClickListener listener;
    private GlobalClass globalVariable;
    /**
     * Holds every holder made by onCreateViewHolder, in creation order. This adapter only adds to
     * it, so it holds both visible and recycled holders.
     */
    ArrayList<FilterItemsListAdapter.ViewHolder> viewList;

    public FilterItemsListAdapter(Activity activity, String type, OnItemClickListener listener) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.type = type;
        this.listener = listener;
        // The cast needs the application object to be a GlobalClass; any other application class
        // throws ClassCastException here.
        globalVariable = (GlobalClass) activity.getApplication();
        viewList = new ArrayList<>();

    }

    @NonNull
    @Override
    public FilterItemsListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_filter_items_recycler_view, viewGroup, false);
        FilterItemsListAdapter.ViewHolder viewHolder = new FilterItemsListAdapter.ViewHolder(view);
        // Registering the holder here is what lets later binds and clicks restyle rows other than
        // the one being bound.
        viewList.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        Object data = getItem(i);

        holder.bindTo(data);
        // bindTo runs first so holder.id is current before the loop compares it. The reset clears
        // any selection left from a previous item in a recycled holder, and the loop below may
        // select it again.
        holder.changeStyleToUnselected();

        //restore the selection from the current filters
        for (ViewHolder v : viewList) {
            // A holder that has not bound a known model type still has a null id, and calling
            // equals on it would throw.
            if (v.id == null) {
                continue;
            }

            //expertise id
            if (data instanceof GroupExpertise) {
                // Only the first saved id counts as the selection. When the saved list is empty,
                // only the bound row is reset, so other rows keep whatever style they last had.
                if (!Statics.filtersItemData.expertise.isEmpty()) {
                    if (v.id.equals(Statics.filtersItemData.expertise.get(0))) {
                        v.changeStyleToSelected();
                    } else {
                        v.changeStyleToUnselected();
                    }
                }
                //subExpertise id
            } else if (data instanceof SubGroupExpertise) {
                if (!Statics.filtersItemData.subExpertise.isEmpty()) {
                    if (v.id.equals(Statics.filtersItemData.subExpertise.get(0))) {
                        v.changeStyleToSelected();
                    } else {
                        v.changeStyleToUnselected();
                    }
                }
                //province id
            } else if (data instanceof Province) {
                if (!Statics.filtersItemData.province.isEmpty()) {
                    if (v.id.equals(Statics.filtersItemData.province.get(0))) {
                        v.changeStyleToSelected();
                    } else {
                        v.changeStyleToUnselected();
                    }
                }
                //city id
            } else if (data instanceof City) {

                if (!Statics.filtersItemData.city.isEmpty()) {
                    if (v.id.equals(Statics.filtersItemData.city.get(0))) {
                        v.changeStyleToSelected();
                    } else {
                        v.changeStyleToUnselected();
                    }
                }
            }
        }

        // The listener is replaced on each bind and captures data and i. The callback receives the
        // position from bind time, not getAdapterPosition().
        holder.root.setOnClickListener((v) -> {
            //select the clicked item and unselect the others
            for (ViewHolder vv : viewList) {
                if (vv.id == null) {
                    continue;
                }

                if (data instanceof GroupExpertise) {
                    if (vv.id.equals(((GroupExpertise) data).getId())) {
                        vv.changeStyleToSelected();
                    } else {
                        vv.changeStyleToUnselected();
                    }
                } else if (data instanceof SubGroupExpertise) {
                    if (vv.id.equals(((SubGroupExpertise) data).getId())) {
                        vv.changeStyleToSelected();
                    } else {
                        vv.changeStyleToUnselected();
                    }
                } else if (data instanceof Province) {
                    if (vv.id.equals(((Province) data).getId())) {
                        vv.changeStyleToSelected();
                    } else {
                        vv.changeStyleToUnselected();
                    }
                } else if (data instanceof City) {
                    if (vv.id.equals(((City) data).getId())) {
                        vv.changeStyleToSelected();
                    } else {
                        vv.changeStyleToUnselected();
                    }
                }

            }
            // Restyling runs before the callback, so the new selection is already visible when the
            // listener runs.
            listener.onItemClick(data, i);
        });

    }

    /**
     * The holder is an inner (non-static) class so it can reach the adapter's activity for
     * drawables and globalVariable for fonts.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout root;
        ImageView img;
        TextView text;
        /**
         * The bound model's id as a string. Both restyle loops match holders on this value.
         */
        String id;
        String type;
        boolean isSelected = false;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View itemView) {
            root = itemView.findViewById(R.id.item_filter_items_root);
            img = itemView.findViewById(R.id.item_filter_items_img);
            text = itemView.findViewById(R.id.item_filter_items_text);
        }

        private void initialFonts() {
            text.setTypeface(globalVariable.getTypefaceMedium());
        }

        /**
         * Each model type supplies its own label getter; SubGroupExpertise uses its expertise
         * name.
         */
        private void bindTo(Object model) {
            if (model instanceof GroupExpertise) {

                text.setText(((GroupExpertise) model).getName());
                id = ((GroupExpertise) model).getId();

            } else if (model instanceof SubGroupExpertise) {

                text.setText(((SubGroupExpertise) model).getExpertiseName());
                id = ((SubGroupExpertise) model).getId();

            } else if (model instanceof Province) {

                text.setText(((Province) model).getName());
                id = ((Province) model).getId();

            } else if (model instanceof City) {

                text.setText(((City) model).getName());
                id = ((City) model).getId();

            }
        }

        /**
         * Only the radio icon and background change; the text font stays the medium typeface set
         * at creation.
         */
        public void changeStyleToSelected() {
            img.setImageResource(R.drawable.ic_radio_button_filter_selected);
            root.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_filters_radio_selected, null));
        }

        public void changeStyleToUnselected() {
            img.setImageResource(R.drawable.ic_radio_button_filter_unselected);
            root.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
        }

    }

    /**
     * Both checks return false, so every submitted list counts as entirely new: each old item is
     * removed, each new one is inserted, and every row is rebound.
     */
    public static final DiffUtil.ItemCallback<Object> DIFF_CALLBACK = new DiffUtil.ItemCallback<Object>() {
        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            return false;
        }
    };

    /**
     * position is the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(Object item, int position);
    }

}

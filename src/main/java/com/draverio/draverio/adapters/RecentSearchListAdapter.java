/*
 * Shows recent-search suggestions in a RecyclerView through ListAdapter, so the rows come from
 * whatever list was last passed to submitList and are compared with DIFF_CALLBACK. Each row layout
 * is inflated once per holder, which looks up its views and sets fonts from the application
 * object. Each bind then fills the image, title and subtitle and points the row tap and the remove
 * button at the listener given to the constructor.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.database_model.entities.SuggestionItemData;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecentSearchListAdapter extends ListAdapter<SuggestionItemData, RecentSearchListAdapter.ViewHolder> {
    private final RecentSearchListAdapter.OnItemClickListener listener;
    private final Activity activity;
    private final GlobalClass globalVariable;

    public RecentSearchListAdapter(Activity activity, OnItemClickListener listener) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.listener = listener;
        // The cast requires the Activity's Application to be a GlobalClass, otherwise construction
        // throws ClassCastException; holders read their typefaces from it when they are created.
        this.globalVariable = (GlobalClass) activity.getApplication();
    }

    @Override
    public RecentSearchListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the XML layout params apply while leaving
        // attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecentSearchListAdapter.ViewHolder holder, int position) {
        // getItem reads from the list most recently submitted, not from any list kept by this
        // class.
        holder.bindTo(getItem(position));
    }

    /**
     * Because identity decides sameness, a new list of fresh objects for the same searches diffs
     * as removals plus insertions. Example: old [A, B], new [A, C] with the same A instance gives
     * A rebound, B removed and C inserted.
     */
    public static final DiffUtil.ItemCallback<SuggestionItemData> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<SuggestionItemData>() {
                @Override
                public boolean areItemsTheSame(SuggestionItemData oldItem, SuggestionItemData newItem) {
                    // Items are matched by reference
                    return oldItem == newItem;
                }

                @Override
                public boolean areContentsTheSame(SuggestionItemData oldItem, SuggestionItemData newItem) {
                    // Contents are always treated as changed, so items are rebound
                    return false;
                }
            };

    /**
     * Only delegates, so the count equals the submitted list's size, and 0 before anything is
     * submitted.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Both callbacks receive the item that was bound to the row at its last bind.
     */
    public interface OnItemClickListener {
        void onItemClick(SuggestionItemData selectedSearchData);
        void onBtnRemoveClick(SuggestionItemData selectedSearchData);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout root;
        TextView title, subTitle;
        CircleImageView icon;
        ImageView btnRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
        }

        /**
         * The lookups run once per holder, and fonts are applied afterwards because they need
         * title and subTitle to be found first.
         */
        private void initialElements(View view) {
            root = view.findViewById(R.id.root);
            title = view.findViewById(R.id.title);
            subTitle = view.findViewById(R.id.sub_title);
            icon = view.findViewById(R.id.icon);
            btnRemove = view.findViewById(R.id.btn_remove);
            initialFonts();
        }

        private void initialFonts() {
            title.setTypeface(globalVariable.getTypefaceMedium());
            subTitle.setTypeface(globalVariable.getTypefaceMedium());
        }

        /**
         * A null field clears its view, so a recycled holder does not keep the previous item's
         * image or text for that field.
         */
        private void bindTo(SuggestionItemData suggestionItemData) {
            if (suggestionItemData.getImage() != null) {
                Utility.loadWithGlide(activity.getApplicationContext(), suggestionItemData.getImage(), icon, null);
            } else {
                icon.setImageDrawable(null);
            }
            if (suggestionItemData.getFormattedTitle() != null) Utility.loadHtmlToTextView(title, suggestionItemData.getFormattedTitle());
            else title.setText(null);
            if (suggestionItemData.getSubTitle() != null) Utility.loadHtmlToTextView(subTitle, suggestionItemData.getSubTitle());
            else subTitle.setText(null);

            setActionListener(suggestionItemData);
        }

        /**
         * Listeners are replaced on every bind with lambdas capturing the current item, so a
         * recycled holder reports the newly bound search rather than the one it showed before.
         */
        private void setActionListener(SuggestionItemData suggestionItemData) {
            root.setOnClickListener(view -> listener.onItemClick(suggestionItemData));
            btnRemove.setOnClickListener(view -> listener.onBtnRemoveClick(suggestionItemData));
        }
    }

}

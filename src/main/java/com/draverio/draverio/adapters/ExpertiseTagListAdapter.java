/*
 * Shows a list of expertise tags, each binding a GroupExpertise name as HTML into a TextView set
 * in the app's light typeface. Lists are handed in through ListAdapter's submitList. The
 * DIFF_CALLBACK matches items by object identity only. onBindViewHolder hands each item to
 * ViewHolder.bindTo, which fills in the text.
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
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.GroupExpertise;

public class ExpertiseTagListAdapter extends ListAdapter<GroupExpertise, ExpertiseTagListAdapter.ViewHolder> {

    // other
    private GlobalClass globalVariable;
    private Activity activity;
    private int lastPosition = -1;

    /**
     * Items match only when they are the same object, and areContentsTheSame returns false, so
     * every matched item is bound again on each new submitted list.
     */
    public static final DiffUtil.ItemCallback<GroupExpertise> DIFF_CALLBACK = new DiffUtil.ItemCallback<GroupExpertise>() {
        @Override
        public boolean areItemsTheSame(GroupExpertise oldItem, GroupExpertise newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(GroupExpertise oldItem, GroupExpertise newItem) {
            return false;
        }
    };

    public ExpertiseTagListAdapter(Activity activity) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        // The cast works only if the application object is a GlobalClass; it throws
        // ClassCastException otherwise. The typefaces used by the holders come from it.
        globalVariable = (GlobalClass) activity.getApplication();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false keeps the parent's layout params while
        // RecyclerView attaches the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expertise_recycler_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GroupExpertise item = getItem(position);
        holder.bindTo(item);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        // components
        ConstraintLayout root;
        TextView text;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
        }

        private void initialElements(View view) {
            // Views are looked up once per holder and reused each time RecyclerView recycles it
            // for another item.
            root = (ConstraintLayout) view.findViewById(R.id.root);
            text = (TextView) view.findViewById(R.id._text);
            icon = (ImageView) view.findViewById(R.id._icon);

            initialFonts();
        }

        private void initialFonts() {
            text.setTypeface(globalVariable.getTypefaceLight());
        }

        /**
         * The name is run through Utility.loadHtmlToTextView, so any HTML markup in it is rendered
         * and not shown as plain text.
         */
        private void bindTo(GroupExpertise item) {

            if (item.getName() != null) {
                Utility.loadHtmlToTextView(text, item.getName());
            }
        }

        private void handleMargins(int position) {
            //handle margins
            ConstraintLayout.LayoutParams margins = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            margins.setMargins((int) Statics.convertDpToPixel(8, activity), 0, 0, 0);
            root.setLayoutParams(margins);
        }

    }

}

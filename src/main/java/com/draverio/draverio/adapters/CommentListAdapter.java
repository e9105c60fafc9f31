package com.draverio.draverio.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.models.consult_expertise.CommentItemData;

public class CommentListAdapter extends ListAdapter<CommentItemData, CommentListAdapter.ViewHolder> {


    public static final DiffUtil.ItemCallback

            <CommentItemData> DIFF_CALLBACK = new DiffUtil.ItemCallback

            <CommentItemData>() {

        @Override

        public boolean areItemsTheSame(CommentItemData oldData, CommentItemData newData) {
            // Because this and areContentsTheSame both return false, DiffUtil matches no old item
            // to a new one. Each submitList is dispatched as removing every old row and inserting
            // every new row.
            return false;
        }


        @Override

        public boolean areContentsTheSame(CommentItemData oldData, CommentItemData newData) {

            return false;
        }

    };
    private OnItemClickListener listener;
    private Activity activity;
    private GlobalClass globalVariable;

    public CommentListAdapter(Activity activity) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        // The cast throws ClassCastException unless the Activity's application is a GlobalClass.
        this.globalVariable = (GlobalClass) activity.getApplication();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comments_recyclerview, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position is used only for margins, and getItemCount reflects the current list, so the
        // first and last cards are recognised on each bind.
        holder.bindTo(getItem(position), position);
    }


    public interface OnItemClickListener {
        void onItemClick(CommentItemData item, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout root;
        TextView nameText, expertiseText, descriptionText, rateTitle;
        ImageView icon;
        SimpleRatingBar simpleRatingBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            root = view.findViewById(R.id.item_comments_root);
            nameText = view.findViewById(R.id.item_comments_name);
            descriptionText = view.findViewById(R.id.item_comments_description);
            expertiseText = view.findViewById(R.id.item_comments_expertise_text);
            rateTitle = view.findViewById(R.id.item_comments_rate_title);
            icon = view.findViewById(R.id.item_comments_icon);
            simpleRatingBar = view.findViewById(R.id.item_comments_rate);
        }

        private void initialFonts() {
            nameText.setTypeface(globalVariable.getTypefaceMedium());
            descriptionText.setTypeface(globalVariable.getTypefaceLight());
            expertiseText.setTypeface(globalVariable.getTypefaceMedium());
            rateTitle.setTypeface(globalVariable.getTypefaceLight());
        }

        private void bindTo(CommentItemData data, int position) {
            // Every field is set on each bind, so a recycled holder keeps nothing from its
            // previous comment.
            nameText.setText(data.name);
            descriptionText.setText(data.text);
            // Html.FROM_HTML_MODE_COMPACT exists only from API 24 (N) onward, so older devices
            // take the single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                expertiseText.setText(Html.fromHtml(data.forText, Html.FROM_HTML_MODE_COMPACT));
            } else {
                expertiseText.setText(Html.fromHtml(data.forText));
            }
            // star is passed to the bar as it is; nothing here clamps or rounds it.
            simpleRatingBar.setRating(data.star);
            handleMargins(position);
        }

        private void handleMargins(int position) {
            // Width is fixed at 172dp and height wraps content, and these params replace the XML
            // ones on every bind. Position 0 gets a 16dp right margin, the last item 16dp left and
            // 8dp right, and middle items 8dp right. A one-item list takes only the first branch.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams((int) Statics.convertDpToPixel(172, activity), ConstraintLayout.LayoutParams.WRAP_CONTENT);
            if (position == 0)
                params.setMargins(0, 0, (int) Statics.convertDpToPixel(16, activity), 0);
            else if (position == getItemCount() - 1)
                params.setMargins((int) Statics.convertDpToPixel(16, activity), 0, (int) Statics.convertDpToPixel(8, activity), 0);
            else
                params.setMargins(0, 0, (int) Statics.convertDpToPixel(8, activity), 0);
            root.setLayoutParams(params);

        }

    }
}

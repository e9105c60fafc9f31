/*
 * Displays TagItem entries as rows with HTML text, an optional image loaded through Glide and an
 * optional colored border. Items come in through ListAdapter.submitList and are compared with
 * DIFF_CALLBACK. Each holder takes its light typeface from the app-wide GlobalClass.
 * TextListAdapter creates one of these adapters for each tag row, to fill a horizontal nested
 * list.
 */
package com.draverio.draverio.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.home_page.TagItem;

public class TagListAdapter extends ListAdapter<TagItem, TagListAdapter.ViewHolder> {


    private Activity activity;
    private GlobalClass globalVariable;
    private int lastPosition = -1;


    /**
     * Items match only when they are the same object, and their contents never count as equal, so
     * any item kept across submitList calls is still rebound.
     */
    public static final DiffUtil.ItemCallback<TagItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<TagItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull TagItem oldItem, @NonNull TagItem newItem) {

            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull TagItem oldItem, @NonNull TagItem newItem) {

            return false;
        }
    };

    public TagListAdapter(Activity activity) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        // The activity's Application must be a GlobalClass, or this cast throws
        // ClassCastException.
        globalVariable = (GlobalClass) activity.getApplication();


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.middle_item_tag, parent, false);

        return new ViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.bindTo(getItem(position), position);

    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout root;
        TextView text;

        ImageView icon;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            initialElements(itemView);

        }


        private void initialElements(@NonNull View itemView) {
            root = (ConstraintLayout) itemView.findViewById(R.id.root);
            text = (TextView) itemView.findViewById(R.id._text);
            icon = (ImageView) itemView.findViewById(R.id._icon);

            // Called only after the views are found, because it sets the typeface on text.
            initialFonts();


        }

        private void initialFonts() {
            text.setTypeface(globalVariable.getTypefaceLight());

        }


        private void bindTo(TagItem item, int position) {

            // Text is parsed as HTML by Utility.loadHtmlToTextView; a null field skips the update
            // of that view.
            if (item.text != null) Utility.loadHtmlToTextView(text, item.text);

            if (item.icon != null)
                Utility.loadWithGlide(activity.getApplicationContext(), item.icon, icon, null);


            // borderColor must be a string that Color.parseColor accepts, such as "#FF8800", or it
            // throws IllegalArgumentException. The shape combines 0.5dp and 10dp sizes, converted
            // to pixels, with that color and white.
            if (item.borderColor != null) {

                GradientDrawable shape = Utility.createShape(Statics.convertDpToPixel(0.5f, activity)
                        , Statics.convertDpToPixel(10f, activity),
                        Color.parseColor(item.borderColor), activity.getResources().getColor(R.color.white));

                root.setBackground(shape);
            }

        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.enter_item_card);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


}

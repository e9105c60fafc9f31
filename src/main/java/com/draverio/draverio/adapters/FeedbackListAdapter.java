/*
 * Shows user feedback cards, each with a name, a Persian-calendar date, a description and a star
 * rating, mixed with loading rows. getItemViewType turns a null list entry into a loading row and
 * any other entry into a feedback row. onCreateViewHolder picks the layout from that type and from
 * the isInFeedbackActivity flag. onBindViewHolder then dispatches on the holder's class. The same
 * flag also chooses which margin scheme FeedbackViewHolder.handleMargins applies.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.models.feedback.FeedbackItemData;
import com.draverio.draverio.models.feedback.FeedbackMainItemData;

import saman.zamani.persiandate.PersianDate;

public class FeedbackListAdapter extends ListAdapter<FeedbackMainItemData, RecyclerView.ViewHolder> {
    /**
     * The two view-type values only need to differ; onCreateViewHolder treats every type other
     * than FEEDBACK_ITEM as a loading row.
     */
    final int FEEDBACK_ITEM = 4;
    final int LOADING_ITEM = 0;

    //other
    private boolean isInFeedbackActivity;

    // other
    private GlobalClass globalVariable;
    private Activity activity;
    private int lastPosition = -1;

    /**
     * Items match only when they are the same object, and areContentsTheSame returns false, so
     * every matched item is bound again after each submitList.
     */
    public static final DiffUtil.ItemCallback<FeedbackMainItemData> DIFF_CALLBACK = new DiffUtil.ItemCallback<FeedbackMainItemData>() {
        @Override
        public boolean areItemsTheSame(FeedbackMainItemData oldItem, FeedbackMainItemData newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(FeedbackMainItemData oldItem, FeedbackMainItemData newItem) {
            return false;
        }
    };

    public FeedbackListAdapter(Activity activity, boolean isInFeedbackActivity) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.isInFeedbackActivity = isInFeedbackActivity;
        // The cast works only if the application object is a GlobalClass, or ClassCastException is
        // thrown; it supplies the medium and light typefaces.
        globalVariable = (GlobalClass) activity.getApplication();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FEEDBACK_ITEM) {
            //define item card layout
            if (isInFeedbackActivity) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_user_for_doctor_white_background_with_border, parent, false);
                FeedbackViewHolder holder = new FeedbackViewHolder(view);
                return holder;
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_user_for_doctor, parent, false);
                FeedbackViewHolder holder = new FeedbackViewHolder(view);
                return holder;
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            LoadingViewHolder holder = new LoadingViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Dispatching on the holder's class means getItem is read only for feedback rows, whose
        // entries are non-null; a loading row's entry is null.
        if (holder instanceof FeedbackViewHolder) {
            final FeedbackMainItemData item = getItem(position);
            ((FeedbackViewHolder) holder).bindTo(item, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row: submitting [a, b, null] gives two feedback cards
        // followed by a spinner.
        return getItem(position) != null ? FEEDBACK_ITEM : LOADING_ITEM;
    }

    private void showLoadingView(LoadingViewHolder viewHolder) {
        viewHolder.progressBar.setIndeterminate(true);
    }


    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.enter_item_card);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }

    }


    /**
     * Static because it reads no adapter state; it only holds the progress bar.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        //components
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            //initial elements
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }

    }

    public class FeedbackViewHolder extends RecyclerView.ViewHolder {

        // components
        ConstraintLayout root;
        TextView nameText;
        TextView dateText;
        TextView descriptionText;
        ImageView img;
        SimpleRatingBar simpleRatingBar;


        public FeedbackViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
        }

        private void initialElements(View view) {
            root = (ConstraintLayout) view.findViewById(R.id.root);
            nameText = (TextView) view.findViewById(R.id.user_name_text);
            dateText = (TextView) view.findViewById(R.id.date_text);
            descriptionText = (TextView) view.findViewById(R.id.description_text);
            img = (ImageView) view.findViewById(R.id.img);
            simpleRatingBar = (SimpleRatingBar) view.findViewById(R.id.star_rate);

            initialFonts();
        }

        private void initialFonts() {
            nameText.setTypeface(globalVariable.getTypefaceMedium());
            dateText.setTypeface(globalVariable.getTypefaceLight());
            descriptionText.setTypeface(globalVariable.getTypefaceLight());
        }

        private void bindTo(FeedbackMainItemData item, int position) {
            if (item.feedback != null) {
                FeedbackItemData feedback = item.feedback;

                if (feedback.userName != null) {
                    nameText.setText(feedback.userName);
                } else {
                    // Falls back to a string resource so a recycled card never shows the previous
                    // user's name.
                    nameText.setText(R.string.unknown_text);
                }

                if (feedback.description != null) {
                    descriptionText.setText(feedback.description);
                } else {
                    // Cleared to an empty string so a recycled card does not keep an older
                    // description.
                    descriptionText.setText("");
                }

                if (feedback.createdAt != null) {
                    // createdAt is read as seconds in decimal text and multiplied by 1000 to get
                    // milliseconds, so "90" becomes 90000; text that is not a number makes
                    // parseLong throw NumberFormatException.
                    PersianDate pdate = new PersianDate(Long.parseLong(feedback.createdAt) * 1000);
                    // The parts are joined with slashes and no zero padding, so a year y, month 3
                    // and day 7 become "y/3/7".
                    String date = pdate.getShYear() + "/" + pdate.getShMonth() + "/" + pdate.getShDay();
                    dateText.setText(date);
                }

                if (feedback.avgStar != null) {
                    // avgStar is parsed as a float from text; a non-numeric value throws
                    // NumberFormatException.
                    simpleRatingBar.setRating(Float.parseFloat(feedback.avgStar));
                } else {
                    simpleRatingBar.setRating(0);
                }

            }

            handleMargins(position);
        }


        /**
         * In the feedback activity, position 0 gets 21 dp top and 10 dp bottom, the last position
         * gets 16 dp bottom, and the others get 10 dp bottom. The first-position check comes
         * first, so a one-item list gets the first-item margins. Elsewhere, the last position gets
         * 16 dp bottom and every other position gets 10 dp.
         */
        private void handleMargins(int position) {
            //set margin
            ConstraintLayout.LayoutParams margins = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

            if (isInFeedbackActivity) {
                if (position == 0) {
                    margins.setMargins(0, (int) Statics.convertDpToPixel(21, activity), 0, (int) Statics.convertDpToPixel(10, activity));
                } else if (position == getItemCount() - 1) {
                    margins.setMargins(0, 0, 0, (int) Statics.convertDpToPixel(16, activity));
                } else {
                    margins.setMargins(0, 0, 0, (int) Statics.convertDpToPixel(10, activity));
                }
            } else {
                // Exactly one of these two conditions holds for any position, so only one margin
                // is ever set here.
                if (position != getItemCount() - 1)
                    margins.setMargins(0, 0, 0, (int) Statics.convertDpToPixel(10, activity));
                if (position == getItemCount() - 1)
                    margins.setMargins(0, 0, 0, (int) Statics.convertDpToPixel(16, activity));
            }
            // The new params replace root's inflated ones, with MATCH_PARENT width and
            // WRAP_CONTENT height.
            root.setLayoutParams(margins);
        }

    }


}

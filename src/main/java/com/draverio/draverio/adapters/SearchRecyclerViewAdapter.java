/*
 * Turns a list of search results into RecyclerView cards of four kinds (doctor, center, consult
 * center, consult doctor), plus a spinner row for null entries. getItemViewType reads each entry's
 * cardType, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * passes the same entry to that holder's bindTo. Every bindTo runs setValues, then handleViews,
 * then setActionListener, reading item.actions by index 0 and 1. The non-static holders share the
 * adapter's activity, listener and GlobalClass typefaces. Fonts are set once per holder, while
 * text, visibility, colours and click targets are reset on every bind.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.search.CardClickItemData;
import com.draverio.draverio.models.search.SearchDynamicButton;
import com.draverio.draverio.models.search.SearchItemData;
import com.draverio.draverio.utils.CustomTypefaceSpan;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter so it can return unrelated holder classes; onBindViewHolder
 * picks the binding path by holder class.
 */
public class SearchRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder, so both
     * methods must agree on these values.
     */
    final int DOCTOR_TYPE = 1;
    final int CENTER_TYPE = 2;
    final int CONSULT_CENTER_TYPE = 3;
    final int CONSULT_DOCTOR_TYPE = 4;
    /**
     * Used for null entries in itemsData, which act as placeholder rows at the list position where
     * they sit.
     */
    final int LOADING_TYPE = 0;

    /**
     * Source of string resources, colours, drawables, dp conversion and the application object
     * cast to GlobalClass.
     */
    Activity activity;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show after the
     * adapter is notified; null entries render as loading rows.
     */
    ArrayList<SearchItemData> itemsData;
    /**
     * Receives every button and card click raised by the holders below.
     */
    OnButtonsClickListener listener;
    /**
     * Supplies the light and medium typefaces that each holder applies once, in its constructor.
     */
    private GlobalClass globalVariable;

    /**
     * The activity's Application must be a GlobalClass, otherwise the cast below throws
     * ClassCastException when the adapter is built.
     */
    public SearchRecyclerViewAdapter(Activity activity, ArrayList<SearchItemData> itemsData, OnButtonsClickListener listener) {
        this.activity = activity;
        this.itemsData = itemsData;
        this.listener = listener;
        globalVariable = (GlobalClass) activity.getApplication();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type maps to its own layout and holder; inflating with attachToRoot false
        // leaves attaching the view to RecyclerView.
        if (viewType == DOCTOR_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_doctor_new, parent, false);
            return new DoctorViewHolder(view);
        }
        if (viewType == CENTER_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_center_new, parent, false);
            return new CenterViewHolder(view);
        }
        if (viewType == CONSULT_CENTER_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_consult_center, parent, false);
            return new ConsultCenterViewHolder(view);
        }
        if (viewType == CONSULT_DOCTOR_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_consultant, parent, false);
            return new ConsultDoctorViewHolder(view);
        }
        // Reached for LOADING_TYPE and for any unmatched code, including the -1 returned for an
        // unknown cardType, so such entries get the spinner layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
        return new LoadingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type; the loading holder receives
        // no data because its list entry is null.
        if (holder instanceof DoctorViewHolder)
            ((DoctorViewHolder) holder).bindTo(itemsData.get(position));
        else if (holder instanceof CenterViewHolder)
            ((CenterViewHolder) holder).bindTo(itemsData.get(position));
        else if (holder instanceof ConsultCenterViewHolder)
            ((ConsultCenterViewHolder) holder).bindTo(itemsData.get(position));
        else if (holder instanceof ConsultDoctorViewHolder)
            ((ConsultDoctorViewHolder) holder).bindTo(itemsData.get(position));
        else if (holder instanceof LoadingViewHolder)
            showLoadingView((LoadingViewHolder) holder);
    }

    @Override
    public int getItemCount() {
        // Null placeholders count as items, so a loading row takes up a real position in the list.
        return itemsData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes LOADING_TYPE. Otherwise the cardType string chooses the type, e.g.
        // "center" gives 2 and so a CenterViewHolder. A null cardType makes the string switch
        // throw NullPointerException.
        if (itemsData.get(position) != null) {
            switch (itemsData.get(position).cardType) {
                case "doctor":
                    return DOCTOR_TYPE;
                case "center":
                    return CENTER_TYPE;
                case "consult_center":
                    return CONSULT_CENTER_TYPE;
                case "consult_doctor":
                    return CONSULT_DOCTOR_TYPE;
                // Any other cardType yields -1, which onCreateViewHolder sends to the loading
                // layout; binding then only starts the spinner.
                default:
                    return -1;
            }
        } else return LOADING_TYPE;
    }

    /**
     * Loading rows carry no data; this only puts the progress bar into indeterminate mode.
     */
    private void showLoadingView(LoadingViewHolder viewHolder) {
        viewHolder.progressBar.setIndeterminate(true);
    }

    /**
     * Callback for card actions. Two-button cards send actions[0] to onButtonRightClick and
     * actions[1] to onButtonLeftClick. The consult cards have one button and report actions[0]
     * through onButtonRightClick. A tap anywhere on the root layout reports the item's
     * cardClickItemData.
     */
    public interface OnButtonsClickListener {
        void onButtonLeftClick(SearchDynamicButton button);

        void onButtonRightClick(SearchDynamicButton button);

        void onCardClick(CardClickItemData cardClickItemData);
    }

    /**
     * Static because it needs no adapter state; it only keeps the progress bar reference.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Doctor card with two action buttons, a rating or visit-count badge and an online marker on
     * the photo. It is an inner class so it can reach activity, listener and globalVariable.
     * Binding needs at least two entries in item.actions.
     */
    public class DoctorViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        ImageView verifiedIcon;
        CircleImageView onlineBadge;
        TextView expertiseText;
        TextView nameText;
        TextView suggestionText;
        TextView addressText;
        TextView rateText;
        TextView rateNumbersText;
        TextView btnRightText;
        TextView btnRightTopTitle;

        TextView btnLeftText;
        TextView btnLeftTopTitle;

        TextView visitNumberText;
        CardView btnLeft;
        CardView btnRight;
        ConstraintLayout rateLayout;
        ConstraintLayout visitNumberLayout;
        ConstraintLayout rootLayout;
        ConstraintLayout btnRightLayout;
        ConstraintLayout btnLeftLayout;
        /**
         * Id of the item bound last; it is replaced on every bind.
         */
        String id;


        /**
         * View lookups and fonts happen once per holder. Later binds change only content, so
         * recycled holders keep their typefaces.
         */
        public DoctorViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }


        /**
         * Ids here are shared with the other card layouts. The right button uses the get_turn ids
         * and the left button uses the get_consult_turn ids.
         */
        private void initialElements(View view) {
            image = view.findViewById(R.id.item_search_img);
            verifiedIcon = view.findViewById(R.id.item_search_verified_icon);
            onlineBadge = view.findViewById(R.id.item_search_online_badge);

            suggestionText = view.findViewById(R.id.item_search_suggestion_text);
            nameText = view.findViewById(R.id.item_search_name);
            expertiseText = view.findViewById(R.id.item_search_expertise_text);
            addressText = view.findViewById(R.id.item_search_address_text);
            rateText = view.findViewById(R.id.item_search_rate_text);
            rateNumbersText = view.findViewById(R.id.item_search_rate_numbers_text);
            visitNumberText = view.findViewById(R.id.item_search_visit_number_text);
            btnRightText = view.findViewById(R.id.item_search_get_turn_text);
            btnLeftText = view.findViewById(R.id.item_search_get_consult_turn_text);
            btnRightTopTitle = view.findViewById(R.id.item_search_top_title_right_text);
            btnLeftTopTitle = view.findViewById(R.id.item_search_top_title_left_text);
            rateLayout = view.findViewById(R.id.item_search_rate_layout);
            visitNumberLayout = view.findViewById(R.id.item_search_visit_number_layout);
            rootLayout = view.findViewById(R.id.item_search_root);
            btnRightLayout = view.findViewById(R.id.item_search_get_turn_layout);
            btnLeftLayout = view.findViewById(R.id.item_search_get_consult_turn_layout);
            btnLeft = view.findViewById(R.id.item_search_btn_get_consult_turn);
            btnRight = view.findViewById(R.id.item_search_btn_get_turn);
        }


        /**
         * Light for secondary text, medium for names and button labels. It must run after
         * initialElements, because the fields are null until then.
         */
        private void initialFonts() {
            suggestionText.setTypeface(globalVariable.getTypefaceLight());
            nameText.setTypeface(globalVariable.getTypefaceMedium());
            expertiseText.setTypeface(globalVariable.getTypefaceMedium());
            addressText.setTypeface(globalVariable.getTypefaceLight());
            rateText.setTypeface(globalVariable.getTypefaceMedium());
            rateNumbersText.setTypeface(globalVariable.getTypefaceLight());
            visitNumberText.setTypeface(globalVariable.getTypefaceLight());
            btnRightText.setTypeface(globalVariable.getTypefaceMedium());
            btnLeftText.setTypeface(globalVariable.getTypefaceMedium());
            btnRightTopTitle.setTypeface(globalVariable.getTypefaceLight());
            btnLeftTopTitle.setTypeface(globalVariable.getTypefaceLight());
        }

        /**
         * The lambdas capture this item. Each rebind replaces all three listeners, so a click
         * always reports the entry bound most recently. Right maps to actions[0] and left to
         * actions[1].
         */
        private void setActionListener(SearchItemData item) {
            btnRight.setOnClickListener(view -> listener.onButtonRightClick(item.actions.get(0)));
            btnLeft.setOnClickListener(view -> listener.onButtonLeftClick(item.actions.get(1)));
            rootLayout.setOnClickListener(view -> listener.onCardClick(item.cardClickItemData));
        }

        /**
         * Order matters only loosely: text first, then visibility and colours, then click wiring.
         * All three steps read actions at indices 0 and 1.
         */
        private void bindTo(SearchItemData item) {
            setValues(item);
            handleViews(item);
            setActionListener(item);
        }

        /**
         * Preconditions: numberOfFeedback and numberOfVisit are decimal integer strings, because
         * Integer.parseInt throws NumberFormatException on null or non-numeric input. actions
         * needs two entries, each with a button and a non-null topTitle.
         */
        private void setValues(SearchItemData item) {
            id = item.id;
            nameText.setText(item.displayName);
            expertiseText.setText(item.specifiedField);

            // A null address shows "-". Otherwise the address is parsed as HTML. API 24 and later
            // use the flags overload with compact mode, and older APIs use the one-argument form.
            if(item.displayAddress != null){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    addressText.setText(Html.fromHtml(item.displayAddress, Html.FROM_HTML_MODE_COMPACT));
                else
                    addressText.setText(Html.fromHtml(item.displayAddress));
            } else addressText.setText("-");



            rateText.setText(item.star);
            // The feedback count is parsed to int and passed as the format argument of
            // rate_number_text, e.g. "12" becomes 12.
            rateNumbersText.setText(activity.getString(R.string.rate_number_text, Integer.parseInt(item.numberOfFeedback)));
            // Counts of 1000 or more are shown in thousands with integer division, which
            // truncates. For example, "2750" gives 2750 / 1000 = 2 and shows "2k", while "999" is
            // shown unchanged.
            if (Integer.parseInt(item.numberOfVisit) >= 1000) {
                int v = Integer.parseInt(item.numberOfVisit);
                v = v / 1000;
                visitNumberText.setText(v + "k");
            } else
                visitNumberText.setText(item.numberOfVisit);

            // Button labels come from actions[0] (right) and actions[1] (left). Their top titles
            // are HTML rendered the same way as the address.
            btnRightText.setText(item.actions.get(0).button.title);
            btnLeftText.setText(item.actions.get(1).button.title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                btnRightTopTitle.setText(Html.fromHtml(item.actions.get(0).topTitle, Html.FROM_HTML_MODE_COMPACT));
                btnLeftTopTitle.setText(Html.fromHtml(item.actions.get(1).topTitle, Html.FROM_HTML_MODE_COMPACT));
            } else {
                btnRightTopTitle.setText(Html.fromHtml(item.actions.get(0).topTitle));
                btnLeftTopTitle.setText(Html.fromHtml(item.actions.get(1).topTitle));
            }


            // The item's image path is appended to Statics.IMAGE_PREFIX and loaded into the round
            // photo with the application context.
            String mImageUrl = Statics.IMAGE_PREFIX + item.image;
            Utility.loadWithGlide(activity.getApplicationContext(), mImageUrl, image, null);
        }

        private void handleViews(SearchItemData item) {
            if (item.label.isEmpty()) suggestionText.setVisibility(View.GONE);
            else suggestionText.setVisibility(View.VISIBLE);
            suggestionText.setVisibility(View.GONE);

            // The verified icon follows item.mark on every bind, so a recycled card never keeps
            // the previous item's icon.
            if (item.mark) verifiedIcon.setVisibility(View.VISIBLE);
            else verifiedIcon.setVisibility(View.GONE);

            // An inactive action hides its whole button layout. Colour is still applied
            // regardless, so each bind sets the style even for hidden buttons.
            if (item.actions.get(0).button.isActive) btnRightLayout.setVisibility(View.VISIBLE);
            else btnRightLayout.setVisibility(View.GONE);
            setButtonColor(item, 0);

            if (item.actions.get(1).button.isActive) btnLeftLayout.setVisibility(View.VISIBLE);
            else btnLeftLayout.setVisibility(View.GONE);

            setButtonColor(item, 1);

            // An empty top title is INVISIBLE rather than GONE, so it still reserves its space and
            // the two buttons keep their vertical position. topTitle must be non-null here,
            // because isEmpty is called on it.
            if (item.actions.get(0).topTitle.isEmpty())
                btnRightTopTitle.setVisibility(View.INVISIBLE);
            else btnRightTopTitle.setVisibility(View.VISIBLE);


            if (item.actions.get(1).topTitle.isEmpty())
                btnLeftTopTitle.setVisibility(View.INVISIBLE);
            else btnLeftTopTitle.setVisibility(View.VISIBLE);

            // Counts active buttons across every entry of actions, not just the first two.
            int countButtonsActive = 0;
            for (SearchDynamicButton button : item.actions) {
                if (button.button.isActive) countButtonsActive++;
            }

            // Counts entries with an empty top title, again over the whole actions list.
            int countEmptyTopTitles = 0;
            for (SearchDynamicButton button : item.actions) {
                if (button.topTitle.isEmpty()) countEmptyTopTitles++;
            }

            // When the two counts match, both titles collapse to GONE, overriding the
            // INVISIBLE/VISIBLE choice above. For example, two active buttons with both titles
            // empty gives 2 == 2, so both are hidden. Two active buttons with one title set gives
            // 2 versus 1, so the earlier settings stay.
            if (countEmptyTopTitles == countButtonsActive) {
                btnLeftTopTitle.setVisibility(View.GONE);
                btnRightTopTitle.setVisibility(View.GONE);
            }


            // A null star shows the visit count. A star that parses above zero, e.g. "4.5", shows
            // the rating, while "0" or "0.0" falls back to visits. A non-numeric star makes
            // Float.parseFloat throw NumberFormatException.
            if (item.star == null)
                showVisitNumberLayout();
            else if (Float.parseFloat(item.star) > 0)
                showRateLayout();
            else showVisitNumberLayout();

            // Online doctors get a cta_1 border 2dp wide and the badge. Offline doctors get a
            // section_border border 1dp wide with the badge INVISIBLE. Both branches set all three
            // properties, so recycled holders never keep the old state.
            if (item.isOnline){
                image.setBorderColor(activity.getResources().getColor(R.color.cta_1));
                onlineBadge.setVisibility(View.VISIBLE);
                image.setBorderWidth((int) Statics.convertDpToPixel(2, activity));
            } else{
                image.setBorderColor(activity.getResources().getColor(R.color.section_border));
                onlineBadge.setVisibility(View.INVISIBLE);
                image.setBorderWidth((int) Statics.convertDpToPixel(1, activity));
            }
        }

        /**
         * Maps an action's buttonStyle to a background drawable and text colour. Index 0 styles
         * the right label and index 1 the left. An unknown style changes nothing, so the label
         * keeps whatever an earlier bind set. buttonStyle must be non-null, because a string
         * switch on null throws.
         */
        private void setButtonColor(SearchItemData item, int indexButton) {
            switch (item.actions.get(indexButton).buttonStyle) {
                case "green":
                    if (indexButton == 0) {
                        btnRightText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_green, null));
                        btnRightText.setTextColor(activity.getResources().getColor(R.color.white));
                    } else if (indexButton == 1) {
                        btnLeftText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_green, null));
                        btnLeftText.setTextColor(activity.getResources().getColor(R.color.white));
                    }
                    break;
                case "outline_green":
                    if (indexButton == 0) {
                        btnRightText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_green_outline, null));
                        btnRightText.setTextColor(activity.getResources().getColor(R.color.cta_2));
                    } else if (indexButton == 1) {
                        btnLeftText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_green_outline, null));
                        btnLeftText.setTextColor(activity.getResources().getColor(R.color.cta_2));
                    }
                    break;
                case "outline_blue":
                    if (indexButton == 0) {
                        btnRightText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_blue_outline, null));
                        btnRightText.setTextColor(activity.getResources().getColor(R.color.cta_1));
                    } else if (indexButton == 1) {
                        btnLeftText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_blue_outline, null));
                        btnLeftText.setTextColor(activity.getResources().getColor(R.color.cta_1));
                    }
                    break;
                case "blue":
                    if (indexButton == 0) {
                        btnRightText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_blue, null));
                        btnRightText.setTextColor(activity.getResources().getColor(R.color.white));
                    } else if (indexButton == 1) {
                        btnLeftText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_blue, null));
                        btnLeftText.setTextColor(activity.getResources().getColor(R.color.white));
                    }
                    break;
            }
        }

        /**
         * Shows the star block and the feedback count, and removes the visit-count block.
         */
        private void showRateLayout() {
            rateLayout.setVisibility(View.VISIBLE);
            rateNumbersText.setVisibility(View.VISIBLE);
            visitNumberLayout.setVisibility(View.GONE);
        }

        /**
         * The feedback text is INVISIBLE rather than GONE, so it keeps its space while the visit
         * count replaces the rating.
         */
        private void showVisitNumberLayout() {
            rateLayout.setVisibility(View.GONE);
            rateNumbersText.setVisibility(View.INVISIBLE);
            visitNumberLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Center card. It works like the doctor card but shows the center's name with a province and
     * city line. It accepts one or two actions; with one, the left button and its title are
     * hidden.
     */
    public class CenterViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        ImageView verifiedIcon;
        TextView provinceAndCityText;
        TextView nameText;
        TextView suggestionText;
        TextView addressText;
        TextView rateText;
        TextView rateNumbersText;
        TextView btnRightText;
        TextView btnRightTopTitle;
        TextView btnLeftText;
        TextView btnLeftTopTitle;
        TextView visitNumberText;
        CardView btnRight;
        CardView btnLeft;
        ConstraintLayout rateLayout;
        ConstraintLayout visitNumberLayout;
        ConstraintLayout rootLayout;

        ConstraintLayout btnRightLayout;
        ConstraintLayout btnLeftLayout;

        /**
         * Id of the item bound last, replaced on every bind.
         */
        String id;


        /**
         * Looks up views and applies fonts once. Binding later changes only content.
         */
        public CenterViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }


        /**
         * Uses the same view ids as the doctor layout, except that the province and city text
         * replaces the expertise text.
         */
        private void initialElements(View view) {
            image = view.findViewById(R.id.item_search_img);
            verifiedIcon = view.findViewById(R.id.item_search_verified_icon);

            suggestionText = view.findViewById(R.id.item_search_suggestion_text);
            nameText = view.findViewById(R.id.item_search_name);
            provinceAndCityText = view.findViewById(R.id.item_search_province_and_city_text);
            addressText = view.findViewById(R.id.item_search_address_text);
            rateText = view.findViewById(R.id.item_search_rate_text);
            rateNumbersText = view.findViewById(R.id.item_search_rate_numbers_text);
            visitNumberText = view.findViewById(R.id.item_search_visit_number_text);
            btnRightText = view.findViewById(R.id.item_search_get_turn_text);
            btnLeftText = view.findViewById(R.id.item_search_get_consult_turn_text);
            btnRightTopTitle = view.findViewById(R.id.item_search_top_title_right_text);
            btnLeftTopTitle = view.findViewById(R.id.item_search_top_title_left_text);
            rateLayout = view.findViewById(R.id.item_search_rate_layout);
            visitNumberLayout = view.findViewById(R.id.item_search_visit_number_layout);
            rootLayout = view.findViewById(R.id.item_search_root);

            btnRightLayout = view.findViewById(R.id.item_search_get_turn_layout);
            btnLeftLayout = view.findViewById(R.id.item_search_get_consult_turn_layout);
            btnLeft = view.findViewById(R.id.item_search_btn_get_consult_turn);
            btnRight = view.findViewById(R.id.item_search_btn_get_turn);
        }


        /**
         * Medium typeface for the name and the province/city base text. The spans in setValues
         * then restyle the two parts separately.
         */
        private void initialFonts() {
            suggestionText.setTypeface(globalVariable.getTypefaceLight());
            nameText.setTypeface(globalVariable.getTypefaceMedium());
            provinceAndCityText.setTypeface(globalVariable.getTypefaceMedium());
            addressText.setTypeface(globalVariable.getTypefaceLight());
            rateText.setTypeface(globalVariable.getTypefaceMedium());
            rateNumbersText.setTypeface(globalVariable.getTypefaceLight());
            visitNumberText.setTypeface(globalVariable.getTypefaceLight());
            btnRightText.setTypeface(globalVariable.getTypefaceMedium());
            btnLeftText.setTypeface(globalVariable.getTypefaceMedium());
            btnRightTopTitle.setTypeface(globalVariable.getTypefaceLight());
            btnLeftTopTitle.setTypeface(globalVariable.getTypefaceLight());
        }

        /**
         * Same wiring as the doctor card. The left button's lambda reads actions[1] only when
         * tapped, and that button's layout is hidden whenever the list has a single action.
         */
        private void setActionListener(SearchItemData item) {
            btnRight.setOnClickListener(view -> listener.onButtonRightClick(item.actions.get(0)));
            btnLeft.setOnClickListener(view -> listener.onButtonLeftClick(item.actions.get(1)));
            rootLayout.setOnClickListener(view -> listener.onCardClick(item.cardClickItemData));
        }

        /**
         * Fills text, then decides visibility and colours, then wires clicks for this center
         * entry.
         */
        private void bindTo(SearchItemData item) {
            setValues(item);
            handleViews(item);
            setActionListener(item);
        }

        /**
         * Uses item.name rather than displayName. The feedback text is only set when non-null.
         * numberOfVisit must still be an integer string.
         */
        private void setValues(SearchItemData item) {
            id = item.id;
            nameText.setText(item.name);
            // rate_number_text's sibling string resource center_province_and_city_text receives
            // province and city as format arguments.
            String s = activity.getString(R.string.center_province_and_city_text, item.province, item.city);

            // Province (before the Arabic comma) in medium, city in light
            SpannableStringBuilder str = new SpannableStringBuilder(s);
            // The formatted string must contain U+060C; otherwise indexOf returns -1 and setSpan
            // rejects the range. The +2 skips the comma and the next character. For example, in
            // "A، B" the comma is at 1, so the spans cover 0..1 ("A") and 3..4 ("B").
            str.setSpan(new CustomTypefaceSpan("", globalVariable.getTypefaceMedium()), 0, s.indexOf('\u060C'), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            str.setSpan(new CustomTypefaceSpan("", globalVariable.getTypefaceLight()), s.indexOf('\u060C') + 2, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            provinceAndCityText.setText(str);

            // Unlike the doctor card, the address has no null check before being parsed as HTML.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                addressText.setText(Html.fromHtml(item.displayAddress, Html.FROM_HTML_MODE_COMPACT));
            else
                addressText.setText(Html.fromHtml(item.displayAddress));

            rateText.setText(item.star);
            // With a null feedback count the text is not set here, so it keeps whatever an earlier
            // bind left.
            if (item.numberOfFeedback != null)
                rateNumbersText.setText(activity.getString(R.string.rate_number_text, Integer.parseInt(item.numberOfFeedback)));
            // Same thousands abbreviation as the doctor card: "1500" becomes 1 and shows "1k".
            if (Integer.parseInt(item.numberOfVisit) >= 1000) {
                int v = Integer.parseInt(item.numberOfVisit);
                v = v / 1000;
                visitNumberText.setText(v + "k");
            } else
                visitNumberText.setText(item.numberOfVisit);
            btnRightText.setText(item.actions.get(0).button.title);
            // The second action is optional here; its label and top title are only read when the
            // list holds more than one entry.
            if (item.actions.size() > 1) {
                btnLeftText.setText(item.actions.get(1).button.title);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    btnLeftTopTitle.setText(Html.fromHtml(item.actions.get(1).topTitle, Html.FROM_HTML_MODE_COMPACT));
                else
                    btnLeftTopTitle.setText(Html.fromHtml(item.actions.get(1).topTitle));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                btnRightTopTitle.setText(Html.fromHtml(item.actions.get(0).topTitle, Html.FROM_HTML_MODE_COMPACT));
            else
                btnRightTopTitle.setText(Html.fromHtml(item.actions.get(0).topTitle));

            // Prefixes the image path with Statics.IMAGE_PREFIX and loads it into the photo view.
            String mImageUrl = Statics.IMAGE_PREFIX + item.image;
            Utility.loadWithGlide(activity.getApplicationContext(), mImageUrl, image, null);
        }

        /**
         * Decides visibility for the verified icon, buttons, top titles and the rating or
         * visit-count block of a center card.
         */
        private void handleViews(SearchItemData item) {
            if (item.label.isEmpty()) suggestionText.setVisibility(View.GONE);
            else suggestionText.setVisibility(View.VISIBLE);
            suggestionText.setVisibility(View.GONE);

            // The verified icon follows item.mark on every bind.
            if (item.mark) verifiedIcon.setVisibility(View.VISIBLE);
            else verifiedIcon.setVisibility(View.GONE);

            // The first button shows only when active, and its colour is set in both cases.
            // setButtonColor is only ever called with index 0 in this class.
            if (item.actions.get(0).button.isActive) btnRightLayout.setVisibility(View.VISIBLE);
            else btnRightLayout.setVisibility(View.GONE);
            setButtonColor(item, 0);

            // The left button shows only when a second action exists and is active; otherwise it
            // is GONE.
            if (item.actions.size() > 1) {
                if (item.actions.get(1).button.isActive) btnLeftLayout.setVisibility(View.VISIBLE);
                else btnLeftLayout.setVisibility(View.GONE);
            } else btnLeftLayout.setVisibility(View.GONE);


            // Here a null or empty top title collapses to GONE instead of the doctor card's
            // INVISIBLE, so a missing title frees its space.
            if (item.actions.get(0).topTitle == null || item.actions.get(0).topTitle.isEmpty()) btnRightTopTitle.setVisibility(View.GONE);
            else btnRightTopTitle.setVisibility(View.VISIBLE);

            // The second top title follows the same rule, and is also removed when there is only
            // one action.
            if (item.actions.size() > 1) {
                if (item.actions.get(1).topTitle == null || item.actions.get(1).topTitle.isEmpty()) btnLeftTopTitle.setVisibility(View.GONE);
                else btnLeftTopTitle.setVisibility(View.VISIBLE);
            } else btnLeftTopTitle.setVisibility(View.GONE);

            // Same star rule as the doctor card: null or zero shows visits, a positive value shows
            // the rating.
            if (item.star == null)
                showVisitNumberLayout();
            else if (Float.parseFloat(item.star) > 0)
                showRateLayout();
            else showVisitNumberLayout();
        }

        /**
         * Same style-to-drawable mapping as the doctor card. An unknown style leaves the label as
         * it was.
         */
        private void setButtonColor(SearchItemData item, int indexButton) {
            switch (item.actions.get(indexButton).buttonStyle) {
                case "green":
                    if (indexButton == 0) {
                        btnRightText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_green, null));
                        btnRightText.setTextColor(activity.getResources().getColor(R.color.white));
                    } else if (indexButton == 1) {
                        btnLeftText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_green, null));
                        btnLeftText.setTextColor(activity.getResources().getColor(R.color.white));
                    }
                    break;
                case "outline_green":
                    if (indexButton == 0) {
                        btnRightText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_green_outline, null));
                        btnRightText.setTextColor(activity.getResources().getColor(R.color.cta_2));
                    } else if (indexButton == 1) {
                        btnLeftText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_green_outline, null));
                        btnLeftText.setTextColor(activity.getResources().getColor(R.color.cta_2));
                    }
                    break;
                case "outline_blue":
                    if (indexButton == 0) {
                        btnRightText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_blue_outline, null));
                        btnRightText.setTextColor(activity.getResources().getColor(R.color.cta_1));
                    } else if (indexButton == 1) {
                        btnLeftText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_blue_outline, null));
                        btnLeftText.setTextColor(activity.getResources().getColor(R.color.cta_1));
                    }
                    break;
                case "blue":
                    if (indexButton == 0) {
                        btnRightText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_blue, null));
                        btnRightText.setTextColor(activity.getResources().getColor(R.color.white));
                    } else if (indexButton == 1) {
                        btnLeftText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_blue, null));
                        btnLeftText.setTextColor(activity.getResources().getColor(R.color.white));
                    }
                    break;
            }
        }

        /**
         * Shows the rating block and feedback count, and removes the visit count.
         */
        private void showRateLayout() {
            rateLayout.setVisibility(View.VISIBLE);
            rateNumbersText.setVisibility(View.VISIBLE);
            visitNumberLayout.setVisibility(View.GONE);
        }

        /**
         * Shows the visit count. The feedback text stays INVISIBLE so it keeps its layout space.
         */
        private void showVisitNumberLayout() {
            rateLayout.setVisibility(View.GONE);
            rateNumbersText.setVisibility(View.INVISIBLE);
            visitNumberLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single-button consultation card for a center. It shows two middle info items, each with an
     * icon, title and value, alongside the usual rating or visit badge. It needs at least one
     * action and at least two middleItems.
     */
    public class ConsultCenterViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        ImageView verifiedIcon;
        TextView nameText;
        TextView suggestionText;
        TextView rateText;
        TextView rateNumbersText;
        TextView btnGetConsultText;
        TextView btnGetConsultTopTitle;
        TextView visitNumberText;

        ConstraintLayout rateLayout;
        ConstraintLayout visitNumberLayout;
        ConstraintLayout rootLayout;

        ConstraintLayout btnGetConsultLayout;
        /**
         * Icon, title and value views for the two middle items, filled from middleItems[0] and
         * middleItems[1].
         */
        ImageView middleItemIcon1, middleItemIcon2;
        TextView middleItemTitle1, middleItemValue1, middleItemTitle2, middleItemValue2;

        CardView btnGetConsult;

        /**
         * Id of the item bound last, replaced on every bind.
         */
        String id;


        /**
         * Looks up views and applies fonts once per holder.
         */
        public ConsultCenterViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }


        /**
         * The single button uses the get_turn ids, and its top title uses the first_free_turn_text
         * id.
         */
        private void initialElements(View view) {
            image = view.findViewById(R.id.item_search_img);
            verifiedIcon = view.findViewById(R.id.item_search_verified_icon);
            middleItemIcon1 = view.findViewById(R.id.item_search_middle_item_icon_1);
            middleItemIcon2 = view.findViewById(R.id.item_search_middle_item_icon_2);

            suggestionText = view.findViewById(R.id.item_search_suggestion_text);
            nameText = view.findViewById(R.id.item_search_name);
            middleItemTitle1 = view.findViewById(R.id.item_search_item_search_middle_item_title_1);
            middleItemValue1 = view.findViewById(R.id.item_search_item_search_middle_item_value_1);
            middleItemTitle2 = view.findViewById(R.id.item_search_item_search_middle_item_title_2);
            middleItemValue2 = view.findViewById(R.id.item_search_item_search_middle_item_value_2);
            rateText = view.findViewById(R.id.item_search_rate_text);
            rateNumbersText = view.findViewById(R.id.item_search_rate_numbers_text);
            visitNumberText = view.findViewById(R.id.item_search_visit_number_text);
            btnGetConsultText = view.findViewById(R.id.item_search_get_turn_text);
            btnGetConsultTopTitle = view.findViewById(R.id.item_search_first_free_turn_text);
            rateLayout = view.findViewById(R.id.item_search_rate_layout);
            visitNumberLayout = view.findViewById(R.id.item_search_visit_number_layout);
            rootLayout = view.findViewById(R.id.item_search_root);

            btnGetConsultLayout = view.findViewById(R.id.item_search_get_turn_layout);
            btnGetConsult = view.findViewById(R.id.item_search_btn_get_turn);
        }


        /**
         * All middle-item titles and values use the medium typeface; the top title and counts use
         * the light one.
         */
        private void initialFonts() {
            suggestionText.setTypeface(globalVariable.getTypefaceLight());
            nameText.setTypeface(globalVariable.getTypefaceMedium());

            middleItemTitle1.setTypeface(globalVariable.getTypefaceMedium());
            middleItemValue1.setTypeface(globalVariable.getTypefaceMedium());
            middleItemTitle2.setTypeface(globalVariable.getTypefaceMedium());
            middleItemValue2.setTypeface(globalVariable.getTypefaceMedium());

            rateText.setTypeface(globalVariable.getTypefaceMedium());
            rateNumbersText.setTypeface(globalVariable.getTypefaceLight());
            visitNumberText.setTypeface(globalVariable.getTypefaceLight());
            btnGetConsultText.setTypeface(globalVariable.getTypefaceMedium());
            btnGetConsultTopTitle.setTypeface(globalVariable.getTypefaceLight());
        }

        /**
         * Only one button, so taps go to onButtonRightClick with actions[0]. The card tap reports
         * cardClickItemData.
         */
        private void setActionListener(SearchItemData item) {
            btnGetConsult.setOnClickListener(view -> listener.onButtonRightClick(item.actions.get(0)));
            rootLayout.setOnClickListener(view -> listener.onCardClick(item.cardClickItemData));
        }

        /**
         * Fills text, then sets visibility and colour, then wires the two click targets.
         */
        private void bindTo(SearchItemData item) {
            setValues(item);
            handleViews(item);
            setActionListener(item);
        }

        /**
         * middleItems must be non-null with at least two entries, otherwise get throws
         * NullPointerException or IndexOutOfBoundsException.
         */
        private void setValues(SearchItemData item) {
            id = item.id;
            nameText.setText(item.name);

            middleItemTitle1.setText(item.middleItems.get(0).title);
            middleItemValue1.setText(item.middleItems.get(0).value);

            middleItemTitle2.setText(item.middleItems.get(1).title);
            middleItemValue2.setText(item.middleItems.get(1).value);

            // The feedback text is only written for a non-null count; the visit count must parse
            // as an int.
            rateText.setText(item.star);
            if (item.numberOfFeedback != null)
                rateNumbersText.setText(activity.getString(R.string.rate_number_text, Integer.parseInt(item.numberOfFeedback)));
            // For example, "1000" gives 1 and shows "1k", the smallest count that is abbreviated.
            if (Integer.parseInt(item.numberOfVisit) >= 1000) {
                int v = Integer.parseInt(item.numberOfVisit);
                v = v / 1000;
                visitNumberText.setText(v + "k");
            } else
                visitNumberText.setText(item.numberOfVisit);
            // The button label and its HTML top title both come from actions[0].
            btnGetConsultText.setText(item.actions.get(0).button.title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                btnGetConsultTopTitle.setText(Html.fromHtml(item.actions.get(0).topTitle, Html.FROM_HTML_MODE_COMPACT));
            else
                btnGetConsultTopTitle.setText(Html.fromHtml(item.actions.get(0).topTitle));

            // Three images are loaded: the center photo and the two middle-item icons, each path
            // prefixed with Statics.IMAGE_PREFIX.
            String mImageUrl = Statics.IMAGE_PREFIX + item.image;
            String firstIconUrl = Statics.IMAGE_PREFIX + item.middleItems.get(0).icon;
            String secondIconUrl = Statics.IMAGE_PREFIX + item.middleItems.get(1).icon;

            Utility.loadWithGlide(activity.getApplicationContext(), mImageUrl, image, null);
            Utility.loadWithGlide(activity.getApplicationContext(), firstIconUrl, middleItemIcon1, null);
            Utility.loadWithGlide(activity.getApplicationContext(), secondIconUrl, middleItemIcon2, null);
        }

        /**
         * Visibility rules for the single button, its top title, the verified icon and the rating
         * block.
         */
        private void handleViews(SearchItemData item) {
            if (item.label.isEmpty()) suggestionText.setVisibility(View.GONE);
            else suggestionText.setVisibility(View.VISIBLE);
            suggestionText.setVisibility(View.GONE);

            // The verified icon follows item.mark on every bind.
            if (item.mark) verifiedIcon.setVisibility(View.VISIBLE);
            else verifiedIcon.setVisibility(View.GONE);

            // The single button shows only when actions[0] is active; its colour is applied either
            // way.
            if (item.actions.get(0).button.isActive)
                btnGetConsultLayout.setVisibility(View.VISIBLE);
            else btnGetConsultLayout.setVisibility(View.GONE);
            setButtonColor(item);

            // A null or empty top title is GONE.
            if (item.actions.get(0).topTitle == null || item.actions.get(0).topTitle.isEmpty())
                btnGetConsultTopTitle.setVisibility(View.GONE);
            else btnGetConsultTopTitle.setVisibility(View.VISIBLE);

            // Null or non-positive star shows visits, a positive one shows the rating; a
            // non-numeric star throws.
            if (item.star == null)
                showVisitNumberLayout();
            else if (Float.parseFloat(item.star) > 0)
                showRateLayout();
            else showVisitNumberLayout();
        }

        /**
         * Styles the single button from actions[0].buttonStyle. An unknown style changes nothing.
         */
        private void setButtonColor(SearchItemData item) {
            switch (item.actions.get(0).buttonStyle) {
                case "green":
                    btnGetConsultText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_green, null));
                    btnGetConsultText.setTextColor(activity.getResources().getColor(R.color.white));
                    break;
                case "outline_green":
                    btnGetConsultText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_green_outline, null));
                    btnGetConsultText.setTextColor(activity.getResources().getColor(R.color.cta_2));
                    break;
                case "outline_blue":
                    btnGetConsultText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_blue_outline, null));
                    btnGetConsultText.setTextColor(activity.getResources().getColor(R.color.cta_1));
                    break;
                case "blue":
                    btnGetConsultText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_blue, null));
                    btnGetConsultText.setTextColor(activity.getResources().getColor(R.color.white));
                    break;
            }
        }

        /**
         * Shows the rating block and feedback count, and hides the visit count.
         */
        private void showRateLayout() {
            rateLayout.setVisibility(View.VISIBLE);
            rateNumbersText.setVisibility(View.VISIBLE);
            visitNumberLayout.setVisibility(View.GONE);
        }

        /**
         * Shows the visit count and keeps the feedback text's space with INVISIBLE.
         */
        private void showVisitNumberLayout() {
            rateLayout.setVisibility(View.GONE);
            rateNumbersText.setVisibility(View.INVISIBLE);
            visitNumberLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single-button consultation card for a doctor. It shows the doctor's expertise, an online
     * marker and optional middle items. The button's colour and top title come from actions[0],
     * but its label comes from a blue-styled action.
     */
    public class ConsultDoctorViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        ImageView verifiedIcon;
        CircleImageView onlineBadge;
        TextView expertiseText;
        TextView nameText;
        TextView suggestionText;
        TextView rateText;
        TextView rateNumbersText;
        TextView btnGetConsultText;
        TextView btnGetConsultTopTitle;
        TextView visitNumberText;

        ConstraintLayout rateLayout;
        ConstraintLayout visitNumberLayout;
        ConstraintLayout rootLayout;

        ConstraintLayout btnGetConsultLayout;
        ImageView middleItemIcon1, middleItemIcon2;
        TextView middleItemTitle1, middleItemValue1, middleItemTitle2, middleItemValue2;
        /**
         * Holds both middle items, so they can be removed together when middleItems is null.
         */
        ConstraintLayout middleItemsContainer;

        CardView btnGetConsult;

        /**
         * Id of the item bound last, replaced on every bind.
         */
        String id;


        /**
         * Looks up views and applies fonts once per holder.
         */
        public ConsultDoctorViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }


        /**
         * This layout's button uses the get_consult_turn ids rather than get_turn, and also
         * includes the online badge and the middle-items container.
         */
        private void initialElements(View view) {
            image = view.findViewById(R.id.item_search_img);
            onlineBadge = view.findViewById(R.id.item_search_online_badge);
            verifiedIcon = view.findViewById(R.id.item_search_verified_icon);
            middleItemIcon1 = view.findViewById(R.id.item_search_middle_item_icon_1);
            middleItemIcon2 = view.findViewById(R.id.item_search_middle_item_icon_2);

            suggestionText = view.findViewById(R.id.item_search_suggestion_text);
            nameText = view.findViewById(R.id.item_search_name);
            expertiseText = view.findViewById(R.id.item_search_expertise_text);
            middleItemTitle1 = view.findViewById(R.id.item_search_item_search_middle_item_title_1);
            middleItemValue1 = view.findViewById(R.id.item_search_item_search_middle_item_value_1);
            middleItemTitle2 = view.findViewById(R.id.item_search_item_search_middle_item_title_2);
            middleItemValue2 = view.findViewById(R.id.item_search_item_search_middle_item_value_2);
            rateText = view.findViewById(R.id.item_search_rate_text);
            rateNumbersText = view.findViewById(R.id.item_search_rate_numbers_text);
            visitNumberText = view.findViewById(R.id.item_search_visit_number_text);
            btnGetConsultText = view.findViewById(R.id.item_search_get_consult_turn_text);
            btnGetConsultTopTitle = view.findViewById(R.id.item_search_first_free_turn_text);
            rateLayout = view.findViewById(R.id.item_search_rate_layout);
            visitNumberLayout = view.findViewById(R.id.item_search_visit_number_layout);
            rootLayout = view.findViewById(R.id.item_search_root);

            btnGetConsultLayout = view.findViewById(R.id.item_search_get_consult_turn_layout);
            middleItemsContainer = view.findViewById(R.id.item_search_container_middle_items);
            btnGetConsult = view.findViewById(R.id.item_search_btn_get_consult_turn);
        }


        /**
         * Medium typeface for the name, expertise and middle items; light for secondary text.
         */
        private void initialFonts() {
            suggestionText.setTypeface(globalVariable.getTypefaceLight());
            nameText.setTypeface(globalVariable.getTypefaceMedium());
            expertiseText.setTypeface(globalVariable.getTypefaceMedium());

            middleItemTitle1.setTypeface(globalVariable.getTypefaceMedium());
            middleItemValue1.setTypeface(globalVariable.getTypefaceMedium());
            middleItemTitle2.setTypeface(globalVariable.getTypefaceMedium());
            middleItemValue2.setTypeface(globalVariable.getTypefaceMedium());

            rateText.setTypeface(globalVariable.getTypefaceMedium());
            rateNumbersText.setTypeface(globalVariable.getTypefaceLight());
            visitNumberText.setTypeface(globalVariable.getTypefaceLight());
            btnGetConsultText.setTypeface(globalVariable.getTypefaceMedium());
            btnGetConsultTopTitle.setTypeface(globalVariable.getTypefaceLight());
        }

        /**
         * The single button always reports actions[0] through onButtonRightClick, even when the
         * label came from a later action.
         */
        private void setActionListener(SearchItemData item) {
            btnGetConsult.setOnClickListener(view -> listener.onButtonRightClick(item.actions.get(0)));
            rootLayout.setOnClickListener(view -> listener.onCardClick(item.cardClickItemData));
        }

        /**
         * Fills text, then sets visibility and colours, then wires clicks.
         */
        private void bindTo(SearchItemData item) {
            setValues(item);
            handleViews(item);
            setActionListener(item);
        }

        /**
         * Uses displayName and specifiedField like the doctor card. The middle items are optional
         * here, unlike on the consult-center card.
         */
        private void setValues(SearchItemData item) {
            id = item.id;
            nameText.setText(item.displayName);
            expertiseText.setText(item.specifiedField);

            // A null middleItems removes the container. A non-null list must still hold at least
            // two entries.
            if (item.middleItems != null) {
                middleItemsContainer.setVisibility(View.VISIBLE);
                middleItemTitle1.setText(item.middleItems.get(0).title);
                middleItemValue1.setText(item.middleItems.get(0).value);

                middleItemTitle2.setText(item.middleItems.get(1).title);
                middleItemValue2.setText(item.middleItems.get(1).value);

                String firstIconUrl = Statics.IMAGE_PREFIX + item.middleItems.get(0).icon;
                String secondIconUrl = Statics.IMAGE_PREFIX + item.middleItems.get(1).icon;

                Utility.loadWithGlide(activity.getApplicationContext(), firstIconUrl, middleItemIcon1, null);
                Utility.loadWithGlide(activity.getApplicationContext(), secondIconUrl, middleItemIcon2, null);
            } else
                middleItemsContainer.setVisibility(View.GONE);

            // The feedback text is only written when the count is non-null, and the visit count
            // must parse as an int.
            rateText.setText(item.star);
            if (item.numberOfFeedback != null)
                rateNumbersText.setText(activity.getString(R.string.rate_number_text, Integer.parseInt(item.numberOfFeedback)));
            // Thousands abbreviation, e.g. "12345" becomes 12 and shows "12k".
            if (Integer.parseInt(item.numberOfVisit) >= 1000) {
                int v = Integer.parseInt(item.numberOfVisit);
                v = v / 1000;
                visitNumberText.setText(v + "k");
            } else
                visitNumberText.setText(item.numberOfVisit);
            // The label takes the title of the last action styled "blue" or "outline_blue". For
            // example, actions [green "A", blue "B"] show "B". If no action matches, this loop
            // leaves the text unchanged. Every buttonStyle must be non-null, because equals is
            // called on it.
            for (SearchDynamicButton button : item.actions) {
                if (button.buttonStyle.equals("blue") || button.buttonStyle.equals("outline_blue"))
                    btnGetConsultText.setText(button.button.title);
            }

            // The top title always comes from actions[0], whichever action supplied the label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                btnGetConsultTopTitle.setText(Html.fromHtml(item.actions.get(0).topTitle, Html.FROM_HTML_MODE_COMPACT));
            else
                btnGetConsultTopTitle.setText(Html.fromHtml(item.actions.get(0).topTitle));
            // Prefixes the doctor image path with Statics.IMAGE_PREFIX and loads it into the round
            // photo.
            String mImageUrl = Statics.IMAGE_PREFIX + item.image;

            Utility.loadWithGlide(activity.getApplicationContext(), mImageUrl, image, null);
        }

        /**
         * Visibility rules for a consult-doctor card: verified icon, button, rating or visits, top
         * title, and online state.
         */
        private void handleViews(SearchItemData item) {
            if (item.label.isEmpty()) suggestionText.setVisibility(View.GONE);
            else suggestionText.setVisibility(View.VISIBLE);
            suggestionText.setVisibility(View.GONE);

            // The verified icon follows item.mark on every bind.
            if (item.mark) verifiedIcon.setVisibility(View.VISIBLE);
            else verifiedIcon.setVisibility(View.GONE);

            // Visibility and colour of the single button depend only on actions[0].
            if (item.actions.get(0).button.isActive)
                btnGetConsultLayout.setVisibility(View.VISIBLE);
            else btnGetConsultLayout.setVisibility(View.GONE);
            setButtonColor(item);

            // Null or non-positive star shows visits, a positive one shows the rating.
            if (item.star == null)
                showVisitNumberLayout();
            else if (Float.parseFloat(item.star) > 0)
                showRateLayout();
            else showVisitNumberLayout();

            // A null or empty top title is GONE.
            if (item.actions.get(0).topTitle == null || item.actions.get(0).topTitle.isEmpty())
                btnGetConsultTopTitle.setVisibility(View.GONE);
            else btnGetConsultTopTitle.setVisibility(View.VISIBLE);

            // Online gives a cta_1 border 2dp wide with the badge; offline gives a section_border
            // border 1dp wide with the badge INVISIBLE, keeping its space.
            if (item.isOnline){
                image.setBorderColor(activity.getResources().getColor(R.color.cta_1));
                onlineBadge.setVisibility(View.VISIBLE);
                image.setBorderWidth((int) Statics.convertDpToPixel(2, activity));
            } else{
                image.setBorderColor(activity.getResources().getColor(R.color.section_border));
                onlineBadge.setVisibility(View.INVISIBLE);
                image.setBorderWidth((int) Statics.convertDpToPixel(1, activity));
            }
        }

        /**
         * Styles the label from actions[0].buttonStyle. An unknown style changes nothing.
         */
        private void setButtonColor(SearchItemData item) {
            switch (item.actions.get(0).buttonStyle) {
                case "green":
                    btnGetConsultText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_green, null));
                    btnGetConsultText.setTextColor(activity.getResources().getColor(R.color.white));
                    break;
                case "outline_green":
                    btnGetConsultText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_green_outline, null));
                    btnGetConsultText.setTextColor(activity.getResources().getColor(R.color.cta_2));
                    break;
                case "outline_blue":
                    btnGetConsultText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_blue_outline, null));
                    btnGetConsultText.setTextColor(activity.getResources().getColor(R.color.cta_1));
                    break;
                case "blue":
                    btnGetConsultText.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_blue, null));
                    btnGetConsultText.setTextColor(activity.getResources().getColor(R.color.white));
                    break;
            }
        }

        /**
         * Shows the rating block and feedback count, and hides the visit count.
         */
        private void showRateLayout() {
            rateLayout.setVisibility(View.VISIBLE);
            rateNumbersText.setVisibility(View.VISIBLE);
            visitNumberLayout.setVisibility(View.GONE);
        }

        /**
         * Shows the visit count and keeps the feedback text's space with INVISIBLE.
         */
        private void showVisitNumberLayout() {
            rateLayout.setVisibility(View.GONE);
            rateNumbersText.setVisibility(View.INVISIBLE);
            visitNumberLayout.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Shows a user's chat questions in a RecyclerView, one card per question plus a spinner row for
 * each null entry in the submitted list. ListAdapter diffs each new list with DIFF_CALLBACK, then
 * onBindViewHolder sends real items to ViewHolder.bindTo. bindTo fills the card from the
 * question's booking, last message, service icon and country, then sets its click handler and grid
 * margins. A click passes the question's ids, doctor details, the expertise text built during the
 * last bind and the question's activities to OnActionListener. It then clears the new-message flag
 * and rebinds the row so the alert goes away.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.ChatMerva.ChatBook;
import com.draverio.draverio.models.ChatMerva.ChatBookExpertise;
import com.draverio.draverio.models.ChatMerva.ChatBookGroupExpertise;
import com.draverio.draverio.models.ChatMerva.ChatMessage;
import com.draverio.draverio.models.ChatMerva.ChatQuestion;
import com.draverio.draverio.models.ChatMerva.ChatQuestionActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.TimeZone;

import saman.zamani.persiandate.PersianDate;

public class ChatQuestionsListAdapter extends ListAdapter<ChatQuestion, RecyclerView.ViewHolder>  {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any type
     * other than TYPE_QUESTION_ITEM gets the loading layout.
     */
    public static final int TYPE_QUESTION_ITEM = 1;
    public static final int TYPE_LOADING = 2;
    private final Activity activity;
    private final OnActionListener listener;
    /**
     * Application object cast to GlobalClass; it supplies the medium typeface that every text view
     * in a card uses.
     */
    private final GlobalClass globalVariable;
    /**
     * Supplies the chat user id that bindTo compares with the last message's owner to choose the
     * sender label.
     */
    private final SessionManager sessionManager;
    private int lastPosition = -1;

    // Diff calculation
    public static final DiffUtil.ItemCallback<ChatQuestion> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<ChatQuestion>() {
                // Contents match only when both are the very same object. A new ChatQuestion
                // instance for an existing id therefore counts as changed, and its row is rebound
                // even if no field differs.
                @Override
                public boolean areContentsTheSame(ChatQuestion oldItem, ChatQuestion newItem) {
                    return oldItem == newItem;

                }
                // Rows are matched by question id through equals, so the old item needs a non-null
                // id.
                @Override
                public boolean areItemsTheSame(ChatQuestion oldItem, ChatQuestion newItem) {
                    return oldItem.getId().equals(newItem.getId()) ;
                }
            };


    /**
     * The activity's application must be a GlobalClass, since the cast below fails otherwise; the
     * activity is also the context for resources, Glide and dp conversion.
     */
    public ChatQuestionsListAdapter(Activity activity, OnActionListener listener){
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.listener = listener;
        this.globalVariable = ((GlobalClass) activity.getApplication());
        this.sessionManager = new SessionManager(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Question rows and the loading row use different layouts and holder classes;
        // onBindViewHolder tells them apart by holder class, not by view type.
        if (viewType == TYPE_QUESTION_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_chat_question, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ChatQuestion question = getItem(position);
            ViewHolder uHolder = (ViewHolder) holder;
            uHolder.bindTo(question, position);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder lHolder = (LoadingViewHolder) holder;
            showLoadingView(lHolder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes a loading row, so a submitted list [q1, q2, null] shows two cards
        // and a spinner below them.
        return getItem(position) != null ? TYPE_QUESTION_ITEM : TYPE_LOADING;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    private void showLoadingView(LoadingViewHolder viewHolder) {
        viewHolder.progressBar.setIndeterminate(true);
    }


    private void setAnimation(View viewToAnimate, int position)
    {
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.enter_item_card);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
    /**
     * Holds only the spinner of item_loading and needs nothing from the adapter, so it is static.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }


    /**
     * Inner class so it can reach the adapter's activity, typefaces, session and listener.
     * doctorExpertise is rebuilt on every bind and read later by the click handler.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ConstraintLayout root, countryInfoLayout;
        CircleImageView img;
        TextView nameText, dateText, lastMessageText, alertText, countryNameText;
        ImageView consultTypeIcon, countryIcon;
        StringBuilder doctorExpertise;

        public ViewHolder(View itemView)
        {
            super(itemView);
            initialElements(itemView);
        }

        /**
         * Views are looked up and given fonts once per holder, so bindTo only changes their
         * content.
         */
        private void initialElements(View view){
            root = view.findViewById(R.id.root);
            countryInfoLayout = view.findViewById(R.id.item_chat_question_container_country);
            nameText = (TextView)view.findViewById(R.id.item_chat_question_name);
            dateText = (TextView)view.findViewById(R.id.item_chat_question_date_text);
            lastMessageText = (TextView)view.findViewById(R.id.item_chat_question_last_message_text);
            alertText = (TextView)view.findViewById(R.id.alert_text);
            countryNameText = (TextView)view.findViewById(R.id.item_chat_question_country_name);
            img = (CircleImageView) view.findViewById(R.id.item_chat_question_img);
            consultTypeIcon = (ImageView) view.findViewById(R.id.item_chat_question_consult_type_icon);
            countryIcon = (ImageView) view.findViewById(R.id.item_chat_question_country_flag_icon);
            initialFonts();
        }

        private void initialFonts(){
            nameText.setTypeface(globalVariable.getTypefaceMedium());
            dateText.setTypeface(globalVariable.getTypefaceMedium());
            lastMessageText.setTypeface(globalVariable.getTypefaceMedium());
            alertText.setTypeface(globalVariable.getTypefaceMedium());
            countryNameText.setTypeface(globalVariable.getTypefaceMedium());
        }

        private void setActionListener(ChatQuestion item){
           // The listener is replaced on every bind, so the lambda always holds the item now
           // shown. After the callback the flag is cleared on the item object itself and the row
           // is rebound, which gives the card the default background and hides the alert text.
           root.setOnClickListener(v -> {
               // A question without book info opens its chat without the doctor's details.
               ChatBook bookInfo = item.getBookInfo() != null ? item.getBookInfo() : new ChatBook();
               listener.onItemClick(item.getId(),
                       item.getRoomId(),
                       bookInfo.getDoctorDisplayName(),
                       bookInfo.getDoctorId(),
                       bookInfo.getServerId(),
                       bookInfo.getDoctorImage(),
                       doctorExpertise.toString(),
                       bookInfo.getDoctorSlug(),
                       item.getActivities());
               item.setHasNewMessage(false);
               // The adapter position is read at click time because the row may have moved since
               // it was bound.
               notifyItemChanged(getAdapterPosition());
           });

        }

        private void bindTo(ChatQuestion item, int position){


            // A new room or a room with unread messages gets the alert outline, and anything else
            // gets the default button shape. Only the unread case shows the alert text, and only
            // the default case hides it.
            if(item.isNewRoom()){
                root.setBackground(
                        ResourcesCompat.getDrawable(
                                activity.getResources(), R.drawable.shape_bg_alert_outline, null)
                );
            }else if(item.hasNewMessage()){
                root.setBackground(
                        ResourcesCompat.getDrawable(
                                activity.getResources(), R.drawable.shape_bg_alert_outline, null)
                );
                alertText.setVisibility(View.VISIBLE);
            }else{
                root.setBackground(
                        ResourcesCompat.getDrawable(
                                activity.getResources(), R.drawable.shape_bg_home_dynamic_button, null)
                );
                alertText.setVisibility(View.GONE);
            }

            // Set after the background, because setBackground can apply the drawable's own padding
            // to the view.
            root.setPadding(0, 0, 0, (int)Statics.convertDpToPixel(12, activity));

            // A recycled row drops the last question's texts and images, as this one may lack any
            // of them.
            nameText.setText("");
            dateText.setText("");
            lastMessageText.setText("");
            Glide.with(activity.getApplicationContext()).clear(img);
            Glide.with(activity.getApplicationContext()).clear(consultTypeIcon);

            // Rebuilt on each bind so a recycled row never keeps an old expertise; it stays empty
            // when there is no book info or no expertise.
            doctorExpertise = new StringBuilder();
            if(item.getBookInfo() != null ){
                ChatBook bookInfo = item.getBookInfo();
                StringBuilder doctorName = new StringBuilder();
                // The display name wins. Otherwise a fixed Persian prefix is followed by the first
                // name and family name, each with a trailing space; for example, only family name
                // X gives the prefix plus "X ".
                if(bookInfo.getDoctorDisplayName() != null)
                    nameText.setText(bookInfo.getDoctorDisplayName());
                else{
                    doctorName.append("دکتر ");
                    if(bookInfo.getDoctorName() != null){
                        doctorName.append(bookInfo.getDoctorName());
                        doctorName.append(" ");
                    }
                    if(bookInfo.getDoctorFamily() != null){
                        doctorName.append(bookInfo.getDoctorFamily());
                        doctorName.append(" ");
                    }
                    this.nameText.setText(doctorName);
                }

                if(bookInfo.getExpertises() != null && !bookInfo.getExpertises().isEmpty()){
                    // Only the first expertise is used: its alias title if set, else degree name,
                    // a space and the first group expertise name, so degree A and group B give "A
                    // B". That fallback needs a degree and at least one group.
                    ChatBookExpertise expertise = bookInfo.getExpertises().get(0);
                    if(expertise.getAliasTitle() != null){
                        doctorExpertise.append(expertise.getAliasTitle());
                    }else{
                        doctorExpertise.append(expertise.getDegree().getName());
                        doctorExpertise.append(" ");
                        doctorExpertise.append(expertise.getGroupExpertiseList().get(0).getName());
                    }

                }
                // bookFrom is read as epoch seconds; parseDate turns it into a labelled Persian
                // date, which is shown as HTML.
                if(item.getBookInfo().getBookFrom() != null){
                    String visitTime = parseDate(item.getBookInfo().getBookFrom());
                    Utility.loadHtmlToTextView(this.dateText, visitTime);
                }


                if(item.getBookInfo().getDoctorImage() != null){
                    // The doctor image path gets the shared image prefix, while the service and
                    // country icons below go to Glide as given.
                    String imgPath = Statics.IMAGE_PREFIX + item.getBookInfo().getDoctorImage();
                    Utility.loadWithGlide(activity.getApplicationContext(),
                            imgPath,
                            img,
                            null);
                }

            }

            if(item.getLastMessage() != null){
                ChatMessage message = item.getLastMessage();
                StringBuilder lastMessageString = new StringBuilder();
                if(message.getOwner().getId().equals(sessionManager.getChatUserId())){
                    lastMessageString.append("بیمار: ");
                }else{
                    lastMessageString.append("پزشک: ");
                }
                if(message.getText().startsWith("upload://")){
                    lastMessageString.append("فایل");
                }
                else lastMessageString.append(message.getText());
                Utility.loadHtmlToTextView(this.lastMessageText,
                        lastMessageString.toString()
                );
            }

            // A null service icon leaves the icon empty, as Glide cleared it above.
            if(item.getServiceIcon() != null){
                Utility.loadWithGlide(activity.getApplicationContext(),
                        item.getServiceIcon(),
                        consultTypeIcon,
                        null);
            }

            // The country strip shows only when both name and icon are present, so the null checks
            // inside the else always pass.
            if(item.getCountryName() == null || item.getCountryIcon() == null){
               countryInfoLayout.setVisibility(View.GONE);
            }else{
                countryInfoLayout.setVisibility(View.VISIBLE);
                if(item.getCountryIcon() != null){
                    Utility.loadWithGlide(activity.getApplicationContext(),
                            item.getCountryIcon(),
                            countryIcon,
                            null);
                }
                if(item.getCountryName() != null)  countryNameText.setText(item.getCountryName());
            }

            setActionListener(item);
            handleMargins(position);

        }

        /**
         * Base info is loaded from the session once and cached in Statics. Its time zone becomes
         * the JVM default for the whole process before PersianDate reads the time. The result is a
         * fixed label plus the Persian day, the month name and a zero-padded hour and minute; for
         * example, 9 and 5 become 09:05.
         */
        private String parseDate(String date){

            SessionManager session = new SessionManager(activity);
            // A non-numeric date string makes parseLong throw NumberFormatException.
            long dateVal = Long.parseLong(date);
            if(Statics.baseInfoItemData == null)
                Statics.baseInfoItemData = session.getBaseInfo();
            TimeZone.setDefault(TimeZone.getTimeZone(Statics.baseInfoItemData.timeZone));
            // Seconds times 1000 gives the milliseconds PersianDate takes.
            PersianDate pdate = new PersianDate(dateVal * 1000L);
            String dateString = pdate.getShDay() + " " + Utility.getPersianMonthName(pdate.getShMonth()) + " " +  String.format("%02d:%02d", pdate.getHour(), pdate.getMinute());
            return ("زمان نوبت: " + dateString);
        }

        /**
         * root's layout params must be GridLayoutManager.LayoutParams. Every row gets 16dp sides;
         * the first row also gets 16dp top and 8dp bottom, the last row 16dp bottom and no top,
         * and the others 8dp bottom, so cards sit 8dp apart. A one-item list takes the first-row
         * branch and ends with an 8dp bottom margin.
         */
        private void handleMargins(int position){
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) root.getLayoutParams();
            if(position == 0){
                layoutParams.setMargins((int)Statics.convertDpToPixel(16, activity),
                        (int)Statics.convertDpToPixel(16, activity),
                        (int)Statics.convertDpToPixel(16, activity),
                        (int)Statics.convertDpToPixel(8, activity));
            }else if(position == getItemCount() - 1){
                layoutParams.setMargins((int)Statics.convertDpToPixel(16, activity),
                        0,
                        (int)Statics.convertDpToPixel(16, activity),
                        (int)Statics.convertDpToPixel(16, activity));
            }else{
                layoutParams.setMargins((int)Statics.convertDpToPixel(16, activity),
                        0,
                        (int)Statics.convertDpToPixel(16, activity),
                        (int)Statics.convertDpToPixel(8, activity));
            }
            root.setLayoutParams(layoutParams);
        }
    }


    public interface OnActionListener {
        void onItemClick(String questionId, String roomId, String doctorName, String doctorId, String doctorServerId, String doctorImagePath, String doctorExpertise, String doctorSlug, ChatQuestionActivity activities);
    }
}

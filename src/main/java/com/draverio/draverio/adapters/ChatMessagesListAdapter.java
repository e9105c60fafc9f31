/*
 * Shows a list of chat messages in a RecyclerView. For each entry it picks one of twelve row kinds
 * from three things: whether the sender is the session user, whether the message is deleted, and
 * the message type. It then inflates the matching layout and fills it through one of the inner
 * holder classes. A null entry becomes a loading row. Holders report back through
 * OnActionListener: read events for unread incoming messages, taps on the user's own messages,
 * download requests for voice, image and document files, opening a cached document, and retrying a
 * failed send. Voice, image and document rows check for a cached copy under the app's external
 * files directory to choose between a download control and the content itself.
 */
package com.draverio.draverio.adapters;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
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
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.LoupeImageViewer;
import com.draverio.draverio.audio_player_sensei.AudioSenseiPlayerView;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.ChatMerva.ChatMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Keeps the caller's list by reference rather than copying it, so updateList and the caller change
 * the same list, and getItemCount reflects both.
 */
public class ChatMessagesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. They must
     * stay distinct, because any value that matches none of the branches falls through to the
     * loading layout.
     */
    public static final int TYPE_RIGHT_TEXT = 1;
    public static final int TYPE_LEFT_TEXT = 2;
    public static final int TYPE_LOADING = 3;
    public static final int TYPE_RIGHT_VOICE = 4;
    public static final int TYPE_LEFT_VOICE = 5;
    public static final int TYPE_LEFT_IMAGE = 6;
    public static final int TYPE_RIGHT_IMAGE = 7;
    public static final int TYPE_LEFT_PDF = 8;
    public static final int TYPE_RIGHT_PDF = 9;
    public static final int TYPE_RIGHT_SENDING_FILE = 10;
    public static final int TYPE_DELETED_MESSAGE_RIGHT = 11;
    public static final int TYPE_DELETED_MESSAGE_LEFT = 12;

    /**
     * Static, so every adapter instance and any other caller share this one list for the life of
     * the process.
     */
    public static ArrayList<MediaPlayer> mediaPlayersList = new ArrayList<>();
    private final Activity activity;
    private final OnActionListener listener;
    /**
     * May hold null entries. Each null is drawn as a loading row and still counts toward
     * getItemCount.
     */
    private final ArrayList<ChatMessage> itemsData;
    /**
     * Supplies the medium and light typefaces that every holder applies when it is created.
     */
    private final GlobalClass globalVariable;
    private final SessionManager sessionManager;
    /**
     * Highest position that setAnimation has animated. Starting at -1 lets position 0 animate the
     * first time it is seen.
     */
    private int lastPosition = -1;
    /**
     * Every holder made by onCreateViewHolder is appended here except loading holders, so the list
     * grows by one with each holder created.
     */
    private ArrayList<RecyclerView.ViewHolder> viewList;


    public ChatMessagesListAdapter(Activity activity, ArrayList<ChatMessage> itemsData, OnActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.itemsData = itemsData;
        // The cast needs the activity's Application to be a GlobalClass, otherwise construction
        // throws ClassCastException.
        this.globalVariable = ((GlobalClass) activity.getApplication());
        // Its chat user id is compared against each message owner's id to decide between the
        // right-hand (own) and left-hand rows.
        this.sessionManager = new SessionManager(activity);
        viewList = new ArrayList<>();
    }


    /**
     * Each right/left pair shares one holder class and differs only in the layout it inflates. Any
     * view type not listed here, TYPE_LOADING included, gets the loading layout and is not added
     * to viewList.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_RIGHT_TEXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text_message_own_user, parent, false);
            TextViewHolder viewHolder = new TextViewHolder(view);
            viewList.add(viewHolder);
            return viewHolder;
        } else if (viewType == TYPE_LEFT_TEXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_text_message, parent, false);
            TextViewHolder viewHolder = new TextViewHolder(view);
            viewList.add(viewHolder);
            return viewHolder;
        } else if (viewType == TYPE_RIGHT_VOICE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_voice_message_own_user, parent, false);
            VoiceViewHolder viewHolder = new VoiceViewHolder(view);
            viewList.add(viewHolder);
            return viewHolder;
        } else if (viewType == TYPE_LEFT_VOICE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_voice_message, parent, false);
            VoiceViewHolder viewHolder = new VoiceViewHolder(view);
            viewList.add(viewHolder);
            return viewHolder;
        } else if (viewType == TYPE_RIGHT_IMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_image_file_message_own_user, parent, false);
            ImageViewHolder viewHolder = new ImageViewHolder(view);
            viewList.add(viewHolder);
            return viewHolder;
        } else if (viewType == TYPE_LEFT_IMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_image_file_message, parent, false);
            ImageViewHolder viewHolder = new ImageViewHolder(view);
            viewList.add(viewHolder);
            return viewHolder;
        } else if (viewType == TYPE_RIGHT_PDF) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_pdf_file_message_own_user, parent, false);
            PdfViewHolder viewHolder = new PdfViewHolder(view);
            viewList.add(viewHolder);
            return viewHolder;
        } else if (viewType == TYPE_LEFT_PDF) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_pdf_file_message, parent, false);
            PdfViewHolder viewHolder = new PdfViewHolder(view);
            viewList.add(viewHolder);
            return viewHolder;
        } else if (viewType == TYPE_RIGHT_SENDING_FILE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_sending_file_message_own_user, parent, false);
            SendFileViewHolder viewHolder = new SendFileViewHolder(view);
            viewList.add(viewHolder);
            return viewHolder;
        } else if (viewType == TYPE_DELETED_MESSAGE_RIGHT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_deleted_message_own_user, parent, false);
            DeletedMessageViewHolder viewHolder = new DeletedMessageViewHolder(view);
            viewList.add(viewHolder);
            return viewHolder;
        } else if (viewType == TYPE_DELETED_MESSAGE_LEFT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_deleted_message, parent, false);
            DeletedMessageViewHolder viewHolder = new DeletedMessageViewHolder(view);
            viewList.add(viewHolder);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    /**
     * Decides each row kind in three steps: null entry, then sender, then deletion, then message
     * type. For example, a non-deleted own message of type "video" maps to
     * TYPE_RIGHT_SENDING_FILE, and the same message from another user maps to TYPE_LEFT_TEXT.
     */
    @Override
    public int getItemViewType(int position) {
        if (itemsData.get(position) == null) {
            return TYPE_LOADING;
        }

        // This calls equals on the owner's id, so every non-null entry must have a non-null owner
        // and owner id here, even though the holders check getOwner for null later.
        if (itemsData.get(position).getOwner().getId().equals(sessionManager.getChatUserId())) {
            // A non-null deletion time takes precedence over the type, so a deleted message shows
            // as deleted whatever its type.
            if (itemsData.get(position).getDeletedAt() == null) {
                // Switching on a String requires getType to be non-null. Any type other than the
                // four listed is shown as a sending-file row.
                switch (itemsData.get(position).getType()) {
                    case "audio":
                        return TYPE_RIGHT_VOICE;
                    case "image":
                        return TYPE_RIGHT_IMAGE;
                    case "text":
                        return TYPE_RIGHT_TEXT;
                    case "document":
                        return TYPE_RIGHT_PDF;
                    default:
                        return TYPE_RIGHT_SENDING_FILE;
                }
            }

            // Own message whose deletion time is set.
            return TYPE_DELETED_MESSAGE_RIGHT;
        } else {
            if (itemsData.get(position).getDeletedAt() == null) {
                // Only "audio", "image" and "document" are matched here. Every other type from
                // another user, "text" included, falls to the text row.
                switch (itemsData.get(position).getType()) {
                    case "audio":
                        return TYPE_LEFT_VOICE;
                    case "image":
                        return TYPE_LEFT_IMAGE;
                    case "document":
                        return TYPE_LEFT_PDF;
                    default:
                        return TYPE_LEFT_TEXT;
                }
            }

            // Another user's message whose deletion time is set.
            return TYPE_DELETED_MESSAGE_LEFT;
        }
    }

    /**
     * Chooses the bind call by holder class rather than by view type. Each bindTo gets the item
     * and the position it is being bound at, and several use that position for margins.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).bindTo(itemsData.get(position), position);
        } else if (holder instanceof VoiceViewHolder) {
            ((VoiceViewHolder) holder).bindTo(itemsData.get(position), position);
        } else if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bindTo(itemsData.get(position), position);
        } else if (holder instanceof PdfViewHolder) {
            ((PdfViewHolder) holder).bindTo(itemsData.get(position), position);
        } else if (holder instanceof SendFileViewHolder) {
            ((SendFileViewHolder) holder).bindTo(itemsData.get(position), position);
        } else if (holder instanceof DeletedMessageViewHolder) {
            ((DeletedMessageViewHolder) holder).bindTo(itemsData.get(position), position);
        } else if (holder instanceof LoadingViewHolder) {
            // The loading row uses neither the item, which is null, nor the position.
            showLoadingView((LoadingViewHolder) holder);
        }
    }

    /**
     * Counts loading (null) entries as well as real messages.
     */
    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    /**
     * Turns on indeterminate mode, so the bar spins without showing any progress value.
     */
    private void showLoadingView(LoadingViewHolder viewHolder) {
        viewHolder.progressBar.setIndeterminate(true);
    }

    /**
     * Animates only when the position is higher than any position animated before. For example,
     * after rows 0, 1 and 2 have animated, lastPosition is 2, and binding row 1 again plays
     * nothing.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.enter_item_card);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Inserts at index 0 of the shared list and announces only that insertion. Rows already bound
     * keep the margins handleMargins gave them for their old positions until they are bound again.
     */
    public void updateList(ChatMessage newMessage) {
        itemsData.add(0, newMessage);
        notifyItemInserted(0);
    }

    /**
     * Callbacks the holders fire. All of them are invoked from binding or from click listeners, so
     * they run on the thread that binds and dispatches clicks.
     */
    public interface OnActionListener {
        /**
         * Fired during each bind of an incoming message whose readBy is null or empty, so it can
         * fire again on every rebind until the item's readBy is filled in.
         */
        void sendReadEvent(String messageId);

        /**
         * Attached only to rows whose owner id equals the session chat user id. The holder is
         * passed so the caller can reach its views.
         */
        void onItemClick(RecyclerView.ViewHolder holder, ChatMessage item);

        /**
         * Called here with type "voice", "image" or "other" and with status always "downloading".
         * The position is read with getAdapterPosition at the moment of the tap.
         */
        void onBtnPlayClick(String type, String status, String fileAddress, String fileName, int position, String handler);

        /**
         * Receives the path built in PdfViewHolder.parseDownloadUrl when a cached copy was found.
         */
        void onOpenPDFClick(String filePath);

        /**
         * Receives the item's id and its text, which is passed as the file path, together with the
         * position read at tap time.
         */
        void onBtnRetryClick(SendFileViewHolder holder, String iD, String filePath, int position);
    }

    /**
     * Holder for null entries. It holds just the progress bar that showLoadingView sets to
     * indeterminate.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holder for both TYPE_RIGHT_TEXT and TYPE_LEFT_TEXT; the two layouts must provide the same
     * view ids.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        ConstraintLayout root;
        TextView dateText;
        TextView messageText;
        ImageView readStatusIcon;

        public TextViewHolder(View itemView) {
            super(itemView);
            // Views must be looked up before initialFonts, which sets typefaces on them.
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            root = (ConstraintLayout) view.findViewById(R.id.root);
            container = (ConstraintLayout) view.findViewById(R.id.container);
            messageText = (TextView) view.findViewById(R.id.chat_text);
            dateText = (TextView) view.findViewById(R.id.chat_date);
            readStatusIcon = (ImageView) view.findViewById(R.id.read_status_icon);
        }

        private void initialFonts() {
            messageText.setTypeface(globalVariable.getTypefaceMedium());
            dateText.setTypeface(globalVariable.getTypefaceLight());
        }

        /**
         * Attaches the item-click callback only when the row belongs to the session user; other
         * users' rows get no container listener from this method.
         */
        private void setActionListener(ChatMessage item) {
            if (item.getOwner() != null && item.getOwner().getId().equals(sessionManager.getChatUserId())) {
                container.setOnClickListener(view -> listener.onItemClick(this, item));
            }
        }

        /**
         * Read icon for own rows: a clock while sending, one check while readBy is null or empty,
         * a double check once someone has read it. Incoming rows hide the icon and send a read
         * event while readBy is empty. Text and date are written only when they are non-null.
         */
        private void bindTo(ChatMessage item, int position) {
            if (item.getOwner() != null) {
                if (item.getOwner().getId().equals(sessionManager.getChatUserId())) {
                    if (item.isSending()) {
                        readStatusIcon.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_clock_loading, null));
                    } else {
                        if (item.getReadBy() == null || item.getReadBy().isEmpty()) {
                            readStatusIcon.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_check_section_border_color, null));
                        } else {
                            readStatusIcon.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_check_double, null));
                        }
                    }
                } else {
                    readStatusIcon.setVisibility(View.GONE);
                    if (item.getReadBy() == null || item.getReadBy().isEmpty()) {
                        listener.sendReadEvent(item.getId());
                    }
                }
            }

            if (item.getText() != null) {
                messageText.setText(item.getText());
            }

            if (item.getPostedJalali() != null) {
                dateText.setText(item.getPostedJalali());
            }

            handleMargins(position);
            setActionListener(item);
        }

        /**
         * Left and right margins are always 16dp. The last index gets a 16dp top and 8dp bottom,
         * index 0 gets no top and 16dp bottom, and the rest get no top and 8dp bottom. With 5
         * items, row 4 is 16/8, row 0 is 0/16 and row 2 is 0/8. With a single item, position 0 is
         * also the last index, so the first branch wins and the row gets 16/8.
         */
        private void handleMargins(int position) {
            // The cast needs the row's layout params to be GridLayoutManager.LayoutParams, which
            // holds when the RecyclerView uses a GridLayoutManager.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) this.root.getLayoutParams();
            if (position == getItemCount() - 1) {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(8, activity));
            } else if (position == 0) {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        0,
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity));
            } else {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        0,
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(8, activity));
            }

            // Setting the params back is what makes the view request a new layout with the changed
            // margins.
            this.root.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holder for both voice row kinds. status, fileName and fileAddress are filled in by
     * parseDownloadUrl during bind and then read by the download click listener.
     */
    public class VoiceViewHolder extends RecyclerView.ViewHolder {
        ImageView btnDownload;
        ImageView readStatusIcon;
        public ConstraintLayout container;
        ConstraintLayout root;
        TextView voiceFileName;
        TextView dateText;
        ProgressBar downloadProgressBar;
        AudioSenseiPlayerView voicePlayerView;
        /**
         * Holds "not_downloaded", "downloaded" or "downloading". The first two come from the cache
         * check in bind; a tap moves the row from "not_downloaded" to "downloading".
         */
        String status;
        String fileName;
        String fileAddress;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            root = (ConstraintLayout) view.findViewById(R.id.root);
            container = (ConstraintLayout) view.findViewById(R.id.container);
            voiceFileName = (TextView) view.findViewById(R.id.chat_voice_file_name);
            dateText = (TextView) view.findViewById(R.id.chat_date);
            btnDownload = (ImageView) view.findViewById(R.id.chat_btn_download);
            readStatusIcon = (ImageView) view.findViewById(R.id.read_status_icon);
            downloadProgressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);
            voicePlayerView = (AudioSenseiPlayerView) view.findViewById(R.id.voicePlayerView);
        }

        private void initialFonts() {
            voiceFileName.setTypeface(globalVariable.getTypefaceMedium());
            dateText.setTypeface(globalVariable.getTypefaceLight());
        }

        /**
         * The download tap does something only in "not_downloaded". It switches status to
         * "downloading" before calling back, so a second tap on the same binding is ignored.
         */
        private void setActionListener(ChatMessage item, int position) {
            if (item.getOwner() != null && item.getOwner().getId().equals(sessionManager.getChatUserId())) {
                container.setOnClickListener(view -> listener.onItemClick(this, item));
            }

            btnDownload.setOnClickListener(view -> {
                if (status.equals("not_downloaded")) {
                    // Shows the spinner in place of both the download button and the player while
                    // the download runs.
                    downloadProgressBar.setVisibility(View.VISIBLE);
                    btnDownload.setVisibility(View.INVISIBLE);
                    voicePlayerView.setVisibility(View.INVISIBLE);
                    status = "downloading";
                    // The position is read when the button is tapped, so it follows rows shifted
                    // by later insertions.
                    listener.onBtnPlayClick("voice", status, fileAddress, fileName, getAdapterPosition(), item.getHandler());
                }
            });
        }

        /**
         * Unlike text rows, own voice rows have no sending (clock) state: the icon reflects only
         * readBy.
         */
        private void bindTo(ChatMessage item, int position) {
            if (item.getOwner() != null) {
                if (item.getOwner().getId().equals(sessionManager.getChatUserId())) {
                    if (item.getReadBy() == null || item.getReadBy().isEmpty()) {
                        readStatusIcon.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_check_section_border_color, null));
                    } else {
                        readStatusIcon.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_check_double, null));
                    }
                } else {
                    readStatusIcon.setVisibility(View.GONE);
                    if (item.getReadBy() == null || item.getReadBy().isEmpty()) {
                        listener.sendReadEvent(item.getId());
                    }
                }
            }

            // status is refreshed only when the text is non-null. The text must hold the file
            // reference that parseDownloadUrl slices.
            if (item.getText() != null) {
                status = parseDownloadUrl(item.getText());
            }

            if (item.getPostedJalali() != null) {
                dateText.setText(item.getPostedJalali());
            }

            handleMargins(position);
            setActionListener(item, position);
        }

        /**
         * Drops the first 15 characters of the text to get fileAddress. The last slash-separated
         * segment becomes name, and fileAddress with slashes turned into underscores is handed
         * with it to Utility.renameRecordedFile, whose result becomes fileName. For a remainder of
         * "a/b/c.mp3", name is "c.mp3" and the name passed in is "a_b_c.mp3". If the voices folder
         * holds that file, the player is pointed at it.
         */
        private String parseDownloadUrl(String string) {
            String status;
            // The text must be at least 15 characters long, or substring throws
            // StringIndexOutOfBoundsException.
            fileAddress = string.substring(15);

            String[] parts = fileAddress.split("/");
            String name = parts[parts.length - 1];
            // Turning slashes into underscores keeps the cached copy as a single file directly
            // inside the voices folder instead of a nested path.
            fileName = fileAddress.replace("/", "_");
            fileName = Utility.renameRecordedFile(activity, name, fileName);

            Log.d(TAG, "parseDownloadUrl: " + activity.getExternalFilesDir(null) + "/Paziresh24/voices/" + fileName);
            // The second field of the readFromFile result decides between the downloaded and
            // not-downloaded states. This path and the one given to the player are built from the
            // same pieces, so they stay in step.
            if (Utility.readFromFile(activity, activity.getExternalFilesDir(null) + "/Paziresh24/voices/" + fileName).second) {
                status = "downloaded";
                changeBtnPlayStatus(status);

                String address = activity.getExternalFilesDir(null) + "/Paziresh24/voices/" + fileName;
                voicePlayerView.setAudioTarget(Uri.parse(address));
                voicePlayerView.setTypeface(globalVariable.getTypefaceLight());
            } else {
                status = "not_downloaded";
                changeBtnPlayStatus(status);
            }

            return status;
        }

        /**
         * "not_downloaded" shows the download button and the file name label; "downloaded" shows
         * the player in their place. "downloading" changes nothing, leaving the views as the tap
         * handler set them.
         */
        private void changeBtnPlayStatus(String status) {
            switch (status) {
                case "not_downloaded":
                    voicePlayerView.setVisibility(View.INVISIBLE);
                    btnDownload.setVisibility(View.VISIBLE);
                    voiceFileName.setVisibility(View.VISIBLE);
                    downloadProgressBar.setVisibility(View.INVISIBLE);
                    break;

                case "downloading":
                    break;

                case "downloaded":
                    voicePlayerView.setVisibility(View.VISIBLE);
                    btnDownload.setVisibility(View.INVISIBLE);
                    voiceFileName.setVisibility(View.INVISIBLE);
                    downloadProgressBar.setVisibility(View.INVISIBLE);

                    break;
            }
        }

        /**
         * Same margin rule as TextViewHolder.handleMargins: 16dp sides, a 16dp top only on the
         * last index, a 16dp bottom on index 0, 8dp elsewhere.
         */
        private void handleMargins(int position) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) this.root.getLayoutParams();
            if (position == getItemCount() - 1) {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(8, activity));
            } else if (position == 0) {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        0,
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity));
            } else {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        0,
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(8, activity));
            }

            this.root.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holder for both document row kinds. It tracks the same three status strings as the voice
     * holder, plus filePath for opening a cached copy.
     */
    public class PdfViewHolder extends RecyclerView.ViewHolder {
        ImageView btnDownload;
        ImageView readStatusIcon;
        public ConstraintLayout container;
        ConstraintLayout root;
        TextView pdfFileName;
        TextView dateText;
        ProgressBar downloadProgressBar;
        String status;
        String fileName;
        String fileAddress;
        /**
         * Set only when parseDownloadUrl finds a cached copy; it is the path passed to
         * onOpenPDFClick.
         */
        String filePath;

        public PdfViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            root = (ConstraintLayout) view.findViewById(R.id.root);
            container = (ConstraintLayout) view.findViewById(R.id.container);
            // The document name label is found through the chat_voice_file_name id, so the
            // document layouts must declare that id.
            pdfFileName = (TextView) view.findViewById(R.id.chat_voice_file_name);
            dateText = (TextView) view.findViewById(R.id.chat_date);
            btnDownload = (ImageView) view.findViewById(R.id.chat_btn_download);
            readStatusIcon = (ImageView) view.findViewById(R.id.read_status_icon);
            downloadProgressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);
        }

        private void initialFonts() {
            pdfFileName.setTypeface(globalVariable.getTypefaceMedium());
            dateText.setTypeface(globalVariable.getTypefaceLight());
        }

        /**
         * A tap in "not_downloaded" starts a download reported with type "other". A tap in
         * "downloaded" opens filePath. A tap in "downloading" does nothing.
         */
        private void setActionListener(ChatMessage item, int position) {
            if (item.getOwner() != null && item.getOwner().getId().equals(sessionManager.getChatUserId())) {
                container.setOnClickListener(view -> listener.onItemClick(this, item));
            }

            btnDownload.setOnClickListener(view -> {
                if (status.equals("not_downloaded")) {
                    downloadProgressBar.setVisibility(View.VISIBLE);
                    btnDownload.setVisibility(View.INVISIBLE);
                    status = "downloading";
                    listener.onBtnPlayClick("other", status, fileAddress, fileName, getAdapterPosition(), item.getHandler());
                } else if (status.equals("downloaded")) {
                    listener.onOpenPDFClick(filePath);
                }
            });
        }

        /**
         * Read icon rules match the voice holder. status is recomputed from the cache only when
         * the text is non-null.
         */
        private void bindTo(ChatMessage item, int position) {
            if (item.getOwner() != null) {
                if (item.getOwner().getId().equals(sessionManager.getChatUserId())) {
                    if (item.getReadBy() == null || item.getReadBy().isEmpty()) {
                        readStatusIcon.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_check_section_border_color, null));
                    } else {
                        readStatusIcon.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_check_double, null));
                    }
                } else {
                    readStatusIcon.setVisibility(View.GONE);
                    if (item.getReadBy() == null || item.getReadBy().isEmpty()) {
                        listener.sendReadEvent(item.getId());
                    }
                }
            }

            if (item.getText() != null) {
                status = parseDownloadUrl(item.getText());
            }

            if (item.getPostedJalali() != null) {
                dateText.setText(item.getPostedJalali());
            }

            handleMargins(position);
            setActionListener(item, position);
        }

        /**
         * Drops the first 15 characters, flattens slashes to underscores, URL-decodes as UTF-8,
         * then flattens again, because decoding can turn %2F into new slashes. For example,
         * "docs/a%2Fb.pdf" becomes "docs_a%2Fb.pdf", then "docs_a/b.pdf", then "docs_a_b.pdf".
         * Decoding also turns '+' into a space. The result is both the shown name and the file
         * looked up in the others folder.
         */
        private String parseDownloadUrl(String string) {
            String status;
            fileAddress = string.substring(15);
            fileName = fileAddress.replace("/", "_");
            try {
                // UTF-8 is a charset every Java platform must support, so the catch keeps the
                // undecoded name only if that encoding were refused.
                fileName = URLDecoder.decode(fileName, "UTF-8").replace("/", "_");
            } catch (UnsupportedEncodingException e) {
                Log.d(TAG, "parseDownloadUrl: decode file name error is ::: " + e.getMessage());
                e.printStackTrace();
            }
            pdfFileName.setText(fileName);

            Log.d(TAG, "parseDownloadUrl: " + activity.getExternalFilesDir(null) + "/Paziresh24/others/" + fileName);
            if (Utility.readFromFile(activity, activity.getExternalFilesDir(null) + "/Paziresh24/others/" + fileName).second) {
                status = "downloaded";
                changeBtnPlayStatus(status);
                filePath = activity.getExternalFilesDir(null) + "/Paziresh24/others/" + fileName;
            } else {
                status = "not_downloaded";
                changeBtnPlayStatus(status);
            }

            return status;
        }

        /**
         * The icon tint follows the holder's own view type: white icons for own rows and
         * primary-coloured icons for other users' rows. A download icon shows before the file is
         * cached and an attach icon after. Both states leave the button visible and hide the
         * spinner.
         */
        private void changeBtnPlayStatus(String status) {
            switch (status) {
                case "not_downloaded":
                    if (getItemViewType() == TYPE_RIGHT_PDF) {
                        btnDownload.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_download_white, null));
                    } else if (getItemViewType() == TYPE_LEFT_PDF) {
                        btnDownload.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_download_primary, null));
                    }

                    btnDownload.setVisibility(View.VISIBLE);
                    downloadProgressBar.setVisibility(View.INVISIBLE);
                    break;

                case "downloading":
                    break;

                case "downloaded":
                    if (getItemViewType() == TYPE_RIGHT_PDF) {
                        btnDownload.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_attach_white, null));
                    } else if (getItemViewType() == TYPE_LEFT_PDF) {
                        btnDownload.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_attach_primary, null));
                    }

                    btnDownload.setVisibility(View.VISIBLE);
                    downloadProgressBar.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        /**
         * Same margin rule as the other holders; a row that is both index 0 and the last index
         * takes the last-index margins.
         */
        private void handleMargins(int position) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) this.root.getLayoutParams();
            if (position == getItemCount() - 1) {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(8, activity));
            } else if (position == 0) {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        0,
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity));
            } else {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        0,
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(8, activity));
            }

            this.root.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holder for both image row kinds. The constructor sets status, fileName and fileAddress to
     * empty strings so they are never null when first compared.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView readStatusIcon;
        public ImageView btnMore;
        ConstraintLayout container;
        ConstraintLayout root;
        ConstraintLayout downloadLayout;
        RoundedImageView imagePlaceholder;
        TextView dateText;
        TextView btnDownload;
        ProgressBar downloadProgressBar;
        String status;
        String fileName;
        String fileAddress;

        public ImageViewHolder(View itemView) {
            super(itemView);
            status = "";
            fileName = "";
            fileAddress = "";
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            root = (ConstraintLayout) view.findViewById(R.id.root);
            container = (ConstraintLayout) view.findViewById(R.id.container);
            downloadLayout = (ConstraintLayout) view.findViewById(R.id.download_layout);
            dateText = (TextView) view.findViewById(R.id.chat_date);
            btnDownload = (TextView) view.findViewById(R.id.chat_btn_download);
            imagePlaceholder = (RoundedImageView) view.findViewById(R.id.chat_image_placeholder);
            readStatusIcon = (ImageView) view.findViewById(R.id.read_status_icon);
            btnMore = (ImageView) view.findViewById(R.id.btn_more);
            downloadProgressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);
        }

        private void initialFonts() {
            dateText.setTypeface(globalVariable.getTypefaceLight());
            btnDownload.setTypeface(globalVariable.getTypefaceMedium());
        }

        /**
         * Own image rows take the item-click callback on btnMore rather than on the container.
         * Taps on the download overlay start a download only in "not_downloaded".
         */
        private void setActionListener(ChatMessage item, int position) {
            if (item.getOwner() != null && item.getOwner().getId().equals(sessionManager.getChatUserId())) {
                btnMore.setOnClickListener(view -> listener.onItemClick(this, item));
            }

            downloadLayout.setOnClickListener(view -> {
                if (status.equals("not_downloaded")) {
                    downloadProgressBar.setVisibility(View.VISIBLE);
                    btnDownload.setVisibility(View.INVISIBLE);
                    status = "downloading";
                    listener.onBtnPlayClick("image", status, fileAddress, fileName, getAdapterPosition(), item.getHandler());
                }
            });
        }

        /**
         * Resetting the fields, the placeholder drawable and the placeholder's click listener
         * first keeps a recycled holder from showing the previous message's image or opening its
         * path.
         */
        private void bindTo(ChatMessage item, int position) {
            status = "";
            fileName = "";
            fileAddress = "";
            imagePlaceholder.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder_chat_image, null));
            imagePlaceholder.setOnClickListener(null);

            if (item.getOwner() != null) {
                if (item.getOwner().getId().equals(sessionManager.getChatUserId())) {
                    if (item.getReadBy() == null || item.getReadBy().isEmpty()) {
                        readStatusIcon.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_check_white, null));
                    } else {
                        readStatusIcon.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_check_double_white, null));
                    }
                } else {
                    readStatusIcon.setVisibility(View.GONE);
                    if (item.getReadBy() == null || item.getReadBy().isEmpty()) {
                        listener.sendReadEvent(item.getId());
                    }
                }
            }

            // With null text, status stays empty, so neither download state applies and taps on
            // the download area do nothing.
            if (item.getText() != null) {
                parseDownloadUrl(item.getText());
            }

            if (item.getPostedJalali() != null) {
                dateText.setText(item.getPostedJalali());
            }

            handleDownloadProgress(item);
            handleMargins(position);
            setActionListener(item, position);
        }

        /**
         * Image names get no renaming or URL decoding: the remainder after the first 15 characters
         * is only flattened, so "x/y.jpg" is looked up as "x_y.jpg" in the images folder. A load
         * and a viewer tap are attached only when the file also exists on disk.
         */
        private void parseDownloadUrl(String string) {
            fileAddress = string.substring(15);
            fileName = fileAddress.replace("/", "_");

            Log.d(TAG, "parseDownloadUrl: " + activity.getExternalFilesDir(null) + "/Paziresh24/images/" + fileName);
            if (Utility.readFromFile(activity, activity.getExternalFilesDir(null) + "/Paziresh24/images/" + fileName).second) {
                status = "downloaded";
                changeBtnPlayStatus(status);
                String address;
                address = activity.getExternalFilesDir(null) + "/Paziresh24/images/" + fileName;
                File file = new File(address);
                if (file.exists()) {
                    // Loading with the application context ties the Glide request to the
                    // application's lifecycle rather than to the activity's.
                    Glide.with(activity.getApplicationContext()).load(address).into(imagePlaceholder);

                    // Opens the viewer with the file path in the "path" extra. The transition name
                    // "image" pairs the placeholder with the view of the same transition name in
                    // the started activity.
                    imagePlaceholder.setOnClickListener(view -> {
                        Intent intent = new Intent(activity, LoupeImageViewer.class).putExtra("path", address);
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(activity, imagePlaceholder, "image");
                        activity.startActivity(intent, options.toBundle());
                    });
                }
            } else {
                status = "not_downloaded";
                changeBtnPlayStatus(status);
            }
        }

        /**
         * "downloaded" hides the whole download overlay so the loaded image shows through;
         * "not_downloaded" shows it with the button and hides the spinner.
         */
        private void changeBtnPlayStatus(String status) {
            switch (status) {
                case "not_downloaded":
                    downloadLayout.setVisibility(View.VISIBLE);
                    btnDownload.setVisibility(View.VISIBLE);
                    downloadProgressBar.setVisibility(View.INVISIBLE);
                    break;

                case "downloading":
                    break;

                case "downloaded":
                    downloadLayout.setVisibility(View.INVISIBLE);
                    downloadProgressBar.setVisibility(View.INVISIBLE);
                    break;

            }
        }

        /**
         * Only writes the item's download progress to the log; it changes no view.
         */
        private void handleDownloadProgress(ChatMessage item) {
            if (status.equals("downloading")) {
                Log.d(TAG, "handleDownloadProgress: " + item.getDownloadProgress() + "%");
            }

        }

        /**
         * Same margin rule as TextViewHolder.handleMargins, applied to this holder's root.
         */
        private void handleMargins(int position) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) this.root.getLayoutParams();
            if (position == getItemCount() - 1) {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(8, activity));
            } else if (position == 0) {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        0,
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity));
            } else {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        0,
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(8, activity));
            }

            this.root.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holder for the user's own messages whose type is none of audio, image, text or document. It
     * shows upload progress and offers a retry when the send failed.
     */
    public class SendFileViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout root;
        ImageView readStatusIcon;
        TextView dateText;
        TextView titleText;
        public ImageView btnRetry;
        ProgressBar progressBar;

        public SendFileViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            root = (ConstraintLayout) view.findViewById(R.id.root);
            titleText = (TextView) view.findViewById(R.id.chat_sending_file_title);
            dateText = (TextView) view.findViewById(R.id.chat_date);
            readStatusIcon = (ImageView) view.findViewById(R.id.read_status_icon);
            btnRetry = (ImageView) view.findViewById(R.id.chat_btn_retry);
            progressBar = (ProgressBar) view.findViewById(R.id.upload_progressbar);
        }

        private void initialFonts() {
            titleText.setTypeface(globalVariable.getTypefaceMedium());
            dateText.setTypeface(globalVariable.getTypefaceLight());
        }

        private void setActionListener(ChatMessage item) {
            // Passes the item's text as the file path, and reads the position at tap time so the
            // row can be found after later insertions at index 0.
            btnRetry.setOnClickListener(view -> listener.onBtnRetryClick(this, item.getId(), item.getText(), getAdapterPosition()));
        }

        /**
         * Sets the upload progress first, truncated by intValue (42.7 shows as 42). For a failed
         * send it then shows the failure title and the retry button and resets the bar to 0, so
         * this reset must stay after the progress line. A row still sending shows the in-progress
         * title and hides retry.
         */
        private void bindTo(ChatMessage item, int position) {
            if (item.getUploadProgress() != null) {
                progressBar.setProgress(item.getUploadProgress().intValue());
            }

            if (item.getPostedJalali() != null) {
                dateText.setText(item.getPostedJalali());
            }

            if (!item.isSuccessfullySent()) {
                titleText.setText("خطا در ارسال فایل!");
                btnRetry.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            } else {
                titleText.setText("در حال ارسال فایل...");
                btnRetry.setVisibility(View.GONE);
            }

            handleMargins(position);
            setActionListener(item);
        }

        /**
         * Same margin rule as the other holders; this one sizes the public root view.
         */
        private void handleMargins(int position) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) this.root.getLayoutParams();
            if (position == getItemCount() - 1) {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(8, activity));
            } else if (position == 0) {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        0,
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity));
            } else {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        0,
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(8, activity));
            }

            this.root.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holder for deleted messages from either side. It shows the date and the layout, and attaches
     * the item click only for the session user's rows.
     */
    public class DeletedMessageViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        ConstraintLayout root;
        TextView dateText;
        TextView messageText;

        public DeletedMessageViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            root = (ConstraintLayout) view.findViewById(R.id.root);
            container = (ConstraintLayout) view.findViewById(R.id.container);
            messageText = (TextView) view.findViewById(R.id.chat_text);
            dateText = (TextView) view.findViewById(R.id.chat_date);

        }

        private void initialFonts() {
            messageText.setTypeface(globalVariable.getTypefaceMedium());
            dateText.setTypeface(globalVariable.getTypefaceLight());
        }

        private void setActionListener(ChatMessage item) {
            if (item.getOwner() != null && item.getOwner().getId().equals(sessionManager.getChatUserId())) {
                container.setOnClickListener(view -> listener.onItemClick(this, item));
            }
        }

        /**
         * Writes no message text: only the date, the margins and the owner's click listener are
         * applied.
         */
        private void bindTo(ChatMessage item, int position) {
            if (item.getPostedJalali() != null) {
                dateText.setText(item.getPostedJalali());
            }

            handleMargins(position);
            setActionListener(item);
        }

        /**
         * Same margin rule as the other holders: with 3 items, row 2 gets a 16dp top and 8dp
         * bottom, row 0 no top and 16dp bottom, and row 1 no top and 8dp bottom.
         */
        private void handleMargins(int position) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) this.root.getLayoutParams();
            if (position == getItemCount() - 1) {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(8, activity));
            } else if (position == 0) {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        0,
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(16, activity));
            } else {
                layoutParams.setMargins(
                        (int) Statics.convertDpToPixel(16, activity),
                        0,
                        (int) Statics.convertDpToPixel(16, activity),
                        (int) Statics.convertDpToPixel(8, activity));
            }

            this.root.setLayoutParams(layoutParams);
        }
    }
}

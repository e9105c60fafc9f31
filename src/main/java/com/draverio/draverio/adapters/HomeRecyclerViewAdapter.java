/*
 * Builds a scrolling page from a list of HomeItemData sections. Each section gets one of seven row
 * layouts, chosen from its view and type strings, and any other combination falls back to a
 * spinner row. getItemViewType maps each section to an int, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder passes the section to that holder's bindTo.
 * bindTo fills a shared header (icon, title, "more" button) and then the body. A body is an
 * auto-scrolling ViewPager2 slider, a banner of one or more images built in code with
 * ConstraintSet, or a nested horizontal or grid RecyclerView with its own adapter. Every click
 * goes to the single OnActionsListener passed to the constructor, and the slider's timer is
 * cancelled when its row is recycled.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.android.gms.maps.model.LatLng;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.home_page.BodyItemData;
import com.draverio.draverio.models.home_page.HomeItemData;
import com.draverio.draverio.models.home_page.ImageItemData;
import com.draverio.draverio.utils.RtlGridLayoutManager;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter with no holder type parameter, so onBindViewHolder picks
 * the holder class with instanceof checks instead of trusting the view type.
 */
public class HomeRecyclerViewAdapter extends RecyclerView.Adapter {

    private static final String TAG = HomeRecyclerViewAdapter.class.getSimpleName();

    //ViewTypes
    private final int SLIDER_TYPE = 1;
    /**
     * View-type ids start at 1 because getItemViewType returns 0 for any section it does not
     * recognise, and onCreateViewHolder sends 0 to the loading row.
     */
    private final int BANNER_TYPE = 2;
    private final int IMAGE_LIST_TYPE = 3;
    private final int GRID_TYPE = 4;
    private final int CARD_LIST_TYPE = 5;
    private final int COMMENT_TYPE = 6;
    private final int DC_TYPE = 7;

    //Values
    private OnActionsListener listener;
    /**
     * Serves as the Context for inflating views, for dp conversions and for the nested adapters.
     * Its application context is what Glide loads with.
     */
    private Activity activity;
    /**
     * Stored by reference, not copied. getItemCount and every bind read this list directly, so
     * whoever changes the list must notify the adapter afterwards.
     */
    private ArrayList<HomeItemData> itemsData;
    private GlobalClass globalVariable;

    public HomeRecyclerViewAdapter(Activity activity, ArrayList<HomeItemData> itemsData, OnActionsListener listener) {
        this.activity = activity;
        this.itemsData = itemsData;
        this.listener = listener;
        // The cast requires the app's Application class to be GlobalClass. It supplies the light
        // typeface that every row header uses.
        globalVariable = (GlobalClass) activity.getApplication();
    }

    /**
     * Checks view first. An "image" section can be slider, list or banner; any other view value
     * chooses among grid, list, comment and list-dc. So type "list" gives IMAGE_LIST_TYPE under
     * view "image" and CARD_LIST_TYPE otherwise, while view "image" with type "grid" returns 0 and
     * shows the loading row.
     */
    @Override
    public int getItemViewType(int position) {

        // Both view and type must be non-null: equals on view and the string switch on type each
        // throw a NullPointerException on null.
        HomeItemData itemData = itemsData.get(position);

        if (itemData.view.equals("image")) {
            switch (itemData.type) {
                case "slider":
                    return SLIDER_TYPE;
                case "list":
                    return IMAGE_LIST_TYPE;
                case "banner":
                    return BANNER_TYPE;
                default:
                    return 0;
            }
        } else {
            switch (itemData.type) {
                case "grid":
                    return GRID_TYPE;
                case "list":
                    return CARD_LIST_TYPE;
                case "comment":
                    return COMMENT_TYPE;
                case "list-dc":
                    return DC_TYPE;
                default:
                    return 0;
            }
        }
    }

    /**
     * Each row is inflated without attaching it to parent, because RecyclerView attaches rows
     * itself. The image-list, card-list, comment and list-dc holders share one layout, a header
     * plus a nested RecyclerView, and differ only in the adapter they install at bind time.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == SLIDER_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_slider, parent, false);
            return new SliderViewHolder(v);
        } else if (viewType == BANNER_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_banner, parent, false);
            return new BannerViewHolder(v);
        } else if (viewType == IMAGE_LIST_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_with_recycle_view, parent, false);
            return new ImageListViewHolder(v);
        } else if (viewType == GRID_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_services, parent, false);
            return new GridViewHolder(v);
        } else if (viewType == CARD_LIST_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_with_recycle_view, parent, false);
            return new CardListViewHolder(v);
        } else if (viewType == COMMENT_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_with_recycle_view, parent, false);
            return new CommentItemViewHolder(v);
        } else if (viewType == DC_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_with_recycle_view, parent, false);
            return new DoctorOrCenterItemViewHolder(v);
        } else {
            // Reached for view type 0, meaning any section getItemViewType did not recognise.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);
        }
    }

    /**
     * LoadingViewHolder matches no branch, so a spinner row is never bound and keeps its inflated
     * state.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SliderViewHolder) {
            ((SliderViewHolder) holder).bindTo(itemsData.get(position));
        } else if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bindTo(itemsData.get(position));
        } else if (holder instanceof ImageListViewHolder) {
            ((ImageListViewHolder) holder).bindTo(itemsData.get(position));
        } else if (holder instanceof GridViewHolder) {
            ((GridViewHolder) holder).bindTo(itemsData.get(position));
        } else if (holder instanceof CardListViewHolder) {
            ((CardListViewHolder) holder).bindTo(itemsData.get(position));
        } else if (holder instanceof CommentItemViewHolder) {
            ((CommentItemViewHolder) holder).bindTo(itemsData.get(position));
        } else if (holder instanceof DoctorOrCenterItemViewHolder) {
            ((DoctorOrCenterItemViewHolder) holder).bindTo(itemsData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Counts sections, not the images or items inside them.
        return itemsData.size();
    }

    /**
     * A recycled slider stops its auto-scroll; binding it again starts a new one.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Passing null clears every pending callback on this holder's handler: the one-step
        // runnable and the wrap-around runnable.
        if (holder instanceof SliderViewHolder) {
            ((SliderViewHolder) holder).sliderHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Row for unrecognised sections; it only shows the progress bar from item_loading.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Shows the section's images in a ViewPager2 that steps from the last index down to 0, one
     * page every switchTime seconds, then jumps back to the last index. The handler and both
     * runnables belong to the holder and are reused across binds.
     */
    class SliderViewHolder extends RecyclerView.ViewHolder {

        ImageView titleIcon;
        TextView title;
        TextView btnMore;
        ViewPager2 viewPager2;
        ConstraintLayout constraintLayout;
        ConstraintLayout topLayout;

        ConstraintSet constraintSet;

        HomeSliderAdapter sliderAdapter;

        /**
         * Created without a Looper argument, so it posts to the thread that built the holder, the
         * UI thread in RecyclerView's normal use. onViewRecycled empties it.
         */
        Handler sliderHandler = new Handler();
        /**
         * Moves one page toward index 0. Each page change posts this again, so with 4 images the
         * pager shows 3, 2, 1, then 0.
         */
        public Runnable sliderRunnable = new Runnable() {
            @Override
            public void run() {
                viewPager2.setCurrentItem(viewPager2.getCurrentItem() - 1);
            }
        };

        /**
         * Posted only when the pager reaches index 0. After the same delay it returns to the last
         * image, which restarts the descending cycle. It reads the bodyItemData field when it
         * runs, so it uses the section bound most recently.
         */
        public Runnable goToFirstRunnable = new Runnable() {
            @Override
            public void run() {
                viewPager2.setCurrentItem(bodyItemData.images.size() - 1);
            }
        };

        /**
         * goToFirstRunnable reads this field, so bindTo assigns it before initialSlider posts
         * anything.
         */
        BodyItemData bodyItemData;

        public SliderViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);

            initialFonts();
        }

        private void initialElements(View view) {
            titleIcon = view.findViewById(R.id.item_home_page_title_icon);
            title = view.findViewById(R.id.item_home_page_title);
            btnMore = view.findViewById(R.id.item_home_page_btn_more);
            viewPager2 = view.findViewById(R.id.item_home_page_slider);
            constraintLayout = view.findViewById(R.id.item_home_page_root);
            topLayout = view.findViewById(R.id.item_home_container_1_content_layout);
        }

        /**
         * Fonts are set once, when the holder is created, since every section uses the same light
         * typeface and binds never change it.
         */
        private void initialFonts() {
            title.setTypeface(globalVariable.getTypefaceLight());
            btnMore.setTypeface(globalVariable.getTypefaceLight());
        }

        /**
         * Clones the root's current constraints and overrides only the pager's dimension ratio,
         * using the section's ratio string as parsed by Utility.parseDimension. The other
         * constraints from the layout file stay as they were.
         */
        private void setRatioForSlider(BodyItemData data) {
            constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);

            constraintSet.setDimensionRatio(viewPager2.getId(), Utility.parseDimension(data.ratio));
            constraintSet.applyTo(constraintLayout);
        }

        /**
         * Builds a new HomeSliderAdapter on every bind, starts on the last image and schedules the
         * first step. A tapped slide sends its activityEntity and position to onSliderItemClick.
         */
        private void initialSlider(BodyItemData bodyItemData, RequestManager requestManager) {
            setRatioForSlider(bodyItemData);

            // The cast throws ClassCastException unless images is an ArrayList at run time.
            sliderAdapter = new HomeSliderAdapter(activity, (ArrayList<ImageItemData>) bodyItemData.images, requestManager, (item, position) -> {
                listener.onSliderItemClick(item.activityEntity, position);
            });
            viewPager2.setAdapter(sliderAdapter);
            // With clipping off and 3 pages kept laid out on each side of the current one,
            // neighbouring pages stay drawn beyond the current page's bounds.
            viewPager2.setClipToPadding(false);
            viewPager2.setClipChildren(false);
            viewPager2.setOffscreenPageLimit(3);
            // A ViewPager2's first child is its internal RecyclerView; setting over-scroll to
            // never there removes the edge effect at the first and last pages.
            viewPager2.getChildAt(0).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

            // Starting at the last index matches the runnable's direction: it counts down, so
            // every image is shown before the wrap.
            viewPager2.setCurrentItem(bodyItemData.images.size() - 1);

            CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
            // 8 dp, converted to pixels for this device, becomes the gap between adjacent pages.
            compositePageTransformer.addTransformer(new MarginPageTransformer(((int) Statics.convertDpToPixel(8, activity))));
            compositePageTransformer.addTransformer((page, position) -> {
            });
            viewPager2.setPageTransformer(compositePageTransformer);

            // Fires for automatic steps and for user swipes. Removing the pending step before
            // posting a new one keeps a single countdown, so a manual swipe restarts the full
            // delay. switchTime is in seconds: 5 gives a 5000 ms delay.
            viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    sliderHandler.removeCallbacks(sliderRunnable);
                    sliderHandler.postDelayed(sliderRunnable, bodyItemData.switchTime * 1000);

                    // At index 0 the wrap runnable is queued with the same delay, so the pager
                    // goes back to the last image instead of stopping.
                    if (viewPager2.getCurrentItem() == 0) {
                        sliderHandler.postDelayed(goToFirstRunnable, bodyItemData.switchTime * 1000);
                    }
                }
            });

            // Starts the countdown for the first page, because the initial setCurrentItem ran
            // before this page callback was registered.
            sliderHandler.removeCallbacks(sliderRunnable);
            sliderHandler.postDelayed(sliderRunnable, bodyItemData.switchTime * 1000);
        }

        /**
         * Replaces any listener from a previous bind, so a tap on "more" uses the section
         * currently shown.
         */
        private void setActionListener(HomeItemData itemData) {
            btnMore.setOnClickListener((view) -> {
                listener.onBtnMoreClick(itemData.moreButton.activity);
            });
        }

        /**
         * Order matters: bodyItemData is set first because initialSlider posts runnables that read
         * it. The RequestManager is built from the application context, so its loads follow the
         * application's lifecycle rather than the activity's.
         */
        private void bindTo(HomeItemData itemData) {

            bodyItemData = itemData.body;

            RequestManager requestManager = Glide.with(activity.getApplicationContext());

            handleTopLayout(itemData);

            setActionListener(itemData);

            initialSlider(bodyItemData, requestManager);
        }

        /**
         * Hides the whole header when icon, title and moreButton are all null. Otherwise it shows
         * the header and sets each part by whether its value is null. Icon and title are set
         * visible or gone on every bind because a recycled holder keeps the visibility left by its
         * previous section.
         */
        private void handleTopLayout(HomeItemData itemData) {

            if (itemData.icon == null && itemData.title == null && itemData.moreButton == null) {
                topLayout.setVisibility(View.GONE);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                if (itemData.icon == null) {
                    titleIcon.setVisibility(View.GONE);
                } else {
                    titleIcon.setVisibility(View.VISIBLE);
                    Utility.loadWithGlide(activity.getApplicationContext(), itemData.icon, titleIcon, null);
                }

                if (itemData.title == null) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    // Titles go through Utility.loadHtmlToTextView, so the title string is treated
                    // as HTML markup rather than plain text.
                    Utility.loadHtmlToTextView(title, itemData.title);
                }

                if (itemData.moreButton == null) {
                    btnMore.setVisibility(View.GONE);
                } else if (itemData.moreButton.title == null) {

                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(btnMore, itemData.moreButton.title);
                }
            }
        }
    }

    /**
     * Shows a section's images as banner tiles created in code: one image, or column images side
     * by side, each sized by the section's ratio.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView titleIcon;
        TextView title;
        TextView btnMore;
        ConstraintLayout constraintLayout;
        ConstraintLayout topLayout;
        ConstraintLayout bannerContainer;

        public BannerViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);

            initialFonts();
        }

        private void initialElements(View view) {
            titleIcon = view.findViewById(R.id.item_home_page_title_icon);
            title = view.findViewById(R.id.item_home_page_title);
            btnMore = view.findViewById(R.id.item_home_page_btn_more);
            constraintLayout = view.findViewById(R.id.item_home_page_root);
            topLayout = view.findViewById(R.id.item_home_container_1_content_layout);
            bannerContainer = view.findViewById(R.id.item_home_page_banner_container);
        }

        private void initialFonts() {
            title.setTypeface(globalVariable.getTypefaceLight());
            btnMore.setTypeface(globalVariable.getTypefaceLight());
        }

        private void setActionListener(HomeItemData itemData) {
            btnMore.setOnClickListener((view) -> {
                listener.onBtnMoreClick(itemData.moreButton.activity);
            });
        }

        /**
         * Header first, then the "more" listener, then the tiles, which handleViews rebuilds from
         * scratch on every bind.
         */
        private void bindTo(HomeItemData itemData) {

            handleTopLayout(itemData);

            setActionListener(itemData);

            handleViews(itemData);
        }

        /**
         * Same null-driven header rules as the slider row, applied to this holder's own views.
         */
        private void handleTopLayout(HomeItemData itemData) {

            if (itemData.icon == null && itemData.title == null && itemData.moreButton == null) {
                topLayout.setVisibility(View.GONE);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                if (itemData.icon == null) {
                    titleIcon.setVisibility(View.GONE);
                } else {
                    titleIcon.setVisibility(View.VISIBLE);
                    Utility.loadWithGlide(activity.getApplicationContext(), itemData.icon, titleIcon, null);
                }

                if (itemData.title == null) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(title, itemData.title);
                }

                if (itemData.moreButton == null) {
                    btnMore.setVisibility(View.GONE);
                } else if (itemData.moreButton.title == null) {

                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(btnMore, itemData.moreButton.title);
                }
            }
        }

        /**
         * Builds new RoundedImageViews on every bind and positions them with a ConstraintSet
         * cloned from bannerContainer, so no tile survives from an earlier section.
         */
        private void handleViews(HomeItemData itemData) {

            // A recycled holder still holds the images of the banner it showed before.
            bannerContainer.removeAllViews();

            // A column value of 0 or 1 takes the single-image path, which reads images.get(0), so
            // the body needs at least one image.
            if (itemData.column <= 1) {
                RoundedImageView imageView = new RoundedImageView(activity);
                // View.generateViewId exists from API 17; older devices get their id from Utility.
                // ConstraintSet addresses views by id, so each tile needs a distinct one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    imageView.setId(View.generateViewId());
                } else {
                    imageView.setId(Utility.generateViewIdForSdk16());
                }
                imageView.setAdjustViewBounds(true);
                // FIT_XY stretches the picture to exactly the view's bounds, ignoring the image's
                // own aspect.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBorderAlpha(0);
                imageView.setRadius((int) Statics.convertDpToPixel(10, activity));

                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(params);

                // The tile is added before applyTo because applyTo only changes the container's
                // current children.
                bannerContainer.addView(imageView);

                ConstraintSet set = new ConstraintSet();
                set.clone(bannerContainer);
                set.setDimensionRatio(imageView.getId(), Utility.parseDimension(itemData.body.ratio));
                set.connect(imageView.getId(), ConstraintSet.TOP, bannerContainer.getId(), ConstraintSet.TOP);
                set.applyTo(bannerContainer);

                Utility.loadWithGlide(activity.getApplicationContext(), itemData.body.images.get(0).image, imageView, null);
                imageView.setOnClickListener(v -> listener.onItemClick(itemData.body.images.get(0).activityEntity));

            } else {

                View previousView = null;

                ArrayList<RoundedImageView> viewsList = new ArrayList<>();

                // Creates column tiles and reads images.get(i) for each, so the body must hold at
                // least column images.
                for (int i = 0; i < itemData.column; i++) {
                    RoundedImageView imageView = new RoundedImageView(activity);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        imageView.setId(View.generateViewId());
                    } else {
                        imageView.setId(Utility.generateViewIdForSdk16());
                    }
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setBorderAlpha(0);
                    imageView.setRadius((int) Statics.convertDpToPixel(10, activity));

                    // A width and height of 0 mean match-constraint in ConstraintLayout: the chain
                    // decides the width and the dimension ratio decides the height.
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0,
                            0);

                    // Every tile but the last gets an 8 dp left margin, the gap to the tile on its
                    // left. The last tile is the leftmost and meets the container's edge with no
                    // margin.
                    if (i < itemData.column - 1)
                        params.setMargins((int) Statics.convertDpToPixel(8, activity), 0, 0, 0);

                    imageView.setLayoutParams(params);

                    Utility.loadWithGlide(activity.getApplicationContext(), itemData.body.images.get(i).image, imageView, null);

                    // The loop index is not effectively final, so the click finds the tile's
                    // position by looking up the clicked view in viewsList. With 3 columns,
                    // tapping the second tile created gives index 1 and sends
                    // images.get(1).activityEntity.
                    imageView.setOnClickListener(v -> listener.onItemClick(itemData.body.images.get(viewsList.indexOf((RoundedImageView) v)).activityEntity));

                    viewsList.add(imageView);
                    bannerContainer.addView(imageView);
                }

                // Cloned only after all tiles are added, so the set starts from every tile's
                // current layout params.
                ConstraintSet set = new ConstraintSet();
                set.clone(bannerContainer);

                // Chain the images from right to left
                for (RoundedImageView imageView : viewsList) {

                    // indexOf scans the list on each pass; isLast marks the tile that must also be
                    // pinned to the container's left edge.
                    boolean isLast = viewsList.indexOf(imageView) == viewsList.size() - 1;

                    set.setDimensionRatio(imageView.getId(), Utility.parseDimension(itemData.body.ratio));

                    set.connect(imageView.getId(), ConstraintSet.TOP, bannerContainer.getId(), ConstraintSet.TOP);

                    // Tile 0 sits at the container's right edge. Each later tile is linked to the
                    // left of the previous tile in both directions, forming a chain. With 3
                    // columns, tile 0 is on the right, tile 1 in the middle and tile 2 on the
                    // left, tied to the container's left edge.
                    if (previousView == null) {

                        set.connect(imageView.getId(), ConstraintSet.RIGHT, bannerContainer.getId(), ConstraintSet.RIGHT);
                    } else {

                        set.connect(imageView.getId(), ConstraintSet.RIGHT, previousView.getId(), ConstraintSet.LEFT);
                        set.connect(previousView.getId(), ConstraintSet.LEFT, imageView.getId(), ConstraintSet.RIGHT);
                        if (isLast)
                            set.connect(imageView.getId(), ConstraintSet.LEFT, bannerContainer.getId(), ConstraintSet.LEFT);
                    }

                    // previousView moves to this tile so the next tile chains onto its left side.
                    previousView = imageView;
                }
                // One applyTo after the loop commits all tiles' constraints together.
                set.applyTo(bannerContainer);
            }
        }

    }

    /**
     * Shows a section's images in a nested horizontal list through HomeImageRecyclerViewAdapter,
     * which also receives the section's column count and ratio.
     */
    class ImageListViewHolder extends RecyclerView.ViewHolder {

        ImageView titleIcon;
        TextView title;
        TextView btnMore;
        RecyclerView recyclerView;
        ConstraintLayout topLayout;

        HomeImageRecyclerViewAdapter adapter;

        public ImageListViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);

            initialFonts();
        }

        private void initialElements(View view) {
            titleIcon = view.findViewById(R.id.item_home_page_title_icon);
            title = view.findViewById(R.id.item_home_page_title);
            btnMore = view.findViewById(R.id.item_home_page_btn_more);
            topLayout = view.findViewById(R.id.item_home_container_1_content_layout);
            recyclerView = view.findViewById(R.id.item_home_page_recyclerview);
        }

        private void initialFonts() {
            title.setTypeface(globalVariable.getTypefaceLight());
            btnMore.setTypeface(globalVariable.getTypefaceLight());
        }

        private void setActionListener(HomeItemData itemData) {
            btnMore.setOnClickListener((view) -> {
                listener.onBtnMoreClick(itemData.moreButton.activity);
            });
        }

        /**
         * Header, then the "more" listener, then a new nested adapter; apart from the views,
         * nothing from a previous bind is reused.
         */
        private void bindTo(HomeItemData itemData) {

            handleTopLayout(itemData);

            setActionListener(itemData);

            initialSubRecyclerView(itemData);
        }

        /**
         * Same header rules as the other rows, applied to this holder's views.
         */
        private void handleTopLayout(HomeItemData itemData) {

            if (itemData.icon == null && itemData.title == null && itemData.moreButton == null) {
                topLayout.setVisibility(View.GONE);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                if (itemData.icon == null) {
                    titleIcon.setVisibility(View.GONE);
                } else {
                    titleIcon.setVisibility(View.VISIBLE);
                    Utility.loadWithGlide(activity.getApplicationContext(), itemData.icon, titleIcon, null);
                }

                if (itemData.title == null) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(title, itemData.title);
                }

                if (itemData.moreButton == null) {
                    btnMore.setVisibility(View.GONE);
                } else if (itemData.moreButton.title == null) {

                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(btnMore, itemData.moreButton.title);
                }
            }
        }

        /**
         * Replaces the layout manager and adapter on every bind, so the nested list always starts
         * from the current section's images.
         */
        private void initialSubRecyclerView(HomeItemData itemData) {
            // reverseLayout true puts the first item at the opposite end from usual, the right
            // side in a left-to-right layout, so the row starts there.
            LinearLayoutManager ilm = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, true);
            recyclerView.setLayoutManager(ilm);

            // The cast needs images to be an ArrayList at run time. Item clicks pass only the
            // activityEntity on to onItemClick.
            adapter = new HomeImageRecyclerViewAdapter(activity, (ArrayList<ImageItemData>) itemData.body.images, itemData.column, itemData.body.ratio, (activityEntity) -> {
                listener.onItemClick(activityEntity);
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setFocusable(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows body.items in a nested grid through GridItemsListAdapter, with the section's column
     * value as the number of columns.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {

        ImageView titleIcon;
        TextView title;
        TextView btnMore;
        RecyclerView recyclerView;
        ConstraintLayout topLayout;

        GridItemsListAdapter adapter;

        public GridViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);

            initialFonts();
        }

        private void initialElements(View view) {
            titleIcon = view.findViewById(R.id.item_home_page_title_icon);
            title = view.findViewById(R.id.item_home_page_title);
            btnMore = view.findViewById(R.id.item_home_page_btn_more);
            topLayout = view.findViewById(R.id.item_home_container_1_content_layout);
            recyclerView = view.findViewById(R.id.item_home_page_recyclerview);
        }

        private void initialFonts() {
            title.setTypeface(globalVariable.getTypefaceLight());
            btnMore.setTypeface(globalVariable.getTypefaceLight());
        }

        private void setActionListener(HomeItemData itemData) {
            btnMore.setOnClickListener((view) -> {
                listener.onBtnMoreClick(itemData.moreButton.activity);
            });
        }

        /**
         * Header, then the "more" listener, then a new grid adapter built for this section.
         */
        private void bindTo(HomeItemData itemData) {

            handleTopLayout(itemData);

            setActionListener(itemData);

            initialSubRecyclerView(itemData);
        }

        /**
         * Same header rules as the other rows, applied to this holder's views.
         */
        private void handleTopLayout(HomeItemData itemData) {

            if (itemData.icon == null && itemData.title == null && itemData.moreButton == null) {
                topLayout.setVisibility(View.GONE);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                if (itemData.icon == null) {
                    titleIcon.setVisibility(View.GONE);
                } else {
                    titleIcon.setVisibility(View.VISIBLE);
                    Utility.loadWithGlide(activity.getApplicationContext(), itemData.icon, titleIcon, null);
                }

                if (itemData.title == null) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(title, itemData.title);
                }

                if (itemData.moreButton == null) {
                    btnMore.setVisibility(View.GONE);
                } else if (itemData.moreButton.title == null) {

                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(btnMore, itemData.moreButton.title);
                }
            }
        }

        /**
         * Unlike the horizontal rows, this sets a vertical grid and explicitly enables nested
         * scrolling on the inner RecyclerView.
         */
        private void initialSubRecyclerView(HomeItemData itemData) {
            // column is passed in the span-count position of RtlGridLayoutManager's constructor,
            // with vertical orientation and no reversed layout.
            RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(activity, itemData.column, RecyclerView.VERTICAL, false);

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setFocusable(false);
            recyclerView.setNestedScrollingEnabled(true);

            adapter = new GridItemsListAdapter(activity, activityEntity -> {
                listener.onItemClick(activityEntity);
            });

            // The items are handed to the adapter before it is attached to the RecyclerView.
            adapter.submitList(itemData.body.items);

            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Shows body.items as a horizontal row of cards through CardListItemsListAdapter; a tapped
     * card forwards its activityEntity to onItemClick.
     */
    class CardListViewHolder extends RecyclerView.ViewHolder {

        ImageView titleIcon;
        TextView title;
        TextView btnMore;
        RecyclerView recyclerView;
        ConstraintLayout topLayout;

        CardListItemsListAdapter adapter;

        public CardListViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);

            initialFonts();
        }

        private void initialElements(View view) {
            titleIcon = view.findViewById(R.id.item_home_page_title_icon);
            title = view.findViewById(R.id.item_home_page_title);
            btnMore = view.findViewById(R.id.item_home_page_btn_more);
            topLayout = view.findViewById(R.id.item_home_container_1_content_layout);
            recyclerView = view.findViewById(R.id.item_home_page_recyclerview);
        }

        private void initialFonts() {
            title.setTypeface(globalVariable.getTypefaceLight());
            btnMore.setTypeface(globalVariable.getTypefaceLight());
        }

        private void setActionListener(HomeItemData itemData) {
            btnMore.setOnClickListener((view) -> {
                listener.onBtnMoreClick(itemData.moreButton.activity);
            });
        }

        /**
         * Header, then the "more" listener, then a new card adapter filled with this section's
         * items.
         */
        private void bindTo(HomeItemData itemData) {

            handleTopLayout(itemData);

            setActionListener(itemData);

            initialSubRecyclerView(itemData);
        }

        private void handleTopLayout(HomeItemData itemData) {

            if (itemData.icon == null && itemData.title == null && itemData.moreButton == null) {
                topLayout.setVisibility(View.GONE);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                if (itemData.icon == null) {
                    titleIcon.setVisibility(View.GONE);
                } else {
                    titleIcon.setVisibility(View.VISIBLE);
                    Utility.loadWithGlide(activity.getApplicationContext(), itemData.icon, titleIcon, null);
                }

                if (itemData.title == null) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(title, itemData.title);
                }

                if (itemData.moreButton == null) {
                    btnMore.setVisibility(View.GONE);
                } else if (itemData.moreButton.title == null) {

                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(btnMore, itemData.moreButton.title);
                }
            }
        }

        /**
         * Uses the same right-starting horizontal layout as the image list, with a new adapter on
         * every bind.
         */
        private void initialSubRecyclerView(HomeItemData itemData) {
            LinearLayoutManager ilm = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, true);

            recyclerView.setLayoutManager(ilm);
            recyclerView.setFocusable(false);

            adapter = new CardListItemsListAdapter(activity, activityEntity -> {
                listener.onItemClick(activityEntity);
            });

            adapter.submitList(itemData.body.items);

            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Shows comment items in a horizontal row through HomeCommentItemsListAdapter. It is the only
     * row whose "more" button can fall back to a listener method other than onBtnMoreClick.
     */
    class CommentItemViewHolder extends RecyclerView.ViewHolder {

        ImageView titleIcon;
        TextView title;
        TextView btnMore;
        RecyclerView recyclerView;
        ConstraintLayout topLayout;

        HomeCommentItemsListAdapter adapter;

        public CommentItemViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);

            initialFonts();
        }

        private void initialElements(View view) {
            titleIcon = view.findViewById(R.id.item_home_page_title_icon);
            title = view.findViewById(R.id.item_home_page_title);
            btnMore = view.findViewById(R.id.item_home_page_btn_more);
            topLayout = view.findViewById(R.id.item_home_container_1_content_layout);
            recyclerView = view.findViewById(R.id.item_home_page_recyclerview);
        }

        private void initialFonts() {
            title.setTypeface(globalVariable.getTypefaceLight());
            btnMore.setTypeface(globalVariable.getTypefaceLight());
        }

        /**
         * The null check decides the route: a moreButton with an activity goes to onBtnMoreClick,
         * one without goes to onShowAllCommentsClick.
         */
        private void setActionListener(HomeItemData itemData) {
            btnMore.setOnClickListener((view) -> {
                // the doctor profile's comment card carries no activity: its "more" opens all the feedback
                if (itemData.moreButton.activity == null) listener.onShowAllCommentsClick();
                else listener.onBtnMoreClick(itemData.moreButton.activity);
            });
        }

        /**
         * Header, then the "more" listener, then a new comment adapter filled with this section's
         * items.
         */
        private void bindTo(HomeItemData itemData) {

            handleTopLayout(itemData);

            setActionListener(itemData);

            initialSubRecyclerView(itemData);
        }

        private void handleTopLayout(HomeItemData itemData) {

            if (itemData.icon == null && itemData.title == null && itemData.moreButton == null) {
                topLayout.setVisibility(View.GONE);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                if (itemData.icon == null) {
                    titleIcon.setVisibility(View.GONE);
                } else {
                    titleIcon.setVisibility(View.VISIBLE);
                    Utility.loadWithGlide(activity.getApplicationContext(), itemData.icon, titleIcon, null);
                }

                if (itemData.title == null) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(title, itemData.title);
                }

                if (itemData.moreButton == null) {
                    btnMore.setVisibility(View.GONE);
                } else if (itemData.moreButton.title == null) {

                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(btnMore, itemData.moreButton.title);
                }
            }
        }

        /**
         * Horizontal list that starts from the right, filled from body.items; item clicks forward
         * each item's activityEntity.
         */
        private void initialSubRecyclerView(HomeItemData itemData) {
            LinearLayoutManager ilm = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, true);

            recyclerView.setLayoutManager(ilm);
            recyclerView.setFocusable(false);

            adapter = new HomeCommentItemsListAdapter(activity, activityEntity -> {
                listener.onItemClick(activityEntity);
            });

            adapter.submitList(itemData.body.items);

            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Shows items of list-dc sections in a horizontal row through HomeDCItemsListAdapter.
     */
    class DoctorOrCenterItemViewHolder extends RecyclerView.ViewHolder {

        ImageView titleIcon;
        TextView title;
        TextView btnMore;
        RecyclerView recyclerView;
        ConstraintLayout topLayout;

        HomeDCItemsListAdapter adapter;

        public DoctorOrCenterItemViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);

            initialFonts();
        }

        private void initialElements(View view) {
            titleIcon = view.findViewById(R.id.item_home_page_title_icon);
            title = view.findViewById(R.id.item_home_page_title);
            btnMore = view.findViewById(R.id.item_home_page_btn_more);
            topLayout = view.findViewById(R.id.item_home_container_1_content_layout);
            recyclerView = view.findViewById(R.id.item_home_page_recyclerview);
        }

        private void initialFonts() {
            title.setTypeface(globalVariable.getTypefaceLight());
            btnMore.setTypeface(globalVariable.getTypefaceLight());
        }

        private void setActionListener(HomeItemData itemData) {
            btnMore.setOnClickListener((view) -> {
                listener.onBtnMoreClick(itemData.moreButton.activity);
            });
        }

        /**
         * Header, then the "more" listener, then a new adapter filled with this section's items.
         */
        private void bindTo(HomeItemData itemData) {

            handleTopLayout(itemData);

            setActionListener(itemData);

            initialSubRecyclerView(itemData);
        }

        private void handleTopLayout(HomeItemData itemData) {

            if (itemData.icon == null && itemData.title == null && itemData.moreButton == null) {
                topLayout.setVisibility(View.GONE);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                if (itemData.icon == null) {
                    titleIcon.setVisibility(View.GONE);
                } else {
                    titleIcon.setVisibility(View.VISIBLE);
                    Utility.loadWithGlide(activity.getApplicationContext(), itemData.icon, titleIcon, null);
                }

                if (itemData.title == null) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(title, itemData.title);
                }

                if (itemData.moreButton == null) {
                    btnMore.setVisibility(View.GONE);
                } else if (itemData.moreButton.title == null) {

                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(btnMore, itemData.moreButton.title);
                }
            }
        }

        /**
         * Same right-starting horizontal layout as the other nested lists; tapped items forward
         * their activityEntity to onItemClick.
         */
        private void initialSubRecyclerView(HomeItemData itemData) {
            LinearLayoutManager ilm = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, true);

            recyclerView.setLayoutManager(ilm);
            recyclerView.setFocusable(false);

            adapter = new HomeDCItemsListAdapter(activity, activityEntity -> {
                listener.onItemClick(activityEntity);
            });

            adapter.submitList(itemData.body.items);

            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Receives every click the adapter produces. Implementers must provide the first three
     * methods; the rest default to doing nothing.
     */
    public interface OnActionsListener {

        /**
         * Called with the activityEntity of a tapped banner tile or nested-list item.
         */
        void onItemClick(ActivityEntity activityEntity);

        /**
         * Called from the slider with the tapped image's activityEntity and the position that
         * HomeSliderAdapter reports.
         */
        void onSliderItemClick(ActivityEntity activityEntity, int position);

        /**
         * Called with the header's moreButton.activity. The comment row calls
         * onShowAllCommentsClick instead when that activity is null.
         */
        void onBtnMoreClick(ActivityEntity activityEntity);

        // Callbacks of the doctor-profile cards (buttons, map, comments); the home page needs none.
        default void onButtonClick(ActivityEntity activityEntity) {
        }

        /**
         * Takes the location as a Google Maps LatLng, a latitude and longitude pair.
         */
        default void onMapButtonClick(LatLng location) {
        }

        default void onSetCommentButtonClick() {
        }

        /**
         * The comment row's "more" button calls this when its moreButton carries no activity.
         */
        default void onShowAllCommentsClick() {
        }
    }
}

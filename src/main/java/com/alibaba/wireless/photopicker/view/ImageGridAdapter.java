/*
 * Feeds a RecyclerView grid of Image items, drawing each as a square-height thumbnail cell with a
 * selection checkmark, a camera placeholder cell, or a text row. Selection lives in an ordered
 * list and a map keyed by image path, which are changed together, either from outside through
 * select/unSelect or by tapping a cell's indicator. Cell height is the grid layout manager's width
 * divided by its span count, and the first such height also sets the decode size for thumbnails.
 * Paths containing an http or https scheme go to the image service, and all others go to the local
 * photo loader.
 */
package com.alibaba.wireless.photopicker.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.photopicker.localphotoloader.LocalPhotoLoader;
import com.alibaba.wireless.photopicker.localphotoloader.Request;
import com.alibaba.wireless.photopicker.model.Image;
import com.alibaba.wireless.photopicker.ui.PhotoPickActivity;
import com.alibaba.wireless.photopicker.util.PhotoNav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Side length in pixels for thumbnail requests; it stays 0 until the first image cell is
     * created, and loadImage draws nothing while it is 0.
     */
    protected int mItemSize;
    protected boolean showSelectIndicator = true;
    protected LayoutInflater mInflater;
    protected IndicatorClick mIndicatorClick;
    protected OnRecyclerItemClickListener mItemClickListener;
    protected List<Image> mImages = new ArrayList<>();
    /**
     * Selected images in the order they were picked; every change here is paired with the same
     * change in mSelectedHash.
     */
    protected ArrayList<Image> mSelectedImages = new ArrayList();
    /**
     * Selection lookup by mPath, so two Image objects with the same path count as one selection.
     */
    protected HashMap<String, Image> mSelectedHash = new HashMap<>();
    /**
     * The constructor always overwrites this default; the limit is checked only in
     * handleChooseAction, not in select().
     */
    protected int mMaxCount = 9;
    protected boolean mIsLoad = true;
    protected ImageService imageService = ServiceManager.get(ImageService.class);
    protected Activity mContext;
    protected GridLayoutManager gridLayoutManager;

    public ImageGridAdapter(Activity context, int maxCount, GridLayoutManager gridLayoutManager) {
        this.mContext = context;
        this.mMaxCount = maxCount;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridLayoutManager = gridLayoutManager;
    }

    public void setIndicatorClick(IndicatorClick indicatorClick) {
        this.mIndicatorClick = indicatorClick;
    }

    public void setItemClickListener(OnRecyclerItemClickListener clickListener) {
        this.mItemClickListener = clickListener;
    }

    public void showSelectIndicator(boolean show) {
        this.showSelectIndicator = show;
    }

    /**
     * Adds the image unless its path is already selected, without checking mMaxCount, then rebinds
     * every cell so all checkmarks refresh.
     */
    public void select(Image image) {
        if (!mSelectedHash.containsKey(image.mPath)) {
            mSelectedHash.put(image.mPath, image);
            mSelectedImages.add(image);
            notifyDataSetChanged();
        }

    }

    /**
     * Removes the image from the map by path and from the list by object equality, then rebinds
     * all cells.
     */
    public void unSelect(Image image) {
        if (mSelectedHash.containsKey(image.mPath)) {
            mSelectedHash.remove(image.mPath);
            mSelectedImages.remove(image);
            notifyDataSetChanged();
        }

    }

    /**
     * Returns the live list rather than a copy, so edits by the caller change the adapter's
     * selection.
     */
    public ArrayList<Image> getAllSelect() {
        return this.mSelectedImages;
    }

    public HashMap<String, Image> getAllSelectHash() {
        return this.mSelectedHash;
    }

    /**
     * The cast succeeds only while mImages is an ArrayList, which holds for the initial list and
     * for any ArrayList passed to setData.
     */
    public ArrayList<Image> getGridData() {
        return (ArrayList)this.mImages;
    }

    /**
     * A non-empty list is kept by reference, so later addData calls append to the caller's list;
     * null or empty input clears the current list in place.
     */
    public void setData(List<Image> images) {
        if (images != null && images.size() > 0) {
            this.mImages = images;
        } else {
            this.mImages.clear();
        }

        this.notifyDataSetChanged();
    }

    public void addData(List<Image> images) {
        if (images != null && images.size() > 0) {
            // The inserted range starts at the old size: for example, 30 items plus 12 new ones
            // notifies only positions 30 to 41.
            int start = this.mImages.size();
            this.mImages.addAll(images);
            this.notifyItemRangeInserted(start, images.size());
        }

    }

    public Image getItem(int position) {
        return this.mImages.get(position);
    }

    /**
     * For view type 0, the cell height is set to one column's width, so a 1080 px grid with 4
     * spans gives 270 px. mItemSize keeps only the first value, so later layout changes do not
     * alter the thumbnail size.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if(viewType == 0) {
            View view = mInflater.inflate(R.layout.wave_list_item_image, parent, false);
            viewHolder = getImageViewHolder(view);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            layoutParams.height = gridLayoutManager.getWidth() / gridLayoutManager.getSpanCount();
            if(mItemSize == 0) {
                mItemSize = layoutParams.height;
            }
            view.setLayoutParams(layoutParams);
        } else {
            View view = mInflater.inflate(R.layout.wave_list_item_text, parent, false);
            viewHolder = new TextViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Factory hook so that subclasses can supply their own ImageViewHolder for the image layout.
     */
    protected ImageGridAdapter.ImageViewHolder getImageViewHolder(View view) {
        return new ImageGridAdapter.ImageViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageGridAdapter.ImageViewHolder) {
            ImageGridAdapter.ImageViewHolder imageList = (ImageGridAdapter.ImageViewHolder)holder;
            // The camera entry is recognised by its path matching PhotoPickActivity.CAMERA_ITEM;
            // it skips bindData, so it never gets a thumbnail or an indicator click handler.
            if (this.mImages.get(position).mPath.equals(PhotoPickActivity.CAMERA_ITEM)) {
                imageList.cameraView.setVisibility(View.VISIBLE);
                imageList.indicatorlayout.setVisibility(View.GONE);
            } else {
                // The indicator is made visible before bindData, whose updateChooseState may hide
                // it again; this also resets a recycled camera cell.
                imageList.indicatorlayout.setVisibility(View.VISIBLE);
                imageList.cameraView.setVisibility(View.GONE);
                imageList.bindData(this.getItem(position), position);
            }
        } else if(holder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder)holder;
            Image image = this.getItem(position);
            textViewHolder.textView.setText(image.mPath);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Items whose isFullItem() is true become type 1 text rows showing their mPath; everything
        // else, including the camera entry, is type 0.
        Image image = this.getItem(position);
        if(image.isFullItem()){
            return 1;
        }
        return 0;
    }

    public int getItemCount() {
        return this.mImages.size();
    }

    /**
     * Switches the shared LocalPhotoLoader on or off; only turning it on rebinds all cells, which
     * gives each image cell another loadImage call.
     */
    public void loadBitmap(boolean load) {
        this.mIsLoad = load;
        LocalPhotoLoader.getInstance().setStartLoading(load);
        if (this.mIsLoad) {
            this.notifyDataSetChanged();
        }

    }

    public long getItemId(int position) {
        return (long)position;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface IndicatorClick {
        void onIndicatorClick(ArrayList<Image> selectedImages, int index);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        protected AlibabaImageView image;
        protected ImageView localImage;
        protected View indicatorlayout;
        protected ImageView indicatorimage;
        protected View cameraView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.localImage = itemView.findViewById(R.id.local_image);
            this.indicatorlayout = itemView.findViewById(R.id.checklayout);
            this.indicatorimage = itemView.findViewById(R.id.checkmark);
            this.cameraView = itemView.findViewById(R.id.camera_view);
            // The position is read at click time, so the listener gets the cell's current
            // position, which RecyclerView reports as NO_POSITION (-1) once the item is gone.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        protected void bindData(final Image data, final int index) {
            if(data == null){
                return;
            }
            this.updateChooseState(data);
            loadImage(data);
            // The listener is replaced on every bind and captures this bind's Image and its
            // bind-time index.
            this.indicatorlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleChooseAction(data,index);
                }
            });
        }

        /**
         * Toggles one image: a selected image is removed, and an unselected one is added unless
         * that would exceed mMaxCount. With mMaxCount 9 and 9 selected, 10 > 9 shows the limit
         * dialog and returns before the listener is told. Only this cell's checkmark is refreshed;
         * no notify call is made.
         */
        protected void handleChooseAction(Image data, final int index){
            if (mSelectedHash.containsKey(data.mPath)) {
                mSelectedImages.remove(data);
                mSelectedHash.remove(data.mPath);
            } else {
                if (mSelectedImages.size() + 1 > mMaxCount) {
                    PhotoNav.showMaxDialog(mContext, mMaxCount);
                    return;
                }

                if (!mSelectedHash.containsKey(data.mPath)) {
                    mSelectedImages.add(data);
                    mSelectedHash.put(data.mPath, data);
                }
            }

            if (mIndicatorClick != null) {
                mIndicatorClick.onIndicatorClick(mSelectedImages, index);
            }

            updateChooseState(data);
        }

        private void loadImage(Image data) {
            if (mItemSize > 0) {
                if (!data.mPath.contains("http://") && !data.mPath.contains("https://")) {
                    if (image.getVisibility() != View.GONE) {
                        image.setVisibility(View.GONE);
                    }

                    if (localImage.getVisibility() != View.VISIBLE) {
                        localImage.setVisibility(View.VISIBLE);
                    }

                    // Errors from building or starting the local request are rethrown in debug
                    // builds and otherwise dropped, leaving the cell without a new image.
                    try {
                        Request req = (new Request.Builder(data.mPath, R.drawable.wave_default_error)).setBitmapType(Request.THUMB).resize(mItemSize, mItemSize).build();
                        LocalPhotoLoader.getInstance().intoView(localImage, req);
                    } catch (Exception e) {
                        if (Global.isDebug()) {
                            throw e;
                        }
                    }
                } else {
                    if (image.getVisibility() != View.VISIBLE) {
                        image.setVisibility(View.VISIBLE);
                    }

                    if (localImage.getVisibility() != View.GONE) {
                        localImage.setVisibility(View.GONE);
                    }

                    imageService.bindImage(image, data.mPath, R.drawable.wave_default_error, mItemSize, mItemSize);
                }
            }

        }

        protected void updateChooseState(Image data) {
            // With indicators off, the whole indicator layout is hidden, which also removes its
            // click target.
            if (showSelectIndicator) {
                if (mSelectedHash.containsKey(data.mPath)) {
                    indicatorimage.setImageResource(R.drawable.photo_pick_selected);
                } else {
                    indicatorimage.setImageResource(R.drawable.photo_pick_nomral);
                }
            } else {
                indicatorlayout.setVisibility(View.GONE);
            }
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.photo_text);
        }
    }
}

// Stand-in for the Taopai image SDK's preview pager: one page a photo, decoded from its file; a tap
// on a page goes to the tap listener.
package com.taobao.taopai.business.image.preview.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.preview.view.PhotoViewAttacher;

import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<MediaImage> images;
    private PhotoViewAttacher.OnViewTapListener tapListener;

    public ImagePreviewAdapter(Activity activity, List<MediaImage> images) {
        this.activity = activity;
        this.images = images;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(activity);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setImageBitmap(BitmapFactory.decodeFile(images.get(position).getPath()));
        page.setOnClickListener(v -> {
            if (tapListener != null) {
                // The reported tap point is always the page's centre, since a click carries no
                // position, unlike PhotoView's tap listener, which gives where in the view the
                // user tapped.
                tapListener.onViewTap(v, v.getWidth() / 2f, v.getHeight() / 2f);
            }
        });
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
        return view == page;
    }

    @Override
    public int getItemPosition(@NonNull Object page) {
        return POSITION_NONE;
    }
}

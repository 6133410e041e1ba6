/*
 * Builds the preview screen in code rather than from a layout. onCreate fills mImages, then builds
 * a ViewPager whose adapter reads that list directly, with a page counter laid over the top. The
 * adapter creates each page on demand: it hands URLs to the ImageService from ServiceManager and
 * local paths to LocalPhotoLoader, sized to the screen. The first position and every page change
 * both go through updateIndex, which keeps the counter in step with the shown page. Getters expose
 * the current index, the image list and the offer passed in.
 */
package com.alibaba.wireless.photopicker.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.photopicker.localphotoloader.LocalPhotoLoader;
import com.alibaba.wireless.photopicker.localphotoloader.Request;
import com.alibaba.wireless.photopicker.model.PhotoPreviewOfferInfoModel;
import com.alibaba.wireless.photopicker.util.PhotoPickStorageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photo preview: pages through the given images (local paths or image URLs) starting
 * at "show_index" and shows "n/total". The image list comes from the "imglist" extra, or, when
 * "USE_MEM_URLS" is set, from {@link PhotoPickStorageManager} under "USE_MEM_URLS_KEY". A tap on
 * a photo closes the preview.
 */
public class PreViewActivity extends Activity {
    public static final String EXTRA_IMG_LIST = "imglist";
    public static final String EXTRA_SHOW_INDEX = "show_index";
    public static final String EXTRA_USE_MEM_URLS = "USE_MEM_URLS";
    public static final String EXTRA_USE_MEM_URLS_KEY = "USE_MEM_URLS_KEY";
    public static final String EXTRA_OFFER_INFO = "offerInfo";

    private final List<String> mImages = new ArrayList<>();
    private ViewPager mViewPager;
    private TextView mIndexView;
    private PhotoPreviewOfferInfoModel mOfferInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is filled before the adapter is set, because the adapter's count reads mImages
        // and the pager is never notified of later changes.
        readImages();
        // An extra of any other type leaves mOfferInfo null.
        Object offer = getIntent().getSerializableExtra(EXTRA_OFFER_INFO);
        if (offer instanceof PhotoPreviewOfferInfoModel) {
            mOfferInfo = (PhotoPreviewOfferInfoModel) offer;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mViewPager = new ViewPager(this);
        mViewPager.setAdapter(new ImagePagerAdapter());
        root.addView(mViewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mIndexView = new TextView(this);
        mIndexView.setTextColor(Color.WHITE);
        mIndexView.setTextSize(16);
        FrameLayout.LayoutParams indexLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // 24 dp turned into pixels, so a screen of density 3.0 gets a 72 px margin.
        indexLp.topMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(mIndexView, indexLp);
        setContentView(root);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
        int index = getIntent().getIntExtra(EXTRA_SHOW_INDEX, 0);
        // An index outside the list falls back to the first page: with 5 images a show_index of 7
        // becomes 0. With no images the pager shows nothing and the counter is blank.
        if (index < 0 || index >= mImages.size()) {
            index = 0;
        }
        mViewPager.setCurrentItem(index, false);
        // For index 0 the pager's item does not change, so no onPageSelected arrives; the counter
        // is therefore set directly here.
        updateIndex(index);
    }

    private void readImages() {
        List<String> list = null;
        // With USE_MEM_URLS set, imglist is ignored even when present. A missing key or no stored
        // data leaves the list empty.
        if (getIntent().getBooleanExtra(EXTRA_USE_MEM_URLS, false)) {
            String key = getIntent().getStringExtra(EXTRA_USE_MEM_URLS_KEY);
            if (key != null) {
                list = PhotoPickStorageManager.getInstance().getData(key);
            }
        } else {
            list = getIntent().getStringArrayListExtra(EXTRA_IMG_LIST);
        }
        if (list != null) {
            mImages.addAll(list);
        }
    }

    private void updateIndex(int position) {
        if (mImages.isEmpty()) {
            mIndexView.setText("");
        } else {
            // Positions are zero-based, so the third of eight images shows 3/8.
            mIndexView.setText((position + 1) + "/" + mImages.size());
        }
    }

    public int getCurrentIndex() {
        // Reports 0 before onCreate has built the pager.
        return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }

    public List<String> getImages() {
        // Returns the live backing list, not a copy.
        return mImages;
    }

    public PhotoPreviewOfferInfoModel getOfferInfo() {
        return mOfferInfo;
    }

    private static boolean isRemote(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("//"));
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = mImages.get(position);
            if (isRemote(path)) {
                // Without a registered ImageService a remote page stays blank.
                ImageService imageService = ServiceManager.get(ImageService.class);
                if (imageService != null) {
                    imageService.bindImage(imageView, path);
                }
            } else {
                // Local photos are decoded as originals resized to the screen's pixel size, and
                // that size becomes part of the cache key, so the same photo requested at another
                // size is decoded again.
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                LocalPhotoLoader.getInstance().intoView(imageView,
                        new Request.Builder(path, R.drawable.wave_default_error)
                                .setBitmapType(Request.ORIGINAL).resize(width, height).build());
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The view itself serves as the page key, which is why isViewFromObject compares by
            // identity and destroyItem can cast it back to remove it.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

/*
 * Shows local photos in ImageViews, decoding them on background threads and keeping the results in
 * a bitmap cache limited by bytes. intoView shows a cached bitmap at once. Otherwise it shows a
 * placeholder, tags the view with the request, records the path in a shared in-flight set and
 * queues a thumbnail or full-decode task. A thumbnail task hands off to a scaled full decode when
 * the media store has no entry for the path. Results are posted through Handler_, where the path
 * leaves the set, the bitmap is cached, and the view is updated only if its tag is still that
 * request.
 */
package com.alibaba.wireless.photopicker.localphotoloader;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.wireless.comp.QContentResolver;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LocalPhotoLoader {
    /**
     * Limit on paths in flight; when the set reaches it, intoView leaves the placeholder showing
     * and starts no load.
     */
    private final int MAX_TASK = 30;
    /**
     * When false, intoView still serves cache hits and sets placeholders but queues no new loads.
     */
    private boolean mIsLoading = true;
    private BitmapCache mBitmapCache;
    /**
     * Paths with a load queued or running; it is wrapped as synchronized because failures remove
     * paths from background threads.
     */
    private Set mConcurrentset;
    private static LocalPhotoLoader mInstance;
    /**
     * The cache gets a quarter of the available memory, at most a quarter of the app's heap.
     */
    private static int PRESENT = 4;

    private LocalPhotoLoader() {
        mConcurrentset = Collections.synchronizedSet(new HashSet());
        // The cache budget is computed once, when the single instance is first created.
        mBitmapCache = new BitmapLruCache(getAvailMemory());
    }

    public void setStartLoading(boolean flag) {
        mIsLoading = flag;
    }

    public static LocalPhotoLoader getInstance() {
        if (mInstance == null) {
            mInstance = new LocalPhotoLoader();
        }
        return mInstance;
    }

    private void setImageViewBitmapByLoad(final ImageView pView, final Request pRequest, final Bitmap bitmap) {
        if (pView == null) return;
        if (bitmap == null) return;
        // Caching the bitmap and removing the path both happen inside the posted runnable, not on
        // the decoding thread.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onSucess(pRequest.mPath);
                mBitmapCache.put(pRequest.mStableKey, bitmap);
                // intoView replaces the tag when a view gets a new request, so a late result for
                // an older request is cached but not shown.
                if (pView.getTag() == pRequest) {
                    pView.setImageBitmap(bitmap);
                }
            }
        });
    }

    public void intoView(ImageView pView, Request pRequest) {
        if (pView == null) return;
        if (pRequest == null) return;
        if (mBitmapCache.containsKey(pRequest.mStableKey)) {
            pView.setImageBitmap(mBitmapCache.get(pRequest.mStableKey));
            return;
        }
        // The placeholder shows until a load result arrives, or indefinitely if no load is started
        // below.
        pView.setImageDrawable(pView.getContext().getResources().getDrawable(pRequest.mDefaultId));
        pView.setTag(pRequest);
        if (mConcurrentset.size() == MAX_TASK) {
            return;
        }

        // A second view asking for a path that is already loading gets no task of its own. It
        // keeps its placeholder until a later intoView call finds the bitmap in the cache.
        if (mConcurrentset.contains(pRequest.mPath)) {
            if (Global.isDebug()) {
                Log.i("mConcurrentset", "contain " + mConcurrentset.size());
            }
            return;
        }

        if (!mIsLoading) {
            return;
        }
        // The path is recorded before the task is queued, so it counts toward MAX_TASK at once;
        // onfinish removes it.
        mConcurrentset.add(pRequest.mPath);

        if (Global.isDebug()) {
            Log.i("mConcurrentset", "start " + mConcurrentset.size());
        }

        Runnable task = null;
        if (pRequest.mBitmapType == Request.THUMB ) {
            task = new ThumbLoadRunnable(pView, pRequest);
        }else {
            task = new OriginalLoadRunnable(pView, pRequest);
        }
        AliThreadPool.runInBackground(task);
    }

    class BaseLoad {
        ImageView mView;
        Request mRequest;

        public BaseLoad(ImageView pView, Request pRequest) {
            mView = pView;
            mRequest = pRequest;
        }
    }

    class ThumbLoadRunnable extends BaseLoad implements Runnable {
        public ThumbLoadRunnable(ImageView pView, Request pRequest) {
            super(pView, pRequest);
        }

        @Override
        public void run() {
            Bitmap bitmap = getImageThumbnail(AppUtil.getApplication(), AppUtil.getApplication().getContentResolver(), mRequest.mPath);
            if (bitmap != null) {
                setImageViewBitmapByLoad(mView, mRequest, bitmap);
                if (Global.isDebug()) {
                    Log.i("LocalPhotoLoader", "ThumbLoadRunnable");
                }
            } else {
                // The path stays in the in-flight set during this fallback and is released only
                // when the full decode ends.
                AliThreadPool.runInBackground(new OriginalLoadRunnable(mView, mRequest));
            }
        }
    }

    class OriginalLoadRunnable extends BaseLoad implements Runnable {

        public OriginalLoadRunnable(ImageView pView, Request pRequest) {
            super(pView, pRequest);
        }

        @Override
        public void run() {
            Bitmap bitmap = getImage(mRequest.mPath, mRequest.mTargetWidth, mRequest.mTargetHeight);
            if (bitmap != null) {
                setImageViewBitmapByLoad(mView, mRequest, bitmap);
                if (Global.isDebug()) {
                    Log.i("LocalPhotoLoader", "OriginalLoadRunnable");
                }
            } else {
                // Releasing the path on failure lets a later intoView try the same path again.
                onFail(mRequest.mPath);
            }
        }
    }

    private Bitmap getImage(String path, int pWidth, int pHeight) {
        BitmapFactory.Options bitmapOptions = getBitmapOption(path, pWidth, pHeight);
        return BitmapFactory.decodeFile(path, bitmapOptions);
    }

    private BitmapFactory.Options getBitmapOption(String path, int pWidth, int pHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        BitmapFactory.decodeFile(path, options);
        return calculateOptions(options, pWidth, pHeight);
    }

    private BitmapFactory.Options calculateOptions(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (options == null) {
            return null;
        }
        int oWidth = options.outWidth;
        int oHeight = options.outHeight;
        // When the bounds are unknown, inJustDecodeBounds stays true, so the second decodeFile
        // returns no bitmap and the load ends in onFail.
        if (oWidth > 0 && oHeight > 0) {
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha, which
            // halves the cache cost per image.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return options;
    }

    /**
     * Uses the smaller of the two rounded ratios, so neither side is cut much below the request.
     * Example: 4000x3000 with a 1000x1000 request gives width 4 and height 3, and 3 is used.
     * BitmapFactory rounds that down to 2, giving 2000x1500.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Finds the media store row whose DATA column equals the path and takes its _ID, then asks for
     * the MINI_KIND thumbnail. The query uses the context's resolver, while the thumbnail uses cr.
     */
    public static Bitmap getImageThumbnail(Context context, ContentResolver cr, String imagepath) {
        ContentResolver contextResolver = context.getContentResolver();
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        String whereClause = MediaStore.Images.Media.DATA + " = ?";
        Cursor cursor = QContentResolver.query(contextResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, new String[]{imagepath}, null);

        // A path with no media store row yields null, which makes the thumbnail task fall back to
        // a full decode.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        int image_id = 0;
        if (cursor.moveToFirst()) {
            int image_idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int image_pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            // When several rows match, the id of the last row is the one used.
            do {
                // Get the field values
                image_id = cursor.getInt(image_idColumn);
                cursor.getString(image_pathColumn);
            } while (cursor.moveToNext());
        }
        cursor.close();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return MediaStore.Images.Thumbnails.getThumbnail(cr, image_id, MediaStore.Images.Thumbnails.MINI_KIND, options);

    }

    /**
     * The budget is the smaller of the system's available memory and the heap limit, raised to at
     * least 1024, then divided by PRESENT. Example: 1 GiB free with a 256 MiB heap gives 67108864
     * bytes.
     */
    private static int getAvailMemory() {
        ActivityManager am = (ActivityManager) AppUtil.getApplication().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // The app can use no more than its own heap, however much the system has free. Example:
        // 8 GiB available / 4 = 2147483648, one past Integer.MAX_VALUE, so the cast wraps and the
        // check below catches it.
        long availMemory = Math.max(1024L, Math.min(mi.availMem, Runtime.getRuntime().maxMemory()));
        int maxMemory = (int) (availMemory / PRESENT);
        // fall back to the largest int-sized share when the value overflows
        if (maxMemory != (availMemory / PRESENT)) {
            return (Integer.MAX_VALUE / PRESENT);
        }
        return maxMemory;
    }

    private void onSucess(String pPath) {
        onfinish(pPath);
    }

    private void onFail(String pPath) {
        onfinish(pPath);
    }

    /**
     * Both outcomes end here. Removing the path frees a slot under MAX_TASK and allows the same
     * path to load again.
     */
    private void onfinish(String pPath) {
        mConcurrentset.remove(pPath);
    }

    /**
     * Loads that are still running will still cache their bitmaps. Their paths can be queued again
     * at once, because the set is emptied here.
     */
    public void clearCache() {
        mBitmapCache.clear();
        mConcurrentset.clear();
    }
}

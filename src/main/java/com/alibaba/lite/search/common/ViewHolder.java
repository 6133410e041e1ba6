/*
 * A RecyclerView holder that inflates one layout into its item view and offers setters for text,
 * color, typeface, background, tag, image and visibility, each addressed by view id. Every lookup
 * goes through getView, which caches each child it finds in a SparseArray so repeated binds skip
 * findViewById. Images are bound through the ImageService fetched from ServiceManager when the
 * holder is built. Every setter returns this, so calls can be chained.
 */
package com.alibaba.lite.search.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;

public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Caches found children by id. The item view is inflated once per holder, so the cached
     * entries stay valid.
     */
    private SparseArray<View> views;
    private Context mContext;
    private ImageService imageService;

    public ViewHolder(Context context,ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the item view itself; parent only
        // supplies layout params.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.views = new SparseArray<>();
        this.mContext = context;
        imageService = ServiceManager.get(ImageService.class);
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T getView(int viewId) {
        // Checks the cache first and falls back to findViewById, storing the hit. A missing id
        // throws IllegalArgumentException instead of returning null. The cast is unchecked, so
        // requesting the wrong type fails with ClassCastException where the result is assigned.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view == null) {
                throw new IllegalArgumentException("not found id");
            }
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setText(int viewId, int textRid) {
        TextView view = getView(viewId);
        view.setText(mContext.getString(textRid));
        return this;
    }

    public ViewHolder setTextColor(int viewId, String color) {
        TextView view = getView(viewId);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on strings it cannot parse.
        view.setTextColor(Color.parseColor(color));
        return this;
    }

    public ViewHolder setTextColor(int viewId, int colorRid) {
        TextView view = getView(viewId);
        view.setTextColor(mContext.getResources().getColor(colorRid));
        return this;
    }

    public ViewHolder setTextBold(int viewId, boolean isBold) {
        TextView view = getView(viewId);
        // A null typeface makes TextView use the default family in the given style.
        view.setTypeface(null, isBold ? (Typeface.BOLD) : (Typeface.NORMAL));
        return this;
    }

    public ViewHolder setBackgroundDrawable(int viewId, Drawable bg) {
        // A null drawable leaves the current background in place instead of clearing it.
        if (bg != null) {
            View view = getView(viewId);
            view.setBackgroundDrawable(bg);
        }
        return this;
    }


    public ViewHolder setBackgroundResource(int viewId, int bgRid) {
        View view = getView(viewId);
        view.setBackgroundDrawable(mContext.getResources().getDrawable(bgRid));
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, String color) {
        View view = getView(viewId);
        view.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int picRid) {
        ImageView view = getView(viewId);
        view.setImageResource(picRid);
        return this;
    }

    public ViewHolder setImage(int viewId, String url) {
        ImageView view = getView(viewId);
        // Loading and binding the url are left to ImageService.
        imageService.bindImage(view, url);
        return this;
    }

    /**
     * The visibility setters write only when the value changes. Their View overloads bypass the
     * cache and act on whatever view is passed in, which must be non-null.
     */
    public ViewHolder gone(int viewId) {
        View view = getView(viewId);
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public ViewHolder gone(View view) {
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
        return this;
    }


    public ViewHolder inVisible(int viewId) {
        View view = getView(viewId);
        if (view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public ViewHolder inVisible(View view) {
        if (view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public ViewHolder visible(int viewId) {
        View view = getView(viewId);
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ViewHolder visible(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }


    public ViewHolder setClickListener(int id, View.OnClickListener clickListener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
        return this;
    }
}

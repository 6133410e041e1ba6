// Stand-in for the AntV F2 chart SDK: keeps the chart's data and settings, lays out line points itself (linear scales) and draws the line with android.graphics.Canvas.
package com.antgroup.antv.f2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class F2Chart {
    private final Context mContext;
    private final String mName;
    private final double mWidth;
    private final double mHeight;
    private F2CanvasView mCanvas;
    private JSONArray mData = new JSONArray();
    private double[] mPadding = {0, 0, 0, 0};
    private final Map<String, ScaleConfigBuilder> mScales = new HashMap<>();
    private final Map<String, AxisConfigBuilder> mAxes = new HashMap<>();
    private final List<Geom> mGeoms = new ArrayList<>();
    private final F2Guide mGuide = new F2Guide();
    private String mTooltip;
    private boolean mAnimate = true;
    private boolean mDestroyed;
    private int mRenderCount;

    private F2Chart(Context context, String name, double width, double height) {
        mContext = context;
        mName = name;
        mWidth = width;
        mHeight = height;
    }

    public static F2Chart create(Context context, String name, double width, double height) {
        return new F2Chart(context, name, width, height);
    }

    public String getName() {
        return mName;
    }

    public void setCanvas(F2CanvasView canvas) {
        mCanvas = canvas;
        if (canvas != null) {
            canvas.attachChart(this);
        }
    }

    public F2Chart source(String json) {
        try {
            mData = new JSONArray(json);
        } catch (Exception e) {
            mData = new JSONArray();
        }
        return this;
    }

    public F2Chart padding(double left, double top, double right, double bottom) {
        mPadding = new double[]{left, top, right, bottom};
        return this;
    }

    public F2Chart setScale(String field, ScaleConfigBuilder config) {
        mScales.put(field, config);
        return this;
    }

    public F2Chart setAxis(String field, AxisConfigBuilder config) {
        mAxes.put(field, config);
        return this;
    }

    public Geom line() {
        Geom g = new Geom("line");
        mGeoms.add(g);
        return g;
    }

    public Geom area() {
        Geom g = new Geom("area");
        mGeoms.add(g);
        return g;
    }

    public F2Chart tooltip(String config) {
        mTooltip = config;
        return this;
    }

    public F2Chart animate(boolean animate) {
        mAnimate = animate;
        return this;
    }

    public F2Guide guide() {
        return mGuide;
    }

    /**
     * Only reports whether a tooltip is set; no tooltip is shown, whereas F2 shows one at the
     * touched record.
     */
    public boolean postTouchEvent(MotionEvent event) {
        return mTooltip != null && !mDestroyed;
    }

    public void clear() {
        mGeoms.clear();
        mGuide.clear();
        mScales.clear();
        mAxes.clear();
    }

    /**
     * The animate setting is ignored: render only counts the call and asks the canvas to redraw,
     * while F2 can animate the drawing.
     */
    public void render() {
        if (mDestroyed) {
            return;
        }
        mRenderCount++;
        if (mCanvas != null) {
            mCanvas.invalidate();
        }
    }

    public int getRenderCount() {
        return mRenderCount;
    }

    public void destroy() {
        mDestroyed = true;
        if (mCanvas != null) {
            mCanvas.attachChart(null);
        }
        mCanvas = null;
    }

    /** Canvas position [x, y] in pixels of the record (matched by its x value), or [] when absent. */
    public double[] getPosition(String recordJson) {
        Geom geom = mGeoms.isEmpty() ? null : mGeoms.get(0);
        if (geom == null || geom.xField == null) {
            return new double[0];
        }
        try {
            JSONObject record = new JSONObject(recordJson);
            Object x = record.opt(geom.xField);
            for (int i = 0; i < mData.length(); i++) {
                JSONObject row = mData.getJSONObject(i);
                if (x != null && String.valueOf(x).equals(String.valueOf(row.opt(geom.xField)))) {
                    return point(geom, i, row.optDouble(geom.yField, 0));
                }
            }
        } catch (Exception ignored) {
            // not a record
        }
        return new double[0];
    }

    private double[] point(Geom geom, int index, double value) {
        int n = mData.length();
        double left = mPadding[0];
        double top = mPadding[1];
        double plotW = Math.max(0, mWidth - mPadding[0] - mPadding[2]);
        double plotH = Math.max(0, mHeight - mPadding[1] - mPadding[3]);
        ScaleConfigBuilder xs = mScales.get(geom.xField);
        double r0 = xs != null && xs.range != null && xs.range.length == 2 ? xs.range[0] : 0;
        double r1 = xs != null && xs.range != null && xs.range.length == 2 ? xs.range[1] : 1;
        // x comes from the record's index, spreading records evenly over the range (0 to 1 by
        // default) whatever their x values; F2 maps x through the field's scale instead, so
        // numeric x values are spaced by value.
        double t = n <= 1 ? 0 : (double) index / (n - 1);
        double x = left + plotW * (r0 + (r1 - r0) * t);
        ScaleConfigBuilder ys = mScales.get(geom.yField);
        double min = ys != null && ys.min != null ? ys.min : minOf(geom.yField);
        double max = ys != null && ys.max != null ? ys.max : maxOf(geom.yField);
        double f = max > min ? (value - min) / (max - min) : 0;
        double y = top + plotH * (1 - f);
        return new double[]{x, y};
    }

    private double minOf(String field) {
        double m = Double.MAX_VALUE;
        for (int i = 0; i < mData.length(); i++) {
            m = Math.min(m, mData.optJSONObject(i).optDouble(field, 0));
        }
        return mData.length() == 0 ? 0 : m;
    }

    private double maxOf(String field) {
        double m = -Double.MAX_VALUE;
        for (int i = 0; i < mData.length(); i++) {
            m = Math.max(m, mData.optJSONObject(i).optDouble(field, 0));
        }
        return mData.length() == 0 ? 1 : m;
    }

    void drawOn(Canvas canvas) {
        if (mDestroyed) {
            return;
        }
        for (Geom geom : mGeoms) {
            // Only line geoms are drawn, as straight segments through the records in data order;
            // areas, axes, guides, gradients, shapes and tooltips are kept but not drawn, unlike
            // F2, which renders them.
            if (!"line".equals(geom.type) || geom.xField == null || mData.length() == 0) {
                continue;
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(geom.size);
            paint.setColor(parse(geom.color, Color.BLACK));
            Path path = new Path();
            for (int i = 0; i < mData.length(); i++) {
                double[] p = point(geom, i, mData.optJSONObject(i).optDouble(geom.yField, 0));
                if (i == 0) {
                    path.moveTo((float) p[0], (float) p[1]);
                } else {
                    path.lineTo((float) p[0], (float) p[1]);
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    private static int parse(String color, int fallback) {
        try {
            return color == null ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public static class Geom {
        final String type;
        String xField;
        String yField;
        String color;
        F2Util.ColorLinearGradient gradient;
        float size = 1f;
        String shape;

        Geom(String type) {
            this.type = type;
        }

        public Geom position(String fields) {
            String[] parts = fields == null ? new String[0] : fields.split("\\*");
            if (parts.length == 2) {
                xField = parts[0];
                yField = parts[1];
            }
            return this;
        }

        public Geom fixedColor(String color) {
            this.color = color;
            return this;
        }

        public Geom fixedColor(F2Util.ColorLinearGradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public Geom fixedSize(float size) {
            this.size = size;
            return this;
        }

        public Geom fixedShape(String shape) {
            this.shape = shape;
            return this;
        }
    }

    public static class ScaleConfigBuilder {
        /**
         * tickCount and precision are stored but have no effect here, as no axis or labels are
         * drawn.
         */
        Integer tickCount;
        double[] range;
        Double min;
        Double max;
        Integer precision;

        public ScaleConfigBuilder tickCount(int count) {
            tickCount = count;
            return this;
        }

        public ScaleConfigBuilder range(double[] range) {
            this.range = range;
            return this;
        }

        public ScaleConfigBuilder min(double min) {
            this.min = min;
            return this;
        }

        public ScaleConfigBuilder max(double max) {
            this.max = max;
            return this;
        }

        public ScaleConfigBuilder precision(int precision) {
            this.precision = precision;
            return this;
        }
    }

    public static class AxisConfigBuilder {
        boolean gridHidden;

        public AxisConfigBuilder gridHidden() {
            gridHidden = true;
            return this;
        }
    }
}

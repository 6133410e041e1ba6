/*
 * Static factories for view backgrounds built in code: press-state selectors, stroked rectangles
 * and gradient rounded rectangles. Each clickable variant pairs a pressed drawable with a default
 * one in a StateListDrawable. The pressed look is either a fixed grey or the given color with its
 * alpha scaled to 60%. The round-rect helpers use ShapeDrawable with RoundRectShape for per-corner
 * radii, while the stroke and gradient helpers use GradientDrawable. The single-color overloads
 * delegate to the array overloads by repeating the color, and every call builds new drawable
 * objects, so results are not shared between views.
 */
package com.alibaba.wireless.video.tool.practice.common.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class DrawableBgUtil {

    /**
     * 返回白色的可点击Drawable
     **/
    public static StateListDrawable getWhiteClickableDrawable() {
        int backgroundColor = Color.parseColor("#EDEDED");
        ColorDrawable pressColor = new ColorDrawable(backgroundColor);
        ColorDrawable defColor = new ColorDrawable(Color.WHITE);

        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first state set that matches, so the pressed entry must be
        // added before the empty set, which matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                pressColor);
        drawable.addState(new int[]{},
                defColor);


        return drawable;
    }

    public static StateListDrawable getClickableDrawable(int defaultColor) {
        // The pressed color keeps RGB and scales alpha by 0.6 with truncation: opaque 255 becomes
        // 153, and 128 becomes 76 (76.8 cut down). A fully transparent color stays transparent.
        int alpha = (int) (0.6 * Color.alpha(defaultColor));
        int red = Color.red(defaultColor);
        int green = Color.green(defaultColor);
        int blue = Color.blue(defaultColor);

        int pressedColor = Color.argb(alpha, red, green, blue);

        ColorDrawable pressColor = new ColorDrawable(pressedColor);
        ColorDrawable defColor = new ColorDrawable(defaultColor);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                pressColor);
        drawable.addState(new int[]{},
                defColor);


        return drawable;
    }

    public static StateListDrawable getStrokeRectBg(int radiusDp,
                                                           int bgColor,
                                                           int strokeWidthDp,
                                                           int storeColor) {
        // The default state gets a corner radius and stroke, but no fill color is set on it; only
        // the pressed drawable below receives a fill, bgColor at 60% alpha.
        GradientDrawable defDrawable = new GradientDrawable();
        defDrawable.setCornerRadius(radiusDp);
        defDrawable.setShape(GradientDrawable.RECTANGLE);
        defDrawable.setStroke(strokeWidthDp, storeColor);


        // This is built separately rather than shared with defDrawable, because the two states
        // need different fill colors.
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setCornerRadius(radiusDp);
        pressDrawable.setShape(GradientDrawable.RECTANGLE);
        pressDrawable.setStroke(strokeWidthDp, storeColor);
        int alpha = (int) (0.6 * Color.alpha(bgColor));
        int red = Color.red(bgColor);
        int green = Color.green(bgColor);
        int blue = Color.blue(bgColor);
        pressDrawable.setColor(Color.argb(alpha, red, green, blue));

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                pressDrawable);
        drawable.addState(new int[]{},
                defDrawable);

        return drawable;
    }

    /**
     * Returns a single stroked rectangle with no state list and no fill set.
     */
    public static GradientDrawable getStrokeRectBg(int radiusDp,
                                                          int strokeWidthDp,
                                                          int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radiusDp);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(strokeWidthDp, strokeColor);


        return drawable;
    }


    /**
     * The fifth argument is applied as the fill color of the default-state drawable and endColor
     * as the fill of the pressed one. Both states share all four corner radii.
     */
    public static StateListDrawable getClickableRoundRectDrawable(int topLeftRadius,
                                                                         int topRightRadius,
                                                                         int bottomLeftRadius,
                                                                         int bottomRightRadius,
                                                                         int radius,
                                                                         int endColor) {
        ShapeDrawable pressedDrawable =
                getRoundRectShapeDrawable(topLeftRadius, topRightRadius
                        , bottomLeftRadius, bottomRightRadius, endColor);

        ShapeDrawable enableDrawable =
                getRoundRectShapeDrawable(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius, radius);


        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{}, enableDrawable);
        return drawable;
    }

    public static StateListDrawable getClickableRoundRectDrawable(int radius,
                                                                         int endColor) {
        // Derives the pressed color from endColor by scaling its alpha by 0.6, as
        // getClickableDrawable does, and passes it on as startColorInt.
        return getClickableRoundRectDrawable(radius, endColor, Color.argb((int) (0.6 * Color.alpha(endColor)), Color.red(endColor), Color.green(endColor), Color.blue(endColor)));
    }

    /**
     * startColorInt fills the pressed state and endColor the default state, both with the same
     * radius on every corner.
     */
    public static StateListDrawable getClickableRoundRectDrawable(int radius,
                                                                         int endColor,
                                                                         int startColorInt) {
        ShapeDrawable pressedDrawable =
                getRoundRectShapeDrawable(radius, startColorInt);

        ShapeDrawable enableDrawable =
                getRoundRectShapeDrawable(radius, endColor);


        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{}, enableDrawable);
        return drawable;
    }


    /**
     * The last argument is set as the paint color of the shape.
     */
    public static ShapeDrawable getRoundRectShapeDrawable(int topLeftRadius,
                                                                 int topRightRadius,
                                                                 int bottomLeftRadius,
                                                                 int bottomRightRadius,
                                                                 int radius) {
        // RoundRectShape reads eight values as x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so bottomRight comes before bottomLeft here. Each corner uses
        // the same value for x and y, which gives circular corners.
        float[] outerRadius = new float[]{topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius};
        // Null inset and inner radii produce a solid rounded rectangle with no inner hole.
        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable enableDrawable = new ShapeDrawable();
        enableDrawable.setShape(roundRectShape);
        enableDrawable.getPaint().setColor(radius);


        return enableDrawable;
    }


    public static ShapeDrawable getRoundRectShapeDrawable(int radius,
                                                                 int endColor) {
        // Uses the same radius on all four corners; endColor passes through as the paint color.
        return getRoundRectShapeDrawable(radius, radius, radius, radius, endColor);
    }



    /**
     * 全圆角-横向
     *
     * @param colors 渐变色数组
     * @param radius 半径
     * @return GradientDrawable
     */
    public static GradientDrawable getFullRectBg(int[] colors,
                                                        int radius) {
        GradientDrawable drawable = new GradientDrawable();
        // The colors array is painted as a linear gradient from left to right, so {red, blue}
        // fades from red at the left edge to blue at the right.
        drawable.setColors(colors);
        drawable.setCornerRadius(radius);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return drawable;
    }

    /**
     * 全圆角-纯色
     *
     * @param color  颜色
     * @param radius 半径
     * @return GradientDrawable
     */
    public static GradientDrawable getFullRectBg(int color,
                                                        int radius) {
        // Repeating the color gives a two-stop gradient with equal ends, which paints a solid fill
        // through the gradient path.
        int[] colors = new int[]{color, color};
        return getFullRectBg(colors, radius);
    }

    /**
     * 全圆角-横向
     *
     * @param colors 渐变色数组
     * @param radius 半径数组 8个数的数组
     * @return GradientDrawable
     */
    public static GradientDrawable getFullRectBg(int[] colors,
                                                        float[] radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(colors);
        // setCornerRadii takes eight values as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, replacing any single corner radius.
        drawable.setCornerRadii(radius);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return drawable;
    }

    /**
     * 全圆角-纯色
     *
     * @param color  颜色
     * @param radius 半径数组
     * @return GradientDrawable
     */
    public static GradientDrawable getFullRectBg(int color,
                                                        float[] radius) {
        // Uses the same two-stop trick as the int-radius overload, with per-corner radii.
        int[] colors = new int[]{color, color};
        return getFullRectBg(colors, radius);
    }


    public static GradientDrawable getFullRectBg(int[] colors,
                                                        int radius,
                                                        int strokeWidthDp,
                                                        int storeColor) {
        // Adds a stroke around the horizontal gradient produced by the two-argument overload.
        GradientDrawable drawable = getFullRectBg(colors, radius);
        drawable.setStroke(strokeWidthDp, storeColor);
        return drawable;
    }


    /**
     * 全圆角-纵向
     *
     * @param colors 渐变色数组
     * @param radius 半径
     * @return GradientDrawable
     */
    public static GradientDrawable getFullRectBgVertical(int[] colors,
                                                                int radius) {
        // Same as the horizontal builder, but the gradient runs top to bottom, so colors[0] is at
        // the top edge.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(colors);
        drawable.setCornerRadius(radius);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        return drawable;
    }

    /**
     * 全圆角-横向
     *
     * @param colors 渐变色数组
     * @param radius 半径
     * @return GradientDrawable
     */
    public static GradientDrawable getFullRectBgHorizontal(int[] colors,
                                                                  int radius) {
        // Builds the same drawable as getFullRectBg(int[], int): a left-to-right gradient with one
        // radius for all corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(colors);
        drawable.setCornerRadius(radius);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return drawable;
    }


    /**
     * 全圆角-纵向
     *
     * @param colors 渐变色数组
     * @param radius 半径数组
     * @return GradientDrawable
     */
    public static GradientDrawable getFullRectBgVertical(int[] colors,
                                                                float[] radius) {
        // Vertical gradient with per-corner radii, using the eight-value array layout that
        // setCornerRadii expects.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(colors);
        drawable.setCornerRadii(radius);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        return drawable;
    }
}

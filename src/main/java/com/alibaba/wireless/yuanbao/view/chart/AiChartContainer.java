/*
 * Draws a smoothed price line and area chart for a product with a sku name, a minimum price and a
 * size-switch button above it. renderChart stores the JSON payload and the x and y key names,
 * fills the title area, picks a price list and draws it, and on its first call creates a
 * SizePopupDelegate, loads offerSkuList into it and registers this view for sku changes. The
 * ISizePopupDelegate methods only forward to that delegate once it exists. When a sku is chosen,
 * chartItemChanged updates the name, fetches that sku's price trend through AIBussiness and posts
 * a redraw. Drawing happens in a canvas adapter that renders twice, so the last point's position
 * can place a guide dot and a price label.
 */
package com.alibaba.wireless.yuanbao.view.chart;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.yuanbao.util.AIBussiness;
import com.antgroup.antv.f2.F2CanvasView;
import com.antgroup.antv.f2.F2Chart;
import com.antgroup.antv.f2.F2Guide;
import com.antgroup.antv.f2.F2Util;

import java.util.HashMap;

public class AiChartContainer extends FrameLayout implements ISizePopupDelegate, SizePopupDelegate.IChartItemChangeListener {
    private View mRoot;
    private TextView mSkuName;
    private TextView mMinPrice;
    private TextView mChangeSize;
    private LinearLayout mChangeSizeContainer;
    private F2CanvasView mCanvasView;
    /**
     * Created lazily on the first draw and reused by every adapter installed later, until
     * onDestroy releases it.
     */
    private F2Chart mChart;
    private String lineColor = "#FF4000";
    private double lineWidth = 2f;
    /**
     * The last non-empty payload; chartItemChanged reads offerId from it.
     */
    private JSONObject mData;
    /**
     * JSON key names for the x and y values, kept so redraws after a sku switch use the same
     * fields.
     */
    private String xField = "";
    private String yField = "";
    private ISizePopupDelegate mPopupDelegate;

    public AiChartContainer(Context context) {
        this(context, null);
    }

    public AiChartContainer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AiChartContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With a null context or a failed inflate, the view fields stay null and the container has
        // no children.
        if (context == null) {
            return;
        }

        mRoot = LayoutInflater.from(context).inflate(R.layout.layout_yuanbao_ai_chart, null);
        if (mRoot == null) {
            return;
        }

        mMinPrice = mRoot.findViewById(R.id.chart_min_price);
        mSkuName = mRoot.findViewById(R.id.sku_name);
        mCanvasView = mRoot.findViewById(R.id.canvas_view);
        mChangeSize = mRoot.findViewById(R.id.change_size);
        mChangeSizeContainer = mRoot.findViewById(R.id.change_size_container);
        mChangeSizeContainer.setOnClickListener(this::onChangeSizeClick);

        // removeAllViews makes the inflated root the only child.
        removeAllViews();
        addView(mRoot);
    }

    private void onChangeSizeClick(View view) {
        // Does nothing until renderChart has created the popup delegate; the offsets are passed
        // through unchanged.
        showAsDropDown(mChangeSizeContainer, -110, 10);
    }

    public void renderChart(JSONObject data, String xField, String yField) {
        // A null or empty payload is ignored, and the previous data and field names are kept.
        if (data == null || data.isEmpty()) {
            return;
        }
        mData = data;
        this.xField = xField;
        this.yField = yField;

        try {
            renderTitleArea(data);
            renderCanvasInterval(data, xField, yField);
            // The delegate is created once per container, so a later payload does not reload the
            // popup's sku list.
            if (mPopupDelegate == null) {
                mPopupDelegate = SizePopupDelegate.getInstance(this);

                if (data.get("offerSkuList") instanceof JSONArray) {
                    JSONArray offerSkuList = (JSONArray) data.get("offerSkuList");
                    // initPopupConfigure here is the forwarding method of this class, so it must
                    // run after mPopupDelegate is assigned.
                    initPopupConfigure(getContext(), offerSkuList);
                }
                mPopupDelegate.setChartItemChangeListener(this);
            }
        } catch (Exception e) {
            // Any exception while rendering is printed and swallowed, which can leave the title
            // filled in but the chart not drawn.
            e.printStackTrace();
        }

    }


    /**
     * The sku name is a string selectSkuName if present, with an empty string leaving the label
     * blank; otherwise it is the skuName of the first offerSkuList entry.
     */
    private void renderTitleArea(JSONObject chartData) {


        String selectedSkuName = "";
        Object selectedSkuNameObj = chartData.get("selectSkuName");
        if (selectedSkuNameObj instanceof String) {
            if (!TextUtils.isEmpty((String) selectedSkuNameObj)) {
                selectedSkuName = (String) selectedSkuNameObj;
            }
        } else {
            // Fall back to the first sku's name
            Object offerSkuList = chartData.get("offerSkuList");
            if (offerSkuList instanceof JSONArray && !((JSONArray) offerSkuList).isEmpty()) {
                JSONArray jsonArray = (JSONArray) offerSkuList;
                Object firstSku = jsonArray.get(0);
                if (firstSku instanceof JSONObject) {
                    Object skuName = ((JSONObject) firstSku).get("skuName");
                    if (skuName instanceof String) {
                        selectedSkuName = (String) skuName;
                    }
                }
            }
        }
        if (mSkuName != null) {
            mSkuName.setText(selectedSkuName);
        }

        // A string minPrice wins, e.g. "12.5" shows "￥12.5"; otherwise offerPriceTrendSku.lowPrice
        // is used, and non-string values leave the old text in place.
        Object minPrice = chartData.get("minPrice");
        if (minPrice instanceof String) {
            mMinPrice.setText("￥" + minPrice);
            return;
        }

        Object priceTrend = chartData.get("offerPriceTrendSku");

        if (priceTrend instanceof JSONObject) {
            minPrice = ((JSONObject) priceTrend).get("lowPrice");
            if (minPrice instanceof String) {
                mMinPrice.setText("￥" + minPrice);
            }
        }
    }

    /**
     * Uses top-level skuPriceList if it is an array, else offerPriceTrendSku.priceList; if neither
     * is present, the canvas is left as it was.
     */
    public void renderCanvasInterval(JSONObject chartData, String xField, String yField) {
        Object skuPriceList = chartData.get("skuPriceList");
        JSONArray data;
        if (skuPriceList instanceof JSONArray) {
            data = (JSONArray) skuPriceList;
        } else {
            Object priceTrend = chartData.get("offerPriceTrendSku");
            if (!(priceTrend instanceof JSONObject)) {
                return;
            }

            skuPriceList = ((JSONObject) priceTrend).get("priceList");
            if (!(skuPriceList instanceof JSONArray)) {
                return;
            }
            data = (JSONArray) skuPriceList;
        }
        renderCanvasViewReal(data, xField, yField);
    }

    /**
     * Each call re-inits the canvas context and installs a new adapter, whose lastPos and min/max
     * state start fresh.
     */
    public void renderCanvasViewReal(JSONArray data, String xField, String yField) {

        F2CanvasView canvasView = mCanvasView;
        if (canvasView == null) {
            return;
        }

        canvasView.initCanvasContext();
        canvasView.setAdapter(new F2CanvasView.Adapter() {

            // Pixel x,y of the last data point, as returned by getPosition; while it is empty, the
            // first render pass draws no guide dot.
            private double[] lastPos = new double[0];

            private double minValue = Double.MAX_VALUE;
            private double maxValue = Double.MIN_VALUE;

            @Override
            public void onCanvasDraw(F2CanvasView view) {

                // Sized from the canvas at the time of its first draw.
                if (mChart == null) {
                    mChart = F2Chart.create(canvasView.getContext(), "DXAIChart", canvasView.getWidth(), canvasView.getHeight());
                }

                findMinMax();

                // First pass lays out the chart so the last point's position can be queried
                render();

                // The guide dot and price tag need at least one point.
                if (data == null || data.isEmpty()) {
                    return;
                }
                // The last array element is treated as the latest point; its JSON text is what
                // getPosition is asked to locate.
                JSONObject lastObj = data.getJSONObject(data.size() - 1);

                lastPos = mChart.getPosition(lastObj.toString());


                // The second pass repeats the full setup, now with lastPos known, so the guide dot
                // is drawn at the last point.
                render();

                // The label shows the last record's y value as text.
                addPrice(view, lastObj.getString(yField));
            }

            private void render() {
                // Clearing first makes each pass rebuild the whole chart configuration from
                // scratch.
                mChart.clear();

                if (data == null) {
                    return;
                }

                mChart.setCanvas(canvasView);


                mChart.source(data.toJSONString());

                mChart.padding(10, 10, 10, 10);

                // The x scale uses two ticks and maps the data into the first 95% of the plot
                // width, which leaves a margin to the right of the last point.
                mChart.setScale(xField, new F2Chart.ScaleConfigBuilder().tickCount(2).range(new double[]{0.0, 0.95}));

                mChart.setAxis(xField, new F2Chart.AxisConfigBuilder().gridHidden());

                // The y axis runs from 0 to 120% of the maximum, e.g. max 50 gives a top of 60
                // with 0 decimals, and max 8.5 gives 10.2 with 2 decimals.
                mChart.setScale(yField, new F2Chart.ScaleConfigBuilder().min(0.0).max(maxValue * 1.2).precision(maxValue >= 10.0 ? 0 : 2));
                mChart.line().position(xField + "*" + yField).fixedColor(lineColor).fixedSize((float) lineWidth).fixedShape("smooth");

                mChart.tooltip("{\"crosshairsStyle\": {\"stroke\": \"red\", \"lineWidth\": 1, \"type\": \"dash\", \"dash\": [4, 4]}}");


                // The area fill fades from red at the top of the canvas to white at its bottom.
                mChart.area().position(xField + "*" + yField).fixedColor(
                        new F2Util.ColorLinearGradient().addColorStop(0f, "red").addColorStop(1f, "white").setPosition(0f, 0f, 0f, canvasView.getHeight())
                ).fixedShape("smooth");

                mChart.animate(false);

                // Touches on the canvas are passed to the chart so the dashed crosshair tooltip
                // can follow them.
                canvasView.setOnCanvasTouchListener(((canvasView1, event) -> mChart.postTouchEvent(event)));

                canvasView.setZ(-1f);

                if (lastPos != null && lastPos.length == 2) {
                    // lastPos is in pixels, while the guide offsets are given in dip.
                    float lastPostX = DisplayUtil.pixelToDip((float) lastPos[0]);
                    float lastPostY = DisplayUtil.pixelToDip((float) lastPos[1]);

                    mChart.guide().point(new F2Guide.GuidePointConfigBuilder().fill("#FF490D").size(5f).offsetX(lastPostX).offsetY(lastPostY));
                }

                mChart.render();
            }

            private void addPrice(F2CanvasView canvasView, String price) {
                //remove exist label
                View lastPriceView = canvasView.findViewById(R.id.yuanbao_chart_price_id);
                if (lastPriceView != null) {
                    canvasView.removeView(lastPriceView);
                }
                //add new label
                TextView priceView = new TextView(canvasView.getContext());
                priceView.setId(R.id.yuanbao_chart_price_id);
                priceView.setBackgroundResource(R.drawable.ai_bg_chart_price_tag);
                String realPrice = "￥" + price;
                priceView.setText(realPrice);
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                priceView.setIncludeFontPadding(false);
                priceView.setGravity(Gravity.CENTER);
                priceView.getPaint().setFakeBoldText(true);
                priceView.setMaxLines(1);
                priceView.setPadding(DisplayUtil.dipToPixel(4f), 0, DisplayUtil.dipToPixel(4f), 0);
                priceView.setTextColor(Color.WHITE);


                // The height is fixed at 16dp.
                FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dipToPixel(16f));


                float width = priceView.getPaint().measureText(realPrice);
                // Centers the label over the point: label width is text plus 4dp padding on each
                // side, so left = x - 4dp - width/2, e.g. x 300px, text 40px, 4dp = 8px gives 272.
                frameLayout.leftMargin = (int) (lastPos[0] - DisplayUtil.dipToPixel(4f) - width / 2);
                // With a 16dp-tall label placed 24dp above the point, the label's bottom edge sits
                // 8dp above it.
                frameLayout.topMargin = (int) (lastPos[1]) - DisplayUtil.dipToPixel(24f);

                canvasView.addView(priceView, frameLayout);

            }

            // Recomputed on every draw; a record without the y field counts as 0, because
            // getDoubleValue returns 0 for a missing key.
            private void findMinMax() {
                minValue = Double.MAX_VALUE;
                maxValue = Double.MIN_VALUE;
                if (data == null) {
                    return;
                }

                for (int i = 0; i < data.size(); i++) {
                    JSONObject each = data.getJSONObject(i);
                    double yValue = each.getDoubleValue(yField);


                    if (yValue < minValue) {
                        minValue = yValue;
                    }
                    if (yValue > maxValue) {
                        maxValue = yValue;
                    }
                }
            }

            @Override
            public void onDestroy() {
                //release canvas resource
                if (mChart != null) {
                    // Nulling the field makes the next onCanvasDraw create a new chart.
                    mChart.destroy();
                    mChart = null;
                }
            }
        });
    }

    /**
     * This method and the three after it do nothing until renderChart has created the delegate.
     */
    @Override
    public void initPopupConfigure(Context context, JSONArray data) {
        if (mPopupDelegate != null) {
            mPopupDelegate.initPopupConfigure(context, data);
        }
    }

    @Override
    public void clearDelegate() {
        if (mPopupDelegate != null) {
            mPopupDelegate.clearDelegate();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (mPopupDelegate != null) {
            mPopupDelegate.showAsDropDown(anchor, xoff, yoff);
        }
    }

    @Override
    public void setChartItemChangeListener(SizePopupDelegate.IChartItemChangeListener listener) {
        if (mPopupDelegate != null) {
            mPopupDelegate.setChartItemChangeListener(listener);
        }
    }

    @Override
    public void chartItemChanged(JSONObject param) {
        // The param comes from the popup and is expected to carry skuName and skuId.
        if (param == null) {
            return;
        }

        final Object childSkuName = param.get("skuName");
        if (childSkuName instanceof String) {
            mSkuName.setText((String) childSkuName);
        }

        //更新图表
        JSONObject totalParam = mData;
        // Without an earlier renderChart there is no offerId, so only the name is updated.
        if (totalParam == null) {
            return;
        }

        final Object offerId = totalParam.get("offerId");
        final Object skuId = param.get("skuId");

        if (offerId instanceof String && skuId instanceof String) {
            AIBussiness.INSTANCE.getChartInfo((String) offerId, (String) skuId, new NetDataListener() {
                @Override
                public void onDataArrive(NetResult netResult) {
                    // Failed or non-MTOP results are dropped silently, leaving the new sku name
                    // over the old chart.
                    if (netResult == null || !netResult.isApiSuccess() || !(netResult.data instanceof MtopResponseData)) {
                        return;
                    }
                    MtopResponseData respo = (MtopResponseData) netResult.data;
                    HashMap<String, Object> map = respo.getData();
                    Object priceTrendSkuObj = map.get("offerPriceTrendSku");
                    if (!(priceTrendSkuObj instanceof JSONObject)) {
                        return;
                    }
                    //更新图表
                    JSONObject priceTrendSku = (JSONObject) priceTrendSkuObj;
                    Object lowPrice = priceTrendSku.get("lowPrice");
                    Object priceList = priceTrendSku.get("priceList");
                    // The redraw and price update are posted through Handler_; mData is not
                    // replaced, so later switches still use the first payload's offerId.
                    Handler_.getInstance().post(() -> {
                        if (priceList instanceof JSONArray) {
                            renderCanvasViewReal((JSONArray) priceList, xField, yField);
                        }
                        if (lowPrice instanceof String) {
                            mMinPrice.setText("￥" + lowPrice);
                        }
                    });

                }

                @Override
                public void onProgress(String desc, int progress, int total) {

                }
            });
        }
    }
}

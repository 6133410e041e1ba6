/*
 * Wraps an Android Dialog where the user types a purchase quantity for a SKU. The constructor
 * inflates the layout and wires every listener at once. setQuantityRange must be called before the
 * user types or confirms, because the text watcher clamps input to maxQuantity and the confirm
 * button passes currentItem and textData to SkuQuantityUtil. Confirming only hands the computed
 * quantity string to the listener and leaves the dialog open. On its first layout pass the dialog
 * moves the cursor to the end of the text and asks for the soft keyboard.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.sku;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuItem;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuQuantityTextData;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.lightoffbottom.SkuQuantityUtil;
import com.alibaba.wireless.util.ToastUtil;

public class SkuPriceQuantityDialog {
    private TextView sureBtn;
    private ImageView closeBtn;
    private TextView titleView;
    private EditText editQuantity;

    private Context context;
    private Dialog dialog;
    private OnModifyQuantityListener quantityListener;

    /**
     * 最大数量
     */
    private int maxQuantity;
    /**
     * 超过库存的提示文案
     */
    private String moreThanMaxText;
    private SkuItem currentItem;
    private SkuQuantityTextData textData;

    public SkuPriceQuantityDialog(Context context) {
        this.context = context;
        initViews();
        initDataAndListeners();
    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        editQuantity.setText(content);
    }

    /**
     * Both arguments are dereferenced immediately, so neither may be null.
     */
    public void setQuantityRange(SkuItem item, SkuQuantityTextData textData) {
        this.currentItem = item;
        this.textData = textData;
        maxQuantity = item.maxQuantity;
        moreThanMaxText = textData.getMoreThanMaxText();
        Log.d("currentItem", "maxQuantity:" + maxQuantity + " ,  moreThanMaxText:" + moreThanMaxText);
    }

    public void initViews() {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_sku_quantity_input_layout);

        sureBtn = dialog.findViewById(R.id.tv_resend_sure);
        closeBtn = dialog.findViewById(R.id.icon_dialog_close);
        titleView = dialog.findViewById(R.id.tv_title);
        editQuantity = dialog.findViewById(R.id.edit_quantity_content);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void initDataAndListeners() {
        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            View decorView = dialogWindow.getDecorView();
            // Immersive flags that let the dialog lay out under the system bars while the
            // navigation bar is hidden.
            int uiVisibility = getSystemUIVisibility();
            decorView.setSystemUiVisibility(uiVisibility);
        }
        dialog.setCanceledOnTouchOutside(false);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default close behaviour; setOnCloseClickListener replaces it, after which
                // dismissing is up to the caller.
                dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is normalised against the item and text data by SkuQuantityUtil;
                // the dialog is not dismissed here.
                String quantity = SkuQuantityUtil.INSTANCE.computeQuantity(currentItem, textData, editQuantity.getText().toString());
                if (null != quantityListener) {
                    quantityListener.quantityCallBack(quantity);
                }
            }
        });

        // 添加 EditText 内容改变的监听器，限制输入最大数量
        editQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                //开头为0
                if (text.startsWith("0") && text.length() > 1) {
                    s.replace(0, 1, "");
                }
                // 检查输入的值是否超过最大数量
                if (!text.isEmpty() && Integer.parseInt(text) > maxQuantity) {
                    editQuantity.setText(String.valueOf(maxQuantity));  // 如果超过，则设置为最大值
                    editQuantity.setSelection(editQuantity.getText().toString().length());
                    if (!TextUtils.isEmpty(moreThanMaxText)){
                        ToastUtil.showToast(moreThanMaxText.replace("{maxQuantity}",String.valueOf(maxQuantity)));

                    }
                }
            }
        });

        editQuantity.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除监听，避免重复调用
                editQuantity.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 将光标移动到字符串末尾
                editQuantity.post(() -> {
                    // 设置光标到末尾
                    editQuantity.setSelection(editQuantity.getText().toString().length());

                    if (dialog != null && context != null) {
                        // 请求输入法显示
                        editQuantity.requestFocus();
                        Window window = dialog.getWindow();
                        if (window != null) {
                            // Keeps the keyboard shown and resizes the dialog window so the input
                            // stays visible above it.
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        }
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.showSoftInput(editQuantity, InputMethodManager.SHOW_IMPLICIT);
                        }

                    }
                });
            }
        });

    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setRightButton(String text) {
        sureBtn.setText(text);
    }

    //设置确认键监听器
    public void setOnConfirmClickListener(OnModifyQuantityListener listener) {
        this.quantityListener = listener;
    }

    //设置取消的监听器
    public void setOnCloseClickListener(View.OnClickListener listener) {
        // Overrides the close button's default dismiss set in initDataAndListeners.
        this.closeBtn.setOnClickListener(listener);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private WindowInsetsController getWindowInsetsController() {
        Window window = dialog.getWindow();
        if (window == null) return null;
        View decorView = window.getDecorView();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return decorView.getWindowInsetsController();
        } else {
            return null;
        }
    }

    private int getSystemUIVisibility() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    public interface OnModifyQuantityListener {
        /**
         * Receives the quantity string produced by SkuQuantityUtil.computeQuantity when the
         * confirm button is tapped.
         */
        void quantityCallBack(String quantity);
    }

}

/*
 * Dinamic view constructor that draws a text with an optional tag image over the start of its
 * first line. initializeView returns an empty FrameLayout. setTagTextStyle, bound to the listed
 * attributes, clears it each time and adds an ImageView and a TextView stacked at the top-left,
 * then loads the image through ImageService. The text's first line is indented by the image width
 * plus tagSpace, so the text starts after the tag. After layout, setTextLineAttr cuts text past
 * maxLine with "...", and an optional maxWidth narrows the container.
 */
package com.alibaba.wireless.cybertron.constructor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

/**
 * 富文本
 */
public class DRichTextView extends DinamicViewAdvancedConstructor {
  @Override
  public View initializeView(String identifier, Context context, AttributeSet attributeSet) {
    return new FrameLayout(context);
  }

  /**
   * Values arrive as strings in attrSet order. tagImageWidth, tagImageHeight, textColor and
   * textSize are parsed unguarded, so a null or malformed value throws from parseFloat or
   * parseColor.
   */
  @DinamicAttr(attrSet = {"tagImageUrl", "tagImageWidth", "tagImageHeight", "text", "textColor", "textSize", "textStyle",
      "dMaxLine", "dLineBreakMode", "tagSpace", "textLineSpacing", "maxWidth"})
  public void setTagTextStyle(final FrameLayout textView, final String tagImageUrl, String tagImageWidth, String tagImageHeight,
                                String text, String textColor, String textSize, String textStyle, String maxLine, String lineBreakMode,
                                String tagSpace, String textLineSpace, String maxWidthStr) {
    if (textView == null) {
      return;
    }
    //设置前清空
    textView.removeAllViews();

    // Image is added before the text, so the text view draws on top of it; the first-line indent
    // keeps the text off the tag.
    ImageView tagImageView = new ImageView(textView.getContext());
    TextView mainTextView = new TextView(textView.getContext());
    // Sizes are in dp and converted to pixels. The 2dp top margin only shifts the tag down; text
    // has no such margin.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dipToPixel(Float.parseFloat(tagImageWidth)),
                                                                         DisplayUtil.dipToPixel(Float.parseFloat(tagImageHeight)));
    layoutParams.topMargin = DisplayUtil.dipToPixel(2);
    tagImageView.setLayoutParams(layoutParams);
    mainTextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    textView.addView(tagImageView);
    textView.addView(mainTextView);
    ImageService imageService = ServiceManager.get(ImageService.class);
    imageService.bindImage(tagImageView, tagImageUrl);
    // With empty text the tag image is still shown, but no styling, line limit or maxWidth is
    // applied.
    if (TextUtils.isEmpty(text)) {
      return;
    }
    mainTextView.setTextColor(Color.parseColor(textColor));
    mainTextView.setTextSize(Float.parseFloat(textSize));
    int mFontStyle = getFontStyle(textStyle);
    mainTextView.setTypeface(null, mFontStyle);
    if (!TextUtils.isEmpty(textLineSpace)) {
      // The value is a line-spacing multiplier; extra spacing stays 0.
      mainTextView.setLineSpacing(0, Float.valueOf(textLineSpace));
    }

    // Indent in dp. For example tagImageWidth "16" and tagSpace "4" give 20, which buildMainText
    // converts to pixels.
    float leadingMargin = Float.parseFloat(tagImageWidth);
    if (!TextUtils.isEmpty(tagSpace)) {
      leadingMargin += Float.parseFloat(tagSpace);
    }
    //设置行数
    setTextLineAttr(mainTextView, maxLine, lineBreakMode, tagImageUrl, leadingMargin);
    // setTextLineAttr only registers a layout listener, so the text set here is what that listener
    // later measures.
    buildMainText(mainTextView, tagImageUrl, leadingMargin, text);
    if (!TextUtils.isEmpty(maxWidthStr)) {
      try {
        // The check is posted so it runs after layout, when the measured width is known. The width
        // is only ever reduced, never widened.
        final float dxMaxWidth = DXScreenTool.getPx(textView.getContext(), maxWidthStr, 0);
        textView.post(new Runnable() {
          @Override
          public void run() {
            if (textView.getMeasuredWidth() > dxMaxWidth) {
              ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
              // A view with no layout params gets WRAP_CONTENT params before the width is set.
              if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
              }
              layoutParams.width = (int) dxMaxWidth;
              textView.setLayoutParams(layoutParams);
            }

          }
        });
      } catch (NumberFormatException e) {
        // A bad maxWidth leaves the width unclamped; the rest of the styling already took effect.
        e.printStackTrace();
      }
    }
  }

  /**
   * Wraps the whole text in a LeadingMarginSpan2 whose margin applies to one line.
   * getLeadingMargin returns the pixel indent for the first line only, and only when a tag URL
   * exists. drawLeadingMargin draws nothing because the ImageView shows the tag.
   */
  private void buildMainText(TextView mainTextView, final String tagImageUrl, final float leadingMargin, String text) {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
    LeadingMarginSpan marginSpan = new LeadingMarginSpan.LeadingMarginSpan2() {
      @Override
      public int getLeadingMargin(boolean first) {
        if (first && !TextUtils.isEmpty(tagImageUrl)) {
          return DisplayUtil.dipToPixel(leadingMargin);
        }
        return 0;
      }

      @Override
      public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

      }

      @Override
      public int getLeadingMarginLineCount() {
        return 1;
      }
    };
    spannableStringBuilder.setSpan(marginSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    mainTextView.setText(spannableStringBuilder);
  }

  /**
   * A null or non-numeric maxLine throws inside the try, so no line limit is set and no truncation
   * listener is added.
   */
  private void setTextLineAttr(final TextView mainTextView, String dMaxLine, String dLineBreakMode, final String tagImageUrl, final float leadingMargin) {
    if (mainTextView == null) {
      return;
    }
    try {
      final int maxLine = Integer.parseInt(dMaxLine);
      mainTextView.setMaxLines(maxLine);
      mainTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // The listener removes itself on its first callback, so the setText below cannot start
          // another truncation pass.
          mainTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          if (mainTextView.getLineCount() > maxLine) {
            int i = mainTextView.getLayout().getLineEnd(maxLine - 1);
            String text = mainTextView.getText().subSequence(0, i - 1) + "...";
            mainTextView.setText(text);
            // The truncated String has no spans, so the first-line indent span is built again.
            buildMainText(mainTextView, tagImageUrl, leadingMargin, text);
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * 获取字体样式
   */
  private static int getFontStyle(String fontStyle) {
    // null or any other value falls back to NORMAL.
    int style = Typeface.NORMAL;
    if ("bold".equals(fontStyle)) {
      style = Typeface.BOLD;
    } else if ("italic".equals(fontStyle)) {
      style = Typeface.ITALIC;
    } else if ("bold_italic".equals(fontStyle)) {
      style = Typeface.BOLD_ITALIC;
    }
    return style;
  }
}

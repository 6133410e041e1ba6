package com.alibaba.wireless.markwon;

import android.content.Context;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.core.MarkwonTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's markdown renderer: the Markwon library (io.noties.markwon) with the app's link style
 * set on the builder — a link colour and whether links are underlined — instead of through a
 * theme plugin of each caller.
 */
public class Markwon {

    private final io.noties.markwon.Markwon delegate;

    private Markwon(io.noties.markwon.Markwon delegate) {
        this.delegate = delegate;
    }

    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    /** Parses {@code markdown} and shows the result in {@code textView}. */
    public void setMarkdown(@NonNull TextView textView, @NonNull String markdown) {
        delegate.setMarkdown(textView, markdown);
    }

    public Spanned toMarkdown(@NonNull String markdown) {
        return delegate.toMarkdown(markdown);
    }

    public static class Builder {
        private final Context context;
        private final List<MarkwonPlugin> plugins = new ArrayList<>();
        private Integer linkColor;
        private Boolean linkUnderlined;

        Builder(Context context) {
            this.context = context;
        }

        public Builder usePlugin(@NonNull MarkwonPlugin plugin) {
            plugins.add(plugin);
            return this;
        }

        /** Colour of link text; 0 keeps the text view's link colour. */
        public Builder setLinkColor(int color) {
            this.linkColor = color;
            return this;
        }

        /** Whether links are underlined (the library underlines them by default). */
        public Builder setLinkedLined(boolean underlined) {
            this.linkUnderlined = underlined;
            return this;
        }

        public Markwon build() {
            io.noties.markwon.Markwon.Builder b = io.noties.markwon.Markwon.builder(context);
            for (MarkwonPlugin p : plugins) {
                b.usePlugin(p);
            }
            final Integer color = linkColor;
            final Boolean underlined = linkUnderlined;
            if (color != null || underlined != null) {
                b.usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureTheme(@NonNull MarkwonTheme.Builder builder) {
                        if (color != null) {
                            builder.linkColor(color);
                        }
                        if (underlined != null) {
                            builder.isLinkUnderlined(underlined);
                        }
                    }
                });
            }
            return new Markwon(b.build());
        }
    }
}

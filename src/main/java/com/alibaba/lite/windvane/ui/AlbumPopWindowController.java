package com.alibaba.lite.windvane.ui;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/** The album bridge's choice between the camera and the album: the lite option sheet. */
public class AlbumPopWindowController extends PopupWindowController {

    public AlbumPopWindowController(Context context, View parent, String[] options,
                                    View.OnClickListener listener, PopupWindow.OnDismissListener onDismiss) {
        super(context, parent, options, listener, onDismiss);
    }
}

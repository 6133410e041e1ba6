/*
 * Opens the photo preview when an image in an AI chat card is tapped. handleEvent takes the card's
 * image list from the first argument and the tapped URL from the second. It builds a list without
 * repeated URLs and starts the preview at the tapped image's position.
 */
package com.alibaba.wireless.yuanbao.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.photopicker.util.PhotoNav;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.ArrayList;

public class DXAiClicklargerImageEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_AICLICKLARGERIMAGE = -7937953424485719774L;

    @Override
    public void prepareBindEventWithArgs(Object[] oriArgs, DXRuntimeContext context) {
        super.prepareBindEventWithArgs(oriArgs, context);
    }

    @Override
    public void handleEvent(DXEvent event, Object[] oriArgs, DXRuntimeContext context) {
        // Both arguments are required, so fewer than two means no preview.
        if (oriArgs == null || oriArgs.length <= 1) {
            return;
        }

        ArrayList<String> imageUrls = null;

        // A first argument that is not a JSONArray is caught here and logged. The list stays
        // empty, so only the tapped image is shown.
        try {
            JSONArray array = (JSONArray) oriArgs[0];

            if (array != null && array.size() > 0) {
                int size = array.size();
                imageUrls = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    String url = array.getString(i);
                    // Duplicates are dropped, keeping the first occurrence, so ["a","b","a"]
                    // becomes ["a","b"]. Tapping "b" then opens at index 1, while tapping "c"
                    // gives ["c","a","b"] at index 0.
                    if (!imageUrls.contains(url)) {
                        imageUrls.add(url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String imageUrl = (String) oriArgs[1];
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }


        // the tapped image is shown first when it is not in the list
        int i = imageUrls.indexOf(imageUrl);
        if (i < 0) {
            imageUrls.add(0, imageUrl);
            i = 0;
        }

        PhotoNav.goPhotoPreViewActivity(context.getContext(), imageUrls, null, i, 5);
    }
}

/*
 * Contract for handling a navigation action, given its context, its target URI and the intent
 * built for it.
 */
package com.alibaba.wireless.actwindow.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

public interface NavActionDispatch {

    void dispatch(@NonNull final Context context, @NonNull final Uri uri, @NonNull final Intent intent);

}

package com.alibaba.wireless.cyber.v2.preview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holds one CyberDevInfoItemView row of the dev info list. */
class DevInfoViewHolder(view: View) : RecyclerView.ViewHolder(view)

/*
 * Callback receiving a selected item's position.
 */
package com.alibaba.lite.dialog.lightoff.interfaces;

public interface ILightOffSelectListener {
    void itemSelect(int position);
}

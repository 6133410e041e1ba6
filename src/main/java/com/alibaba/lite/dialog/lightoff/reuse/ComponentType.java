/*
 * Kinds of reusable component; both image components shown report IMG.
 */
package com.alibaba.lite.dialog.lightoff.reuse;

enum ComponentType {
    VIDEO,
    IMG,
    EMPTY
}

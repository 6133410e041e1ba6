/*
 * Template item that keeps the protocol it was built from. It equals any DXTemplateItem with the
 * same name, fileVersion and version; the protocol and URL are ignored.
 */
package com.alibaba.wireless.cyber.renderer

import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.taobao.android.dinamicx.template.download.DXTemplateItem

open class CyberDXTemplateItem(val componentProtocol: ComponentProtocol) : DXTemplateItem() {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DXTemplateItem) {
            return false
        }
        val that = other
        // Two null names match; a null name and a non-null name do not.
        if (if (this.name != null) (this.name != that.name) else (that.name != null)) return false
        return !(fileVersion != that.fileVersion || (version != that.version))
    }
}

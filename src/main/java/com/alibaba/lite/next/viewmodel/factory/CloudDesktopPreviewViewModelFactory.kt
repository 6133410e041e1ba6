/*
 * Creates CloudDesktopPreviewViewModel instances bound to the taskId given to the factory, for use
 * with ViewModelProvider.
 */
package com.alibaba.lite.next.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alibaba.lite.next.viewmodel.CloudDesktopPreviewViewModel

class CloudDesktopPreviewViewModelFactory(private val taskId: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(CloudDesktopPreviewViewModel::class.java)) {
            // The cast is unchecked, but the isAssignableFrom test above ensures T is a supertype
            // of the created class.
            CloudDesktopPreviewViewModel(taskId) as T
        } else {
            // Any other requested class is rejected, with its name as the message.
            throw UnsupportedOperationException(modelClass.name)
        }
    }
}

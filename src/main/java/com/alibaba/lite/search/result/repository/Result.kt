/*
 * Models an outcome as Success with data, Error with a type plus an empty-state message and flag,
 * or Finish with a message.
 */
package com.alibaba.lite.search.result.repository

sealed class Result<out T> {
    class Success<out T : Any>(val data: T) : Result<T>()
    class Error(
        var type: String,
        var emptyMsg: String = "",
        var emptyRetrievable: Boolean = false
    ) : Result<Nothing>()
    class Finish(var msg : String) : Result<Nothing>()

    /**
     * The when needs no else branch because Result is sealed.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$type]"
            is Finish -> "Finish[msg=$msg]"
        }
    }

}

/*
 * Result wrapper for repository calls: Success holds non-null data, while Error and Finish carry
 * only a message.
 */
package com.alibaba.lite.next.respository

sealed class NResult<out T> {
    class Success<out T : Any>(val data: T) : NResult<T>()
    /**
     * Typed NResult<Nothing>, so with out variance one instance fits any NResult<T>.
     */
    class Error(val msg: String) : NResult<Nothing>()
    class Finish(val msg: String) : NResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$msg]"
            is Finish -> "Finish[msg=$msg]"
        }
    }
}

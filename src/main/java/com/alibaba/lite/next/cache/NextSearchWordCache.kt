/*
 * Keeps AI-create search words in a process-wide list held by the companion object, used as a
 * stack: new words go on the end, and the last one is read or removed.
 */
package com.alibaba.lite.next.cache

class NextSearchWordCache {
    companion object {
        private val aiCreateSearchWord = mutableListOf<String>()

        fun addAiCreateSearchWord(word: String) {
            aiCreateSearchWord.add(word)
        }

        /**
         * Removes only the latest occurrence of word; if the word is absent, nothing changes.
         */
        fun removeLastAiCreateSearchWord(word: String) {
            val index = aiCreateSearchWord.lastIndexOf(word)
            if (index != -1) {
                aiCreateSearchWord.removeAt(index)
            }
        }

        fun getLastAiCreateSearchWord(): String? {
            return if (aiCreateSearchWord.isEmpty()) {
                null
            } else {
                aiCreateSearchWord.last()
            }
        }
    }
}

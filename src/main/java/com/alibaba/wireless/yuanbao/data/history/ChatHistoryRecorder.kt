/*
 * Keeps each logged-in user's chat history in a file cache module, keyed by user id, along with an
 * in-memory copy. getHistory returns the memory copy while it belongs to the current user, and
 * otherwise reads the cache. putHistory first runs updateStoreList, which appends new items to the
 * remembered history, drops filtered items, keeps the newest createTime groups, marks them as
 * history and makes the result the memory copy; it then writes that list to the cache. init lazily
 * sets up the cache before any access, and clear drops the module so the next init sets it up
 * again. getInstance returns one shared instance.
 */
package com.alibaba.wireless.yuanbao.data.history

import android.text.TextUtils
import com.alibaba.wireless.user.AliMemberHelper
import com.alibaba.wireless.user.AliMemberService
import com.alibaba.wireless.yuanbao.data.ChatData
import com.alibaba.wireless.yuanbao.data.DXChatData
import com.taobao.alivfssdk.cache.AVFSCache
import com.taobao.alivfssdk.cache.AVFSCacheConfig
import com.taobao.alivfssdk.cache.AVFSCacheManager
import com.taobao.alivfssdk.cache.IAVFSCache

class ChatHistoryRecorder {
    /**
     * Total cache limit applied in init: 1024 * 1024 * 10 = 10,485,760 bytes.
     */
    private val MAX_SIZE: Long = (1024 * 1024 * 10).toLong()
    /**
     * Memory cap for the file cache: 5 MB.
     */
    private val MEM_MAX_SIZE: Long = (1024 * 1024 * 5).toLong()

    /**
     * Maximum number of distinct createTime groups that updateStoreList keeps.
     */
    private val MAX_STORE_BATCH: Int = 50



    private val mName = "yuanbao_history"
    private val loginService: AliMemberService = AliMemberHelper.getService()
    private var mCache: IAVFSCache? = null
    /**
     * Last loaded or built history; reused only while memUserId equals the current login user id.
     */
    private var memHistory: ArrayList<ChatData>? = null
    private var memUserId: String? = null

    companion object {
        private val instance: ChatHistoryRecorder = ChatHistoryRecorder()

        fun getInstance(): ChatHistoryRecorder {
            return instance
        }
    }




    @Synchronized
    private fun init(): Boolean {
        val cache: AVFSCache? = AVFSCacheManager.getInstance().cacheForModule(mName)
        // Configures only once; later calls keep the existing mCache, and a null module makes init
        // return false so callers skip the cache.
        if (mCache == null && cache != null) {
            val config: AVFSCacheConfig = AVFSCacheConfig.newDefaultConfig()
            config.limitSize = MAX_SIZE
            config.fileMemMaxSize = MEM_MAX_SIZE
            cache.moduleConfig(config)
            mCache = cache.fileCache

        }
        return mCache != null
    }

    @Synchronized
    fun clear() {
        // With mCache null, the next init fetches and configures the module again.
        AVFSCacheManager.getInstance().removeCacheForModule(mName)
        mCache = null
    }

    fun remove(cacheKey: String?): Boolean {
        // cacheKey must be non-null, or the !! throws.
        return init() && mCache != null && mCache!!.removeObjectForKey(cacheKey!!)
    }

    fun getHistory(): ArrayList<ChatData>? {
        // Once loaded for the current user, memHistory is returned without reading the cache again.
        val userId: String? = loginService.userId
        if (memHistory != null && memUserId == userId) {
            return memHistory
        }
        // Reset before reading, so a failed read leaves no list belonging to another user.
        memHistory = null
        if (init()) {
            val value = mCache!!.objectForKey<Any>(userId)
            // A missing entry or any other stored type yields null.
            if (value is ArrayList<*>) {
                memHistory = value as ArrayList<ChatData>?
                memUserId = userId
                return memHistory
            }
        }
        return null
    }



    fun putHistory(list: MutableList<ChatData>):Boolean {
        val updateList = updateStoreList(list)

        val userId = loginService.userId
        // A null or empty user id stores nothing and returns false, though updateStoreList has
        // already replaced memHistory.
        val bSuc: Boolean = !TextUtils.isEmpty(userId)
        if (bSuc && init()) {
            return mCache!!.setObjectForKey(loginService.userId!!, updateList)
        }
        return false;

    }

    fun updateStoreList(list: MutableList<ChatData>): ArrayList<ChatData> {

        // Every element must be a DXChatData or the cast throws; only items not yet marked
        // fromHistory count as new.
        var filterList: MutableList<ChatData> = ArrayList();
        for (data in list) {
            val chatData = data as DXChatData
            if (!chatData.fromHistory) {
                filterList.add(data)
            }
        }

        if (memHistory != null && memUserId == loginService.userId) {
            // Places the remembered history first, so the order is old history, then new items.
            filterList.addAll(0, memHistory!!)
        }


        var finalList =  ArrayList<ChatData>()

        // -1 as the start value makes the first kept item open group 1.
        var minGroup = -1L;
        var groupCount = 0;


        // 倒序遍历，跳过模板标记为需要过滤的组件，最多保留 MAX_STORE_BATCH 个时间组
        for (index in (filterList.size - 1) downTo (0)) {
            var chatData = filterList[index]
            val dxChatData = chatData as DXChatData

            if (needFilter(dxChatData)) {
                continue
            }

            // 按时间分组
            if (dxChatData.createTime != minGroup) {
                // Groups change whenever createTime differs from the previous kept item; for times
                // [5,5,7,9], walking back gives 9→1, 7→2, 5→3, and the second 5 stays in group 3.
                // Opening group 51 stops the loop and drops everything older.
                groupCount ++
                minGroup = dxChatData.createTime
                if (groupCount > MAX_STORE_BATCH) {
                    break
                }
            }


            // 清空控制器，直接渲染模板数据
            dxChatData.fromHistory = true
            dxChatData.unbindGroupCardController()

            // Inserting at the front restores chronological order after the reverse walk.
            finalList.add(0, dxChatData)// 添加到第一个
        }


        // The next getHistory for this user returns this list without reading the cache.
        memHistory = finalList
        memUserId = loginService.userId

        return memHistory!!
    }




    /**
     * Filters only when the template's extraInfo holds needFilter = true; a missing template or
     * extraInfo keeps the item.
     */
    private fun needFilter(chatData: DXChatData): Boolean {
        // 模板中过滤
        chatData.template?.let {
            if (it.extraInfo?.getBoolean("needFilter") == true) {
                return true;
            }
        }
        return false;
    }



}

/*
 * Shows a dialog pinned to the bottom of the screen in which the user drills down a four-level
 * address tree: province, city, district and street. One RecyclerView is reused for every level,
 * and a row of tabs lets the user jump back to an earlier level. Each tap stores the node in the
 * matching selected field, clears the deeper selections and lists, and asks loadAddress for the
 * children keyed by the node id. The view only moves down once the children arrive and the tapped
 * node is still selected. Tabs, hot-city buttons and a default address passed in arguments all
 * feed the same fields, and confirming hands an AddressResult to the caller's listener.
 */
package com.alibaba.lite.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.common.RPAUtHelper
import com.alibaba.lite.next.respository.INextRepository
import com.alibaba.lite.next.respository.NResult
import com.alibaba.lite.next.respository.NextRepository
import com.alibaba.lite.next.respository.dto.XhsAddressResponse
import com.alibaba.lite.util.DataTrackUtil

import kotlinx.coroutines.launch

/**
 * Selection state lives in plain fields that are touched only from click handlers and from
 * lifecycleScope coroutines, which run on the main thread.
 */
class AddressPickerDialogFragment : DialogFragment() {

    companion object {
        private const val KEY_DEFAULT_PROVINCE_ID = "default_province_id"
        private const val KEY_DEFAULT_PROVINCE_NAME = "default_province_name"
        private const val KEY_DEFAULT_CITY_ID = "default_city_id"
        private const val KEY_DEFAULT_CITY_NAME = "default_city_name"
        private const val KEY_DEFAULT_DISTRICT_ID = "default_district_id"
        private const val KEY_DEFAULT_DISTRICT_NAME = "default_district_name"
        private const val KEY_DEFAULT_STREET_ID = "default_street_id"
        private const val KEY_DEFAULT_STREET_NAME = "default_street_name"
        private const val KEY_TASK_ID = "task_id"
        private const val KEY_CHANNEL = "channel"

        /**
         * Everything the dialog needs goes into arguments so it survives re-creation. A null
         * default address writes no address keys, which loadProvinces reads as no default, so it
         * falls back to the first hot city.
         */
        fun newInstance(
            defaultAddress: AddressResult? = null,
            taskId: String = "",
            channel: String = ""
        ): AddressPickerDialogFragment {
            return AddressPickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TASK_ID, taskId)
                    putString(KEY_CHANNEL, channel)
                    // Null parts of the default address are stored as null entries, and
                    // restoreDefaultAddress then matches that level by name instead of by id.
                    defaultAddress?.let {
                        putString(KEY_DEFAULT_PROVINCE_ID, it.provinceId)
                        putString(KEY_DEFAULT_PROVINCE_NAME, it.provinceName)
                        putString(KEY_DEFAULT_CITY_ID, it.cityId)
                        putString(KEY_DEFAULT_CITY_NAME, it.cityName)
                        putString(KEY_DEFAULT_DISTRICT_ID, it.districtId)
                        putString(KEY_DEFAULT_DISTRICT_NAME, it.districtName)
                        putString(KEY_DEFAULT_STREET_ID, it.streetId)
                        putString(KEY_DEFAULT_STREET_NAME, it.streetName)
                    }
                }
            }
        }
    }

    // 回调
    private var onAddressSelected: ((AddressResult) -> Unit)? = null
    /**
     * Called from onDismiss, so it fires on every dismissal, after confirm as well as after
     * cancel.
     */
    private var onDismissListener: (() -> Unit)? = null

    /**
     * With no listener set, onConfirm still dismisses the dialog, but the chosen address is not
     * delivered anywhere.
     */
    fun setOnAddressSelectedListener(listener: (AddressResult) -> Unit) {
        onAddressSelected = listener
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    // Repository
    private val repository: INextRepository = NextRepository()

    // 地址层级
    private enum class Level {
        // The order mirrors the drill-down. currentLevel decides which list the shared
        // RecyclerView shows and how a row click is handled.
        PROVINCE, CITY, DISTRICT, STREET
    }

    // 列表数据
    private var provinceList: List<AddressNode> = emptyList()
    /**
     * Each list holds the children of the selection one level up. A list is emptied whenever its
     * parent selection changes, and an empty list hides its tab.
     */
    private var cityList: List<AddressNode> = emptyList()
    private var districtList: List<AddressNode> = emptyList()
    private var streetList: List<AddressNode> = emptyList()

    // 当前用户选中的节点
    private var selectedProvince: AddressNode? = null
    /**
     * Each path that changes a shallower selection clears the deeper ones, which keeps the chain
     * consistent.
     */
    private var selectedCity: AddressNode? = null
    private var selectedDistrict: AddressNode? = null
    private var selectedStreet: AddressNode? = null

    /**
     * Holds the level whose list and tab are shown. Only switchToLevel assigns it.
     */
    private var currentLevel: Level = Level.PROVINCE

    // View refs
    private var rvAddressList: RecyclerView? = null
    private var tabProvince: TextView? = null
    private var tabCity: TextView? = null
    private var tabDistrict: TextView? = null
    private var tabStreet: TextView? = null

    /**
     * Null until setupAdapter runs in onViewCreated; calls made through ?. before then do nothing.
     */
    private var listAdapter: ListAdapter? = null

    private var taskId: String = ""
    private var channel: String = ""
    /**
     * Shared tracking parameters, filled in onViewCreated. onConfirm adds its own key to a copy.
     */
    private var utParams: MutableMap<String, String> = mutableMapOf()

    // ==================== Lifecycle ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        // isCancelable = false stops the back key and outside taps from closing the dialog, so
        // only the cancel and confirm buttons call dismiss.
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomDialog)
        isCancelable = false
        taskId = arguments?.getString(KEY_TASK_ID) ?: ""
        channel = arguments?.getString(KEY_CHANNEL) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_address_picker_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvAddressList = view.findViewById(R.id.rv_address_list)
        tabProvince = view.findViewById(R.id.tab_province)
        tabCity = view.findViewById(R.id.tab_city)
        tabDistrict = view.findViewById(R.id.tab_district)
        tabStreet = view.findViewById(R.id.tab_street)

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener { onConfirm() }

        // The adapter and hot-city views must exist before loadProvinces runs. On a memory-cache
        // hit the load calls back synchronously and immediately sets list data and hot-city
        // styles.
        setupAdapter()
        setupTabListeners()
        setupHotCities(view)
        loadProvinces()

        utParams["task_id"] = taskId
        utParams["event"] = "addressDialog"
        utParams["channel_type"] = channel
        // Sends the exposure event with the shared parameters; the click event in onConfirm uses
        // the same path.
        DataTrackUtil.expo("/1688ai.rpaoperation.address.choose", utParams)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base class has torn the dialog down, for every way the dialog can close.
        onDismissListener?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Pins the window to the bottom at full width, with its height wrapping the content.
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it instead
        // of the dialog consuming them.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
        }
        // Applies the non-cancelable setting to the Dialog itself and also blocks cancelling by an
        // outside touch.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    // ==================== RecyclerView Adapter ====================

    private fun setupAdapter() {
        // Row clicks go to onItemClicked, which reads currentLevel to decide which level the
        // clicked node belongs to.
        listAdapter = ListAdapter { node, pos ->
            onItemClicked(node, pos)
        }
        rvAddressList?.layoutManager = LinearLayoutManager(requireContext())
        rvAddressList?.adapter = listAdapter
    }

    /**
     * Knows nothing of levels. It renders whatever list and selected node setData gives it and
     * marks the row whose id equals the selected id.
     */
    private inner class ListAdapter(
        private val onItemClick: (AddressNode, Int) -> Unit
    ) : RecyclerView.Adapter<ListAdapter.VH>() {

        private var items: List<AddressNode> = emptyList()
        private var selectedNode: AddressNode? = null

        fun setData(data: List<AddressNode>, selected: AddressNode?) {
            items = data
            selectedNode = selected
            // Rebinds every row, so the old selection loses its highlight and the new one gains
            // it.
            notifyDataSetChanged()
        }

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val tvName: TextView = view.findViewById(R.id.tv_address_item)
            val ivCheck: ImageView = view.findViewById(R.id.iv_check)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.layout_address_picker_item, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val node = items[position]
            // Comparing ids rather than object identity lets a node from a freshly loaded list
            // match the stored selection.
            val isSelected = node.id == selectedNode?.id

            holder.tvName.text = node.name
            holder.tvName.setTextColor(if (isSelected) Color.parseColor("#FF5B00") else Color.parseColor("#DE000000"))
            holder.tvName.setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
            holder.ivCheck.visibility = if (isSelected) View.VISIBLE else View.GONE

            // bindingAdapterPosition is read at click time, so the position stays current after
            // data changes, while the node is the one captured at bind time.
            holder.itemView.setOnClickListener {
                onItemClick(node, holder.bindingAdapterPosition)
            }
        }

        override fun getItemCount(): Int = items.size
    }

    // ==================== 核心导航逻辑 ====================

    private fun onItemClicked(node: AddressNode, pos: Int) {
        // The first three levels share one pattern: store the node, clear everything deeper,
        // redraw the current list with the new highlight, then load the children. The view moves
        // down only when the callback arrives, and the callback drops a stale result if the user
        // has picked another node meanwhile. On a memory-cache hit the switch can happen before
        // this call returns. An empty or failed child list never calls back, so the view stays on
        // the current level.
        when (currentLevel) {
            Level.PROVINCE -> {
                // 切换选中态并重置子级
                selectedProvince = node
                selectedCity = null
                selectedDistrict = null
                selectedStreet = null
                cityList = emptyList()
                districtList = emptyList()
                streetList = emptyList()
                // A province tap clears every hot-city highlight, since no city is chosen yet.
                syncHotCityHighlight(null)
                refreshTabVisibility()
                updateTabStyles()
                // 仅刷新列表选中态，不切换视图
                listAdapter?.setData(provinceList, selectedProvince)
                // 加载下一级数据
                loadCities(node) { list ->
                    if (selectedProvince?.id != node.id) return@loadCities
                    cityList = list
                    refreshTabVisibility()
                    // 加载完成后才切换视图
                    switchToLevel(Level.CITY)
                }
            }
            Level.CITY -> {
                // 切换选中态并重置子级
                selectedCity = node
                selectedDistrict = null
                selectedStreet = null
                districtList = emptyList()
                streetList = emptyList()
                // Lights a hot city whose name loosely matches the node; for example, a node named
                // 杭州市 lights the 杭州 button.
                syncHotCityHighlight(node.name)
                refreshTabVisibility()
                updateTabStyles()
                listAdapter?.setData(cityList, selectedCity)
                loadDistricts(node) { list ->
                    if (selectedCity?.id != node.id) return@loadDistricts
                    districtList = list
                    refreshTabVisibility()
                    // 加载完成后才切换视图
                    switchToLevel(Level.DISTRICT)
                }
            }
            Level.DISTRICT -> {
                // 切换选中态并重置子级
                selectedDistrict = node
                selectedStreet = null
                streetList = emptyList()
                refreshTabVisibility()
                updateTabStyles()
                listAdapter?.setData(districtList, selectedDistrict)
                // A leaf district has no street level, and onConfirm accepts it without a street.
                if (node.leafFlag) {
                    // 已是末级，隐藏街道 Tab
                    tabStreet?.visibility = View.GONE
                } else {
                    // 加载街道数据
                    loadStreets(node) { list ->
                        if (selectedDistrict?.id != node.id) return@loadStreets
                        streetList = list
                        refreshTabVisibility()
                        // 加载完成后才切换视图
                        switchToLevel(Level.STREET)
                    }
                }
            }
            // Street is the last level, so a tap only moves the highlight and the view stays here.
            Level.STREET -> {
                // 「仅切换选中态」，不切换视图
                selectedStreet = node
                refreshTabVisibility()
                updateTabStyles()
                listAdapter?.setData(streetList, selectedStreet)
            }
        }
    }

    /**
     * 切换层级视图：列表显示该层级数据，对应 Tab 处于选中态，并滚动到已选项
     */
    private fun switchToLevel(level: Level) {
        // currentLevel is set first because updateTabStyles and scrollToSelected both read it. Tab
        // clicks call this directly, and refreshTabVisibility hides the tabs of levels whose lists
        // are still empty.
        currentLevel = level
        updateTabStyles()
        when (level) {
            Level.PROVINCE -> listAdapter?.setData(provinceList, selectedProvince)
            Level.CITY -> listAdapter?.setData(cityList, selectedCity)
            Level.DISTRICT -> listAdapter?.setData(districtList, selectedDistrict)
            Level.STREET -> listAdapter?.setData(streetList, selectedStreet)
        }
        scrollToSelected()
    }

    // ==================== Tab 逻辑 ====================

    private fun setupTabListeners() {
        tabProvince?.setOnClickListener { switchToLevel(Level.PROVINCE) }
        tabCity?.setOnClickListener { switchToLevel(Level.CITY) }
        tabDistrict?.setOnClickListener { switchToLevel(Level.DISTRICT) }
        tabStreet?.setOnClickListener { switchToLevel(Level.STREET) }
    }

    /**
     * 更新 Tab 样式
     * - 未选中：深色常规字，无背景
     * - 选中：橙色粗体 + 选中背景
     */
    private fun updateTabStyles() {
        // Pairs each tab with its level. Only the tab for currentLevel gets the active colour,
        // bold face and selected background, and the rest are reset, so repeated calls give the
        // same result.
        val levels = listOf(
            Level.PROVINCE to tabProvince,
            Level.CITY to tabCity,
            Level.DISTRICT to tabDistrict,
            Level.STREET to tabStreet
        )
        levels.forEach { (level, tab) ->
            if (tab == null) return@forEach
            val active = level == currentLevel
            tab.setTextColor(if (active) Color.parseColor("#FF5B00") else Color.parseColor("#FF111111"))
            tab.setTypeface(null, if (active) Typeface.BOLD else Typeface.NORMAL)
            tab.background = if (active) ContextCompat.getDrawable(requireContext(), R.drawable.bg_address_tab_selected) else null
        }
    }

    /**
     * The province tab always shows. A deeper tab shows only once its list holds data, so after a
     * parent change clears the lists, the deeper tabs vanish until their data loads. Each tab's
     * text is the selected name, or the placeholder 请选择 when nothing is selected.
     */
    private fun refreshTabVisibility() {
        tabProvince?.let {
            it.visibility = View.VISIBLE
            it.text = selectedProvince?.name ?: "请选择"
        }
        tabCity?.let {
            it.visibility = if (cityList.isNotEmpty()) View.VISIBLE else View.GONE
            it.text = selectedCity?.name ?: "请选择"
        }
        tabDistrict?.let {
            it.visibility = if (districtList.isNotEmpty()) View.VISIBLE else View.GONE
            it.text = selectedDistrict?.name ?: "请选择"
        }
        tabStreet?.let {
            it.visibility = if (streetList.isNotEmpty()) View.VISIBLE else View.GONE
            it.text = selectedStreet?.name ?: "请选择"
        }
    }

    /**
     * Picks the list and the selection for currentLevel and scrolls only if the selected id is
     * found in that list; with no match, nothing scrolls.
     */
    private fun scrollToSelected() {
        val list = when (currentLevel) {
            Level.PROVINCE -> provinceList
            Level.CITY -> cityList
            Level.DISTRICT -> districtList
            Level.STREET -> streetList
        }
        val selected = when (currentLevel) {
            Level.PROVINCE -> selectedProvince
            Level.CITY -> selectedCity
            Level.DISTRICT -> selectedDistrict
            Level.STREET -> selectedStreet
        }
        val idx = list.indexOfFirst { it.id == selected?.id }
        if (idx < 0) return
        // Posted so the scroll runs after the new data is laid out. The offset centres the row:
        // with a list height of 600 px and a first child of 48 px, 600/2 - 48/2 = 276 px from the
        // top. With no child laid out yet, the row height falls back to 48 dp.
        rvAddressList?.post {
            val lm = rvAddressList?.layoutManager as? LinearLayoutManager ?: return@post
            val centerOffset = (rvAddressList?.height ?: 0) / 2 - (rvAddressList?.getChildAt(0)?.height ?: dpToPx(48)) / 2
            lm.scrollToPositionWithOffset(idx, centerOffset)
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 48 dp gives 48 * 2.75 + 0.5 = 132.5, which is
     * truncated to 132.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    // ==================== 数据加载 ====================

    private fun mapToNodes(list: List<XhsAddressResponse.XhsAddressItem>?): List<AddressNode> =
        list?.map { AddressNode(it.code ?: "", it.name ?: "", it.isLeafFlag) } ?: emptyList()

    /**
     * Looks up children by the parent code. A memory-cache hit calls back at once and
     * synchronously, even when the cached list is empty. Otherwise it fetches in a coroutine bound
     * to the view lifecycle, which is cancelled when the view is destroyed. A success is mapped,
     * stored with AddressCache.put and returned; any other result falls back to
     * AddressCache.getDisk, whose result may be null.
     */
    private fun loadAddress(upper: String, callback: (List<AddressNode>?) -> Unit) {
        AddressCache.getMemory(upper)?.let { callback(it); return }

        viewLifecycleOwner.lifecycleScope.launch {
            val result = repository.fetchXhsAddress(upper)
            if (result is NResult.Success) {
                // A successful response with no data or no result list maps to an empty list, and
                // that empty list is still cached.
                val res = result.data as XhsAddressResponse?
                val nodes = mapToNodes(res?.data?.result)
                AddressCache.put(upper, nodes)
                callback(nodes)
            } else {
                // 请求失败时使用磁盘缓存
                callback(AddressCache.getDisk(upper))
            }
        }
    }

    /**
     * Starts the data flow and runs once from onViewCreated. An empty or missing province list
     * leaves the dialog with no rows and no further action.
     */
    private fun loadProvinces() {
        loadAddress("1") { nodes ->
            if (!nodes.isNullOrEmpty()) {
                provinceList = nodes
                val args = arguments
                // A province id or name in the arguments means a default address was supplied, and
                // restoring it takes the place of the hot-city default.
                if (args?.getString(KEY_DEFAULT_PROVINCE_ID) != null || args?.getString(KEY_DEFAULT_PROVINCE_NAME) != null) {
                    restoreDefaultAddress()
                } else {
                    // 先刷新 tab 确保可见，再切换视图
                    refreshTabVisibility()
                    // The tabs are refreshed before the switch so the province tab has its text.
                    // The first hot city is then pre-selected, which loads its cities and
                    // districts and normally ends on the city level.
                    switchToLevel(Level.PROVINCE)
                    // 默认选中第一个热门城市（杭州）
                    selectHotCity(hotCities[0])
                }
            }
        }
    }

    /**
     * loadCities, loadDistricts and loadStreets differ only in the parent they pass. Each filters
     * out null and empty results, so callers only ever receive a non-empty list.
     */
    private fun loadCities(provinceNode: AddressNode, callback: (List<AddressNode>) -> Unit) {
        loadAddress(provinceNode.id) { nodes -> if (!nodes.isNullOrEmpty()) callback(nodes) }
    }

    private fun loadDistricts(cityNode: AddressNode, callback: (List<AddressNode>) -> Unit) {
        loadAddress(cityNode.id) { nodes -> if (!nodes.isNullOrEmpty()) callback(nodes) }
    }

    private fun loadStreets(districtNode: AddressNode, callback: (List<AddressNode>) -> Unit) {
        loadAddress(districtNode.id) { nodes -> if (!nodes.isNullOrEmpty()) callback(nodes) }
    }

    /**
     * Replays a default address one level at a time, matching each level by id when an id was
     * stored and by exact name otherwise. Every step checks that the selection it set is still
     * current before going on, so a user tap during loading wins. The chain stops at the first
     * level with no match and shows that level's list for a manual pick; a leaf district ends it
     * on the district level.
     */
    private fun restoreDefaultAddress() {
        val args = arguments ?: return
        val provinceId = args.getString(KEY_DEFAULT_PROVINCE_ID)
        val provinceName = args.getString(KEY_DEFAULT_PROVINCE_NAME)

        // When both are stored, the id decides and the name is ignored.
        val province = provinceList.firstOrNull {
            if (provinceId != null) it.id == provinceId else it.name == provinceName
        }
        // An unknown default province shows the plain province list, with nothing selected and no
        // hot city pre-selected.
        if (province == null) {
            refreshTabVisibility()
            switchToLevel(Level.PROVINCE)
            return
        }
        selectedProvince = province
        refreshTabVisibility()
        switchToLevel(Level.PROVINCE)
        // 默认地址：先显示省级列表，再逐级加载数据并设置视图
        loadCities(province) { cities ->
            if (selectedProvince?.id != province.id) return@loadCities
            cityList = cities
            val cityId = args.getString(KEY_DEFAULT_CITY_ID)
            val cityName = args.getString(KEY_DEFAULT_CITY_NAME)
            val city = cities.firstOrNull { if (cityId != null) it.id == cityId else it.name == cityName }
            selectedCity = city
            refreshTabVisibility()
            syncHotCityHighlight(city?.name)
            // No city matched, so the city list is shown for the user to choose from.
            if (city == null) { switchToLevel(Level.CITY); return@loadCities }
            loadDistricts(city) { districts ->
                if (selectedCity?.id != city.id) return@loadDistricts
                districtList = districts
                val districtId = args.getString(KEY_DEFAULT_DISTRICT_ID)
                val districtName = args.getString(KEY_DEFAULT_DISTRICT_NAME)
                val district = districts.firstOrNull { if (districtId != null) it.id == districtId else it.name == districtName }
                selectedDistrict = district
                refreshTabVisibility()
                if (district == null) { switchToLevel(Level.DISTRICT); return@loadDistricts }
                // A leaf district has no streets, so the chain ends here with the street tab
                // hidden.
                if (district.leafFlag) {
                    tabStreet?.visibility = View.GONE
                    switchToLevel(Level.DISTRICT)
                    return@loadDistricts
                }
                loadStreets(district) { streets ->
                    if (selectedDistrict?.id != district.id) return@loadStreets
                    streetList = streets
                    val streetId = args.getString(KEY_DEFAULT_STREET_ID)
                    val streetName = args.getString(KEY_DEFAULT_STREET_NAME)
                    val street = streets.firstOrNull { if (streetId != null) it.id == streetId else it.name == streetName }
                    selectedStreet = street
                    refreshTabVisibility()
                    // If no street matched, the street list is still shown, with nothing
                    // highlighted.
                    switchToLevel(Level.STREET)
                }
            }
        }
    }

    // ==================== 热门城市 ====================

    private data class HotCity(val cityName: String, val provinceName: String)

    /**
     * Indexes line up with the eight tv_hot_city_N views. provinceName must equal a province
     * node's name exactly for selectHotCity to act.
     */
    private val hotCities = listOf(
        HotCity("杭州", "浙江省"),
        HotCity("深圳", "广东省"),
        HotCity("上海", "上海"),
        HotCity("北京", "北京"),
        HotCity("广州", "广东省"),
        HotCity("南京", "江苏省"),
        HotCity("东莞", "广东省"),
        HotCity("成都", "四川省")
    )
    private var hotCityViews: List<TextView> = emptyList()

    /**
     * Binds each hot city to the view at the same index, so hotCities and hotCityViews must have
     * the same length.
     */
    private fun setupHotCities(view: View) {
        hotCityViews = listOf(
            view.findViewById(R.id.tv_hot_city_0),
            view.findViewById(R.id.tv_hot_city_1),
            view.findViewById(R.id.tv_hot_city_2),
            view.findViewById(R.id.tv_hot_city_3),
            view.findViewById(R.id.tv_hot_city_4),
            view.findViewById(R.id.tv_hot_city_5),
            view.findViewById(R.id.tv_hot_city_6),
            view.findViewById(R.id.tv_hot_city_7)
        )
        hotCities.forEachIndexed { idx, hc ->
            hotCityViews[idx].text = hc.cityName
            hotCityViews[idx].setOnClickListener { selectHotCity(hc) }
        }
    }

    /**
     * Highlights the tapped button by exact name at once, even if the province lookup below fails.
     * It then resets to that province, stays on the province view and loads its cities. It picks a
     * city whose name contains the hot-city name, or whose name minus a trailing 市 is contained in
     * it. syncHotCityHighlight recomputes the highlight from the matched city and clears it when
     * none matched.
     */
    private fun selectHotCity(hotCity: HotCity) {
        updateHotCityStyles(hotCity.cityName)
        val province = provinceList.firstOrNull { it.name == hotCity.provinceName } ?: return
        selectedProvince = province
        selectedCity = null
        selectedDistrict = null
        selectedStreet = null
        cityList = emptyList()
        districtList = emptyList()
        streetList = emptyList()
        // 保持在省级视图，不跳转 Tab
        refreshTabVisibility()
        switchToLevel(Level.PROVINCE)

        loadCities(province) { cities ->
            if (selectedProvince?.id != province.id) return@loadCities
            cityList = cities
            val city = cities.firstOrNull { it.name.contains(hotCity.cityName) || hotCity.cityName.contains(it.name.removeSuffix("市")) }
            selectedCity = city
            refreshTabVisibility()
            syncHotCityHighlight(city?.name)
            // 加载完区县数据后再切换到市级视图
            if (city != null) {
                // If the district list comes back empty, this callback never runs, so the view
                // stays on the province level with the city still selected.
                loadDistricts(city) { districts ->
                    if (selectedCity?.id != city.id) return@loadDistricts
                    districtList = districts
                    refreshTabVisibility()
                    switchToLevel(Level.CITY)
                }
            } else {
                switchToLevel(Level.CITY)
            }
        }
    }

    /**
     * Matches by exact name and is used for the button the user tapped.
     */
    private fun updateHotCityStyles(selectedCityName: String?) {
        if (hotCityViews.isEmpty()) return
        hotCities.forEachIndexed { idx, hc ->
            val sel = hc.cityName == selectedCityName
            val tv = hotCityViews[idx]
            tv.background = ContextCompat.getDrawable(requireContext(), if (sel) R.drawable.bg_hot_city_selected else R.drawable.bg_hot_city_normal)
            tv.setTextColor(if (sel) Color.parseColor("#ffFF5B00") else Color.parseColor("#de000000"))
            tv.setTypeface(null, if (sel) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    /**
     * Matches loosely and is used when the highlight follows a city node: a hot city is lit when
     * the node name contains it, or when it contains the node name minus a trailing 市. A null name
     * clears every button.
     */
    private fun syncHotCityHighlight(cityNodeName: String?) {
        if (hotCityViews.isEmpty()) return
        hotCities.forEachIndexed { idx, hc ->
            val sel = cityNodeName?.let { it.contains(hc.cityName) || hc.cityName.contains(it.removeSuffix("市")) } ?: false
            val tv = hotCityViews[idx]
            tv.background = ContextCompat.getDrawable(requireContext(), if (sel) R.drawable.bg_hot_city_selected else R.drawable.bg_hot_city_normal)
            tv.setTextColor(if (sel) Color.parseColor("#ffFF5B00") else Color.parseColor("#de000000"))
            tv.setTypeface(null, if (sel) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    // ==================== 确认 ====================

    private fun onConfirm() {
        // Province, city and district are always required. A street is required only when the
        // district is not a leaf, which matches the levels the navigation can reach.
        if (selectedProvince == null || selectedCity == null) {
            Toast.makeText(requireContext(), "请继续选择地址", Toast.LENGTH_SHORT).show()
            return
        }
        if (selectedDistrict == null) {
            Toast.makeText(requireContext(), "请继续选择地址", Toast.LENGTH_SHORT).show()
            return
        }
        if (!selectedDistrict!!.leafFlag && selectedStreet == null) {
            Toast.makeText(requireContext(), "请继续选择地址", Toast.LENGTH_SHORT).show()
            return
        }

        // The country fields are fixed constants, and the street id and name stay null for a leaf
        // district.
        onAddressSelected?.invoke(
            AddressResult(
                "country_cn",
                "中国",
                selectedProvince?.id,
                selectedProvince?.name,
                selectedCity?.id,
                selectedCity?.name,
                selectedDistrict?.id,
                selectedDistrict?.name,
                selectedStreet?.id,
                selectedStreet?.name
            )
        )

        // Works on a copy, so the login type is added only to the click event and not to the
        // shared map.
        val clickParams = utParams.toMutableMap()
        clickParams["login_type"] = RPAUtHelper.getLoginType()
        DataTrackUtil.click("/1688ai.rpaoperation.address.choose", clickParams)

        // Dismissing also triggers onDismissListener through onDismiss.
        dismiss()
    }
}

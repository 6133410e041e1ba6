/*
 * Two-column picker: the left list shows a filter bean's children as provinces, and the right list
 * shows the cities of the highlighted province. Taps do not touch the beans at once: onChildClick
 * records them in selectClickMap and unSelectClickMap and updates the red-point flags, and only
 * submit writes them back into isSelected. reset instead clears every selection on the beans
 * immediately. setData must run first, since it rebuilds the state lists and empties the pending
 * maps.
 */
package com.alibaba.lite.search.result.view.filter.filter.city

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.components.shape.CenterLayoutManager
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean
import com.taobao.android.dinamic.property.ScreenTool

class RightCityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), OnRightChildClick, View.OnClickListener {

    /**
     * The city list of the highlighted province, replaced each time the highlight moves.
     */
    private var rightData: ArrayList<ImageFilterBean>? = null
    private var leftList: ArrayList<ImageFilterBean>? = null
    private var leftSelectPosition: Int = 0
    private var orignalFilterBean: ImageFilterBean? = null
    private lateinit var leftRecyclerView: RecyclerView
    private lateinit var rightRecyclerView: RecyclerView
    private lateinit var leftAdapter: CityLeftAdapter
    private lateinit var rightAdapter: CityRightAdapter
    private val leftRedPointStateList: ArrayList<Boolean> = ArrayList()// 记录最新已经选择的数据
    /**
     * Indexed by province then city, filled from the beans' isSelected in setData; the row of the
     * highlighted province is what the right adapter receives.
     */
    private val rightStateList: ArrayList<ArrayList<Boolean>> = ArrayList()// 记录最新已经选择的数据

    private var citySelectChangeListener: OnCitySelectChangeListener? = null

    /**
     * Stays -1 until setData, then goes to the listener as parentPosition.
     */
    private var cityBeanPosition = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.quick_image_filter_city_view,this,true)
        this.orientation = HORIZONTAL
        leftRecyclerView = findViewById(R.id.all_filter_rv_province)
        rightRecyclerView = findViewById(R.id.all_filter_rv_city)
        initWithUnit()

        leftAdapter = CityLeftAdapter(onClickListener = this)
        val leftLayoutManager = CenterLayoutManager(context)
        leftLayoutManager.orientation = RecyclerView.VERTICAL

        val itemAnimator: DefaultItemAnimator =
            leftRecyclerView.itemAnimator as DefaultItemAnimator
        // Without change animations, notifyItemChanged on a red point redraws the row instead of
        // cross-fading it.
        itemAnimator.supportsChangeAnimations = false

        leftRecyclerView.adapter = leftAdapter
        leftRecyclerView.layoutManager = leftLayoutManager

        rightAdapter = CityRightAdapter(rightChildClick = this)
        val rightLayoutManager = CenterLayoutManager(context)
        rightLayoutManager.orientation = RecyclerView.VERTICAL

        val rightItemAnimator: DefaultItemAnimator =
            rightRecyclerView.itemAnimator as DefaultItemAnimator
        rightItemAnimator.supportsChangeAnimations = false

        rightRecyclerView.adapter  = rightAdapter
        rightRecyclerView.layoutManager = rightLayoutManager

    }

    // 左侧省份列表宽度按 80 单位换算成像素
    fun initWithUnit() {
        leftRecyclerView.layoutParams.width = ScreenTool.getPx(context, "80", -1)
    }



    /**
     * Example: provinces A with cities x (selected) and y, and B with none, give red points
     * [A.isSelected, B.isSelected] and city rows [[true, false], []]. When children is not an
     * ArrayList, leftList stays null and nothing is shown.
     */
    fun setData(cityFilterBean: ImageFilterBean,cityBeanPosition: Int) {
        this.cityBeanPosition = cityBeanPosition
        this.leftRedPointStateList.clear()
        this.rightStateList.clear()
        unSelectClickMap.clear()
        selectClickMap.clear()
        rightData = null
        leftList = null
        orignalFilterBean = cityFilterBean
        val list = cityFilterBean.children
        if (list is ArrayList<*>) {
            leftList = list as ArrayList<ImageFilterBean>
            for(leftFilterBean in leftList!!){
                this.leftRedPointStateList.add(leftFilterBean.isSelected)
                val rightStateRow = ArrayList<Boolean>()
                leftFilterBean.children?.forEach {
                    rightStateRow.add(it.isSelected)
                }
                this.rightStateList.add(rightStateRow)
            }
            leftAdapter.updateData(leftList!!,leftRedPointStateList)
        }
        // The first province is always highlighted, with an instant scroll.
        leftSelectPosition = 0
        updateRightDataByLeftSelect(false)
    }


    override fun onChildClick(
        parentPosition: Int,
        parentSelect: Boolean,
        child: ImageFilterBean,
        targetSelect: Boolean,
        chidPosition: Int,
        unSelectChild: ImageFilterBean?
    ) {
        rightRecyclerView.smoothScrollToPosition(chidPosition)
        // The adapter works out the province flag; here it only replaces the stored one and
        // redraws that row.
        this.leftRedPointStateList[parentPosition] = parentSelect
        leftAdapter.notifyItemChanged(parentPosition)

        // Key joins id and name, e.g. id 12 and name "X" give "12X"; tapping the same child again
        // moves it to the other map, so only its last state counts.
        val key = child.id.toString() + child.name
        if(targetSelect){
            if(unSelectClickMap.containsKey(key)){
                unSelectClickMap.remove(key)
            }
            selectClickMap[key] = child
        }else{
            if(selectClickMap.containsKey(key)){
                selectClickMap.remove(key)
            }
            unSelectClickMap[key] = child
        }

        // Any true red point makes the whole filter count as selected; all false, or none at all,
        // reports false.
        var citySelect = false
        this.leftRedPointStateList.forEach {
            if(it){
                citySelect = true
            }
        }
        citySelectChangeListener?.citySelectChange(citySelect,cityBeanPosition)
    }


    private var lastLeftSelectPosition = -1

    private val selectClickMap = HashMap<String, ImageFilterBean>()
    private val unSelectClickMap = HashMap<String, ImageFilterBean>()

    /**
     * The clicked view's tag must hold the province position as an Int; tapping the province
     * already highlighted does nothing.
     */
    override fun onClick(v: View?) {
        if(v != null){
            lastLeftSelectPosition = leftSelectPosition
            leftSelectPosition = v.tag as Int
            if(lastLeftSelectPosition != leftSelectPosition){
                updateRightDataByLeftSelect(true)
            }
        }
    }


    /**
     * Requires leftSelectPosition to index both leftList and rightStateList, which setData builds
     * to the same size. Taps scroll the province list smoothly, while setData jumps there at once.
     */
    private fun updateRightDataByLeftSelect(isSmooth: Boolean) {
        val leftList = this.leftList
        if(leftList != null){
            if(isSmooth){
                leftRecyclerView.smoothScrollToPosition(leftSelectPosition)
            }else{
                leftRecyclerView.scrollToPosition(leftSelectPosition)
            }
            leftAdapter.setTabSelectPosition(leftSelectPosition)
            val leftData = leftList[leftSelectPosition]
            val staData = rightStateList[leftSelectPosition]
            val title = leftData.childrenHeader?.name
            val unit = leftData.childrenHeader?.unit
            val list = leftData.children
            // When children is not an ArrayList, the right list keeps whatever it showed before.
            if (list is ArrayList<*>) {
                rightData = list as ArrayList<ImageFilterBean>
                rightAdapter.updateData(leftSelectPosition,leftData.type,title,unit,rightData!!,staData)
                rightRecyclerView.scrollToPosition(0)
            }
        }
    }


    /**
     * Clears the bean's title and flag and every province flag, and returns only the cities that
     * were selected, now set to false. Example: cities x (true) and y (false) return [x].
     */
    fun reset(): ArrayList<ImageFilterBean> {
        orignalFilterBean?.isSelected = false
        orignalFilterBean?.descTitle = ""
        val result = ArrayList<ImageFilterBean>()
        orignalFilterBean?.children?.forEach {
            it.isSelected = false
            it.children?.forEach { rightChild ->
                if(rightChild.isSelected){
                    rightChild.isSelected = false
                    result.add(rightChild)
                }
            }
        }
        return result
    }


    fun submit(): ArrayList<ImageFilterBean> {
        val result: ArrayList<ImageFilterBean> = ArrayList()
        val leftList = this.leftList
        if(leftList != null){
            // 同步左侧的状态
            if(leftList.size == this.leftRedPointStateList.size){
                leftList.forEachIndexed { index, leftItem ->
                    leftItem.isSelected = this.leftRedPointStateList[index]
                }
            }

            // Only real changes are returned: a child in unSelectClickMap is added only if it was
            // selected. For example, x tapped on then off sits in this map alone, so if x was
            // already unselected nothing is added for it.
            for ((key, child) in unSelectClickMap){
                if(child.isSelected){
                    child.isSelected = false
                    result.add(child)
                }
            }

            for ((key, child) in selectClickMap){
                if(!child.isSelected){
                    child.isSelected = true
                    result.add(child)
                }
            }
        }

        var selString: String = ""
        var isSelectCity = false

        // Only cities under provinces whose flag is true count, taken in children order.
        orignalFilterBean?.children?.forEach {
            if(it.isSelected){
                it.children?.forEach { rightChild ->
                    if(rightChild.isSelected){
                        // When the "所有地区" entry is selected, the province name stands in for it.
                        // Example: P with that entry and Q with cities a and b give "P/a/b".
                        if("所有地区" == rightChild.name){
                            it.name?.let {name->
                                selString = if(!TextUtils.isEmpty(selString)) "$selString/$name" else name
                            }
                        }else {
                            rightChild.name?.let {name->
                                selString = if(!TextUtils.isEmpty(selString)) "$selString/$name" else name
                            }
                        }
                        isSelectCity = true
                    }
                }
            }
        }

        orignalFilterBean?.descTitle = selString
        // True when at least one city under a selected province is selected.
        orignalFilterBean?.isSelected = isSelectCity
        return result
    }

}

package com.alibaba.wireless.valve;

import com.alibaba.ut.abtest.VariationSet;

/**
 * 组结构<br/>
 * <pre> * 人群实现类，所有模块必须使用abtest sdk ***
 *
 * example：
 * <pre>
 * group 定义：
 * public class AcitivityAbstractGroup extends AbstractGroup {
 *      private boolean showWanghong = false;
 *
 *      public AcitivityAbstractGroup(String groupId) {
 *           super(groupId);
 *           //参数说明， 参数1：变量名  参数2：是否命中活动
 *           this.onVariationChange = new VariationSetChangeListener() {
 *               @Override
 *               public void onVariationChange(VariationSet oldVariationSet, VariationSet newVariationSet) {
 *                   showWanghong = newVariationSet.getVariation("showWanghong").getValueAsBoolean(false); //参数1：变量名  参数2：变量值
 *               }
 *           };
 *      }
 * }
 * </pre>
 *
 * <pre>
 * group 使用说明
 * //declare: 因为declare后会缓存某个人群的计算实验结果，所以最好在进入入口之前进行一次，为了更少耗时也可以在应用启动进行
 * AcitivityAbstractGroup acitivityAbstractGroup = GroupFactory.create(AcitivityAbstractGroup.class, "10525e6c7f0-cb847e11b19");
 * Valve.declare(acitivityAbstractGroup);
 *
 * //sync: 进入入口或者onResume请调用，不跨入口可以不调用，onVariationChange将被回调，在使用showWanghong前一定要进行半行或者同行sync
 * Valve.sync(acitivityAbstractGroup);
 *
 * //去结果后会到通过组成员变量获取到对应的值，根据业务进行后续操作
 * if(acitivityAbstractGroup.showWanghong) {
 *           show
 * } else {
 *           not show
 *     }
 * }
 * </pre>
 */
@Deprecated
public abstract class AbstractGroup implements IGroup {

    protected String mGroupId; //人群分组id
    protected VariationSet mVariationSet; //分组实验结果，如果需要同步到组成员变量，只需要在构造函数中构造一个onVariationChange对象。
    /**
     * Subclasses assign this in their constructor. When it is null, setVariation only stores the
     * set.
     */
    public VariationSetChangeListener onVariationChange; //分组变更回调的listener

    /**
     * 获取分组的值
     * @return
     */
    @Override
    public String getGroupId() {
        return mGroupId;
    }


    /**
     * 分组变更回调设置
     */
    @Override
    public void setVariation(VariationSet newVariationSet) {
        // The old set is kept so the listener receives both. On the first call it is null.
        VariationSet oldVariationSet = this.mVariationSet; //变更前的分组实验结果
        this.mVariationSet = newVariationSet;
        if (null != this.onVariationChange) {
            this.onVariationChange.onVariationChange(oldVariationSet, newVariationSet); //实际回调的listener
        }
    }

    public VariationSet getVariationSet() {
        return mVariationSet;
    }
}

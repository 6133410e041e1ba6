/*
 * Funnels every detail-page tracking call into the private commitEvent, which fills in default
 * fields and then picks the DataTrack call by event type. Type 2101 becomes a click, 2201 an
 * exposure, and any other type (the custom methods pass 19999) a custom event. The public
 * overloads differ only in whether a Context, a ready-made map or an spm-cnt value is supplied.
 * The static onceRecordMap is shared state: commitExposureOnceEvent records which event ids were
 * already exposed for each Context hash, and ActivityDestroy with the same Context drops that
 * record.
 */
package com.alibaba.wireless.ut;

import android.content.Context;

import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 详情UT统一收口
 * <br/>
 * 收口原因：
 * 统一一些默认参数的传递
 */
public class DetailUTHelper {
    /**
     * 已经曝光的事件，按context的hashCode分组
     *
     */
    private static final Map<Integer, Set<String>> onceRecordMap = new HashMap<>();

    /**
     * Offer defaults are added only when the context implements IOfferDetailInfoProvider and
     * returns non-null data. Keys the caller already set are never overwritten, and null values
     * are skipped. The caller's map is modified in place, so a map reused across calls keeps the
     * keys added here.
     */
    private static void commitEvent(Context context, int eventType, String eventId, Map<String, String> ext){
        ext = ext == null ? new HashMap<String, String>() : ext;
        if (context instanceof IOfferDetailInfoProvider){
            IOfferDetailInfoProvider provider = (IOfferDetailInfoProvider) context;
            DXOfferDetailData offerDetailData = provider.getOfferDetailData();
            if (offerDetailData != null){
                if (!ext.containsKey("detailScene")){
                    String SK = offerDetailData.getSK();
                    if (SK !=null){
                        ext.put("detailScene",SK);
                    }
                }
                if (!ext.containsKey("offerId")){
                    String offerId = offerDetailData.getOfferId();
                    if (offerId!=null) {
                        ext.put("offerId", offerId);
                    }
                }
                // Only exposure events get expo_data, built as "offerId@" plus the offer id, e.g.
                // offer id 123 gives "offerId@123".
                if (eventType == 2201 && !ext.containsKey("expo_data")){
                    ext.put("expo_data","offerId@"+offerDetailData.getOfferId());
                }
            }
        }

        // Put after the defaults and without a check, so scrollType is always "UpDown" even when
        // the caller passed another value.
        ext.put("scrollType", "UpDown");

        // All three branches pass an empty page name; exposures are sent with a duration of 0.
        switch (eventType){
            case 2101:
                DataTrack.getInstance().viewClick("", eventId, ext);
                break;
            case 2201:
                DataTrack.getInstance().viewExpose("", eventId, 0L, ext);
                break;
            default:
                DataTrack.getInstance().customEvent("", eventId, ext);
                break;
        }
    }

    /**
     * 商详按钮点击事件（2101)
     * <br/>
     * 无context，不添加offerId,detailScene
     */
    public static void commitClickEvent(String eventId){
        commitClickEvent(eventId, null);
    }

    /**
     * 商详按钮点击事件（2101)
     * <br/>
     * 无context，不添加offerId,detailScene
     */
    public static void commitClickEvent(String eventId, Map<String, String> ext){
        commitClickEvent(null, eventId, ext);
    }

    /**
     * 商详按钮点击事件（2101)
     * <br/>
     * context为IOfferDetailInfoProvider时，从IOfferDetailInfoProvider#getOfferDetailData()
     * 添加默认值:offerId,detailScene
     */
    public static void commitClickEvent(Context context, String eventId){
        commitClickEvent(context, eventId, null);
    }

    /**
     * 商详按钮点击事件（2101)
     * <br/>
     * context为IOfferDetailInfoProvider时，从IOfferDetailInfoProvider#getOfferDetailData()
     * 添加默认值:offerId,detailScene
     * @param spmD SpmD值
     */
    public static void commitClickEvent(String eventId, String spmD,
                                        Context context){
        // spmD becomes the spm-cnt entry; the map is new, so the offer defaults can still be
        // filled in when the context provides them.
        Map<String, String> ext = new HashMap<>();
        ext.put("spm-cnt", spmD);
        commitClickEvent(context, eventId, ext);
    }

    public static void commitClickEvent(Context context, String eventId, Map<String, String> ext){
        commitEvent(context, 2101, eventId, ext);
    }

    /**
     * 商详曝光事件（2201)
     * <br/>
     * 无context，不添加offerId,detailScene
     */
    public static void commitExposureEvent(String eventId){
        commitExposureEvent(eventId, null);
    }

    /**
     * 商详曝光事件（2201)
     * <br/>
     * 无context，不添加offerId,detailScene
     */
    public static void commitExposureEvent(String eventId, Map<String, String> ext){
        commitExposureEvent(null, eventId, ext);
    }

    /**
     * 商详事件曝光事件（2201)
     * <br/>
     * context为IOfferDetailInfoProvider时，从IOfferDetailInfoProvider#getOfferDetailData()
     * 添加offerId,detailScene信息
     */
    public static void commitExposureEvent(Context context, String eventId){
        commitExposureEvent(context, eventId, null);
    }

    /**
     *商详组件曝光（非单次）
     */
    public static void commitExposureEvent(Context context, String eventId, Map<String, String> ext){
        commitEvent(context, 2201, eventId, ext);
    }

    /**
     * context must be non-null because its hashCode is read. The first call for an eventId under
     * this context sends an exposure with spm-cnt, plus is_bk "0" when isBuoy. Later calls for the
     * same pair send nothing unless isBuoy, and then each repeat carries is_bk "1". Example: three
     * calls with isBuoy true send is_bk 0, 1, 1; with isBuoy false only the first call sends
     * anything.
     */
    public static void commitExposureOnceEvent(Context context, String eventId, String spmD, boolean isBuoy){
        // Records are grouped by hash code, so two contexts with equal hash codes share one set of
        // seen event ids.
        int hashcode = context.hashCode();
        Set<String> stringSet = onceRecordMap.get(hashcode);
        if (stringSet == null){
            stringSet = new HashSet<>();
            onceRecordMap.put(hashcode,stringSet);
        }
        if (!stringSet.contains(eventId)){
            stringSet.add(eventId);
            Map<String, String> ext = new HashMap<>();
            ext.put("spm-cnt", spmD);
            if(isBuoy){
                ext.put("is_bk", "0");
            }
            commitExposureEvent(context, eventId, ext);
        } else {
            if (isBuoy){
                Map<String, String> ext = new HashMap<>();
                ext.put("spm-cnt", spmD);
                ext.put("is_bk", "1");
                commitExposureEvent(context, eventId, ext);
            }
        }
    }

    /**
     * 商详组件自定义事件，非曝光、点击事件
     * @param eventId
     */
    public static void commitCustomEvent(String eventId){
        commitCustomEvent(eventId, null);
    }

    /**
     * 商详组件自定义事件，非曝光、点击事件
     */
    public static void commitCustomEvent(String eventId, Map<String, String> ext){
        commitCustomEvent(null, eventId, ext);
    }

    /**
     * 商详组件自定义事件，非曝光、点击事件
     * @param context
     * @param eventId
     */
    public static void commitCustomEvent(Context context, String eventId){
        commitCustomEvent(context, eventId, null);
    }

    /**
     * 商详组件自定义事件，非曝光、点击事件
     * @param context
     * @param eventId
     */
    public static void commitCustomEvent(Context context, String eventId, Map<String, String> ext){
        // 19999 falls to the default branch of commitEvent, so these are sent as DataTrack custom
        // events.
        commitEvent(context, 19999, eventId, ext);
    }

    /**
     * Drops the once-exposure record for this context's hash, so every event id counts as unseen
     * again for that hash. Without this call, entries stay in the static map. context must be
     * non-null.
     */
    public static void ActivityDestroy(Context context){
        int hashcode = context.hashCode();
        onceRecordMap.remove(hashcode);
    }

}

/*
 * Reports the variations of one A/A experiment as a custom tracking event. The static block
 * registers the experiment's parameter group with Valve when the class loads. doVerify can then
 * look that group up and send what it finds.
 */
package com.alibaba.wireless.abtest.aaverify;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.valve.ParamGroup;
import com.alibaba.wireless.valve.Valve;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 组件A/A实验
 */
public class AATestVerify {
    private static final String AB_COMPONENT = "Zeus_";
    private static final String AB_MODULE_COMPARE_202503 = "20250321114401_2514";

    static {
        Valve.put(new ParamGroup(AB_COMPONENT,AB_MODULE_COMPARE_202503));
    }

    public static void doVerify(){
        Map<String,String> args = new HashMap<>();

        String variationsStr = "";
        String idKey = "";
        ParamGroup group = (ParamGroup) Valve.get(AB_COMPONENT, AB_MODULE_COMPARE_202503);
        // With no group, the event is sent with an empty argument map. With a group but no
        // variation set, both keys are sent as empty strings.
        if(group != null){
            if(group.getVariationSet() != null){
                VariationSet vs = group.getVariationSet();
                //encode
                Iterator<Variation> iter = group.getVariationSet().iterator();
                if(iter != null){
                    JSONObject jsonObject = new JSONObject();
                    while(iter.hasNext()){
                        Variation v = iter.next();
                        // Each variation name maps to its value read as a string, defaulting to
                        // "", and the pairs are serialised as one JSON object.
                        jsonObject.put(v.getName(), v.getValueAsString(""));
                    }
                    variationsStr = jsonObject.toJSONString();
                }

                // Joins the experiment, bucket and release ids with underscores; for example, 1, 2
                // and 3 give "1_2_3".
                idKey = vs.getExperimentId() + "_" + vs.getExperimentBucketId() + "_" + vs.getExperimentReleaseId();
            }

            args.put("variations",variationsStr);
            args.put("id_key",idKey);
        }

        DataTrack.getInstance().customEvent("","zeus_abtest",args);
    }
}

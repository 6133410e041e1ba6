// Stand-in for the mtop SDK: request objects -> MtopRequest, response JSON -> response objects (via the fastjson stand-in).
package mtopsdk.mtop.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Builds an MtopRequest from a request object through ReflectUtil: the meta values give the API
 * name and version, ecode and session are set when their value is true or its text is "true", and
 * the remaining fields become the data. A null input gives an empty request. Response bytes are
 * parsed as UTF-8 JSON into the given class; a parse that throws is logged and gives null.
 */
public final class MtopConvert {
    private static final String TAG = "mtopsdk.MtopConvert";

    private MtopConvert() {
    }

    /** An MtopRequest from a request object's API_NAME, VERSION, NEED_ECODE, NEED_SESSION and fields. */
    public static MtopRequest inputDoToMtopRequest(Object input) {
        MtopRequest request = new MtopRequest();
        if (input == null) {
            return request;
        }
        Object api = ReflectUtil.readMeta(input, "API_NAME");
        Object version = ReflectUtil.readMeta(input, "VERSION");
        Object ecode = ReflectUtil.readMeta(input, "NEED_ECODE");
        Object session = ReflectUtil.readMeta(input, "NEED_SESSION");
        request.setApiName(api == null ? null : api.toString());
        request.setVersion(version == null ? null : version.toString());
        request.setNeedEcode(Boolean.TRUE.equals(ecode) || "true".equals(String.valueOf(ecode)));
        request.setNeedSession(Boolean.TRUE.equals(session) || "true".equals(String.valueOf(session)));
        Map<String, String> params = ReflectUtil.convertToMap(input);
        request.dataParams = params;
        request.setData(ReflectUtil.convertMapToDataStr(params));
        return request;
    }

    public static MtopRequest inputDoToMtopRequest(IMTOPDataObject input) {
        return inputDoToMtopRequest((Object) input);
    }

    /** The response body parsed into outClass, or null when there is nothing or it does not fit. */
    public static <T> T convertJsonToOutputDO(byte[] jsonData, Class<T> outClass) {
        if (outClass == null || jsonData == null || jsonData.length == 0) {
            return null;
        }
        try {
            return JSON.parseObject(new String(jsonData, StandardCharsets.UTF_8), outClass);
        } catch (RuntimeException e) {
            Log.w(TAG, "convertJsonToOutputDO to " + outClass.getName() + " failed: " + e);
            return null;
        }
    }

    public static <T> T mtopResponseToOutputDO(MtopResponse response, Class<T> outClass) {
        return response == null ? null : convertJsonToOutputDO(response.getBytedata(), outClass);
    }
}

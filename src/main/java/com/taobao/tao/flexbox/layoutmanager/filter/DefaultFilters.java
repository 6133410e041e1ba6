/*
 * Holds the helper functions that template expressions call by name through the FilterHandler
 * annotation. Each takes an untyped Object[] of arguments and returns a value for the layout: map
 * and array checks, XML escaping, count, price and date formatting, relative and countdown time
 * text, aspect-ratio image sizing, a conditional operator, video and live model building, and
 * expression-based array filtering. The only shared state is the static flag set by
 * setDefaultTime, which getServerTime reads for feedtime. Private helpers are shared: getImageSize
 * and getSize serve both image filters, and getTimeGap and getMinutes serve the live time filters,
 * all measured against the millisecond constants.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IEmoticon;
import com.taobao.tao.flexbox.layoutmanager.expression.ExpressionEvaluator;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Every filter is a static method, so the class is only ever used through its annotated entry
 * points.
 */
public class DefaultFilters {
    /**
     * Millisecond durations that mark the buckets in feedtime, getTimeGap and getMinutes:
     * ONE_MINUS is one minute (60,000 ms), and TEN_DAY is 864,000,000 ms.
     */
    private static final long ONE_MINUS = 60 * 1000;
    private static final long ONE_HOUR = 60 * ONE_MINUS;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long TEN_DAY = 10 * ONE_DAY;
    /**
     * Set to true by setDefaultTime and never reset afterwards; getServerTime reads it.
     */
    private static boolean sIsUserDefaultTime = false;

    public static void setDefaultTime() {
        sIsUserDefaultTime = true;
    }

    /**
     * 判断 key   是否存在 在 map 中
     *
     * @param args
     * @return
     */
    @FilterHandler(name = "hasKey")
    public static boolean hasKey(Object[] args) {
        // Needs exactly two arguments; any other count, a first argument that is not a Map, or a
        // key that is not a String gives false instead of throwing.
        if (args == null || args.length != 2) {
            return false;
        }

        if (!(args[0] instanceof Map) || !(args[1] instanceof String)) {
            return false;
        }

        return ((Map) args[0]).containsKey(args[1]);
    }

    /**
     * 将 map 的多个值合并为1 个值 并返回
     *
     * @param args
     * @return
     */
    @FilterHandler(name = "flatMap")
    public static JSONObject flatMap(Object[] args) {
        if (args == null || args.length <= 0) {
            return null;
        }


        // Any Map is accepted, because JSON.toJSON below converts it into a JSONObject.
        if (!(args[0] instanceof Map)) {
            return null;
        }

        JSONObject source = (JSONObject) JSON.toJSON(args[0]);
        Set<String> keySets = source.keySet();
        JSONObject result = new JSONObject();
        // Merges the inner objects in key-iteration order, so a key found in two inner objects
        // keeps the value merged last; entries whose value is null are skipped.
        for (String key : keySets) {
            JSONObject value = source.getJSONObject(key);
            if (value != null) {
                result.putAll(value);
            }
        }
        return result;
    }

    /**
     * 判断 是否为空
     *
     * @param args
     * @return
     */
    @FilterHandler(name = "isNotEmpty")
    public static boolean isNotEmpty(Object[] args) {
        if (args == null || args.length <= 0) {
            return false;
        }

        Object object = args[0];

        // A String counts only if it has at least one character; any other non-null object, even
        // an empty array or map, gives true.
        if (object instanceof String) {
            return !TextUtils.isEmpty((String) object);
        }

        if (object != null) {
            return true;
        }

        return false;
    }


    /**
     * 返回字符串、数组或对象的长度
     *
     * @param args
     * @return
     */
    @FilterHandler(name = "len")
    public static int len(Object[] args) {
        if (args == null) {
            return 0;
        }
        // Only String, JSONArray and JSONObject are measured; any other type, such as a Number,
        // gives 0.
        Object obj = args[0];

        if (obj == null) {
            return 0;
        }

        if (obj instanceof String) {
            return ((String) obj).length();
        }

        if (obj instanceof JSONArray) {
            return ((JSONArray) obj).size();
        }

        if (obj instanceof JSONObject) {
            return ((JSONObject) obj).size();
        }

        return 0;
    }


    @FilterHandler(name = "escapeXMLCharactor")
    public static String escapeXMLCharactor(Object[] args) {
        if (args == null) {
            return null;
        }

        // The first argument must be a String or null, because of the cast.
        String input = (String) args[0];
        if (input == null) {
            return null;
        }

        return escapeXMLCharactorInternal(input);
    }

    /**
     * '&' must be replaced first; otherwise the ampersands introduced by the later entities would
     * be escaped a second time, e.g. "<" would end up as "&amp;lt;".
     */
    private static String escapeXMLCharactorInternal(String input) {
        return input != null ? input.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;") : input;
    }


    @FilterHandler(name = "formatCount")
    public static String formatCount(Object[] args) {
        // Accepts any value whose string form parses as a long; values below 10000 are returned
        // unchanged.
        long value = Long.parseLong(String.valueOf(args[0]));
        if (value < 10000) {
            return String.valueOf(value);
        }

        StringBuffer buffer = new StringBuffer();
        // Splits the value into ten-thousands, thousands and hundreds digits; for example 12345
        // gives wan=1, qian=2, dot=3, which formats as "1.2万".
        int wan = (int) (value / 10000);
        int qian = (int) (value % 10000 / 1000);
        int dot = (int) (value % 1000 / 100);
        // Rounds half-up on the hundreds digit with a carry: 19950 gives wan=1, qian=9, dot=9, so
        // qian becomes 10, carries into wan=2, qian=0, and the result is "2万" with no decimal
        // part.
        if (dot >= 5) {
            if (++qian > 9) {
                ++wan;
                qian = 0;
            }
        }
        buffer.append(wan);
        if (qian > 0) buffer.append(".").append(qian);
        buffer.append("万");
        return buffer.toString();
    }

    @FilterHandler(name = "getDelay")
    public static int getDelay(Object[] args) {
        // Staggers the delay by 150 per index, so index 3 gives 450; a value that Util.getIntValue
        // cannot read falls back to 0.
        if (args.length == 1) {
            int index = Util.getIntValue(args[0], 0);
            return index * 150;
        } else {
            return 0;
        }

    }


    /**
     * 1.array
     * 2.start
     * 3.end
     *
     * @param args
     * @return
     */
    @FilterHandler(name = "slice")
    public static JSONArray slice(Object[] args) {
        // The array must hold at least three entries: the array, the start, and an end that may be
        // null.
        if (args[0] == null || args[1] == null) {
            return null;
        }
        if (!(args[0] instanceof JSONArray)) {
            return null;
        }

        JSONArray array = (JSONArray) args[0];
        JSONArray result = new JSONArray();
        int start = Integer.valueOf(args[1].toString());
        int end = array.size();

        if (args[2] != null) {
            // The end is exclusive and is clamped to the array size; for a 5-element array with
            // start 1 and end 10, the elements at 1 through 4 are copied.
            end = Math.min(end, Integer.valueOf(args[2].toString()));
        }
        for (int i = start; i < end; i++) {
            result.add(array.get(i));
        }
        return result;
    }

    @FilterHandler(name = "date")
    public static String date(Object[] args) {
        // The first argument must be a String of epoch milliseconds.
        String timeInMillis = (String) args[0];
        long time = Long.parseLong(timeInMillis);
        String pattern = null;

        if (args.length > 1 && args[1] != null) {
            pattern = (String) args[1];
        } else {
            pattern = "yy-MM-dd";
        }

        // A new SimpleDateFormat is built for each call and uses the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

        Date date = new Date(time);
        return dateFormat.format(date);
    }

    /**
     * Both branches read the device clock through new Date().
     */
    private static long getServerTime() {
        if (sIsUserDefaultTime) {
            return new Date().getTime();
        }

        return new Date().getTime();
    }

    @FilterHandler(name = "feedtime")
    public static String feedtime(Object[] args) {
        // Accepts any value whose string form parses as a long of epoch milliseconds.
        long timeInMillis = Long.parseLong(String.valueOf(args[0]));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        long serverTime = getServerTime();

        Calendar nowCalendar = Calendar.getInstance();
        // When serverTime is 0, nowCalendar keeps the current time that Calendar.getInstance
        // already set.
        if (serverTime != 0) {
            nowCalendar.setTimeInMillis(serverTime);
        }

        long millis = nowCalendar.getTimeInMillis() - calendar.getTimeInMillis();

        // A timestamp in the future gives a negative difference and so also falls into this first
        // bucket.
        if (millis < ONE_MINUS) {
            return "刚刚";
        }

        if (millis >= ONE_MINUS && millis < ONE_HOUR) {
            // Integer division truncates, so 150,000 ms gives "2分钟前".
            return (millis / ONE_MINUS + "分钟前");
        }

        if (millis >= ONE_HOUR && millis < ONE_DAY) {
            return (millis / ONE_HOUR + "小时前");
        }

        if (millis >= ONE_DAY && millis < TEN_DAY) {
            return (millis / ONE_DAY + "天前");
        }

        // Anything ten days or older is shown as an absolute date instead of a relative one.
        int year = calendar.get(Calendar.YEAR);
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (year == nowYear) {
            // Passing year 0 tells formatMonthAndDay to leave out the year; Calendar.MONTH is
            // zero-based, which is why 1 is added.
            return formatMonthAndDay(0, month + 1, day);
        } else {
            return formatMonthAndDay(year, month + 1, day);
        }
    }

    /**
     * A year of 0 means no year prefix; a non-zero year is written followed by a dash. A
     * single-digit month or day gets a leading zero, so 3 becomes 03.
     */
    private static String formatMonthAndDay(int year, int month, int day) {
        StringBuilder builder = new StringBuilder();
        if (year != 0) {
            builder.append(year);
            builder.append("-");
        }

        if (month < 10) {
            builder.append("0");
            builder.append(month);
        } else {
            builder.append(month);
        }
        builder.append("-");

        if (day < 10) {
            builder.append("0");
            builder.append(day);
        } else {
            builder.append(day);
        }

        return builder.toString();
    }

    @FilterHandler(name = "parseEmotion")
    public static String parseEmotion(Object[] args) {
        String text = (String) args[0];
        int type = 0;
        if (args.length > 1) {
            // The optional type must be a String holding an integer; without it the type is 0.
            type = Integer.parseInt((String) args[1]);
        }

        IEmoticon iEmoticon = AdapterFactory.instance().getEmoticon();
        // When no emoticon adapter is registered with AdapterFactory, the text is returned
        // unchanged.
        if (iEmoticon != null) {
            return iEmoticon.parseEmoticonInRichText(text, type);
        }
        return text;
    }

    @FilterHandler(name = "imageHeight")
    public static int imageHeight(Object[] args) {
        // Returns the height that keeps the image's aspect ratio at the width given in args[1].
        return getImageSize(args, "height");
    }


    @FilterHandler(name = "imageWidth")
    public static int imageWidth(Object[] args) {
        // Scales by width over height, so here args[1] acts as the known height.
        return getImageSize(args, "width");
    }

    /**
     * 根据实际 需求的 宽度 计算 合适的 宽度或者高度
     *
     * @param args
     * @param sizeType
     * @return
     */
    private static int getImageSize(Object[] args, String sizeType) {
        // Needs exactly two arguments: the image model and the target size as a String holding an
        // integer.
        if (args == null || args.length != 2) {
            return 0;
        }

        int minWidth = Integer.valueOf((String) args[1]);
        int size = 0;

        Object object = args[0];

        if (!(object instanceof JSONObject)) {
            return size;
        }

        JSONObject model = (JSONObject) object;

        if (model == null) {
            return size;
        }

        int[] imageSize = getSize(model);
        int width = imageSize[0];
        int height = imageSize[1];


        // If either dimension is missing or not positive, the result stays 0.
        if (width > 0 && height > 0) {
            if (sizeType.equalsIgnoreCase("height")) {
                // Multiplying by 1.0 forces floating-point division, and adding 0.5 rounds to the
                // nearest integer. For a 400x300 image and 200, the height is 200*300/400 + 0.5 =
                // 150.5, which gives 150; the width is 200*400/300 + 0.5 ≈ 267.2, which gives 267.
                size = (int) (minWidth * height * 1.0 / width + 0.5);
            } else {
                size = (int) (minWidth * width * 1.0 / height + 0.5);
            }

        }
        return size;
    }

    /**
     * For each dimension the first key present wins, in the order width, picWidth, imageWidth (and
     * the matching height keys); if none are present, that dimension is 0.
     */
    private static int[] getSize(JSONObject model) {
        int width = 0;
        int height = 0;
        if (model.containsKey("width")) {
            width = model.getIntValue("width");
        } else if (model.containsKey("picWidth")) {
            width = model.getIntValue("picWidth");
        } else if (model.containsKey("imageWidth")) {
            width = model.getIntValue("imageWidth");
        }

        if (model.containsKey("height")) {
            height = model.getIntValue("height");
        } else if (model.containsKey("picHeight")) {
            height = model.getIntValue("picHeight");
        } else if (model.containsKey("imageHeight")) {
            height = model.getIntValue("imageHeight");
        }

        return new int[]{width, height};
    }


    @FilterHandler(name = "?:")
    public static Object conditionalOp(Object[] args) {
        if (args == null) {
            TNodeLog.e("input is invalid");
            return null;
        }

        // With two arguments this is null-coalescing: the second argument is returned when the
        // first is null or the literal string "null".
        if (args.length == 2) {
            if (args[0] == null || args[0].equals("null")) {
                return args[1];
            } else {
                return args[0];
            }
        }

        if (args.length == 3) {
            boolean condition = false;
            // A Boolean is used directly. Otherwise the string "true" in any case, or "1", counts
            // as true. A non-String argument fails the cast, and a null one fails at equals; both
            // are caught and logged, the condition stays false, and args[2] is chosen.
            if (args[0] instanceof Boolean) {
                condition = (Boolean) args[0];
            } else {
                try {
                    condition = Boolean.parseBoolean((String) args[0]) || args[0].equals("1");
                } catch (Exception e) {
                    TNodeLog.e("conditionalOp: " + e.getMessage());
                }
            }
            return condition ? args[1] : args[2];
        }

        // Any argument count other than 2 or 3 is logged and gives null.
        TNodeLog.e("input is invalid with incorrect length :" + args.length);
        return null;
    }

    @FilterHandler(name = "isOdd")
    public static Object isOdd(Object[] args) {
        // The argument must be a String holding an integer; negative odd values give a remainder
        // of -1 and so still count as odd.
        return Integer.parseInt((String) args[0]) % 2 != 0;
    }

    @FilterHandler(name = "formatPrice")
    public static String formatPrice(Object[] args) {
        // Converts cents to a two-decimal amount: 1999 becomes "19.99". The pattern needs no
        // integer digit, so 50 becomes ".50", and unparseable input leaves price at 0 and gives
        // ".00".
        DecimalFormat format = new DecimalFormat("###.00");
        float price = 0;

        try {
            price = Long.parseLong(String.valueOf(args[0])) * 1.0f / 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format.format(price);
    }

    ///////////////////////自带filter

    /**
     * 将 feed 数据转换为视频播放组件的数据模型
     */
    @FilterHandler(name = "converToVideoModel")
    public static JSONObject converToVideoModel(Object[] args) {
        if (args == null) {
            return null;
        }

        Object video = args[0];

        // A missing argument or a non-object argument gives null.
        if (!(video instanceof JSONObject)) {
            return null;
        }

        JSONObject input = (JSONObject) video;
        JSONObject weexVideoData = new JSONObject();
        // 视频相关
        weexVideoData.put("videoType", "1");
        weexVideoData.put("src", input.getString("videoPath"));
        weexVideoData.put("cover", input.getString("path"));
        weexVideoData.put("feedId", input.getString("feedId"));
        weexVideoData.put("mode", "mute");

        // 打点相关
        if (input.containsKey("bizCode")) {
            weexVideoData.put("bizCode", input.getString("bizCode"));
        } else {
            weexVideoData.put("bizCode", "WEITAO");
        }
        if (input.containsKey("spmCnt")) {
            weexVideoData.put("spm-cnt", input.getString("spmCnt"));
        }

        // 分享、交互相关
        weexVideoData.put("videoId", input.getString("videoId"));
        weexVideoData.put("interactiveId", input.getString(""));
        weexVideoData.put("userId", input.getString(""));
        weexVideoData.put("videoSource", "TBVideo");

        weexVideoData.put("isSimpleLayer", input.getString("isSimpleLayer"));

        //分享、交互相关
        weexVideoData.put("bizId", input.getString("WEITAO"));
        return weexVideoData;
    }

    @FilterHandler(name = "converToLiveModel")
    public static JSONObject converToLiveModel(Object[] args) {
        // On missing or non-object input this filter returns an empty object, not null.
        JSONObject result = new JSONObject();

        if (args == null) {
            return result;
        }

        Object live = args[0];

        if (!(live instanceof JSONObject)) {
            return result;
        }

        JSONObject input = (JSONObject) live;
        JSONObject weexLiveData = new JSONObject();

        // 视频相关
        weexLiveData.put("videoType", "2");
        weexLiveData.put("src", input.getString("liveId"));
        weexLiveData.put("videoSource", input.getString("videoPath"));
        weexLiveData.put("cover", input.getString("path"));
        // The liveId is reused as src, videoId and bizId, and with a "live_" prefix as feedId.
        weexLiveData.put("feedId", "live_" + input.getString("liveId"));
        weexLiveData.put("mode", "mute");

        // 打点相关
        weexLiveData.put("bizCode", "WEITAO");

        // 分享、交互相关
        weexLiveData.put("videoId", input.getString("liveId"));
        weexLiveData.put("interactiveId", input.getString(""));
        weexLiveData.put("userId", input.getString(""));
        weexLiveData.put("videoSource", "TAOBAO");

        //分享、交互相关
        weexLiveData.put("bizId", input.getString("liveId"));

        return weexLiveData;
    }

    @FilterHandler(name = "toJSONString")
    public static String convertToJSONString(Object[] args) {
        // A null argument gives "{}". JSON values such as JSONObject and JSONArray are serialized;
        // anything else goes through toString, so a String passes through unquoted.
        if (args == null || args.length < 0) {
            return "{}";
        }

        Object object = args[0];
        if (object == null) {
            return "{}";
        }

        if (object instanceof JSON) {
            return ((JSON) object).toJSONString();
        }

        return object.toString();
    }

    @FilterHandler(name = "toString")
    public static String convertToString(Object[] args) {

        if (args == null || args.length < 0) {
            return "";
        }

        Object object = args[0];
        // A null argument gives an empty string instead of "null".
        if (object == null) {
            return "";
        }

        return object.toString();
    }

    //======================================------------------------- 直播 倒计时
    @FilterHandler(name = "parseCountDown")
    public static String parseCountDown(Object[] args) {
        long now = System.currentTimeMillis();
        JSONObject object;
        if (args != null) {
            Object paramObj = args[0];
            if (paramObj instanceof JSONObject) {
                object = (JSONObject) paramObj;

                // getLongValue reads a missing endTime as 0, so now < endTime is false and the
                // result is empty; an end time already passed also gives an empty string.
                Long endTime = object.getLongValue("endTime");
                if (now < endTime) {
                    String duration = getMinutes(endTime - now);
                    if (!TextUtils.isEmpty(duration)) {
                        return duration;
                    }
                }
            }
        }

        return "";
    }

    @FilterHandler(name = "parseActiveTime")
    public static String parseActiveTime(Object[] args) {
        long now = System.currentTimeMillis();
        JSONObject object;
        if (args != null) {
            Object paramObj = args[0];
            if (paramObj instanceof JSONObject) {
                object = (JSONObject) paramObj;

                // Missing keys read as 0, so a missing startTime counts as already started and a
                // missing endTime as already ended.
                Long startTime = object.getLongValue("startTime");
                Long endTime = object.getLongValue("endTime");
                // There are three states: before the start the gap to startTime is shown, between
                // start and end the gap to endTime is shown, and after the end a fixed text is
                // shown.
                if (now >= startTime) {
                    if (now >= endTime) {
                        return "已结束";
                    }
                    String duration = getTimeGap(endTime - now);
                    if (!TextUtils.isEmpty(duration)) {
                        return duration + " 后结束";
                    }
                } else {
                    String duration = getTimeGap(startTime - now);
                    if (!TextUtils.isEmpty(duration)) {
                        return duration + " 后开始";
                    }
                }
            }
        }
        return "";
    }

    /**
     * Truncates to whole units with no rounding. Under a minute it shows seconds, so 45,500 ms
     * gives "45秒"; 3,725,000 ms gives "1小时2分".
     */
    private static String getTimeGap(long gap) {
        if (gap < ONE_MINUS) {
            return (gap / 1000) + "秒";
        }

        if (gap >= ONE_MINUS && gap < ONE_HOUR) {
            return (gap / ONE_MINUS) + "分";
        }

        if (gap >= ONE_HOUR && gap < ONE_DAY) {
            return (gap / ONE_HOUR + "小时" + gap % ONE_HOUR / ONE_MINUS) + "分";
        }

        if (gap >= ONE_DAY) {
            // The day, hour and minute parts come from successive remainders; 90,061,000 ms gives
            // 1 day, 1 hour and 1 minute.
            long day = gap / ONE_DAY;
            long hour = (gap % ONE_DAY) / ONE_HOUR;
            long minutes = (gap % ONE_DAY) % ONE_HOUR / ONE_MINUS;
            return day + "天" + hour + "小时" + minutes + "分";
        }
        return "";
    }

    /**
     * Rounds partial minutes up, unlike getTimeGap, so any gap under a minute shows as "1分钟" and
     * 90,000 ms gives "2分钟".
     */
    private static String getMinutes(long gap) {
        if (gap < ONE_MINUS) {
            return "1分钟";
        }

        if (gap >= ONE_MINUS && gap < ONE_HOUR) {

            long minutes = gap / ONE_MINUS;
            // Rounding up can reach 60 minutes: 3,599,001 ms has 59 full minutes plus a remainder,
            // becomes 60, and is shown as "1小时0分钟".
            if (gap % ONE_MINUS > 0) {
                minutes++;
                if (minutes == 60) {
                    return "1小时0分钟";
                }
            }

            return minutes + "分钟";
        }

        if (gap >= ONE_HOUR && gap < ONE_DAY) {
            long hour = gap / ONE_HOUR;
            long minutes = gap % ONE_HOUR / ONE_MINUS;
            // A carry from 60 minutes moves into the hour, and if that reaches 24 hours the gap is
            // shown as one full day.
            if (gap % ONE_MINUS > 0) {
                minutes++;
                if (minutes == 60) {
                    hour++;
                    if (hour == 24) {
                        return "1天0小时0分钟";
                    }
                    return hour + "小时0分钟";
                }
            }

            return hour + "小时" + minutes + "分钟";
        }

        if (gap >= ONE_DAY) {
            long day = gap / ONE_DAY;
            long hour = (gap % ONE_DAY) / ONE_HOUR;
            long minutes = (gap % ONE_DAY) % ONE_HOUR / ONE_MINUS;
            // The carry runs through minutes, hours and days: 2 days, 23 h, 59 min and 30 s rounds
            // to 60 minutes, then 24 hours, and is shown as "3天0小时0分钟".
            if (gap % ONE_MINUS > 0) {
                minutes++;
                if (minutes == 60) {
                    hour++;
                    if (hour == 24) {
                        day++;
                        hour = 0;
                        return day + "天" + hour + "小时" + "0分钟";
                    }
                    return day + "天" + hour + "小时" + "0分钟";
                }
            }

            return day + "天" + hour + "小时" + minutes + "分钟";
        }
        return "";
    }
    
    /**
     *  条件过滤
     * @param args
     *        0.array
     *        1.condition
     */
    @FilterHandler(name = "filter")
    public static JSONArray filter(Object[] args) {
        // Invalid arguments give an empty array, never null.
        JSONArray result = new JSONArray();
        if(args != null && args.length == 2 && args[0] instanceof JSONArray && args[1] instanceof String) {
            JSONArray target = (JSONArray)args[0];
            String condition = (String)args[1];
            for(int i = 0; i < target.size(); i++) {
                Object res = null;
                try {
                    // The condition is evaluated with each element as its context; an element is
                    // kept only when Util.getBoolean reads the result as true. An exception is
                    // logged and leaves res null, which reads as false, so that element is
                    // dropped.
                    res = ExpressionEvaluator.evaluate(condition, target.get(i));
                }catch (Exception e) {
                    TNodeLog.w("filter", condition + "  failed with value " + target.get(i).toString());
                }
                if(Util.getBoolean(res, false)) {
                    result.add(target.get(i));
                }
            }
        }
        return result;
    }
}

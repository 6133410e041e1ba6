/*
 * Builds a target URL from a source Uri and a matched UrlMap rule by filling placeholders in the
 * rule's target template. A template without '${' simply gets the source query and fragment
 * appended. Otherwise ${path:n} is tried first through parsePath; when that yields null or no path
 * placeholder exists, ${regex:n} is handled by parseRegex. Successful templated routes finish with
 * parseQuery and parseFragment. A placeholder may carry an E or D action with a charset, applied
 * in parseParam, and source query pairs not consumed by a ${query:key} placeholder are appended
 * unless the target already holds them.
 */
package com.alibaba.wireless.nav.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.nav.pojo.UrlMap;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * url参数解析器
 */
public class UrlParser {
    /**
     *  Target Url 支持的操作符
     *  Path操作
     *  ${path:${index}}
     *  ${path:${index}:${action}(${charset})}
     *  Query操作
     *  ${query:${param}}
     *  ${query:${param}:${action}(${charset})}
     *  Regex
     *  ${regex:${index}}
     *  ${regex:${index}:${action}(${charset})}
     *  Fragment
     *  ${fragment}
     */
    private static final String TAG = "UrlParser";
    /**
     * Only this two-character marker is checked to decide whether any placeholder substitution is
     * attempted.
     */
    private static final String PARAM_TAG = "${";
    /**
     * Group 1 is the index, group 3 the action D or E, and group 4 the charset name. Groups 2 to 4
     * are null when the ':action(charset)' suffix is absent. For example, '${path:1:E(URL)}' gives
     * 1, E and URL.
     */
    private static final String REGEX_PATH = "\\$\\{path:(\\d+)(:(D|E)\\(([\\w-]+)\\))?\\}";
    /**
     * Same layout as the path pattern, except group 1 is a query key made of letters, digits,
     * underscores or hyphens.
     */
    private static final String REGEX_QUERY = "\\$\\{query:([\\w-]+)(:(D|E)\\(([\\w-]+)\\))?\\}";
    private static final String REGEX_FRAGMENT = "\\$\\{fragment\\}";
    private static final String REGEX_REG = "\\$\\{regex:(\\d+)(:(D|E)\\(([\\w-]+)\\))?\\}";
    private static final Pattern sPathPattern = Pattern.compile(REGEX_PATH);
    private static final Pattern sQueryPattern = Pattern.compile(REGEX_QUERY);
    private static final Pattern sFragmentPattern = Pattern.compile(REGEX_FRAGMENT);
    private static final Pattern sRegexPattern = Pattern.compile(REGEX_REG);

    /**
     * 把目标Uri根据源Uri进行解析拼接生成最终需要的目标Uri
     * @param url 根据user输入的原始Uri
     * @param urlMap 查表匹配到的规则
     * @param to userIntent
     * @return 解析成功返回有效Uri，解析失败返回null
     */
    public static String parseTarget(Uri url, UrlMap urlMap, Intent to) {
        // A null source or rule, or an empty target template, returns null.
        if (url == null || urlMap == null) {
            return null;
        }
        String target = urlMap.getTarget();
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        // 如果后面的Url带参数，那么需要把mapping前面的url上的参数全部拼到后面
        if (target.contains(PARAM_TAG)) {
            // Path placeholders take priority. When parsePath returns null, the regex check below
            // runs next.
            Matcher matcher = sPathPattern.matcher(target);
            if (matcher.find()) {
                String t = null;
                t = parsePath(url, urlMap, matcher);
                if (t != null) {
                    return t;
                }
            }
            matcher = sRegexPattern.matcher(target);
            if (matcher.find()) {
                return parseRegex(url, urlMap, matcher);
            }
            target = parseQuery(target, url, urlMap);
            return parseFragment(target, url, urlMap);
        } else {
            // 将Query拼上
            target = appendQuery(target, NTool.getQuery(url.toString()));
            // 将FragMent拼上
            target = appendFragment(target, url.getEncodedFragment());
        }
        return target;
    }

    /**
     * 解析 ${regex:1:E(UTF-8)}
     */
    private static String parseRegex(Uri url, UrlMap urlMap, Matcher matcher) {
        // Rewinds the matcher that parseTarget already advanced with find(), so the loop starts
        // again from the first placeholder.
        matcher.reset();
        String action;
        String charset;
        String replaceParam;
        int count;
        int index;
        String target = urlMap.getTarget();
        while (matcher.find()) {
            // groupCount() is the pattern's fixed number of groups, 4, so count > 3 holds on every
            // pass. action and charset are simply null when the suffix is missing.
            count = matcher.groupCount();
            replaceParam = matcher.group(0);
            index = Integer.parseInt(matcher.group(1));
            if (count > 3) {
                action = matcher.group(3);
                charset = matcher.group(4);
            } else {
                action = null;
                charset = null;
            }
            // 获取目标参数
            if (!urlMap.getType().equals("regexToUrl")) {
                NLog.e(TAG, "Error : parse param target type & source type not match!!! " + replaceParam);
                return null;
            }
            String source = url.toString();
            Pattern sourceRegex = Pattern.compile(urlMap.getSource());
            Matcher sourceMather = sourceRegex.matcher(source);
            if (sourceMather.find()) {
                if (index <= sourceMather.groupCount()) {
                    String regex = sourceMather.group(index);
                    regex = parseParam(regex, action, charset, replaceParam);
                    target = target.replace(replaceParam, regex);
                } else {
                    NLog.e(TAG, "Error : parse regex param index not match!!! " + replaceParam);
                    return null;
                }
            }
        }
        // 将Query拼上
        target = parseQuery(target, url, urlMap);
        // 将FragMent拼上
        target = parseFragment(target, url, urlMap);
        return target;
    }

    /**
     * 解析Fragment, 需要保证 ${fragment} 独立出现，不能放在query或者用其他的方式独独的该参数
     */
    private static String parseFragment(String target, Uri url, UrlMap urlMap) {
        // Only the first ${fragment} is located, but replace substitutes every identical
        // occurrence. The decoded fragment from getFragment is used here, unlike the encoded one
        // in the plain route, and a missing fragment becomes ''.
        String replaceFragment;
        Matcher matcher = sFragmentPattern.matcher(target);
        if (matcher.find()) {
            // 替换掉原有的${fragment}
            replaceFragment = matcher.group(0);
            String fragment = url.getFragment();
            if (fragment == null) {
                fragment = "";
            }
            target = target.replace(replaceFragment, fragment);
        }
        return target;
    }

    /**
     * 解析 ${query:${param}} || ${query:${param}:${action}(${charset})}
     * @param target 目标Uri
     * @param url 根据user输入的原始Uri
     * @param urlMap 查表匹配到的规则
     */
    private static String parseQuery(String target, Uri url, UrlMap urlMap) {
        // Opaque URIs such as 'tel:123' have no hierarchical query, so the template is returned
        // untouched.
        if (url.isOpaque()) {
            return target;
        }
        Map<String, String> sourceParams = parseSourceParam(url);
        Matcher matcher = sQueryPattern.matcher(target);
        String action;
        String charset;
        String replaceParam;
        String key;
        int count;
        while (matcher.find()) {
            replaceParam = matcher.group(0);
            key = matcher.group(1);
            count = matcher.groupCount();
            if (count > 3) {
                action = matcher.group(3);
                charset = matcher.group(4);
            } else {
                action = null;
                charset = null;
            }
            String query = sourceParams.remove(key);
            query = parseParam(query, action, charset, replaceParam);
            target = target.replace(replaceParam, query);
        }
        // 将剩余部分拼接上去
        target = appendParam(target, sourceParams);
        return target;
    }

    /**
     * 将map里面的剩余参数拼接大一个Query后面
     */
    private static String appendParam(String target, Map<String, String> sourceParams) {
        // Pairs are appended in HashMap iteration order, not in their order in the source URL.
        if (sourceParams == null || sourceParams.size() == 0) {
            return target;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry entry : sourceParams.entrySet()) {
            String param = (String) entry.getKey() + "=" + (String) entry.getValue();
            // 如果原url包含query，则不拼接
            if (containsParam(target, param)) {
                continue;
            }
            // 源地址中的参数如果在目的地址中没有，则拼接上去
            sb.append(param);
            sb.append("&");
        }
        String appendParam = sb.toString();
        if (appendParam.endsWith("&")) {
            appendParam = appendParam.substring(0, appendParam.length() -1);
        }
        // 拼接到目标后面
        target = appendQuery(target, appendParam);
        return target;
    }

    /**
     * 判断target中是否已经包含完整的key=value参数
     */
    private static boolean containsParam(String target, String param) {
        int index = target.indexOf(param);
        while (index >= 0) {
            int end = index + param.length();
            // A match counts only when it is preceded by '?' or '&' and followed by '&', '#' or
            // the end of the string. In 'a?xid=1&id=1', 'id=1' first hits inside 'xid=1' and is
            // rejected because 'x' precedes it; it is then accepted at the '&' boundary.
            boolean startOk = index > 0 && (target.charAt(index - 1) == '?' || target.charAt(index - 1) == '&');
            boolean endOk = end == target.length() || target.charAt(end) == '&' || target.charAt(end) == '#';
            if (startOk && endOk) {
                return true;
            }
            index = target.indexOf(param, index + 1);
        }
        return false;
    }

    /**
     * 根据query拼接到target后面
     */
    private static String appendQuery(String target, String query) {
        if (TextUtils.isEmpty(query)) {
            return target;
        }
        // 查看target的后面有没有带？，如果带了就不拼接问好
        target = target.contains("?") ? target + "&" + query : target + "?" + query;
        return target;
    }

    /**
     * 将Fragment拼接到target后面
     */
    public static String appendFragment(String target, String fragMent) {
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(fragMent)) {
            return target;
        }
        // 如果后续的Url本身带有#号，则其Fragment优先级更高
        if (target.contains("#")) {
            return target;
        }
        // 否则就可以将Fragment拼到后面
        target = target + "#" + fragMent;
        return target;
    }

    /**
     * 将源地址上的query取出来，并解析为对应的key-value
     */
    private static Map<String, String> parseSourceParam(Uri url) {
        Map<String, String> map = new HashMap<>();
        String query = NTool.getQuery(url.toString());
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        // Unlike NTool.parseUrlParam, each pair is split on every '=' and kept only when exactly
        // two pieces result. So 'a=', 'a' and 'a=b=c' are dropped, while '=b' is kept with an
        // empty key. Later duplicates overwrite earlier ones, and values stay percent-encoded.
        String[] queryArray = query.split("&");
        if (queryArray != null) {
            for (String param : queryArray) {
                String keyValue[] = param.split("=");
                if (keyValue == null || keyValue.length != 2) {
                    continue;
                }
                map.put(keyValue[0], keyValue[1]);
            }
        }
        return map;
    }

    /**
     * 解析 ${path:${index}} || ${path:${index}:${action}(${charset})}
     * @param url 根据user输入的原始Uri
     * @param urlMap 查表匹配到的规则
     * @param matcher /path:XXX 表达式匹配结果
     * @return 解析成功返回有效Uri，解析失败返回null
     */
    private static String parsePath(Uri url, UrlMap urlMap, Matcher matcher) {
        matcher.reset();
        String action;
        String charset;
        String replaceParam;
        int count;
        int sourceIndex;
        String target = urlMap.getTarget();
        while (matcher.find()) {
            count = matcher.groupCount();
            replaceParam = matcher.group(0);
            // The group layout matches parseRegex, and the index must be a decimal number because
            // the pattern allows only digits.
            sourceIndex = Integer.parseInt(matcher.group(1));
            if (count > 3) {
                action = matcher.group(3);
                charset = matcher.group(4);
            } else {
                action = null;
                charset = null;
            }
            // 获取目标参数
            if (!urlMap.getType().equals("pathToUrl")) {
                NLog.e(TAG, "Error : target param type & source type not match!!!");
                return null;
            }
            String path = url.getPath();
            // An empty or root-only path has no segment to pick, so the whole target fails.
            if (TextUtils.isEmpty(path) || path.equals("/")) {
                NLog.e(TAG, "Error : target param path index & source path index not match!!! " + replaceParam);
                return null;
            }
            // A path containing no '/' counts as one segment, reachable only as index 0.
            if (!path.contains("/")) {
                if (sourceIndex != 0) {
                    NLog.e(TAG, "Error : target param path index & source path index not match!!! " + replaceParam);
                    return null;
                }
                target = target.replace(replaceParam, path);
                continue;
            }
            // Segment n lies between the n-th and (n+1)-th '/' of the path with a '/' appended.
            // For '/shop/item/12.html', index 1 gives 'shop', index 2 gives 'item' and index 3
            // gives '12' once the extension is cut. Index 0 makes start and end both 0 and fails.
            String source = path + "/";
            int start = indexOf(source, "/", sourceIndex);
            int end = indexOf(source, "/", sourceIndex + 1);
            if (start <= -1 || end <= -1 || end <= start) {
                NLog.e(TAG, "Error : target param path index & source path index parse error!!! " + replaceParam);
                return null;
            }
            String pathItem = source.substring(start + 1, end);
            // Everything from the last '.' on is dropped, so 'a.b.html' becomes 'a.b'.
            if (pathItem.contains(".")) {
                pathItem = pathItem.substring(0, pathItem.lastIndexOf("."));
            }
            pathItem = parseParam(pathItem, action, charset, replaceParam);
            target = target.replace(replaceParam, pathItem);
        }
        // 将Query拼上
        target = parseQuery(target, url, urlMap);
        // 将FragMent拼上
        target = parseFragment(target, url, urlMap);
        return target;
    }

    /**
     * 获取某个字符出现的第n次的位置
     * @param source 查找字符串
     * @param tag 被查找字符串
     * @param sequence 第n次
     * @return 索引位置
     */
    public static int indexOf(String source, String tag, int sequence) {
        // Occurrences are counted from 1, and a sequence of 0 or less is treated as 1. After each
        // non-final hit the search moves one past it. For example, indexOf('a/b/c', '/', 2)
        // returns 3, and asking for more occurrences than exist returns -1.
        if (source != null && tag != null && source.length() >= tag.length()) {
            int index = 0;
            int sum = sequence <= 0 ? 1 : sequence;
            for (int i = 0; i < sum; i++) {
                index = source.indexOf(tag, index);
                if (index < 0) {
                    return -1;
                } else if (i != sum - 1) {
                    index++;
                }
            }
            return index;
        } else {
            return -1;
        }
    }

    private static String parseParam(
            String source, String action, String charset, String originParam) {
        // Unless a value, an action and a charset are all present, the value passes through
        // unchanged, with null turned into ''.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(action) || TextUtils.isEmpty(charset)) {
            return source == null ? "" : source;
        }
        if (action.equals("E")) {
            try {
                // The name 'URL' selects UTF-8 percent-encoding. With any other charset name, E
                // rereads the string's default-charset bytes as that charset.
                if (charset.equals("URL")) {
                    source = URLEncoder.encode(source, "UTF-8");
                } else {
                    source = new String(source.getBytes(), charset);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                NLog.w(TAG, "Warnning : parse path param unspported charset " + originParam);
            }
        } else if (action.equals("D")) {
            try {
                if (charset.equals("URL")) {
                    source = URLDecoder.decode(source, "UTF-8");
                } else {
                    // D rereads the string's bytes in the named charset as UTF-8.
                    source = new String(source.getBytes(charset), StandardCharsets.UTF_8);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                NLog.w(TAG, "Warnning : parse path param unspported charset " + originParam);
            }
        } else {
            NLog.w(TAG, "Warnning : parse path param unspported action " + originParam);
        }
        return source;
    }

    public static String getUrl(String uri) {
        if (uri.contains("?")) {
            uri = uri.substring(0, uri.indexOf("?"));
        }
        if (uri.endsWith("/")) {
            uri = uri.substring(0, uri.length() - 1);
        }
        return uri;
    }

    public static String getUrlWithOutHttpScheme(String url) {
        if(TextUtils.isEmpty(url)){
            return "";
        }
        if(url.toLowerCase().startsWith("http://")){
            return url.substring("http://".length());
        }
        if(url.toLowerCase().startsWith("https://")){
            return url.substring("https://".length());
        }
        return url;
    }

    /**
     * get url path, contains domain and path part
     */
    public static String getUrlPath(Uri uri) {
        if(uri == null){
            return "";
        }
        // Keeps the authority plus the path up to and including its last '/', when the path has at
        // least two slashes. On host h, '/a/b/c.html' gives 'h/a/b/', while a single-slash path
        // like '/c.html' gives 'h/'. An empty path returns the authority alone, which may be null.
        String authority = uri.getAuthority();
        String path = uri.getPath();
        if(TextUtils.isEmpty(path)){
            return authority;
        }
        int first = indexOf(path, "/", 2);
        if(first > 0){
            String targetPath = path.substring(0, path.lastIndexOf("/") + 1);
            return authority + targetPath;
        }
        return authority + "/";
    }
}

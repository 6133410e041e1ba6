/*
 * Maps a paging type name to an implementation. "page" gives index paging starting at beginPage,
 * while "offset" and every other name give offset paging, which ignores beginPage.
 */
package com.alibaba.wireless.cybertron.component.list.paging;

public class DefaultPagingFactory {
    public static Paging create(String type, String dataKey,int beginPage){
        switch (type){
            case "offset":
                return new DefaultOffsetPaging(dataKey);
            case "page":
                return new DefaultIndexPaging(dataKey,beginPage);
        }
        return new DefaultOffsetPaging(dataKey);
    }
}

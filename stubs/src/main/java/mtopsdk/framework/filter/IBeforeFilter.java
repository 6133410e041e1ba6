// Stand-in for the mtop SDK: a filter run before the request is sent; returns a FilterResult.
package mtopsdk.framework.filter;

import mtopsdk.framework.domain.MtopContext;

public interface IBeforeFilter extends IMtopFilter {
    String doBefore(MtopContext mtopContext);
}

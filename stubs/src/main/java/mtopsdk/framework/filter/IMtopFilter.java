// Stand-in for the mtop SDK: a named step of the request filter chain.
package mtopsdk.framework.filter;

public interface IMtopFilter {
    String getName();
}

// Stand-in for the mtop SDK: the ordered before/after filter chains of an Mtop instance.
package mtopsdk.framework.manager;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.framework.filter.IBeforeFilter;

public interface FilterManager {
    void addBefore(IBeforeFilter filter);

    void addAfter(IAfterFilter filter);

    /** Runs the before filters from the one named (or the first when null); false when one stopped. */
    boolean start(String filterName, MtopContext context);

    /** Runs the after filters from the one named (or the first when null); false when one stopped. */
    boolean callback(String filterName, MtopContext context);
}

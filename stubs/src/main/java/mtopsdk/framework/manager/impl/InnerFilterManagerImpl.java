// Stand-in for the mtop SDK: the default filter chains of an Mtop instance (empty until filters are added).
package mtopsdk.framework.manager.impl;

public class InnerFilterManagerImpl extends AbstractFilterManager {
}

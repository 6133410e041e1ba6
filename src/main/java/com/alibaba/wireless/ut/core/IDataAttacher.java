package com.alibaba.wireless.ut.core;

import java.util.Map;

/**
 * Supplies extra tracking fields for one target. DataAttachCenter registers attachers by name and
 * calls only those whose target class accepts the object being tracked.
 *
 * @param <T> the kind of target the attacher reads
 */
public interface IDataAttacher<T> {

    /**
     * @param target       the tracked object (a view name for the spm attacher)
     * @param eventParam   the event's parameters
     * @param viewDataPath for config rules, field name to output key; null when called directly
     * @return the fields to add, or null for none
     */
    Map<String, String> dataAttach(T target, Map<String, String> eventParam, Map<String, String> viewDataPath);

    /** The class a target must be an instance of for this attacher to run from config rules. */
    Class getTargetClass();
}

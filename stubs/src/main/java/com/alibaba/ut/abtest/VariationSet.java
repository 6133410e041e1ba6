// Stand-in for the UT A/B SDK: the variables of the bucket a user falls in.
package com.alibaba.ut.abtest;

public interface VariationSet extends Iterable<Variation> {
    Variation getVariation(String name);

    boolean contains(String name);

    int size();

    long getExperimentId();

    long getExperimentBucketId();

    long getExperimentReleaseId();
}

/*
 * Checks two A/B configs against buckets forced through EVO.setExperiment. Each test sets one
 * experiment's bucket variables, reads the config, then sets the same experiment again with null
 * variables in a finally block, so later code sees the backup bucket.
 */
package com.alibaba.wireless.abtest;

import com.alibaba.evo.EVO;
import com.alibaba.wireless.abtest.fakebottombar.FakeBottomBarABConfig;
import com.alibaba.wireless.abtest.navoptTest.NavOptABConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The A/B configs of abtest/: each registers its buckets with Valve and reads the user's bucket. */
@RunWith(RobolectricTestRunner.class)
public class ABConfigTest {

    @Test
    public void navOptTypeComesFromTheBucketTheUserIsIn() {
        EVO.setExperiment("AB_", "202409261436_2346", 2346L, 793173L, 1L,
                Collections.singletonMap("type", "JIT"));
        try {
            assertEquals("JIT", NavOptABConfig.getType());
        } finally {
            // This must run even if the assertion above fails; otherwise the forced "type" would
            // leak into the assertion below and into other tests.
            EVO.setExperiment("AB_", "202409261436_2346", 2346L, 793173L, 1L, null);
        }
        // outside the experiment the backup bucket answers, which has no "type"
        assertEquals("NULL", NavOptABConfig.getType());
    }

    @Test
    public void theNewBottomBarBucketWithoutTheHitFlagKeepsTheOldBar() {
        EVO.setExperiment("AB_", "202309261116_4288", 4288L, 622834L, 1L,
                Collections.singletonMap("other", "true"));
        try {
            // Being in the bucket is not enough here: its variables carry only an unrelated key,
            // so isNewBucket answers false.
            assertFalse(FakeBottomBarABConfig.isNewBucket());
        } finally {
            EVO.setExperiment("AB_", "202309261116_4288", 4288L, 622834L, 1L, null);
        }
    }
}

/*
 * Maps list positions to titled sections and back, using section start offsets that validate
 * computes once from per-section item counts; validate must run before the other methods.
 */
package com.alibaba.wireless.widget;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class MessageDateIndexer implements SectionIndexer {

    private int mCount;
    private String[] mDateSections;
    private int[] mPositions;

    public void validate(String[] sections, int[] counts) {

        if ((sections == null) || (counts == null)) {
            throw new NullPointerException();
        }
        if (sections.length != counts.length) {
            throw new IllegalArgumentException(
                    "The sections and counts arrays must have the same length");
        }
        // The caller's array is kept, not copied, and is trimmed in place, with null titles
        // replaced by empty strings.
        mDateSections = sections;
        mPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            if (null == mDateSections[i]) {
                mDateSections[i] = "";
            } else {
                mDateSections[i] = mDateSections[i].trim();
            }
            // Section starts are running totals: counts {3,2,4} give starts {0,3,5} and a total of
            // 9.
            mPositions[i] = position;
            position += counts[i];
        }
        mCount = position;

    }

    @Override
    public Object[] getSections() {
        return mDateSections;
    }

    @Override
    public int getPositionForSection(int i) {
        if ((i < 0) || (i >= mDateSections.length)) {
            return -1;
        }
        return mPositions[i];
    }

    @Override
    public int getSectionForPosition(int position) {
        if ((position < 0) || (position >= mCount)) {
            return -1;
        }

        int index = Arrays.binarySearch(mPositions, position);

        // A miss returns -(insertion point)-1, so -index-2 is the last section starting before the
        // position; position 4 gives -3, hence section 1.
        return (index >= 0) ? index : -index - 2;
    }

}

/*
 * Runs registered filters one after another, handing each filter a chain to call back into. The
 * filter list is static and shared by all instances, while index belongs to each instance;
 * getInstance returns one shared object with index reset to 0.
 */
package com.alibaba.wireless.nav;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class FilterChain implements Filter {

	private static final List<Filter> chain = new ArrayList<Filter>();
	private int index = 0;

	private static FilterChain filterchain;

	public void init() {
		index = 0;
	}

	public void addFilter(Filter aFilter) {
		chain.add(aFilter);
	}

	@Override
	public void doFilter(Context request, Intent response, FilterChain chain) {
		if (FilterChain.chain.isEmpty())
			return;
		if (index >= FilterChain.chain.size()) {
			index = 0;
			return;
		}
		// Post-increment moves the cursor before delegating, so a filter that calls doFilter on
		// the chain reaches the next filter; after the last one, index returns to 0.
		Filter afilter = FilterChain.chain.get(index++);
		afilter.doFilter(request, response, chain);
	}

	public static FilterChain getInstance() {
		if (filterchain == null)
			filterchain = new FilterChain();
		filterchain.init();
		return filterchain;
	}

	public int getFilterChainSize() {
		return chain.size();
	}
}

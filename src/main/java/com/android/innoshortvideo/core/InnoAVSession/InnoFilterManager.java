/*
 * Thin wrapper that sends filter additions, removals and listing to one InnoFilterChain, so every
 * change rewires the chain; listFilters returns the chain's live list.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import java.util.ArrayList;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;

public class InnoFilterManager {
	private InnoFilterChain mFilterPipeline;
	private ArrayList<BasicFilter> mFilters;

	/**
	 * chain must be non-null, since every method uses it without a check.
	 */
	public InnoFilterManager(InnoFilterChain chain) {
		super();
		this.mFilterPipeline = chain;
	}

	/**
	 * 增加一个Filter
	 */
	public void addFilter(BasicFilter filter) {
		this.mFilterPipeline.addFilter(filter);
	}

	/**
	 * 移除一个Filter
	 */
	public void removeFilter(BasicFilter filter) {
		this.mFilterPipeline.removeFilter(filter);

	}

	/**
	 * 移除所有Filter
	 */
	public void removeFilterAll() {
		mFilterPipeline.removeAllFilters();
	}

	/**
	 * 罗列出所有Filter
	 */
	public ArrayList<BasicFilter> listFilters() {
		return mFilterPipeline.getFilters();
	}

}

/*
 * Keeps an ordered list of image filters between one input source and an optional output renderer,
 * and rewires the whole path source → filters → output after every change. Each rebuild first
 * clears the targets of the source and of every filter. The chain therefore owns those target
 * lists, and any target attached from outside is dropped at the next change. The list passed to
 * the first constructor is used directly, not copied.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Map;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;
import sdk.android.innshortvideo.innimageprocess.output.GLTextureInputRenderer;

public class InnoFilterChain {
	private InputFrame source;
	private GLTextureInputRenderer output;
	private ArrayList<BasicFilter> filters;

	public InnoFilterChain(ArrayList<BasicFilter> filters, InputFrame source,
			GLTextureInputRenderer output) {
		super();
		this.source = source;
		this.output = output;
		this.filters = filters;

		rebuildPipeline();
	}

	public InnoFilterChain(Map<String, Integer> effectTypeMap,
			InputFrame source, GLTextureInputRenderer output) {
		this.source = source;
		this.output = output;
		this.filters = new ArrayList<BasicFilter>();
		applyLookupMap(effectTypeMap);
		rebuildPipeline();
	}

	public InnoFilterChain(String ENGINTEST, InputFrame source,
			GLTextureInputRenderer output) {
		this.source = source;
		this.output = output;
		this.filters = new ArrayList<BasicFilter>();

		rebuildPipeline();
	}

	public void addFilter(BasicFilter filter) {
		this.filters.add(filter);
		rebuildPipeline();
	}

	public void insertFilter(BasicFilter filter, int index) {
		this.filters.add(index, filter);
		rebuildPipeline();
	}

	/**
	 * The old filter's outgoing links are cut before it is replaced, and the rebuild clears its
	 * incoming link. index must be in range or get and set throw.
	 */
	public void replaceFilter(int index, BasicFilter filter) {
		// 1.Remove the filter in the index position
		BasicFilter filterToRemove = this.filters.get(index);
		if (filterToRemove != null)
			filterToRemove.removeAllTarget();

		// 2.add the new filter
		this.filters.set(index, filter);
		// 3.Rebuild the pipeline
		rebuildPipeline();

	}

	/**
	 * The filter is detached even when it is not in the list; remove(Object) drops only its first
	 * occurrence.
	 */
	public void removeFilter(BasicFilter filter) {
		if (filter != null)
			filter.removeAllTarget();

		filters.remove(filter);

		rebuildPipeline();
	}

	public void removeFilterAt(int index) {
		BasicFilter filter = filters.get(index);
		if (filter != null)
			filter.removeAllTarget();
		filters.remove(index);

		rebuildPipeline();
	}

	public void removeAllFilters() {
		for (int i = 0; i < this.filters.size(); i++) {
			BasicFilter filter = this.filters.get(i);
			filter.removeAllTarget();
		}
		this.filters.clear();

		rebuildPipeline();
	}

	/**
	 * Returns the live list. Changing it directly skips the rebuild and leaves the wiring out of
	 * date.
	 */
	public ArrayList<BasicFilter> getFilters() {
		return this.filters;
	}

	/**
	 * Worked case: source S, filters [A, B] and output O give S→A→B→O; with no filters the result
	 * is S→O. Without a source nothing is wired.
	 */
	private void rebuildPipeline() {
		if (source == null)
			return;

		source.removeAllTarget();

		InputFrame prevOutput = source;

		for (int i = 0; i < filters.size(); i++) {
			BasicFilter filter = this.filters.get(i);
			filter.removeAllTarget();

			prevOutput.addTarget(filter);
			prevOutput = filter;
		}

		// With a null output, as InnoBaseSession uses, the tail ends with no targets, so callers
		// must attach their own consumers after each rebuild.
		prevOutput.removeAllTarget();
		if (output != null)
			prevOutput.addTarget(output);

	}

	private boolean applyLookupMap(Map<String, Integer> effectTypeMap) {
		return false;
	}

	public Bitmap getCurrentBitmap() {
		return null;
	}

}

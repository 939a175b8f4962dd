/*
 * Process-wide lazily created registry of IParseResult handlers that may claim a scanned string.
 * Each handler is stored once and nulls are ignored. parseResult asks the handlers in insertion
 * order and stops at the first that returns true.
 */
package com.jh.zxing.resultmanager;

import android.app.Activity;

import com.jh.qrcodecomponentinterface.IParseResult;
import com.jh.qrcodecomponentinterface.IResultManagerInterface;

import java.util.ArrayList;
import java.util.List;

public class ResultManager implements IResultManagerInterface {
	private static ResultManager manager;
	private List<IParseResult> parseResult = new ArrayList<IParseResult>();

	private ResultManager() {

	}

	public static ResultManager getInstance() {

		if (manager == null) {
			manager = new ResultManager();
		} else {
			return manager;
		}
		return manager;
	}

	public List<IParseResult> getParseResult() {
		return parseResult;
	}

	public void setParseResult(List<IParseResult> parseResult) {
		this.parseResult = parseResult;
	}

	@Override
	public void addParseResult(IParseResult result) {
		// contains relies on equals, so a handler equal to one already registered is not added
		// again.
		if (!parseResult.contains(result) && result != null) {
			parseResult.add(result);
		}
	}

	@Override
	public void removeParseResult(IParseResult result) {
		if (parseResult.contains(result)) {
			parseResult.remove(result);
		}
	}

	public boolean parseResult(Activity context, String str) {
		boolean isParse = false;
		// With handlers A then B, if A returns true then B is never asked. If none claims the
		// string, or the list is empty, the result is false.
		for (IParseResult iParseResult : parseResult) {
			if (iParseResult.parseResult(context, str)) {
				isParse = true;
				return isParse;
			}

		}
		return isParse;

	}

}

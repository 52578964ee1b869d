/*
 * Stand-in for the XPDA-A vendor SDK's printer state (com.pos.sdk.printer), not served anywhere.
 */
package com.pos.sdk.printer;

public class PosPrintStateInfo {

	private final int id, state;

	PosPrintStateInfo(int id, int state) {
		this.id = id;
		this.state = state;
	}

	@Override
	public String toString() {
		return "PosPrintStateInfo{printer=" + id + ", state=" + state + "}";
	}
}

/*
 * Stand-in for the XPDA-A vendor SDK's thermal printer (com.pos.sdk.printer), not served anywhere.
 * Text is cached with the parameters in force when it is added; print() puts the cache on the
 * paper (stub.PrintOut) and, like the device, reports the job's states afterwards on another
 * thread through EventListener.onInfo(what 1): 2 sending, 3 printing, 0 done.
 * The terminal has one printer unless a test sets printers to 0 (none found).
 */
package com.pos.sdk.printer;

import java.util.ArrayList;
import java.util.List;

import stub.PrintOut;

public class PosPrinter {

	public static final int STATE_IDLE = 0, STATE_SENDING = 2, STATE_PRINTING = 3;

	private static volatile int state = STATE_IDLE;
	public static volatile int printers = 1;

	public interface EventListener {
		void onInfo(PosPrinter printer, int what, int extra);

		void onError(PosPrinter printer, int what, int extra);

		void onCursorChanged(PosPrinter printer, int x, int y, int lastX, int lastY);
	}

	public static class Parameters {
		private int fontSize = 24, fontEffet, fontFlags, lineSpace, printGray;
		private String fontName = "";

		Parameters copy() {
			Parameters p = new Parameters();
			p.fontSize = fontSize;
			p.fontEffet = fontEffet;
			p.fontFlags = fontFlags;
			p.lineSpace = lineSpace;
			p.printGray = printGray;
			p.fontName = fontName;
			return p;
		}

		String style() {
			return "size " + fontSize + (fontEffet == 1 ? " bold" : "") + (fontFlags != 0 ? " flags " + fontFlags : "");
		}

		public int getFontSize() { return fontSize; }
		public void setFontSize(int v) { fontSize = v; }
		public int getFontEffet() { return fontEffet; }
		public void setFontEffet(int v) { fontEffet = v; }
		public int getFontFlags() { return fontFlags; }
		public void setFontFlags(int v) { fontFlags = v; }
		public int getLineSpace() { return lineSpace; }
		public void setLineSpace(int v) { lineSpace = v; }
		public void setPrintGray(int v) { printGray = v; }
		public String getFontName() { return fontName; }
		public void setFontName(String v) { fontName = v; }
	}

	private volatile EventListener listener;
	private Parameters parameters = new Parameters();
	private final List<String[]> cache = new ArrayList<>();

	public static int getNumberOfPrinters() {
		return printers;
	}

	public static PosPrinter open() {
		return new PosPrinter();
	}

	public static PosPrintStateInfo getPrintStateInfo(int id) {
		return new PosPrintStateInfo(id, state);
	}

	public void setOnEventListener(EventListener l) {
		listener = l;
	}

	public synchronized Parameters getParameters() {
		return parameters.copy();
	}

	public synchronized void setParameters(Parameters p) {
		parameters = p.copy();
	}

	public synchronized int addTextToCurCache(String text) {
		cache.add(new String[] {parameters.style(), text});
		return 0;
	}

	public synchronized void cleanCache() {
		cache.clear();
	}

	public synchronized void print() {
		for (String[] item : cache)
			PrintOut.print("XPDA-A", item[0], item[1]);
		cache.clear();
		state = STATE_SENDING;
		new Thread(new Runnable() {
			@Override
			public void run() {
				report(STATE_SENDING);
				report(STATE_PRINTING);
				report(STATE_IDLE);
			}
		}).start();
	}

	private void report(int s) {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			return;
		}
		state = s;
		EventListener l = listener;
		if (l != null)
			l.onInfo(this, 1, s);
	}

	public void release() {
		listener = null;
	}
}

/*
 * Stand-in for the SP500 terminal's built-in printer service (com.bluebirdcorp.printer, the system
 * service "bluebird_inner_printer"), not served anywhere. It prints at once on stub.PrintOut;
 * the option names the style (0 normal, 8 double width, 16 double height, 24 double size,
 * 32 underline); font, size, spacing and density settings do not show. waitUntilPrintEnd
 * answers 0: the job ended without error.
 */
package com.bluebirdcorp.printer;

import android.graphics.Bitmap;

import stub.PrintOut;

public class InnerPrinterManager {

	public void openWithfont(int font) {
	}

	public void setAllFontsetSize(int size) {
	}

	public void setLineSpacing(int spacing) {
	}

	public void setDensity(int density) {
	}

	public void applyConfig() {
	}

	public void print(String text, int option) {
		String style = option == 8 ? "double width" : option == 16 ? "double height" : option == 24 ? "double size"
				: option == 32 ? "underline" : "normal";
		PrintOut.print("SP500", style, text);
	}

	public int waitUntilPrintEnd() {
		return 0;
	}

	public void printBitmapObject(Bitmap bitmap, int option) {
		PrintOut.print("SP500", "bitmap", bitmap.getWidth() + "x" + bitmap.getHeight() + "\n");
	}

	public void close() {
	}
}

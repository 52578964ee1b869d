/*
 * Stand-in for the XPDA-A terminal's vendor service manager (com.basewin.services), which is not
 * served anywhere. init keeps the app's context; its printer prints bitmaps (as their size, on
 * stub.PrintOut) and takes the printer font from the app's assets.
 */
package com.basewin.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.basewin.aidl.OnPrinterListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import stub.PrintOut;

public class ServiceManager {

	private static final ServiceManager INSTANCE = new ServiceManager();

	private Context context;
	private final Printer printer = new Printer();

	public static ServiceManager getInstence() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public Printer getPrinter() {
		return printer;
	}

	public class Printer {

		private final Parameters parameters = new Parameters();
		private int gray;

		public Parameters getParameters() {
			return parameters;
		}

		/** Copies the app's font asset to <external storage>/fonts/ and prints with it. */
		public void setPrintFontByAsserts(String asset) throws IOException {
			if (context == null)
				throw new IllegalStateException("ServiceManager.init was not called");
			File font = new File(Environment.getExternalStorageDirectory(), "fonts/" + new File(asset).getName());
			font.getParentFile().mkdirs();
			try (InputStream in = context.getAssets().open(asset.replaceFirst("^/", ""));
					OutputStream out = new FileOutputStream(font)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; )
					out.write(buf, 0, n);
			}
			parameters.fontName = font.getPath();
		}

		public void setPrintGray(int gray) {
			this.gray = gray;
		}

		public void print(String json, Bitmap[] bitmaps, OnPrinterListener listener) {
			listener.onStart();
			for (Bitmap b : bitmaps)
				PrintOut.print("XPDA-A", "bitmap gray " + gray, b.getWidth() + "x" + b.getHeight() + "\n");
			listener.onFinish();
		}
	}

	public static class Parameters {

		private String fontName = "";

		public String getFontName() {
			return fontName;
		}
	}
}

/*
 * The paper of the terminals' printer stand-ins (com.pos.sdk.printer, com.basewin.services,
 * com.bluebirdcorp.printer): every printed line goes to System.out as
 * "PRINT <model> [<style>] <text>" (a bitmap as its size) and stays here for tests to read.
 */
package stub;

import java.util.ArrayList;
import java.util.List;

/**
 * A trailing newline adds no empty line, but blank pieces inside the text are kept and printed.
 */
public class PrintOut {

	private static final List<String> LINES = new ArrayList<>();

	/** Prints text, one paper line per "\n"-ended piece, each with its style. */
	public static synchronized void print(String model, String style, String text) {
		String[] lines = text.split("\n", -1);
		int n = text.endsWith("\n") ? lines.length - 1 : lines.length;
		for (int i = 0; i < n; i++) {
			String line = "PRINT " + model + " [" + style + "] " + lines[i];
			LINES.add(line);
			System.out.println(line);
		}
	}

	public static synchronized List<String> lines() {
		return new ArrayList<>(LINES);
	}

	public static synchronized void clear() {
		LINES.clear();
	}
}

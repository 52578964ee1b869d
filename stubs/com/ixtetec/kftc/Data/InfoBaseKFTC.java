/*
 * Stand-in for KFTC's client library (com.ixtetec.kftc): what every KFTC message holds, its
 * request fields and KFTC's answer (key=value fields), or the library's error when no answer came
 * (GetStrErrorCode non-null).
 */
package com.ixtetec.kftc.Data;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InfoBaseKFTC {
	public final ArrayList<String> request = new ArrayList<String>();
	public final Map<String, String> result = new LinkedHashMap<String, String>();
	public String errorCode, errorMsg;

	InfoBaseKFTC(String kind, String... fields) {
		request.add(kind);
		for (String field : fields)
			request.add(field);
	}

	String r(String key) {
		return result.get(key);
	}

	public String GetStrErrorCode() { return errorCode; }
	public String GetStrErrorMsg() { return errorMsg; }
	public String GetStrResultResCode() { return r("ResCode"); }
	public String GetStrResultResMessage() { return r("ResMessage"); }

	/** Adds the answer's fields to lines and logs them. */
	public void LogResult(ArrayList<String> lines) {
		for (Map.Entry<String, String> e : result.entrySet())
			lines.add(e.getKey() + " : " + e.getValue());
		for (String line : lines)
			Log.d("KFTC", line);
	}
}

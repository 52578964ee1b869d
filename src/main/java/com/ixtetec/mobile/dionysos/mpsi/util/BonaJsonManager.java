/*
 * Builds and reads server messages: a header object and an array of row objects with one
 * current-row index. Writers call addRow, then setRowAttribute, which writes into the row at the
 * index; readers construct from JSON text and move the index with goFirstRow or setRowPosition
 * before reading attributes. getJSONString wraps both parts into one object each time it is
 * called.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server message: header attributes and rows, with a cursor on the current row.
 * Its JSON form is {"HEADER":{...},"ROWS":[{...},...]}.
 */
public class BonaJsonManager {

	private JSONObject _header = new JSONObject();
	private JSONArray _rows = new JSONArray();
	/**
	 * -1 means no current row; while it is -1 or past the last row, setRowAttribute throws and the
	 * getters return null or "".
	 */
	private int _rowPosition = -1;

	public BonaJsonManager() {
	}

	/** rowCapacity: the rows expected; they are added with addRow. */
	public BonaJsonManager(int rowCapacity) {
	}

	public BonaJsonManager(String json) throws JSONException {
		JSONObject message = new JSONObject(json);
		// A missing or non-object HEADER, or a ROWS that is not an array, becomes empty, so only
		// text that is not a JSON object throws.
		_header = message.optJSONObject("HEADER") != null ? message.getJSONObject("HEADER") : new JSONObject();
		_rows = message.optJSONArray("ROWS") != null ? message.getJSONArray("ROWS") : new JSONArray();
		// The cursor starts on the first row when there is one.
		_rowPosition = _rows.length() > 0 ? 0 : -1;
	}

	public void setHeaderAttribute(String name, Object value) {
		try {
			// A null value is stored as JSONObject.NULL because putting null removes the key
			// instead of storing a null.
			_header.put(name, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	public String getHeaderAttribute(String name) {
		// A missing key and a JSON null both read as ""; any other value comes back as text, so 5
		// becomes "5".
		return _header.isNull(name) ? "" : _header.optString(name);
	}

	public void addRow() {
		_rows.put(new JSONObject());
		// The cursor moves to the new row, so the following setRowAttribute calls fill it.
		_rowPosition = _rows.length() - 1;
	}

	public void setRowAttribute(String name, Object value) {
		try {
			_rows.getJSONObject(_rowPosition).put(name, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			throw new IllegalStateException(name, e);
		}
	}

	public int getRowCount() {
		return _rows.length();
	}

	public void setRowPosition(int position) {
		// No range check: a position outside 0 to getRowCount()-1 makes reads return null or ""
		// and writes throw.
		_rowPosition = position;
	}

	public void goFirstRow() {
		// With zero rows this still sets 0, where reads find no row and writes throw.
		_rowPosition = 0;
	}

	public Object getRow() {
		return _rows.optJSONObject(_rowPosition);
	}

	public Object getRowAttribute(String name) {
		JSONObject row = _rows.optJSONObject(_rowPosition);
		// A missing key and a JSON null both give null, so callers cannot tell them apart.
		return row == null || row.isNull(name) ? null : row.opt(name);
	}

	public String getRowAttributeToString(String name) {
		Object value = getRowAttribute(name);
		return value == null ? "" : value.toString();
	}

	public String getJSONString() {
		// A new wrapper is built on each call, so the text includes every row and attribute added
		// up to this point.
		JSONObject message = new JSONObject();
		try {
			message.put("HEADER", _header);
			message.put("ROWS", _rows);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return message.toString();
	}
}

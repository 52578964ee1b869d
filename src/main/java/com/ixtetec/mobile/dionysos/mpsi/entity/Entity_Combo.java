/*
 * Code/text pair. The no-argument constructor leaves both fields null until the setters run,
 * unlike the two-argument one.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity;

/**
 * One choice of a combo: its code and the text shown.
 */
public class Entity_Combo {
	String code;
	String data;

	public Entity_Combo() {
	}

	public Entity_Combo(String code, String data) {
		this.code = code;
		this.data = data;
	}

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
}

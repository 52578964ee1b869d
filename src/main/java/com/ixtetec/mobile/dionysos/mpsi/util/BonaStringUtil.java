/*
 * Static string helpers for byte-based substrings, padding, hex and binary conversion, e-mail
 * matching and number formatting. It also maps objects to and from BonaJsonManager JSON by
 * reflection. Each declared field name of an object's runtime class becomes an attribute key, and
 * the reverse mapping fills a new instance's fields from attributes with those same names.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BonaStringUtil {
	public BonaStringUtil(){
		
	}
	/**
	 * start and offset are a byte index and byte length in the given charset, or the platform
	 * default when charset is null. For example, "가나" is 6 bytes in UTF-8, so (s, 0, 3, "UTF-8")
	 * gives "가"; a cut through a character decodes to replacement characters.
	 */
	public static String subString(String origin, int start, int offset, String charset){
		String rtnString = null;
		byte[] target  = null;

		try {
			if(charset == null)
			{
				target = origin.getBytes();
			}
			else
			{
				target = origin.getBytes(charset);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			if(charset == null)
			{
				rtnString = new String(target, start, offset);
			}
			else
			{
				rtnString = new String(target, start, offset, charset);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return rtnString;
	}
	public static String leftFill(String origin, String fill, int offset){
		// The whole fill string is prepended each time, so a longer fill can overshoot: ("7",
		// "ab", 4) gives "ab7" and then "abab7".
		while(origin.length()<offset){
			origin = fill + origin;
			if(origin.length()>=offset) break;
		}
		
		return origin;
	}
	public static String haxStringToBinaryString(String hax){
		StringBuilder builder = new StringBuilder();
		String val = "";
		
		// Each two hex digits become eight bits, zero-padded on the left: "0A" gives "00001010".
		// An odd-length input makes the last substring throw.
		for(int i=0;i<hax.length();i+=2){
			val = Integer.toBinaryString(Integer.parseInt(hax.substring(i, i+2), 16));
			while(val.length() != 8) val = "0" + val;
			builder.append(val);
		}
		return builder.toString();
	}
	
	public static boolean isEmail(String str){
		if(str == null) return false;
		Pattern p = Pattern.compile("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+");

		Matcher m = p.matcher(str.trim());

		return m.matches();
	}
	public static <T>String getJasonString(ArrayList<T> data) throws Exception{
		BonaJsonManager json = new BonaJsonManager(1);
		String jsonstring=null;
		Field fields[];
		String FieldName;
		
		for(int i=0;i<data.size();i++){
			json.addRow();
			// One row per list element. getDeclaredFields lists the element's own class only: no
			// inherited fields, but static and private fields are included.
			fields = data.get(i).getClass().getDeclaredFields();

			for(int k=0;k<fields.length;k++){
				FieldName = fields[k].getName();
				fields[k].setAccessible(true);
				json.setRowAttribute(FieldName, fields[k].get(data.get(i)));
			}
		}
		jsonstring = json.getJSONString();
		return jsonstring;
	}
	public static <T>String getJasonString(T data) throws Exception{
		BonaJsonManager json = new BonaJsonManager(1);
		String jsonstring=null;
		Field fields[];
		String FieldName;
		
		json.addRow();
		fields = data.getClass().getDeclaredFields();

		for(int k=0;k<fields.length;k++){
			FieldName = fields[k].getName();
			fields[k].setAccessible(true);
			json.setRowAttribute(FieldName, fields[k].get(data));
		}
		jsonstring = json.getJSONString();
		return jsonstring;
	}
	
	public static <T>BonaJsonManager getJasonHeader(T data) throws Exception{
		BonaJsonManager json = new BonaJsonManager(1);
		Field fields[];
		String FieldName;
		fields = data.getClass().getDeclaredFields();

		for(int k=0;k<fields.length;k++){
			FieldName = fields[k].getName();
			fields[k].setAccessible(true);
			// Fields go into the header rather than a row. The manager is returned so callers can
			// add rows after it.
			json.setHeaderAttribute(FieldName, fields[k].get(data));
		}
		return json;
	}
	
	public static<T> ArrayList<? extends T> getJasonToEntity(String jsonstring, @SuppressWarnings("rawtypes") Class outputType) throws Exception{
		ArrayList<T> result = new ArrayList<T>();
		
		BonaJsonManager json = new BonaJsonManager(jsonstring);
		
		// outputType needs an accessible no-argument constructor, since both this throwaway
		// instance and each row's instance come from newInstance.
		Field fields[] = outputType.newInstance().getClass().getDeclaredFields();
		
		json.goFirstRow();
		for(int i=0;i<json.getRowCount();i++){
			json.setRowPosition(i);
			@SuppressWarnings("unchecked")
			T t = (T) outputType.newInstance();
			for(int k=0;k<fields.length;k++){
				try{
					String FieldName = fields[k].getName();
					Field f = t.getClass().getDeclaredField(FieldName);
					f.setAccessible(true);
					// Every attribute is cast to String. A non-String field, a missing attribute
					// or a final field throws and is skipped silently, so that field keeps its
					// default.
					f.set(t, (String)json.getRowAttribute(FieldName));
				}catch(Exception e) {
				}
			}
			result.add(t);
		}
		
		return result;
	}
	
	/**
	 * Only null and "" count as empty; " " returns false.
	 */
	public static boolean isNull(String str){
		if(str == null){
			return true;
		}else if(str.equals("")){
			return true;
		}else{
			return false;
		}
	}
	
	public static String addComma(String str){
		long value = 0;
		try{
			// Null or non-numeric input, including Long.parseLong(null), falls back to 0, so the
			// result is "0". Grouping repeats past nine digits: "1234567890" gives
			// "1,234,567,890".
			value = Long.parseLong(str);
		}catch(NumberFormatException e){
			value = 0;
		}	
		DecimalFormat df = new DecimalFormat("###,###,###");
		
		return df.format(value);
	}
	
	public static String getCodeName(String code,String name){
		return "[" +code+"]"+name;
	}
	
	public static String byteArrayToHex(byte[] a) {
		String rtnString = null;

		// Null or empty input returns null, not "". Otherwise {0x0A, (byte)0xFF} gives "0AFF".
		if(a == null || a.length == 0) return null;

		StringBuffer sb = new StringBuffer(a.length * 2);
		for (int i = 0; i < a.length; i++){
			String tempString = byteToHex(a[i]);
			sb.append(tempString.substring(tempString.length()-2));
		}
		rtnString = sb.toString().toUpperCase();

		return rtnString;
	}	

	public static String byteArrayToString(byte[] a){
		String rtnString = null;

		// Decodes with the platform default charset, unlike subString, which can take one.
		rtnString = new String(a);

		return rtnString;
	}

	public static String byteArrayToString(byte[] a, int start, int offset){
		String rtnString = null;

		rtnString = new String(a,start, offset);

		return rtnString;
	}

	public static String byteToHex(byte a){
		// Masking with 0xFF stops sign extension, so (byte)-1 gives "ff" and not "ffffffff". The
		// "0" prefix pads single digits: 5 gives "05". The output is lowercase.
		String rtnString = "0" + Integer.toHexString(a&0xFF);
		return rtnString.substring(rtnString.length()-2);	
	}
}

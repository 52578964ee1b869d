package com.ixtetec.mobile.dionysos.mpsi.util;

import java.text.DecimalFormat;

/**
 * 
 * @project		:	SPAY Solution
 * @className	: 	BonaNumberUtil
 * @description : 	숫자처리 정의
 */
public class BonaNumberUtil {
	
	/**
	 * ","제거후 double처리를 제거하고 int타입으로 변환될때를 위해 
	 * @param strValue
	 * @return
	 */
	public static long toInteger(String strValue )
	{
		long lResult = 0L;
		
		try
		{
			strValue = strValue.replace(",", "");			
			if(strValue.indexOf(".")>-1)
			{
				//소숫점이 셋팅이면
				DecimalFormat df = new DecimalFormat("#");
				strValue = df.format(Double.parseDouble(strValue));
			}
			
			lResult = Long.parseLong(strValue);
		}
		catch (NumberFormatException e)
		{
			lResult = 0L;
		}

		return lResult;
	}
	
	
	/**
	 * String타입을 ","가 붙은 형식으로....
	 * 소숫점이 없는 값은 "0"을 돌려준다.
	 * @param strValue
	 * @return
	 */
	public static String stringToStringComma(String strValue )
	{
		String strResult = "0";
		try
		{
			if(strValue.indexOf(".")>-1)
			{				
				DecimalFormat df = new DecimalFormat("#,###"); //#,### ","를  쓴다. #,##.# 처럼 사용가능 " 
				strResult = df.format(Double.parseDouble(strValue));
			}
		}
		catch (NumberFormatException e)
		{
			strResult = "0";
		}

		return strResult;		
	}

	/**
	 * long타입을 ","가 붙은 형식으로....
	 * @param lvalue
	 * @return
	 */
	public static String longToStringComma(long lvalue )
	{
		String strResult = "0";
		
		try
		{
			DecimalFormat df = new DecimalFormat("#,###.##");
			strResult = df.format(lvalue);
		}
		catch (NumberFormatException e)
		{
			strResult = "0";
		}

		return strResult;		
	}


}

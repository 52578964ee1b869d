package com.ixtetec.mobile.dionysos.mpsi.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * @project	: SPAY Solution Dionysos Mobile
 * @className	: BonaNet
 * @description : 네트워크 클래스.
 */
public class BonaNet {
	//URL Request Post Method
	public static String requestPostUrl(String URL, String sendJson, String dataType, String[][] arrResendHeader) throws IOException
	{
		StringBuilder result = new StringBuilder();
		HttpURLConnection conn = null;
		try
		{
			//URL		
			URL url = new URL(URL);				
			
			//Connect
			conn = (HttpURLConnection)url.openConnection();
			
			if(arrResendHeader != null)
			{
				for(int i = 0; i < arrResendHeader.length; i++){
					conn.addRequestProperty(arrResendHeader[i][0], arrResendHeader[i][1]);
				}
			}
			
			//Param
			conn.setConnectTimeout(60000);
			
			//Send
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), dataType);  //euc-kr, UTF-8
			wr.write(sendJson);
			wr.flush();
			Log.d("sf", "wr.getEncoding() : " + wr.getEncoding() );
			wr.close();
			
			//Response
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), dataType));
			String line;
			
			// readLine drops line breaks, so the returned body is all lines joined with no
			// separator. A URL or I/O error is thrown to the caller.
			while((line = br.readLine()) != null)
			{
				result.append(line);
				System.out.println(new String(line.getBytes()).trim());
			}
			
			System.out.println();
			br.close();
			
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (conn != null) conn.disconnect();
		}
		
		byte[] byteValue = result.toString().getBytes();
		String strResult = new String(byteValue);
		return strResult;
	}
}

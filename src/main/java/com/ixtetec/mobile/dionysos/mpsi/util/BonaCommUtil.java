/*
 * Holds stateless static helpers: one builds combo entries by reading two named String fields from
 * each list element through reflection, one downloads and decodes an image, and one posts a local
 * file to the server's upload endpoint as multipart form data. Failures are logged and turned into
 * partial, null or empty-string results instead of being thrown, so callers must check what comes
 * back.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_Combo;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class BonaCommUtil {
	
	/**
	 * Looks up each field with getDeclaredField on the element's runtime class, so only fields
	 * declared directly on that class are found, and both must hold String values or the cast
	 * fails. An empty list yields an empty result.
	 */
	public static <T> ArrayList<Entity_Combo> getWheelComboData(ArrayList<T> arraylist, String strRetValue, String strRetText) {
		ArrayList<Entity_Combo> comboData = new ArrayList<Entity_Combo>();
		
		try {
			for (int i=0; i<arraylist.size(); i++) {
				Field valueField = arraylist.get(i).getClass().getDeclaredField(strRetValue);
				Field textField = arraylist.get(i).getClass().getDeclaredField(strRetText);
				
				valueField.setAccessible (true);
				textField.setAccessible (true);

		        comboData.add(new Entity_Combo((String) valueField.get(arraylist.get(i)),
						(String) textField.get(arraylist.get(i))));
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			// On a missing field name, appends one placeholder entry with value "-1" after any
			// entries already built.
			comboData.add(new Entity_Combo("-1",
					"데이터가 없습니다."));
		}  catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} 
		
		return comboData;
	}
	
	/**
	 * Discards both arguments, so calls compile but log nothing.
	 */
	public static void log(String TAG, String message) {
	}	
	
	/**
	 * Any exception while opening the stream, decoding or logging is caught, so the result is null
	 * on failure; OutOfMemoryError is an Error and still reaches the caller.
	 */
	public static Bitmap getURLImage(String serverURL)
            throws OutOfMemoryError {
		Bitmap bit = null;
		try{
			URL url = new URL(serverURL);
			InputStream is = url.openStream();
			bit = BitmapFactory.decodeStream(is);
			is.close();
			Log.d("D", "bit.hashCode(): " + bit.hashCode());
		} catch (Exception e){
			Log.d("D", "Image Loading...", e);
		}
		return bit;
	}
	
	/**
	 * Sends the file as one multipart part named "uploadedfile" with the boundary "*****". fileDir
	 * and fileName are joined with no separator, so fileDir must end with one.
	 */
	public static String HttpFileUpload(Context context, String fileDir, String fileName){
	    String lineEnd = "\r\n";
	    String twoHyphens = "--";
	    String boundary =  "*****";
	     
	    String resultUrl = "";
	    int bytesRead, bytesAvailable, bufferSize;
	    byte[] buffer;
	    int maxBufferSize = 1024;
	    HttpURLConnection conn = null;
	     
	    //파일을 읽어오기위한 IO 선언
	    try (FileInputStream mFileInputStream = new FileInputStream(fileDir + fileName))
	    {
            
 
            //URL 설정하고 접속
            URL url = new URL(Config.dionysos_baseUrl + "X-internet/xpt/fileUpload_xms.jsp");
             
            System.out.println("Upload URL :"+url.getPath());
             
            conn = (HttpURLConnection)url.openConnection(); 
            //전송설정
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            //헤더정보 설정
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);
 
 
            // write data
            DataOutputStream mOutputStream = new DataOutputStream(conn.getOutputStream());
            mOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
            mOutputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + fileName + "\"" + lineEnd);
            mOutputStream.writeBytes(lineEnd);
             
            //버퍼를 재설정해주고 데이터 읽어오기와 파일쓰기작업
            bytesAvailable = mFileInputStream.available();
            // Copies in chunks of at most 1024 bytes, each sized from available() on that pass.
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
 
            bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
 
            while (bytesRead > 0) 
            {
                mOutputStream.write(buffer, 0, bufferSize);
                bytesAvailable = mFileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
            }
 
            mOutputStream.writeBytes(lineEnd);
            mOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
             
            System.out.println("File is written");
 
            //응답 읽어서 버리기
            mFileInputStream.close();
            mOutputStream.flush();
            // Reading the response is what waits for the server to answer; the body is drained and
            // discarded.
            InputStream is = conn.getInputStream();
 
            while( is.read() != -1 ){
            }
            is.close();
            // The returned URL is built from the base URL and the file name, not read from the
            // response, e.g. fileName "a.jpg" gives dionysos_baseUrl + "upload/invoice/a.jpg".
            resultUrl = Config.dionysos_baseUrl + "upload/invoice/"+fileName;
            mOutputStream.close();
        } catch(Exception e){
                System.out.println("Upload Image exception "+e.getMessage());
                // Any failure, including a missing file or an error status on the response,
                // returns an empty string.
                return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
          
        return resultUrl;
	}
}

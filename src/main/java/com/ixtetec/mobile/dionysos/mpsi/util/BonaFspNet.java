/*
 * Makes one blocking HTTP POST of a JSON message to the FSP server and returns either the reply
 * text or a negative code in a one-element array. The reply is read fully, decoded strictly as
 * UTF-8, then parsed once as a BonaJsonManager only to confirm its form; that object is discarded,
 * so the caller parses ret[0] again.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * 
 * @project	: SPAY Solution Dionysos Mobile
 * @className	: BonaFspNet
 * @description : 앱서버(FSP) 전문 송수신 클래스.
 * The JSON message (BonaJsonManager) is posted to server + sys + "/" + svc. [0] of the result is
 * the reply message, or an error code as Activity_Base.checkRespMsg reads it: -312 I/O error,
 * -311 a reply that is no message, -314 a reply that is not UTF-8, -313 out of memory.
 */
public class BonaFspNet {

	public static String[] transaction(String server, String sys, String svc, String json) throws UnsupportedEncodingException
	{
		// This conversion is outside the try, so only it can raise the declared
		// UnsupportedEncodingException; every Java platform supports UTF-8.
		byte[] sendData = json.getBytes("UTF-8");
		String[] ret = new String[1];
		try
		{
			HttpURLConnection conn = (HttpURLConnection)new URL(server + sys + "/" + svc).openConnection();
			// Connecting and reading each time out after 60 seconds; a timeout is an IOException
			// and gives -312.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			// setDoOutput makes HttpURLConnection send the request as a POST with the body written
			// below.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(sendData);
			out.close();

			// A status of 400 or more makes getInputStream throw an IOException, so server errors
			// also end as -312.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream rcvData = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while((len = in.read(buffer)) > 0)
			{
				rcvData.write(buffer, 0, len);
			}
			in.close();

			// A strict decoder throws CharacterCodingException on invalid bytes instead of
			// replacing them, which is how -314 is told apart from a readable reply.
			ret[0] = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(rcvData.toByteArray())).toString();
			// 응답 전문 형식 확인
			new BonaJsonManager(ret[0]);
		}
		catch (CharacterCodingException e)
		{
			ret[0] = Integer.toString(-314);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			ret[0] = Integer.toString(-312);
		}
		catch (JSONException e)
		{
			// Only the form check throws JSONException, so -311 means the text was valid UTF-8 but
			// not a JSON object.
			ret[0] = Integer.toString(-311);
		}
		catch (OutOfMemoryError e)
		{
			// Catching OutOfMemoryError turns a reply too large for the buffer or its copies into
			// -313 instead of ending the thread.
			ret[0] = Integer.toString(-313);
		}
		return ret;
	}
}

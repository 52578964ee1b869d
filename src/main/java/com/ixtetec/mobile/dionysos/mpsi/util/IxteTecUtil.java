/*
 * Groups helpers for bank and terminal setup: mapping a bank code to a display name, a two-step
 * phone certification, and choosing VAN or KFTC server addresses from the mobile carrier name.
 * Certification runs in order: getCertInfo sends the request on a background thread and posts the
 * raw response to the caller's Handler as message 1402; the caller then passes that response to
 * checkCert, which validates it and sends 1403 only when every check passes. Both steps report
 * failures through the Activity_Base dialogs and alerts. The address helpers read the carrier on
 * each call and fall back to values saved in the "pref" preferences.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;

import java.io.UnsupportedEncodingException;

public class IxteTecUtil {

	public enum CARD_WORKING_STATE {
		CARD_WORKING_NONE, // 아무상태 아닐때
		CARD_WORKING_BXL_IC,
		CARD_WORKING_ITW_IC,
		CARD_WORKING_BB_IC
	}

	/**
	 * Normalizes a three-character code by dropping its first character, so "004" is matched as
	 * "04"; codes of any other length are compared as given. Null, unlisted codes such as "38",
	 * and codes like "4" keep the default name. Several codes map to the same name.
	 */
	public String getBankName(String bankCode) {

		String bankName = "기타은행";

		if (bankCode == null)
			return bankName;

		if (bankCode.length() == 3)
			bankCode = bankCode.substring(1);

		if (bankCode.equals("01"))
			bankName = "한국은행";
		else if (bankCode.equals("02"))
			bankName = "산업은행";
		else if (bankCode.equals("03"))
			bankName = "기업은행";
		else if (bankCode.equals("04"))
			bankName = "국민은행";
		else if (bankCode.equals("05"))
			bankName = "외환은행";
		else if (bankCode.equals("06"))
			bankName = "국민은행";
		else if (bankCode.equals("07"))
			bankName = "수협은행";
		else if (bankCode.equals("08"))
			bankName = "수출입은행";
		else if (bankCode.equals("09"))
			bankName = "수협중앙회";
		else if (bankCode.equals("10"))
			bankName = "농협중앙회";
		else if (bankCode.equals("11"))
			bankName = "농협중앙회";
		else if (bankCode.equals("12"))
			bankName = "농협회원조합";
		else if (bankCode.equals("13"))
			bankName = "농협외원조합";
		else if (bankCode.equals("14"))
			bankName = "농협외원조합";
		else if (bankCode.equals("15"))
			bankName = "농협외원조합";
		else if (bankCode.equals("16"))
			bankName = "농협중앙회";
		else if (bankCode.equals("17"))
			bankName = "농협외원조합";
		else if (bankCode.equals("18"))
			bankName = "농협외원조합";
		else if (bankCode.equals("19"))
			bankName = "국민은행";
		else if (bankCode.equals("20"))
			bankName = "우리은행";
		else if (bankCode.equals("21"))
			bankName = "신한은행";
		else if (bankCode.equals("22"))
			bankName = "우리은행";
		else if (bankCode.equals("23"))
			bankName = "sc제일은행";
		else if (bankCode.equals("24"))
			bankName = "우리은행";
		else if (bankCode.equals("25"))
			bankName = "하나은행";
		else if (bankCode.equals("26"))
			bankName = "신한은행";
		else if (bankCode.equals("27"))
			bankName = "한국씨티은행";
		else if (bankCode.equals("28"))
			bankName = "신한은행";
		else if (bankCode.equals("29"))
			bankName = "국민은행";
		else if (bankCode.equals("30"))
			bankName = "수협중앙회";
		else if (bankCode.equals("31"))
			bankName = "iM뱅크";
		else if (bankCode.equals("32"))
			bankName = "부산은행";
		else if (bankCode.equals("33"))
			bankName = "하나은행";
		else if (bankCode.equals("34"))
			bankName = "광주은행";
		else if (bankCode.equals("35"))
			bankName = "제주은행";
		else if (bankCode.equals("36"))
			bankName = "한국씨티은행";
		else if (bankCode.equals("37"))
			bankName = "전북은행";
		else if (bankCode.equals("39"))
			bankName = "경남은행";
		else if (bankCode.equals("41"))
			bankName = "우리카드";
		else if (bankCode.equals("42"))
			bankName = "국민카드";
		else if (bankCode.equals("44"))
			bankName = "외환카드";
		else if (bankCode.equals("45"))
			bankName = "새마을금고연합회";
		else if (bankCode.equals("46"))
			bankName = "새마을금고연합회";
		else if (bankCode.equals("47"))
			bankName = "신협중앙회";
		else if (bankCode.equals("48"))
			bankName = "신협중앙회";
		else if (bankCode.equals("49"))
			bankName = "신협중앙회";
		else if (bankCode.equals("50"))
			bankName = "상호저축은행";
		else if (bankCode.equals("51"))
			bankName = "기타외국계은행";
		else if (bankCode.equals("52"))
			bankName = "모간스탠리은행";
		else if (bankCode.equals("53"))
			bankName = "한국씨티은행";
		else if (bankCode.equals("54"))
			bankName = "HSBC은행";
		else if (bankCode.equals("55"))
			bankName = "도이치은행";
		else if (bankCode.equals("56"))
			bankName = "알비에스은행";
		else if (bankCode.equals("57"))
			bankName = "제이피모간체이스은행";
		else if (bankCode.equals("58"))
			bankName = "미즈호코퍼레이트은행";
		else if (bankCode.equals("59"))
			bankName = "미쯔비시토쿄UFJ은행";
		else if (bankCode.equals("60"))
			bankName = "BOA";
		else if (bankCode.equals("64"))
			bankName = "산림조합중앙회";
		else if (bankCode.equals("71"))
			bankName = "지식경제부 우체국";
		else if (bankCode.equals("72"))
			bankName = "지식경제부 우체국";
		else if (bankCode.equals("73"))
			bankName = "지식경제부 우체국";
		else if (bankCode.equals("74"))
			bankName = "지식경제부 우체국";
		else if (bankCode.equals("75"))
			bankName = "지식경제부 우체국";
		else if (bankCode.equals("76"))
			bankName = "신용보증기금";
		else if (bankCode.equals("77"))
			bankName = "기술보증기금";
		else if (bankCode.equals("79"))
			bankName = "국민은행";
		else if (bankCode.equals("80"))
			bankName = "하나은행";
		else if (bankCode.equals("81"))
			bankName = "하나은행";
		else if (bankCode.equals("82"))
			bankName = "하나은행";
		else if (bankCode.equals("83"))
			bankName = "우리은행";
		else if (bankCode.equals("84"))
			bankName = "우리은행";
		else if (bankCode.equals("85"))
			bankName = "새마을금고연합회";
		else if (bankCode.equals("86"))
			bankName = "새마을금고연합회";
		else if (bankCode.equals("88"))
			bankName = "신한은행";
		else if (bankCode.equals("89"))
			bankName = "케이뱅크";
		else if (bankCode.equals("90"))
			bankName = "카카오뱅크";
		else if (bankCode.equals("92"))
			bankName = "토스뱅크";
		else if (bankCode.equals("93"))
			bankName = "한국주택금융공사";
		else if (bankCode.equals("94"))
			bankName = "서울보증보험";
		else if (bankCode.equals("95"))
			bankName = "경찰청";
		else if (bankCode.equals("96"))
			bankName = "한국전자금융(주)";
		else if (bankCode.equals("99"))
			bankName = "금융결제원";
		return bankName;
	}

	/**
	 * 서버에 조회해서 휴대폰 인증정보를 얻어온다.
	 * @param context
	 * @param handler - 조회 결과를 전달받을 핸들러객체
	 */
	public void getCertInfo(final Activity_Base context, final Handler handler, Entity_BankCert cert) {
		// checkCert hides this dialog on each of its failure branches.
		context.showProgressDialog("핸드폰 인증중...");

		final BonaJsonManager reqMgr = new BonaJsonManager();
		reqMgr.setHeaderAttribute("MXID", cert.getMXID());
		// TERM_SN is trimmed before sending; MXID goes as stored.
		reqMgr.setHeaderAttribute("SERIAL_NO", cert.getTERM_SN().trim());

		TelephonyManager tel = null;

		// 핸드폰 번호 가져오기
		try {
			tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// Without READ_PHONE_STATE the method shows a toast and returns before any request is
			// sent.
			if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(context, "전화번호를 불러올 수 없습니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			String phoneNumber = tel.getLine1Number();

			// Keeps the last ten characters and prefixes "0", e.g. "+821012345678" becomes
			// "1012345678" and then "01012345678". A null number or one shorter than ten
			// characters throws, and the catch below sends an empty PHONE_NO instead.
			reqMgr.setHeaderAttribute("PHONE_NO", "0" + phoneNumber.substring(phoneNumber.length() - 10, phoneNumber.length()));

		} catch (Exception e) {
			reqMgr.setHeaderAttribute("PHONE_NO", "");
			e.printStackTrace();
		}

		// Runs the request off the UI thread; Handler.sendMessage delivers the result on the
		// handler's own looper thread, from where the caller can pass it to checkCert.
		final Runnable networkRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					Message handleMessage = new Message();
					// 1402 marks the raw response from service da550t0_s01; obj holds whatever
					// BonaFspNet.transaction returned.
					handleMessage.what = 1402;
					handleMessage.obj = BonaFspNet.transaction(
							Config.dionysos_server,
							"spay", "da550t0_s01", reqMgr.getJSONString());

					handler.sendMessage(handleMessage);
				} catch (UnsupportedEncodingException e) {
					// Only an encoding failure is caught here, and it hides the dialog.
					context.hideProgressDialog();
					e.printStackTrace();
				}

			}
		};
		new Thread(networkRunnable).start();
	}

	/**
	 * 휴대폰 인증 쿼리결과를 체크.
	 * 
	 * @param handler
	 *            - 인증이 정상일 때 메시지를 전달받을 핸들러객체
	 */
	public void checkCert(final Activity_Base context, final Handler handler, String[] rspMsg, String attributeName) {

		// Checks run in a fixed order, and the first failure hides the dialog, shows its message
		// and stops: transport check, ERR_CD "0000", at least one row, expiry, STATUS "0", then
		// the permission column named by attributeName set to "Y".
		if (context.checkRespMsg(rspMsg) == false) {
			context.hideProgressDialog();
			return;
		}

		try {
			BonaJsonManager rspMgr = new BonaJsonManager(rspMsg[0]);

			if (rspMgr.getHeaderAttribute("ERR_CD").equals("0000") == false) {
				context.hideProgressDialog();
				context.showAlert(rspMgr.getHeaderAttribute("ERR_CD") + ":" + rspMgr.getHeaderAttribute("ERR_MSG"));
				return;
			}

			if (rspMgr.getRowCount() == 0) {
				context.hideProgressDialog();
				context.showAlert("휴대폰 인증정보가 없습니다.");
				return;
			}

			// Only the first row is examined.
			rspMgr.setRowPosition(0);

			// Both sides are parsed as integers: EXP_DT against the first eight characters of
			// BonaDateUtil.getDate(). Only a strictly smaller expiry fails, so an equal value
			// passes. Non-numeric values throw and land in the catch.
			if (Integer.parseInt(rspMgr.getRowAttributeToString("EXP_DT")) < Integer
					.parseInt(BonaDateUtil.getDate().substring(0, 8))) {
				context.hideProgressDialog();
				context.showAlert("휴대폰 인증기간이 만료되었습니다.\n샘플은행 고객센터 : 1500-0000");
				return;
			}

			// 사용중지 확인
			if (!rspMgr.getRowAttributeToString("STATUS").equals("0")) {
				context.hideProgressDialog();
				context.showAlert("사용이 중지된 핸드폰 입니다.");
				return;
			}

			// 권한 확인
			if (rspMgr.getRowAttributeToString(attributeName).equals("Y") == false) {
				context.hideProgressDialog();
				context.showAlert("권한이 없습니다.");
				return;
			}

			// 정상 인증
			Toast.makeText(context, "인증만료일시 : " + BonaDateUtil.stringToFormatDate(rspMgr.getRowAttributeToString("EXP_DT")),
					Toast.LENGTH_SHORT).show();
			// The success path sends 1403 without hiding the dialog.
			handler.sendEmptyMessage(1403);

		} catch (Exception e) {
			// Any exception, such as a non-numeric EXP_DT, hides the dialog without an alert.
			context.hideProgressDialog();
			e.printStackTrace();
		}
	}

	/**
	 * 인증 결과 메시지 처리. 현재는 별도 처리가 없다.
	 */
	public void checkHandleMessage(Message msg) {
		switch (msg.what) {
		case 1403:

			break;

		default:
			break;
		}
	}
	
	/**
	 * Carrier names match exactly and case-sensitively, except the LG rule, which accepts any name
	 * containing "LG". Unknown carriers fall back to the stored "Ixtetec_VanIp" preference, or ""
	 * if it was never saved.
	 */
	public String getVanIp(Context context){
		String vanIp = "";
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);   
        // The operator name is read on every call, so the result follows the current network.
        String networkName = mTelephonyMgr.getNetworkOperatorName(); 
		System.out.println("networkName : "+networkName);
		
		if(networkName.equals("SKTelecom")){
			vanIp = "192.168.215.184";	
		}else if(networkName.equals("KT") || networkName.equals("olleh")){
			vanIp = "10.50.25.35";
		}else if(networkName.matches(".*LG.*")){
			vanIp = "10.120.1.2";
		}else{
			SharedPreferences sf = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
			vanIp = sf.getString("Ixtetec_VanIp", "");
		}
 
		return vanIp; 
	}
	
	/**
	 * Returns a two-element array holding an address and a port, both strings from Config, chosen
	 * by the same carrier rules as getVanIp: exact "SKTelecom", exact "KT" or "olleh", then any
	 * name containing "LG". Any other carrier gets the saved "KFTC_VanIp" and "KFTC_VanPort"
	 * preferences, each "" when never saved, so callers must handle empty strings.
	 */
	public String[] getKftcIp(Context context){
		String kftcIp[] = new String[2];
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);   
        String networkName = mTelephonyMgr.getNetworkOperatorName(); 
		System.out.println("networkName : "+networkName);
		
		// The comparison is exact and case-sensitive, so a name such as "SK Telecom" falls through
		// to the preference fallback.
		if(networkName.equals("SKTelecom")){
			kftcIp[0] =  Config.KFTC_VanIp_SK;
			kftcIp[1] =  Config.KFTC_VanPort_SK;
			
		}else if(networkName.equals("KT") || networkName.equals("olleh")){
			kftcIp[0] =  Config.KFTC_VanIp_KT;
			kftcIp[1] =  Config.KFTC_VanPort_KT;	
			
		}else if(networkName.matches(".*LG.*")){
			kftcIp[0] =  Config.KFTC_VanIp_LG;
			kftcIp[1] =  Config.KFTC_VanPort_LG;
			
		}else{
			SharedPreferences sf = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
			kftcIp[0] = sf.getString("KFTC_VanIp", "");
			kftcIp[1] = sf.getString("KFTC_VanPort", "");
		}
 
		return kftcIp; 
	}
}

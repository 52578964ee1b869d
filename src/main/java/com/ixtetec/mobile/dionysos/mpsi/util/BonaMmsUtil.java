/*
 * Builds a payment receipt as a PNG image so it can be sent by MMS, and checks whether any app on
 * the device can handle an MMS. makeRespImage sizes a 360-pixel-wide canvas from the receipt type,
 * the signature flag and up to three stored address lines, then draws the lines with a moving
 * baseline and the private formatting helpers. It saves the bitmap under the external storage DCIM
 * folder, uploads it through BonaCommUtil, and returns a server URL built from the same file name.
 * The held Activity supplies fonts, preferences and the upload context, so it must outlive each
 * call.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 
 * @className	: BonaMmsUtil
 * @description : MMS 전송을 위한 클래스
 */
public class BonaMmsUtil {
	/**
	 * Activity used for asset fonts, for preference reads (cast to Activity_Base) and as the
	 * upload context; makeRespImage needs it to be an Activity_Base.
	 */
	Activity _context;
	public BonaMmsUtil(Activity context)
	{
		_context = context;
	}
	/**
	 * Uses the Context passed in, not the held Activity.
	 */
	public boolean aviliableMms(Context context) {

	    PackageManager pm =  context.getPackageManager();

	    Uri uri = Uri.parse("mmsto:");
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

	    // Looks up every activity that can VIEW an "mmsto:" URI; each one is logged and its
	    // package name overwrites the previous one.
	    List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

	    ArrayList<ActivityInfo> lst = new ArrayList<ActivityInfo>();
	    String  strphonePackageName = "";
	    for (int i=0; i<apps.size(); i++) {
	        String packageName = apps.get(i).activityInfo.applicationInfo.packageName;
	        strphonePackageName = packageName;
	        lst.add(apps.get(i).activityInfo);
	        Log.d("packageName", "packageName = " + packageName);
	    }

	    // Gives true only when the last resolved activity has a non-empty package name, so an
	    // empty query result gives false.
	    if( strphonePackageName != null && !strphonePackageName.equals("")) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * 영수증 이미지 생성
	 * @param bankDBResult 결제 결과
	 * @param bankCert 가맹점 정보
	 * @param globalSign 서명 이미지 포함 여부
	 * @return 업로드된 영수증 이미지 URL, 저장 또는 업로드 실패 시 ""
	 */
	public String makeRespImage(Entity_BankDBResult bankDBResult, Entity_BankCert bankCert, boolean globalSign){
		// 매출전표 생성
		final String stringText1 = "[신용결제 승인]";
		final String stringText2 = "승인일시　　: ";
		final String stringText3 = "공급자　　　: ";
		final String stringText4 = "사업자번호　: ";
		final String stringText5 = "대표자　　　: ";
		final String stringText6 = "전화번호　　: ";
		final String stringText7 = "카드결제액　: ";
		final String stringText8 = "승인번호　　: ";
		final String stringText9 = "카드코드　　: ";
		final String stringText10 = "카드종류　　: ";
		final String stringText11 = "승인시간　　: ";
		final String stringText12 = "전표번호　　: ";
		final String stringText13 = "무이자여부　: ";
		final String stringText14 = "할부개월　　: ";
		
		// 매출전표 생성
		final String stringText15 = "[주류결제 승인]";
		final String stringText16 = "승인일시　　: ";
		final String stringText17 = "공급자　　　: ";
		final String stringText18 = "사업자번호　: ";
		final String stringText19 = "대표자　　　: ";
		final String stringText20 = "전화번호　　: ";
		final String stringText21 = "공급받는자　: ";
		final String stringText22 = "사업자번호　: ";
		final String stringText23 = "공급가　　　: ";
		final String stringText24 = "부가세　　　: ";
		final String stringText26 = "소계　　　　: ";
		final String stringText27 = "용기보증금　: ";
		final String stringText28 = "매출소계　　: ";
		final String stringText29 = "용기회수금　: ";
		final String stringText30 = "카드결제액　: ";
		final String stringText31 = "처리번호　　: ";
		final String stringText32 = "수취은행　　: ";
		final String stringText33 = "수취계좌　　: ";
		final String stringText34 = "출금은행　　: ";
		final String stringText35 = "출금계좌　　: ";		
		final String stringText36 = "가맹점번호　: ";
		final String stringText37 = "단말기번호　: ";
		
		// Canvas height is fixed before drawing because the bitmap cannot grow afterwards; every
		// row drawn below must fit inside it.
		int height = 0;
		
		//은행, 카드
		boolean isBank = bankCert.getVAN_TYP().equals("BB") || 
				bankCert.getVAN_TYP().equals("KFTC");
		if(isBank)
		{
			// Base canvas heights must stay in step with the fixed offsets drawn below. A
			// signature adds 220 px (the 213 px image, its rule and 3 px) for bank and card
			// receipts, e.g. bank with signature and two address lines gives 800 + 220 + 72 = 1092 px.
			height = 800 + (globalSign ? 220 : 0);
		}
		else
		{
			// Card receipts have far fewer rows than the bank (liquor) layout, so their base
			// height is 450 px instead of 800.
			height = 450 + (globalSign ? 220 : 0);
		}
		
		//--------------------------------------------
		// 주소 최대 3줄로 구분처리...
		String strADDRESS1 = "";
		String strADDRESS2 = "";
		String strADDRESS3 = "";

		// Throws ClassCastException unless the held Activity is an Activity_Base; a missing
		// preference falls back to "", which skips that line.
		strADDRESS1 = ((Activity_Base)_context).getPreferences("OPTION_PRINT_ADD1", "");
		strADDRESS2 = ((Activity_Base)_context).getPreferences("OPTION_PRINT_ADD2", "");
		strADDRESS3 = ((Activity_Base)_context).getPreferences("OPTION_PRINT_ADD3", "");
		
		boolean isEx = false;


		// Each non-empty address line adds 36 px, and any one of them turns on the closing rule
		// drawn after the addresses.
		if(!strADDRESS1.equals(""))
		{
			height = height + 36;
			isEx = true;
		}

		if(!strADDRESS2.equals(""))
		{
			height = height + 36;
			isEx = true;
		}

		if(!strADDRESS3.equals(""))
		{
			height = height + 36;
			isEx = true;
		}
		//--------------------------------------------
				
		Typeface font = Typeface.createFromAsset(_context.getAssets(),"fonts/D2Coding.ttf");
	
		Paint paint1 = new Paint();
		paint1.setTextSize(20);
		paint1.setColor(Color.BLACK);
		paint1.setTypeface(font);
		paint1.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint1.setTextAlign(Paint.Align.LEFT);
		paint1.setStrokeWidth(0);
		
		Paint paint2 = new Paint();
		paint2.setTextSize(30);
		paint2.setColor(Color.BLACK);
		paint2.setTypeface(font);
		paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint2.setTextAlign(Paint.Align.LEFT);
		
		Paint paint3 = new Paint();
		paint3.setTextSize(20);
		paint3.setColor(Color.parseColor("#ff4e00"));
		paint3.setTypeface(font);
		paint3.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint3.setTextAlign(Paint.Align.LEFT);
		
		// The bitmap is 360 px wide, and every rule runs from x 10 to 350, leaving a 10 px margin
		// on each side.
		Bitmap newBitmap = Bitmap.createBitmap(360, height, Bitmap.Config.ARGB_8888);

		Canvas cv = new Canvas(newBitmap);
		cv.drawColor(Color.WHITE);

		float textX = 10;
		// Running text baseline. In calls like drawLine(startX, textY += 10, 350, textY, …), Java
		// evaluates arguments left to right, so both y values get the advanced value and the rule
		// is horizontal.
		float textY = 0;
		float startX = textX;
		
		String DATE = bankDBResult.getDATE();
		
		if(isBank)
		{
			cv.drawText(stringText15, startX, textY += 43, paint2);
			cv.drawLine(startX, textY += 10, 350, textY, paint1);
			String TIME = bankDBResult.getTIME();
			// DATE must have at least 8 characters (yyyyMMdd) and TIME at least 6 (HHmmss);
			// shorter values make substring throw and abort the receipt.
			String YYYYMMDDHHMMSS = DATE.substring(0, 4) + "-" + DATE.substring(4, 6) + "-" + DATE.substring(6, 8)
					+ " " + TIME.substring(0, 2) + ":" + TIME.substring(2, 4) + ":" + TIME.substring(4, 6);
			
			cv.drawText(stringText16 + YYYYMMDDHHMMSS, startX, textY += 26, paint1);
			cv.drawLine(startX, textY += 10, 350, textY, paint1);
			cv.drawText(stringText17 + stringFormat(bankCert.getMXNM()), startX, textY += 26, paint1);
			cv.drawText(stringText18 + bankCert.getBUSINESS_NO(), startX, textY += 23, paint1);
			cv.drawText(stringText19 + stringFormat(bankCert.getREPR_NM()), startX, textY += 23, paint1);
			cv.drawText(stringText20 + bankCert.getTEL_NO(), startX, textY += 23, paint1);
			cv.drawLine(startX, textY += 10, 350, textY, paint1);
			cv.drawText(stringText21 + stringFormat(bankDBResult.getWR_NM()), startX, textY += 26, paint1);
			cv.drawText(stringText22 + bankDBResult.getWR_BIZ_NO(), startX, textY += 23, paint1);
			cv.drawLine(startX, textY += 10, 350, textY, paint1);
			cv.drawText(stringText23 + numberFormat(bankDBResult.getSUPP_AMT(), 16, " "), startX, textY += 26, paint1);
			cv.drawText(stringText24 + numberFormat(bankDBResult.getVAT_AMT(), 16, " "), startX, textY += 23, paint1);
			// The totals chain as follows: supply 10,000 plus VAT 1,000 gives a subtotal of
			// 11,000; a 500 container deposit makes sales 11,500; a 200 container refund leaves a
			// card amount of 11,300.
			long subTotal = bankDBResult.getSUPP_AMT() + bankDBResult.getVAT_AMT();
			cv.drawText(stringText26 + numberFormat(subTotal, 16, " "), startX, textY += 23, paint1);
			cv.drawLine(startX, textY += 10, 350, textY, paint1);
			cv.drawText(stringText27 + numberFormat(bankDBResult.getGRNT_AMT(), 16, " "), startX, textY += 26, paint1);
			long salesTotal = subTotal + bankDBResult.getGRNT_AMT();
			cv.drawText(stringText28 + numberFormat(salesTotal, 16, " "), startX, textY += 23, paint1);
			cv.drawLine(startX, textY += 10, 350, textY, paint1);
			cv.drawText(stringText29 + numberFormat(bankDBResult.getRETRV_AMT(), 16, " "), startX, textY += 26, paint1);
			long cardAmount = salesTotal - bankDBResult.getRETRV_AMT();
			cv.drawLine(startX, textY += 10, 350, textY, paint1);
			// The card amount is the only bank-receipt row drawn with the orange paint3.
			cv.drawText(stringText30 + numberFormat(cardAmount, 16, " "), startX, textY += 26, paint3);
			cv.drawLine(startX, textY += 10, 350, textY, paint1);
			cv.drawText(stringText31 + bankDBResult.getBANK_PROC_NO(), startX, textY += 26, paint1);
			cv.drawText(stringText32 + bankDBResult.getDEP_BANK_NM(), startX, textY += 23, paint1);
			textY += 23;
			// BK31 시스템은 가맹점 계좌를 수취계좌로 표시
			if(bankCert.getSYSTEM_ID() != null && bankCert.getSYSTEM_ID().equals("BK31"))
			{
				cv.drawText(stringText33 + bankCert.getACC_NO(), startX, textY, paint1);
			}
			else
			{
				cv.drawText(stringText33 + bankDBResult.getDEP_ACC_NO(), startX, textY, paint1);
			}
			cv.drawText(stringText34 + bankDBResult.getWR_BANK_NM(), startX, textY += 23, paint1);
			cv.drawText(stringText35 + bankDBResult.getWR_ACC_NO(), startX, textY += 23, paint1);
			cv.drawText(stringText36 + bankCert.getMXID(), startX, textY += 23, paint1);
			cv.drawText(stringText37 + bankCert.getTERM_ID(), startX, textY += 23, paint1);
			cv.drawLine(startX, textY += 10, 350, textY, paint1);
		}
		else
		{
			cv.drawText(stringText1, startX, textY += 43, paint2);
			cv.drawLine(startX, textY += 10, 350, textY, paint1);				
			// The card receipt shows only the date here. TIME is printed raw further down, so only
			// DATE needs at least 8 characters.
			String YYYYMMDD = DATE.substring(0, 4) + "-" + DATE.substring(4, 6) + "-" + DATE.substring(6, 8);
			
			cv.drawText(stringText2 + YYYYMMDD, startX, textY += 26, paint1);
			cv.drawLine(startX, textY += 10, 350, textY, paint1);		
			cv.drawText(stringText3 + stringFormat(bankCert.getMXNM()), startX, textY += 26, paint1);
			cv.drawText(stringText4 + bankCert.getBUSINESS_NO(), startX, textY += 23, paint1);
			cv.drawText(stringText5 + stringFormat(bankCert.getREPR_NM()), startX, textY += 23, paint1);
			cv.drawText(stringText6 + bankCert.getTEL_NO(), startX, textY += 23, paint1);
			cv.drawLine(startX, textY += 10, 350, textY, paint1);		
			cv.drawText(stringText7 + numberFormat(bankDBResult.getTOT_AMT(), 16, " "), startX, textY += 26, paint3);
			cv.drawLine(startX, textY += 10, 350, textY, paint1);		
			cv.drawText(stringText8 + bankDBResult.getBANK_PROC_NO(), startX, textY += 26, paint1);
			cv.drawText(stringText9 + bankDBResult.getWR_BANK_CD(), startX, textY += 23, paint1);
			cv.drawText(stringText10 + bankDBResult.getWR_BANK_NM(), startX, textY += 23, paint1);
			cv.drawText(stringText11 + bankDBResult.getTIME(), startX, textY += 23, paint1);
			cv.drawText(stringText12 + bankDBResult.getTERM_COUNT(), startX, textY += 23, paint1);		
			cv.drawText(stringText13 + bankDBResult.getCONN1(), startX, textY += 23, paint1);		
			cv.drawText(stringText14 + bankDBResult.getCONN2(), startX, textY += 23, paint1);		
			cv.drawLine(startX, textY += 10, 350, textY, paint1);	
		}
		// Leaves a 3 px gap below the last rule before the signature or address block.
		textY += 3;

		
		File exStoragePath = Environment.getExternalStorageDirectory();
		// 이미지 출력
		if(globalSign)
		{
			try
			{				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;				
				// Reads the last saved signature from a fixed DCIM file. Any exception while
				// decoding or drawing is caught, and drawing continues from the same textY with no
				// signature rule.
				Bitmap logoBitmap = BitmapFactory.decodeFile(exStoragePath.getAbsolutePath() + "/DCIM/SPAY_LAST_SIGN_BITMAP.png", options);				
				cv.drawBitmap(logoBitmap, 0, textY, paint1);				
				// Assumes the signature image is 213 px tall; the rule is placed right under it.
				cv.drawLine(startX, textY += 213, 350, textY, paint1);
				textY += 3;	
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		//--------------------------------------------
		// 주소 
		if (!strADDRESS1.equals(""))
		{
			// Address lines are drawn after the signature, 23 px apart, in the order ADD1, ADD2,
			// ADD3, skipping empty ones.
			textY += 23;
			cv.drawText(strADDRESS1, startX, textY, paint1);	
		}

		if (!strADDRESS2.equals(""))
		{
			textY += 23;
			cv.drawText(strADDRESS2, startX, textY, paint1);	
		}

		if (!strADDRESS3.equals(""))
		{
			textY += 23;
			cv.drawText(strADDRESS3, startX, textY, paint1);	
		}


		if (isEx)
		{
			textY += 10;
			cv.drawLine(startX, textY, 350, textY, paint1);	// 주소가 있을때만
		}
		
		//--------------------------------------------
		
		//파일생성		
		String sRandom = randomText(6);
		// The random 6-character part keeps two receipts with the same date and processing number
		// from sharing a file name.
		String FILENAME = bankDBResult.getDATE() + "_" + sRandom + "_" + bankDBResult.getBANK_PROC_NO();
		

		// The file goes to the same DCIM folder that is later passed to the upload.
		File imageFile = new File(exStoragePath.getAbsolutePath() + "/DCIM/" + FILENAME + ".png");
		
		try
		{
			FileOutputStream fos = new FileOutputStream(imageFile);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			// A save failure returns "" before any upload is tried.
			return "";
		}
		catch (IOException e)
		{
			e.printStackTrace();	
			return "";
		}
		
		// A failed upload also gives "", so no link to a missing image is sent.
		if (BonaCommUtil.HttpFileUpload(_context, exStoragePath.getAbsolutePath() + "/DCIM/", FILENAME + ".png").equals(""))
			return "";
		// replaceFirst turns only the first underscore into a path separator, so
		// "<date>_A1B2C3_<procNo>" becomes ".../upload/invoice/<date>/A1B2C3_<procNo>.png".
		return Config.dionysos_baseUrl + "upload/invoice/" + FILENAME.replaceFirst("_", "/")  + ".png";
	}
	
	
	/**
	 * Builds a string of exactly maxLenght characters, each a digit or an uppercase letter.
	 */
	private String randomText(int maxLenght)
	{
		StringBuilder builder = new StringBuilder();
		Random random = new SecureRandom();
		int i = 0;
		
		// '0'~'9', 'A'~'Z' 범위의 문자만 사용
		while(i < maxLenght)
		{
			// nextInt(43) + 48 gives codes 48 to 90, that is '0' to 'Z'.
			int idx = random.nextInt(91 - 48) + 48;
			
			// Codes 58 to 64 are the punctuation between '9' and 'A'. They are redrawn without
			// advancing i, so the loop runs until maxLenght characters are accepted.
			if(idx > 57 && idx < 65)
			{
				continue;
			}
			i++;			
			builder.append((char)idx);
		}
		return builder.toString();
	}
	
	/**
	 * Formats an amount with thousands separators, left-padded with opt to a fixed width, and
	 * appends "원".
	 */
	private String numberFormat(long number, int size, String opt)
	{		
		// Uses the default locale's grouping separator.
		DecimalFormat df = new DecimalFormat("#,###");		
		String numStr = df.format(number);				
		if(numStr.length() + 2 >= size)
			return numStr.substring(0, size) + "원";		
		// Prepends opt until the text is size + 2 characters long. For example, 1000 becomes
		// "1,000" (5 chars) and, with size 16, gets 13 spaces, giving 18 characters before "원".
		do
		{
			numStr = opt + numStr;
		}
		while(numStr.length() - 2 != size);
		return numStr + "원";
	}
	
	/**
	 * Trims, removes full-width spaces, and keeps text of at most 9 characters as is. Longer text
	 * whose default-charset byte length exceeds 18 is cut to its first 18 bytes, less a character
	 * cut in half. For example 10 Korean characters (30 UTF-8 bytes) become 6 characters.
	 */
	private String stringFormat(String str)
	{
		str = str.trim();
		str = str.replace("　", "");
		
		// Nine or fewer characters are returned after trimming, with no byte check.
		if(str.length() <= 9) return str;
		int substrNum = 18;
		
		// Uses the platform default charset, so the 18-byte cut keeps a different number of
		// characters depending on that charset.
		byte[] stringValues = str.getBytes();
		byte[] value = new byte[substrNum];
			
		if(stringValues.length > 9)
		{	
			if(stringValues.length > substrNum)
			{
				for(int i = 0; i <= substrNum - 1; i++)
					value[i] = stringValues[i];	
			}
			else
			{				
				return str;
			}
		}
		else
		{
			return str;
		}
		String cut = new String(value);
		// A multi-byte character split at byte 18 decodes to U+FFFD; dropping that one trailing
		// replacement character leaves only whole characters.
		return cut.endsWith("\uFFFD") ? cut.substring(0, cut.length() - 1) : cut;
	}
}

/*
 * Formats receipt lines for a 42-column thermal printer and sends them to a printer implementation
 * picked from the phone model in the constructor. The printOneLine overloads measure text with
 * getRealLen, where any character that encodes to more than one byte counts as two columns. They
 * then truncate and pad through stringFormat and right-align numbers through numberFormat, so each
 * line totals 42 columns. Every line goes out as a printerCharSetting call followed by printStart
 * with the same message. The receipt methods build whole slips from bank and payment entities on a
 * new thread and report the end by sending an empty message to the handler given at construction.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankResp4400;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankResp5100;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.IPrinterUtil;

import java.text.DecimalFormat;

public class BonaPrintUtil {
    /**
     * Activity that supplies the preferences for the extra footer lines and the print option; it
     * is also passed to the printer implementation.
     */
    Activity_Base _context;
    /**
     * Receives the empty messages 6000, 6001 and 6002, which each receipt thread sends as its last
     * step.
     */
    Handler _handler;
    /**
     * Device printer that every output call is delegated to; it is assigned only in the
     * constructor.
     */
    IPrinterUtil _iPrint;

    public BonaPrintUtil(Activity_Base context, Handler handler) {
        this._context = context;
        this._handler = handler;

        // Build.MODEL selects the implementation: XPDA-A gets BonaITWPrintUtil and SP500 gets
        // BonaBBPrintUtil. On any other model neither branch runs and _iPrint stays null.
        if (Build.MODEL.toString().equals("XPDA-A")) {
            this._iPrint = new BonaITWPrintUtil(context, handler);
        } else if (Build.MODEL.toString().equals("SP500")) {
            this._iPrint = new BonaBBPrintUtil(context, handler);
        }

    }

    /**
     * Logs at error level and delegates the clear, then reports true no matter what the printer
     * did.
     */
    public boolean printerClear() {
        Log.e("===","printerClear");
        _iPrint.printerClear();
        return true;
    }

    /**
     * Passes true as the first printerCharSetting argument, where every printOneLine and
     * printMultiLine call passes false. The text is sent unpadded, with only a trailing newline.
     */
    public void printTitle(String itemName, boolean isBold, boolean sizeBig, boolean reverse) {
        String prtMsg = itemName+"\n";
        this._iPrint.printerCharSetting(true, isBold, sizeBig, reverse, prtMsg);
        this._iPrint.printStart(prtMsg, sizeBig);
    }

    /**
     * Makes the same two calls as printTitle; printBankCert is the caller that uses this one.
     */
    public void printTitle2(String itemName, boolean isBold, boolean sizeBig, boolean reverse) {
        String prtMsg = itemName+"\n";
        this._iPrint.printerCharSetting(true, isBold, sizeBig, reverse, prtMsg);
        this._iPrint.printStart(prtMsg, sizeBig);
    }


    /**
     * Truncates or space-pads the text to exactly 42 columns. An odd column width first gets one
     * trailing space: "A가" measures 3, becomes "A가 " at 4, and then receives 38 fill spaces.
     */
    public void printOneLine(String itemName, boolean isBold, boolean sizeBig, boolean reverse) { // 프린터 한줄에 문자만 출력하기
        String itemNameProcess;

        int realLen = this.getRealLen(itemName);

        if (realLen % 2 != 0) {
            itemName += " ";
        }
        itemNameProcess = this.stringFormat(itemName, 42, " ");

        if (itemNameProcess == null) {
            itemNameProcess = "";
        }

        String prtMsg = itemNameProcess + "\n";
        this._iPrint.printerCharSetting(false, isBold, sizeBig, reverse, prtMsg);
        this._iPrint.printStart(prtMsg, sizeBig);
    }

    /**
     * The name is sized to whatever 42 minus the value's width leaves, so the value ends at column
     * 42. If the value alone is 42 columns or wider, the name budget is zero or negative,
     * stringFormat returns an empty string and only the value prints.
     */
    public void printOneLine(String itemName, String itemValue, boolean isBold, boolean sizeBig, boolean reverse) { // 프린터 한줄에 문자, 값 출력하기
        String itemNameProcess;

        int realLen = this.getRealLen(itemName);
        if (realLen % 2 != 0) {
            itemName += " ";
        }

        itemNameProcess = this.stringFormat(itemName, 42 - getRealLen(itemValue), " ");

        String prtMsg = itemNameProcess + itemValue + "\n";
        this._iPrint.printerCharSetting(false, isBold, sizeBig, reverse, prtMsg);
        this._iPrint.printStart(prtMsg, sizeBig);
    }

    /**
     * A 32-column name plus two right-aligned 5-wide numbers makes 42 columns.
     */
    public void printOneLine(String itemName, int itemValue1, int itemValue2, boolean isBold, boolean sizeBig, boolean reverse) { // 프린터 한줄에 문자, 값 출력하기
        String itemValueStr1 = "";
        String itemValueStr2 = "";

        itemValueStr1 = this.numberFormat(itemValue1, 5);
        itemValueStr2 = this.numberFormat(itemValue2, 5);

        itemName = this.stringFormat(itemName, 32, " ");

        String prtMsg = itemName + itemValueStr1 + itemValueStr2 + "\n";
        this._iPrint.printerCharSetting(false, isBold, sizeBig, reverse, prtMsg);
        this._iPrint.printStart(prtMsg, sizeBig);
    }


    /**
     * The name gets 27 columns and each number 5, so 27 + 5 + 5 + 5 = 42.
     */
    public void printOneLine(String itemName, int itemValue1, int itemValue2, int itemValue3, boolean isBold, boolean sizeBig, boolean reverse) { // 프린터 한줄에 문자, 값 출력하기
        String itemValueStr1 = "";
        String itemValueStr2 = "";
        String itemValueStr3 = "";

        itemValueStr1 = this.numberFormat(itemValue1, 5);
        itemValueStr2 = this.numberFormat(itemValue2, 5);
        itemValueStr3 = this.numberFormat(itemValue3, 5);

        itemName = this.stringFormat(itemName, 27, " ");

        String prtMsg = itemName + itemValueStr1 + itemValueStr2 + itemValueStr3 + "\n";
        this._iPrint.printerCharSetting(false, isBold, sizeBig, reverse, prtMsg);
        this._iPrint.printStart(prtMsg, sizeBig);
    }


    /**
     * A 36-column name plus a 6-wide number fills the 42-column line.
     */
    public void printOneLine(String itemName, int itemValue1, boolean isBold, boolean sizeBig, boolean reverse) { // 프린터 한줄에 문자, 값 출력하기
        String itemValueStr1 = "";

        itemValueStr1 = this.numberFormat(itemValue1, 6);
        itemName = this.stringFormat(itemName, 36, " ");

        String prtMsg = itemName + itemValueStr1 + "\n";
        this._iPrint.printerCharSetting(false, isBold, sizeBig, reverse, prtMsg);
        this._iPrint.printStart(prtMsg, sizeBig);
    }

    /**
     * Amount line that ends in the two-column 원 sign, which is why 2 is subtracted twice. The
     * grouped value width first sets the name budget. The name is only truncated, because the
     * two-argument stringFormat adds no fill, and then the value is right-aligned into whatever
     * space remains.
     */
    public void printOneLine(String itemName, long itemValue, boolean isBold, boolean sizeBig, boolean reverse) { // 프린터 한줄에 문자, 값 출력하기
        String itemNameProcess;
        String itemValueStr = "";

        itemValueStr = this.numberFormat(itemValue);

        int realLen = this.getRealLen(itemName);

        if (realLen % 2 != 0) {
            itemName = itemName + " ";
        }

        itemNameProcess = this.stringFormat(itemName, 42 - itemValueStr.length() - 2);
        // Example: "공급가     : " measures 13 and gets a space, making 14. 1234567 formats as
        // "1,234,567" (9 wide), so the name budget is 31 and the name stays 14. The value is then
        // padded to 26, and 14 + 26 + 2 = 42.
        itemValueStr = this.numberFormat(itemValue, 42 - this.getRealLen(itemNameProcess) - 2);

        String prtMsg = itemNameProcess + itemValueStr + "원" + "\n";
        this._iPrint.printerCharSetting(false, isBold, sizeBig, reverse, prtMsg);
        this._iPrint.printStart(prtMsg, sizeBig);
    }

    /**
     * Widths 11, 10, 10 and 11 sum to the 42-column line.
     */
    public void printOneLine(long itemValue1, long itemValue2, long itemValue3, long itemValue4, boolean isBold, boolean sizeBig, boolean reverse) { // 프린터 한줄에 값 출력하기
        String itemValueStr = "";

        itemValueStr += this.numberFormat(itemValue1, 11);
        itemValueStr += this.numberFormat(itemValue2, 10);
        itemValueStr += this.numberFormat(itemValue3, 10);
        itemValueStr += this.numberFormat(itemValue4, 11);

        String prtMsg = itemValueStr + "\n";
        this._iPrint.printerCharSetting(false, isBold, sizeBig, reverse, prtMsg);
        this._iPrint.printStart(prtMsg, sizeBig);
    }

    /**
     * A 10-column name plus numbers 11, 10 and 11 wide fills 42 columns.
     */
    public void printOneLine(String itemName, long itemValue1, long itemValue2,
                             long itemValue3, boolean isBold, boolean sizeBig, boolean reverse) { // 프린터 한줄에 문자, 값 출력하기
        String itemValueStr = "";

        itemValueStr = this.stringFormat(itemName, 10, " ");
        itemValueStr += this.numberFormat(itemValue1, 11);
        itemValueStr += this.numberFormat(itemValue2, 10);
        itemValueStr += this.numberFormat(itemValue3, 11);

        String prtMsg = itemValueStr + "\n";
        this._iPrint.printerCharSetting(false, isBold, sizeBig, reverse, prtMsg);
        this._iPrint.printStart(prtMsg, sizeBig);
    }

    /**
     * Three 14-column numbers make one 42-column line.
     */
    public void printOneLine(long itemValue1, long itemValue2, long itemValue3, boolean isBold, boolean sizeBig, boolean reverse) { // 프린터 한줄에 값 출력하기
        String itemValueStr = "";

        itemValueStr += this.numberFormat(itemValue1, 14);
        itemValueStr += this.numberFormat(itemValue2, 14);
        itemValueStr += this.numberFormat(itemValue3, 14);

        String prtMsg = itemValueStr + "\n";
        this._iPrint.printerCharSetting(false, isBold, sizeBig, reverse, prtMsg);
        this._iPrint.printStart(prtMsg, sizeBig);
    }

    /**
     * Counts go through BonaStringUtil.leftFill with a space and width 5, without digit grouping.
     * Amounts go through numberFormat at widths 14 and 13, so the widths total 42.
     */
    public void printOneLine(int itemValue1, int itemValue2, int itemValue3,
                             long itemValue4, long itemValue5,
                             boolean isBold, boolean sizeBig, boolean reverse) { // 프린터 한줄에 값 출력하기
        String itemValueStr = "";

        itemValueStr +=  BonaStringUtil.leftFill("" + itemValue1, " ", 5);
        itemValueStr +=  BonaStringUtil.leftFill("" + itemValue2, " ", 5);
        itemValueStr +=  BonaStringUtil.leftFill("" + itemValue3, " ", 5);

        itemValueStr += this.numberFormat(itemValue4, 14);
        itemValueStr += this.numberFormat(itemValue5, 13);

        String prtMsg = itemValueStr + "\n";
        this._iPrint.printerCharSetting(false, isBold, sizeBig, reverse, prtMsg);
        this._iPrint.printStart(prtMsg, sizeBig);
    }

    /**
     * Nothing is measured, truncated or padded here, so text longer than 42 columns, such as an
     * address, is passed through whole.
     */
    public void printMultiLine(String itemName, boolean isBold, boolean sizeBig, boolean reverse) { // 프린터에 문자열 그대로 출력하기
        String prtMsg = itemName+"\n";
        this._iPrint.printerCharSetting(false, isBold, sizeBig, reverse, prtMsg);
        this._iPrint.printStart(prtMsg, sizeBig);
    }

    public void printSolidLine() {
        this._iPrint.printSolidLine();
    }

    public void feed() {
        this._iPrint.feed();
    }

    /**
     * The path is handed to the printer implementation unchanged; the receipts pass a PNG file
     * under the external storage DCIM folder.
     */
    public void printBitmap(String filePath) {
        this._iPrint.printBitmap(filePath);
    }

    /**
     * Returns grouped digits with no padding and is used only to measure how wide an amount will
     * print; 1234567 gives "1,234,567".
     */
    private String numberFormat(long itemValue) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        return decimalFormat.format(itemValue);
    }

    /**
     * Right-aligns the grouped number by prepending spaces up to maxLen; 5000 at width 7 becomes "
     * 5,000".
     */
    private String numberFormat(long itemValue, int maxLen) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        String returnStr = decimalFormat.format(itemValue);
        int numLen = returnStr.length();
        int frontSpaceCnt = maxLen - numLen;

        if(frontSpaceCnt < 0) {
            return returnStr.substring(0, maxLen - frontSpaceCnt);
        }

        for(int i=0; i<frontSpaceCnt; i++) {
            returnStr = " " + returnStr;
        }

        return returnStr;
    }

    /**
     * Returns the printed width in columns: one per character, plus one more for each character
     * whose default-charset encoding is longer than one byte. "가A" has 2 characters, the first of
     * them multi-byte, so it measures 3.
     */
    private int getRealLen(String itemName){
        int realLen = itemName.length();
        for (int i = 0; i < itemName.length(); i++) {
            byte[] bArray = itemName.substring(i, i + 1).getBytes();
            if (bArray.length > 1) {
                realLen++;
            }
        }

        return realLen;
    }

    /**
     * Cuts the text to at most maxLen columns without splitting a two-column character. The loop
     * has no length check: it ends either at maxLen or when substring runs past the end of the
     * text and throws StringIndexOutOfBoundsException, which is caught. Text shorter than maxLen
     * comes back without padding.
     */
    private String stringFormat(String itemName, int maxLen) {
        int len = 0;
        int i = 0;
        String returnStr = "";
        byte[] bArray;

        try{
            for (; len < maxLen; i++) {
                bArray = itemName.substring(i, i + 1).getBytes();
                if (bArray.length > 1) {
                    // Only one column is left, so the wide character cannot fit; a space fills
                    // that last column and the loop ends.
                    if (len == maxLen - 1) {
                        returnStr += " ";
                    } else {
                        returnStr += itemName.substring(i, i + 1);
                        // This extra count is the wide character's second column; the shared len++
                        // below counts its first.
                        len++;
                    }
                } else {
                    returnStr += itemName.substring(i, i + 1);
                }
                len++;
            }
        } catch (StringIndexOutOfBoundsException oe) {
            // Text that ends exactly one column short of maxLen gets a space to reach it, so "AB"
            // with maxLen 3 returns "AB ".
            if (len == maxLen - 1) {
                returnStr += " ";
            }
        }

        return returnStr;
    }

    /**
     * Truncates with stringFormat, then appends fillChar until the width reaches maxLen,
     * recounting the width the same way getRealLen does. "AB" at maxLen 5 stays "AB" (2 columns)
     * and gets three fill characters.
     */
    private String stringFormat(String itemName, int maxLen, String fillChar) {
        String returnStr = stringFormat(itemName, maxLen);
        int langLen = 0;
        int realLen = 0;

        for (int i = 0; i < returnStr.length(); i++) {
            byte[] bArray = returnStr.substring(i, i + 1).getBytes();
            if (bArray.length > 1) langLen++;
        }

        realLen = returnStr.length() + langLen;

        if (realLen == maxLen) {
            return returnStr;
        }

        // Each step appends one copy of fillChar, so the width only comes out right for a
        // one-column fill; every caller here passes a single space.
        int fillLen = maxLen - realLen;

        for (int i = 0; i < fillLen; i++) {
            returnStr += fillChar;
        }

        return returnStr;
    }


    /**
     * Prints one transfer payment receipt on a new thread and returns at once. DATE must have at
     * least 8 characters and TIME at least 6, because both are sliced into date and time parts
     * first. Shorter values throw on the worker thread before any line prints or any handler
     * message is sent.
     */
    public void printBankResult(final Entity_BankCert entityBankCert, final Entity_BankDBResult entityBankDBResult, final boolean isUserCopy, final boolean isReprintMode) {
        Thread thd = new Thread(new Runnable() {
            @Override
            public void run() {
                String strDate = entityBankDBResult.getDATE().substring(0, 4) + "-" +
                        entityBankDBResult.getDATE().substring(4, 6) + "-" +
                        entityBankDBResult.getDATE().substring(6, 8) + " " +
                        entityBankDBResult.getTIME().substring(0, 2) + ":" +
                        entityBankDBResult.getTIME().substring(2, 4) + ":" +
                        entityBankDBResult.getTIME().substring(4, 6);

                // Reprint takes precedence over the copy type: a reprint is labelled [재발행] whether
                // or not it is the customer copy.
                if(isReprintMode) {
                    printOneLine("[재발행]",false, false, false);
                }else {
                    if (isUserCopy) {
                        printOneLine("[고객용]", false, false, false);
                    } else {
                        printOneLine("[가맹점용]", false, false, false);
                    }
                }

                printTitle("주류결제 금융명세서", false, false, false);
                printSolidLine();

                // The issue time is read from BonaDateUtil at print time, while the approval time
                // below comes from the stored record.
                printOneLine("발행일시   : " + BonaDateUtil.stringToFormatDate(BonaDateUtil.getDate()), false, false, false);
                printOneLine("승인일시   : " + strDate, false, true, false);
                printOneLine("공급자     : " + entityBankCert.getMXNM(), false, false, false);
                printOneLine("사업자번호 : " + entityBankCert.getBUSINESS_NO(), false, false, false);
                printOneLine("대표자     : " + entityBankCert.getREPR_NM(), false, false, false);
                printOneLine("전화번호   : " + entityBankCert.getTEL_NO(), false, false, false);
                printMultiLine("주소       : " + entityBankCert.getADDR(), false, false, false);
                printSolidLine();

                printOneLine("공급받는자 : " + entityBankDBResult.getWR_NM(), false, false, false);
                printOneLine("사업자번호 : " + entityBankDBResult.getWR_BIZ_NO(), false, false, false);
                printSolidLine();

                printOneLine("공급가     : ", entityBankDBResult.getSUPP_AMT(), false, false, false);
                printOneLine("부가세     : ", entityBankDBResult.getVAT_AMT(), false, false, false);
                // The amounts chain: subtotal = supply + VAT, sales subtotal = subtotal +
                // container deposit, card amount = sales subtotal - container refund. For example,
                // 10000 + 1000 = 11000, plus 500 = 11500, minus 300 = 11200.
                long totAmt = entityBankDBResult.getSUPP_AMT() + entityBankDBResult.getVAT_AMT();
                printOneLine("소계       : ", totAmt, false, true, false);
                printOneLine("용기보증금 : ", entityBankDBResult.getGRNT_AMT(), false, false, false);
                long retrvTotAmt = totAmt + entityBankDBResult.getGRNT_AMT();
                printOneLine("매출소계   : ", retrvTotAmt, false, true, false);

                printOneLine("용기회수금 : ", entityBankDBResult.getRETRV_AMT(), false, false, false);
                long finalTotAmt = retrvTotAmt - entityBankDBResult.getRETRV_AMT();
                printOneLine("카드결제액 : ", finalTotAmt, false, false, false);

                // Net amount = card amount - (CS_FEE + MX_FEE); for example, 11200 - (100 + 50) =
                // 11050.
                if(!isUserCopy) {//가맹점 수수료 인쇄
                    printOneLine("수수료     : ", entityBankDBResult.getCS_FEE() + entityBankDBResult.getMX_FEE(), false, true, false);

                    long finalRealAmt = finalTotAmt - (entityBankDBResult.getCS_FEE() + entityBankDBResult.getMX_FEE());
                    printOneLine("실  입금액 : ", finalRealAmt, false, false, false);
                }

                printSolidLine();

                // JOB_FG is trimmed before the comparison. Code 150 prints the cash label, 170 the
                // credit label, and any other code the payment label.
                if (entityBankDBResult.getJOB_FG().trim().equals("150")) {
                    printOneLine("거래종류   : 현금결제", false, false, false);
                } else if (entityBankDBResult.getJOB_FG().trim().equals("170")) {
                    printOneLine("거래종류   : 외상결제", false, false, false);
                } else {
                    printOneLine("거래종류   : 대금결제", false, false, false);
                }
                printOneLine("처리번호   : " + entityBankDBResult.getBANK_PROC_NO(), false, false, false);
                printOneLine("수취은행   : " + entityBankDBResult.getDEP_BANK_NM(), false, false, false);
                // For SYSTEM_ID BK31 the receiving account is taken from the cert instead of the
                // DB result. A null SYSTEM_ID falls through to the DB result.
                if(entityBankCert.getSYSTEM_ID() != null && entityBankCert.getSYSTEM_ID().equals("BK31")) {
                    printOneLine("수취계좌   : " + entityBankCert.getACC_NO(), false, false, false);
                }else {
                    printOneLine("수취계좌   : " + entityBankDBResult.getDEP_ACC_NO(), false, false, false);
                }
                printOneLine("출금은행   : " + entityBankDBResult.getWR_BANK_NM(), false, false, false);
                printOneLine("출금계좌   : " + entityBankDBResult.getWR_ACC_NO(), false, false, false);
                printOneLine("가맹점번호 : " + entityBankCert.getMXID(), false, false, false);

                printOneLine("단말기번호 : " + entityBankCert.getTERM_ID(), false, false, false);

                printSolidLine();

                // The signature image prints only on a merchant copy that is not a reprint, after
                // the printer's pump call.
                if (!isUserCopy && !isReprintMode) {
                    _iPrint.pump();
                    printBitmap(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/SPAY_LAST_SIGN_BITMAP.png");
                    printSolidLine();
                }

                printAdditional(_context);

                feed();

                // The customer copy ends with 6002 and the merchant copy with 6001. Any exception
                // during the wait is swallowed, and the message is still sent afterwards.
                if (isUserCopy) {
                    // 전체 출력 옵션이면 고객용 출력 후 잠시 대기
                    if(_context.getPreferences("OPTION_PRINT", "ALL").equals("ALL")) {
                        try {Thread.sleep(3000);} catch (Exception e) {}
                    }

                    _handler.sendEmptyMessage(6002);
                } else {
                    _handler.sendEmptyMessage(6001);
                }

            }
        });
        thd.start();
    }

    /**
     * Prints a card approval receipt on a new thread, with the same DATE and TIME length
     * requirements as printBankResult. Here the customer label takes precedence over reprint, so
     * [재발행] appears only on a merchant reprint.
     */
    public void printCreditResult(final Entity_BankCert entityBankCert, final Entity_BankDBResult entityBankDBResult, final boolean isUserCopy, final boolean isReprintMode) {
        Thread thd = new Thread(new Runnable() {
            @Override
            public void run() {
                String strDate = entityBankDBResult.getDATE().substring(0, 4) + "-" +
                        entityBankDBResult.getDATE().substring(4, 6) + "-" +
                        entityBankDBResult.getDATE().substring(6, 8) + " " +
                        entityBankDBResult.getTIME().substring(0, 2) + ":" +
                        entityBankDBResult.getTIME().substring(2, 4) + ":" +
                        entityBankDBResult.getTIME().substring(4, 6);

                if(isUserCopy) {
                    printOneLine("[고객용]", false, false, false);
                }else {
                    if(isReprintMode) {
                        printOneLine("[재발행]",false, false, false);
                    }else {
                        printOneLine("[가맹점용]", false, false, false);
                    }
                }

                printTitle("신용결제 명세서", false, false, false);
                printSolidLine();

                printOneLine("발행일시   : " + BonaDateUtil.stringToFormatDate(BonaDateUtil.getDate()), false, false, false);
                printOneLine("승인일시   : " + strDate, false, true, false);
                printOneLine("공급자     : " + entityBankCert.getMXNM(), false, false, false);
                printOneLine("사업자번호 : " + entityBankCert.getBUSINESS_NO(), false, false, false);
                printOneLine("대표자     : " + entityBankCert.getREPR_NM(), false, false, false);
                printOneLine("전화번호   : " + entityBankCert.getTEL_NO(), false, false, false);
                printSolidLine();

                // The card amount is TOT_AMT as stored, with no supply, VAT or deposit breakdown.
                printOneLine("카드결제액 : ", entityBankDBResult.getTOT_AMT(), false, false, false);
                printSolidLine();

                printOneLine("승인번호   : " + entityBankDBResult.getBANK_PROC_NO(), false, false, false);
                printOneLine("카드코드   : " + entityBankDBResult.getWR_BANK_CD(), false, false, false);
                printOneLine("카드종류   : " + entityBankDBResult.getWR_BANK_NM(), false, false, false);
                // Prints the raw TIME string, unformatted, in addition to the formatted approval
                // time above.
                printOneLine("승인시간   : " + entityBankDBResult.getTIME(), false, false, false);
                printOneLine("전표번호   : " + entityBankDBResult.getTERM_COUNT(), false, false, false);
                printOneLine("무이자여부 : " + entityBankDBResult.getCONN1(), false, false, false);
                printOneLine("할부개월   : " + entityBankDBResult.getCONN2(), false, false, false);

                printSolidLine();

                // The signature goes on the customer copy only, and only on a first print above
                // 50000; a total of exactly 50000 prints no signature.
                if (isUserCopy) {
                    if(isReprintMode == false && entityBankDBResult.getTOT_AMT() > 50000 ) {
                        _iPrint.pump();
                        printBitmap(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/SPAY_LAST_SIGN_BITMAP.png");
                        printSolidLine();
                    }
                }

                printAdditional(_context);

                feed();

                // Every copy and mode ends with 6000, unlike the 6001/6002 split in
                // printBankResult.
                _handler.sendEmptyMessage(6000);

            }
        });
        thd.start();
    }

    //결제취소 명세서 출력
    public void printCreditCancelResult(final Entity_BankCert entityBankCert, final Entity_BankDBResult entityBankDBResult, final boolean isUserCopy, final boolean isReprintMode) {
        // Follows the same layout and copy rules as printCreditResult, but uses cancel labels,
        // prints TOT_AMT as the cancelled amount and omits the raw time line.
        Thread thd = new Thread(new Runnable() {
            @Override
            public void run() {
                String strDate = entityBankDBResult.getDATE().substring(0, 4) + "-" +
                        entityBankDBResult.getDATE().substring(4, 6) + "-" +
                        entityBankDBResult.getDATE().substring(6, 8) + " " +
                        entityBankDBResult.getTIME().substring(0, 2) + ":" +
                        entityBankDBResult.getTIME().substring(2, 4) + ":" +
                        entityBankDBResult.getTIME().substring(4, 6);

                if(isUserCopy) {
                    printOneLine("[고객용]", false, false, false);
                }else {
                    if(isReprintMode) {
                        printOneLine("[재발행]",false, false, false);
                    }else {
                        printOneLine("[가맹점용]", false, false, false);
                    }
                }

                printTitle("신용취소 명세서", false, false, false);
                printSolidLine();

                printOneLine("발행일시   : " + BonaDateUtil.stringToFormatDate(BonaDateUtil.getDate()), false, false, false);
                printOneLine("취소일시   : " + strDate, false, true, false);
                printOneLine("공급자     : " + entityBankCert.getMXNM(), false, false, false);
                printOneLine("사업자번호 : " + entityBankCert.getBUSINESS_NO(), false, false, false);
                printOneLine("대표자     : " + entityBankCert.getREPR_NM(), false, false, false);
                printOneLine("전화번호   : " + entityBankCert.getTEL_NO(), false, false, false);
                printSolidLine();

                printOneLine("취소금액   : ", entityBankDBResult.getTOT_AMT(), false, false, false);
                printSolidLine();

                printOneLine("승인번호   : " + entityBankDBResult.getBANK_PROC_NO(), false, false, false);
                printOneLine("카드코드   : " + entityBankDBResult.getWR_BANK_CD(), false, false, false);
                printOneLine("카드종류   : " + entityBankDBResult.getWR_BANK_NM(), false, false, false);
                printOneLine("전표번호   : " + entityBankDBResult.getTERM_COUNT(), false, false, false);
                printOneLine("무이자여부 : " + entityBankDBResult.getCONN1(), false, false, false);
                printOneLine("할부개월   : " + entityBankDBResult.getCONN2(), false, false, false);

                printSolidLine();

                if (isUserCopy) {
                    // The 50000 signature threshold applies to the cancelled amount in the same
                    // way.
                    if(isReprintMode == false && entityBankDBResult.getTOT_AMT() > 50000 ) {
                        _iPrint.pump();
                        printBitmap(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/SPAY_LAST_SIGN_BITMAP.png");
                        printSolidLine();
                    }
                }

                printAdditional(_context);

                feed();

                _handler.sendEmptyMessage(6000);

            }
        });
        thd.start();
    }

    //잔액조회 명세서 출력
    public void printBalanceResult(final Entity_BankCert entityBankCert, final Entity_BankResp5100 respData5100) {
        // Prints a balance slip from a 5100 response on a new thread. No DATE or TIME slicing
        // happens here, and the slip ends with 6000.
        Thread thd = new Thread(new Runnable() {
            @Override
            public void run() {
                printTitle("잔액조회", false, false, false);
                printSolidLine();

                printOneLine("발행일시   : " + BonaDateUtil.stringToFormatDate(BonaDateUtil.getDate()), false, false, false);
                printOneLine("공급자     : " + entityBankCert.getMXNM(), false, false, false);
                printOneLine("사업자번호 : " + entityBankCert.getBUSINESS_NO(), false, false, false);
                printOneLine("대표자     : " + entityBankCert.getREPR_NM(), false, false, false);
                printOneLine("전화번호   : " + entityBankCert.getTEL_NO(), false, false, false);
                printSolidLine();

                printOneLine("계좌잔액     : ", respData5100.getBAL_AMT(), false, false, false);
                printOneLine("미결제타점권 : ", respData5100.getNT_BAL_AMT(), false, true, false);
                printOneLine("은행처리번호 : " + respData5100.getBANK_PROC_NO(), false, false, false);

                printSolidLine();

                printAdditional(_context);

                feed();

                _handler.sendEmptyMessage(6000);

            }
        });
        thd.start();
    }

    /**
     * Prints the daily settlement slip, whose layout depends on SYSTEM_ID; equals is called on it
     * directly, so it must be non-null. Each figure in the 4400 response is a string parsed with
     * Long.parseLong. A non-numeric value throws NumberFormatException on the worker thread, and
     * then no 6000 message follows.
     */
    public void printBankDaily(final Entity_BankCert entityBankCert, final Entity_BankResp4400 bankResp4400) {
        Thread thd = new Thread(new Runnable() {
            @Override
            public void run() {
                printTitle("일일정산표", false, false, false);
                printSolidLine();

                printOneLine("발행일시   : " + BonaDateUtil.stringToFormatDate(BonaDateUtil.getDate()), false, false, false);
                printSolidLine();

                if(entityBankCert.getSYSTEM_ID().equals("BK31")) {
                    printOneLine("공  급  가 : ", Long.parseLong(bankResp4400.getTOT_SUPP_AMT()), false, false, false);
                    printOneLine("부  가  세 : ", Long.parseLong(bankResp4400.getTOT_VAT_AMT()), false, false, false);
                    printOneLine("보  증  금 : ", Long.parseLong(bankResp4400.getTOT_GRNT_AMT()), false, false, false);
                    printOneLine("회  수  금 : ", Long.parseLong(bankResp4400.getTOT_RETRV_AMT()), false, true, false);
                    // Counts are embedded in the label in parentheses, so a longer count widens
                    // the label and the amount column shrinks to keep 42.
                    printOneLine("결제  합계 : " + "(" + Long.parseLong(bankResp4400.getTOT_CNT()) + ")", Long.parseLong(bankResp4400.getTOT_AMT()), false, false, false);
                    printOneLine("대금  결제 : " + "(" + Long.parseLong(bankResp4400.getCARD_CNT()) + ")", Long.parseLong(bankResp4400.getCARD_AMT()), false, false, false);
                    printOneLine("현금  결제 : " + "(" + Long.parseLong(bankResp4400.getCASH_CNT()) + ")", Long.parseLong(bankResp4400.getCASH_AMT()), false, false, false);
                    printOneLine("외상  결제 : " + "(" + Long.parseLong(bankResp4400.getCRDT_CNT()) + ")", Long.parseLong(bankResp4400.getCRDT_AMT()), false, false, false);
                    printOneLine("수  수  료 : ", Long.parseLong(bankResp4400.getTOT_FEE()), false, false, false);
                    // This is the only line in the slip that passes reverse as true.
                    printOneLine("실  입금액 : ", Long.parseLong(bankResp4400.getTOT_REAL_AMT()), false, false, true);
                } else if(entityBankCert.getSYSTEM_ID().equals("BK05")) {
                    // Appending 건 turns the second argument into a String, so these two lines use
                    // the String-value overload: the counts print without grouping and without the
                    // 원 suffix.
                    printOneLine("대금결제건수 : ", Long.parseLong(bankResp4400.getCARD_CNT()) + "건", false, false, false);
                    printOneLine("총  결제건수 : ", Long.parseLong(bankResp4400.getTOT_CNT()) + "건", false, true, false);
                    printOneLine("공  급  가   : ", Long.parseLong(bankResp4400.getTOT_SUPP_AMT()), false, false, false);
                    printOneLine("부  가  세   : ", Long.parseLong(bankResp4400.getTOT_VAT_AMT()), false, false, false);
                    printOneLine("총  금  액   : ", Long.parseLong(bankResp4400.getTOT_AMT()), false, false, false);
                } else {
                    // A system other than BK31 and BK05 gets only the card total, VAT and grand
                    // total.
                    printOneLine("카드  결제 : " + "(" + Long.parseLong(bankResp4400.getCARD_CNT()) + ")", Long.parseLong(bankResp4400.getCARD_AMT()), false, false, false);
                    printOneLine("부  가  세 : ", Long.parseLong(bankResp4400.getTOT_VAT_AMT()), false, false, false);
                    printOneLine("총  금  액 : ", Long.parseLong(bankResp4400.getTOT_AMT()), false, false, false);
                }

                printSolidLine();

                printAdditional(_context);

                feed();

                _handler.sendEmptyMessage(6000);

            }
        });
        thd.start();
    }

    /**
     * Appends up to three optional footer lines from the preferences OPTION_PRINT_ADD1 to
     * OPTION_PRINT_ADD3. An absent key defaults to empty and is skipped. Each line that is present
     * is fitted to 42 columns like any printOneLine call, and a solid line follows only if at
     * least one printed. This runs on the caller's thread, which for the receipts is their worker
     * thread.
     */
    public void printAdditional(Activity_Base context) {
        String addStr1 = context.getPreferences("OPTION_PRINT_ADD1", "");
        String addStr2 = context.getPreferences("OPTION_PRINT_ADD2", "");
        String addStr3 = context.getPreferences("OPTION_PRINT_ADD3", "");
        boolean isPrintLine = false;
        if (!addStr1.equals("")) {
            printOneLine(addStr1, false, false, false);
            isPrintLine = true;
        }

        if (!addStr2.equals("")) {
            printOneLine(addStr2, false, false, false);
            isPrintLine = true;
        }

        if (!addStr3.equals("")) {
            printOneLine(addStr3, false, false, false);
            isPrintLine = true;
        }

        if (isPrintLine) {
            printSolidLine();
        }
    }

    /**
     * Prints the terminal registration slip on a new thread with a printTitle2 heading. It skips
     * printAdditional and ends with 6000.
     */
    public void printBankCert(final Entity_BankCert entityBankCert) {
        Thread thd = new Thread(new Runnable() {
            @Override
            public void run() {
                printTitle2("결제 인증 정보", false, false, false);

                printSolidLine();

                printOneLine("가맹점번호   : " + entityBankCert.getMXID(), false, false, false);
                printOneLine("단말기 S/N   : " + entityBankCert.getTERM_SN(), false, false, false);
                printOneLine("단말기  ID   : " + entityBankCert.getTERM_ID(), false, false, false);
                printOneLine("사업자번호   : " + entityBankCert.getBUSINESS_NO(), false, false, false);
                printOneLine("상호         : " + entityBankCert.getMXNM(), false, false, false);
                printSolidLine();

                printOneLine("대표자       : " + entityBankCert.getREPR_NM(), false, false, false);
                printOneLine("전화         : " + entityBankCert.getTEL_NO(), false, false, false);
                printOneLine("우편 번호    : " + entityBankCert.getPOST_NO(), false, false, false);
                printMultiLine(entityBankCert.getADDR(), false, false, false);
                printSolidLine();

                // BANK_CD alone decides whether the bank line and its separator print.
                if(entityBankCert.getBANK_CD() != null) {
                    printOneLine("은행         : "  + entityBankCert.getBANK_NAME() + "[" + entityBankCert.getBANK_CD() + "]", false, false, false);
                    printSolidLine();
                }

                // The closing lines repeat the merchant name and phone after the last separator.
                printOneLine(entityBankCert.getMXNM(), false, false, false);
                printOneLine("tel:"  + entityBankCert.getTEL_NO(), false, false, false);

                feed();

                _handler.sendEmptyMessage(6000);

            }
        });

        thd.start();

    }

    /**
     * Hands release to the printer implementation chosen in the constructor.
     */
    public void dispose() {
        this._iPrint.dispose();
    }

}

/*
 * Prints a credit card cancellation receipt as a side effect of construction, so creating an
 * instance is the whole job and the object keeps no state. The constructor reformats the recorded
 * date and time from the card result and prints a copy label. It then prints merchant details from
 * the certificate entity, followed by the amount and card fields. It ends with an optional
 * signature image, the shared additional block and a feed. Output goes through the passed
 * BonaPrintUtil in call order, so moving a call moves the line on paper.
 */
package com.ixtetec.mobile.dionysos.mpsi.report;

import android.os.Environment;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;

// 신용카드 취소 영수증
public class printCreditCancelResult {
    public printCreditCancelResult(Activity_Base activity, BonaPrintUtil printer, Entity_BankCert ent_pos_cert_vo, Entity_BankDBResult tid_card_result_vo, boolean is_customer, boolean is_reissue) {
        String STR_TRAN_DATE = "";
        String STR_TRAN_TIME = "";

        // DATE must have at least eight characters in year, month, day order, so yyyyMMdd becomes
        // yyyy-MM-dd; a shorter value throws StringIndexOutOfBoundsException before anything is
        // printed.
        String tmp_approval_date = tid_card_result_vo.getDATE().substring(0,4) + "-" +
                tid_card_result_vo.getDATE().substring(4,6) + "-" +
                tid_card_result_vo.getDATE().substring(6,8);

        // TIME needs at least six characters, for example 093015 becomes 09:30:15.
        String tmp_approval_time =  tid_card_result_vo.getTIME().substring(0,2) + ":" +
                tid_card_result_vo.getTIME().substring(2,4) + ":" +
                tid_card_result_vo.getTIME().substring(4,6);


        // The issue line shows the current date from BonaDateUtil, while the cancellation line
        // shows the recorded date and time, so a reissue gets a new issue time but keeps the
        // cancellation time.
        STR_TRAN_DATE = BonaDateUtil.stringToFormatDate(BonaDateUtil.getDate());
        STR_TRAN_TIME = tmp_approval_date + " " + tmp_approval_time;

        // A reissue prints only the reissue label, so is_customer does not change the header of a
        // reissued copy.
        if(is_reissue) {
            printer.printOneLine("[재발행]",false, false, false);
        } else {
            if (is_customer) {
                printer.printOneLine("[고객용]", false, false, false);
            }
            else {
                printer.printOneLine("[가맹점용]", false, false, false);
            }
        }

        printer.printTitle("신용취소 명세서", false, false, false);
        printer.printSolidLine();
        printer.printOneLine("발행  일시 : " + STR_TRAN_DATE, false, false, false);

        printer.printOneLine("취소  일시 : " + STR_TRAN_TIME, false, true, false);
        printer.printOneLine("공  급  자 : " + ent_pos_cert_vo.getMXNM(), false, false, false);
        printer.printOneLine("사업자번호 : " + ent_pos_cert_vo.getBUSINESS_NO(), false, false, false);
        printer.printOneLine("대  표  자 : " + ent_pos_cert_vo.getREPR_NM(), false, false, false);
        printer.printOneLine("전화  번호 : " + ent_pos_cert_vo.getTEL_NO(), false, false, false);
        printer.printSolidLine();
        printer.printOneLine("취소  금액 : ", tid_card_result_vo.getTOT_AMT(), false, false, false);
        printer.printSolidLine();
        printer.printOneLine("승인  번호 : " + tid_card_result_vo.getBANK_PROC_NO(), false, false, false);
        printer.printOneLine("카드  코드 : " + tid_card_result_vo.getWR_BANK_CD(), false, false, false);
        printer.printOneLine("카드  종류 : " + tid_card_result_vo.getWR_BANK_NM(), false, false, false);
        printer.printOneLine("전표  번호 : " + tid_card_result_vo.getTERM_COUNT(), false, false, false);
        printer.printOneLine("무이자여부 : " + tid_card_result_vo.getCONN1(), false, false, false);
        printer.printOneLine("할부  개월 : " + tid_card_result_vo.getCONN2(), false, false, false);
        printer.printSolidLine();
        // The signature prints only on a first-issue customer copy with TOT_AMT strictly above
        // 50000: 50001 prints it, 50000 does not, and a reissue never does.
        if(is_customer && !is_reissue && tid_card_result_vo.getTOT_AMT() > 50000) {
            // The image comes from a fixed file under external storage, so it is whatever image
            // was last saved at that path.
            final String saved_bitmap_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/SPAY_LAST_SIGN_BITMAP.png" ;
            printer.printBitmap(saved_bitmap_path);
            printer.printSolidLine();
        }
        // The additional block and feed come after every receipt line, so new lines belong above
        // them.
        printer.printAdditional(activity);
        printer.feed();

    }
}

/*
 * Prints a credit card payment receipt from a bank result record as a side effect of construction.
 * It follows the same sequence as the cancellation receipt in this package, with a payment title
 * and amount label, and adds a raw approval time line. The merchant block comes from the
 * certificate entity and the card block from the result record. Output is sent through the passed
 * printer in call order, so that order is the layout.
 */
package com.ixtetec.mobile.dionysos.mpsi.report;

import android.os.Environment;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;

// 신용카드 결제 영수증
public class printCreditResult {
    public printCreditResult(Activity_Base activity, BonaPrintUtil printer, Entity_BankCert ent_pos_cert_vo, Entity_BankDBResult tid_card_result_vo, boolean is_customer, boolean is_reissue) {
        String STR_TRAN_DATE = "";
        String STR_TRAN_TIME = "";

        // DATE must have at least eight characters in year, month, day order; shorter input throws
        // StringIndexOutOfBoundsException before printing starts.
        String approval_date = tid_card_result_vo.getDATE().substring(0,4) + "-" +
                tid_card_result_vo.getDATE().substring(4,6) + "-" +
                tid_card_result_vo.getDATE().substring(6,8);

        // TIME needs at least six characters, for example 093015 gives 09:30:15.
        String approval_time =  tid_card_result_vo.getTIME().substring(0,2) + ":" +
                tid_card_result_vo.getTIME().substring(2,4) + ":" +
                tid_card_result_vo.getTIME().substring(4,6);


        // The issue line uses the current date while the approval line uses the recorded date and
        // time, so on a reissue the two differ.
        STR_TRAN_DATE = BonaDateUtil.stringToFormatDate(BonaDateUtil.getDate());
        STR_TRAN_TIME = approval_date + " " + approval_time;

        // A reissue prints one label regardless of is_customer, so reissued customer and merchant
        // copies start the same way.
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

        printer.printTitle("신용결제 명세서", false, false, false);
        printer.printSolidLine();
        printer.printOneLine("발행  일시 : " + STR_TRAN_DATE, false, false, false);

        printer.printOneLine("승인  일시 : " + STR_TRAN_TIME, false, true, false);
        printer.printOneLine("공  급  자 : " + ent_pos_cert_vo.getMXNM(), false, false, false);
        printer.printOneLine("사업자번호 : " + ent_pos_cert_vo.getBUSINESS_NO(), false, false, false);
        printer.printOneLine("대  표  자 : " + ent_pos_cert_vo.getREPR_NM(), false, false, false);
        printer.printOneLine("전화  번호 : " + ent_pos_cert_vo.getTEL_NO(), false, false, false);
        printer.printSolidLine();
        // TOT_AMT is numeric and goes straight to the label-plus-value overload, with no parsing
        // step.
        printer.printOneLine("카드결제액 : ", tid_card_result_vo.getTOT_AMT(), false, false, false);
        printer.printSolidLine();
        printer.printOneLine("승인  번호 : " + tid_card_result_vo.getBANK_PROC_NO(), false, false, false);
        printer.printOneLine("카드  코드 : " + tid_card_result_vo.getWR_BANK_CD(), false, false, false);
        printer.printOneLine("카드  종류 : " + tid_card_result_vo.getWR_BANK_NM(), false, false, false);
        // This prints TIME unformatted, for example 093015, in addition to the formatted approval
        // line above.
        printer.printOneLine("승인  시간 : " + tid_card_result_vo.getTIME(), false, false, false);
        printer.printOneLine("전표  번호 : " + tid_card_result_vo.getTERM_COUNT(), false, false, false);
        printer.printOneLine("무이자여부 : " + tid_card_result_vo.getCONN1(), false, false, false);
        printer.printOneLine("할부  개월 : " + tid_card_result_vo.getCONN2(), false, false, false);

        printer.printSolidLine();

        // The signature prints only on first-issue customer copies strictly above 50000, so an
        // amount of exactly 50000 prints none and a reissue never reprints it.
        if(is_customer && !is_reissue && tid_card_result_vo.getTOT_AMT() > 50000) {
            final String saved_bitmap_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/SPAY_LAST_SIGN_BITMAP.png" ;
            printer.printBitmap(saved_bitmap_path);
            printer.printSolidLine();
        }
        // The additional block and feed end the receipt, so new lines go above them.
        printer.printAdditional(activity);
        printer.feed();

    }
}

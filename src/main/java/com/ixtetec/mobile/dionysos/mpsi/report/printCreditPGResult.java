/*
 * Prints a credit card payment receipt from a payment gateway response as a side effect of
 * construction. Merchant details come from the certificate result detail and transaction details
 * from the pay response. The approval date and time are reformatted, the copy label is chosen from
 * both flags, and the lines follow in fixed order. The receipt ends with an optional signature,
 * the shared additional block and a feed. Unlike the receipts built from the bank result, the
 * amount here is a string that is parsed and formatted, and the representative name passes through
 * a decrypt call before printing.
 */
package com.ixtetec.mobile.dionysos.mpsi.report;

import android.os.Environment;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditCertResultDetail;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditResPay;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaCreditUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaNumberUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;

// 신용카드 결제 영수증
public class printCreditPGResult {
    public printCreditPGResult(Activity_Base activity, BonaPrintUtil printer, Entity_CreditCertResultDetail ent_certresult_detail_vo, Entity_CreditResPay response_body, boolean is_customer, boolean is_reissue) {
        String STR_TRAN_DATE = "";
        String STR_TRAN_TIME = "";

        // ApprovDt needs at least eight characters in year, month, day order, so yyyyMMdd becomes
        // yyyy-MM-dd; a shorter value throws StringIndexOutOfBoundsException before any line is
        // printed.
        String approval_date = response_body.getApprovDt().substring(0,4) + "-" +
                response_body.getApprovDt().substring(4,6) + "-" +
                response_body.getApprovDt().substring(6,8);

        // ApprovTm needs at least six characters, for example 143005 becomes 14:30:05; the raw
        // value is printed again, unformatted, in the approval time line further down.
        String approval_time =  response_body.getApprovTm().substring(0,2) + ":" +
                response_body.getApprovTm().substring(2,4) + ":" +
                response_body.getApprovTm().substring(4,6);

        // The issue time is the current date, so each reprint shows a new issue time while the
        // approval line stays fixed.
        STR_TRAN_DATE = BonaDateUtil.stringToFormatDate(BonaDateUtil.getDate());
        STR_TRAN_TIME = approval_date + " " + approval_time;

        // Unlike the KCP credit receipts, a reissue here still names which copy it is.
        if(is_reissue) {
            if(is_customer) {
                printer.printOneLine("[재발행 고객용]", false, false, false);
            } else {
                printer.printOneLine("[재발행 가맹점용]", false, false, false);
            }
        } else {
            if(is_customer) {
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
        printer.printOneLine("공  급  자 : " + ent_certresult_detail_vo.getMidName(), false, false, false);
        printer.printOneLine("사업자번호 : " + ent_certresult_detail_vo.getBizNo(), false, false, false);
        // The stored representative name goes to seedDecrypt with the business number from the
        // same detail record as its second argument.
        printer.printOneLine("대  표  자 : " + BonaCreditUtil.seedDecrypt(ent_certresult_detail_vo.getRepName(), ent_certresult_detail_vo.getBizNo()), false, false, false);
        printer.printOneLine("전화  번호 : " + ent_certresult_detail_vo.getTelNo(), false, false, false);
        printer.printSolidLine();
        // ApprovAmt must parse as a long: for example 15000 is formatted by longToStringComma and
        // printed through the label-plus-value overload. A value with commas or spaces throws
        // NumberFormatException after the header lines above have already been sent to the
        // printer.
        printer.printOneLine("카드결제액 : ", BonaNumberUtil.longToStringComma(Long.parseLong(response_body.getApprovAmt())), false, false, false);
        printer.printSolidLine();
        printer.printOneLine("공급받는자 : " + response_body.getCustNm(), false, false, false);
        printer.printOneLine("거래  번호 : " + response_body.getTid(), false, false, false);
        printer.printOneLine("승인  번호 : " + response_body.getApprovNo(), false, false, false);
        printer.printOneLine("발급사코드 : " + response_body.getIssueCode(), false, false, false);
        printer.printOneLine("발급사종류 : " + response_body.getIssueName(), false, false, false);
        printer.printOneLine("매입사코드 : " + response_body.getPurchaseCode(), false, false, false);
        printer.printOneLine("매입사종류 : " + response_body.getPurchaseName(), false, false, false);
        printer.printOneLine("승인  시간 : " + response_body.getApprovTm(), false, false, false);
        printer.printOneLine("무이자여부 : " + response_body.getNoint(), false, false, false);
        printer.printOneLine("할부  개월 : " + response_body.getQuotaMonths(), false, false, false);
        printer.printOneLine("카드  번호 : " + response_body.getCardNo(), false, false, false);
        printer.printSolidLine();
        // Here the signature goes on the first-print merchant copy at any amount, the reverse of
        // the KCP credit receipts, which put it on the customer copy above 50000.
        if(!is_customer && !is_reissue) {
            // This is the same fixed external storage path used by the bank receipts, so the
            // printed image is whatever was last saved there.
            final String saved_bitmap_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/SPAY_LAST_SIGN_BITMAP.png" ;
            printer.printBitmap(saved_bitmap_path);
            printer.printSolidLine();
        }
        // These trailing calls stay last so every receipt line comes before the shared block and
        // the feed.
        printer.printAdditional(activity);
        printer.feed();

    }
}

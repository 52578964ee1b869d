/*
 * Prints a credit cancellation slip inside the constructor from the merchant detail and the
 * payment result. It formats the cancel time, prints a copy or reprint label, the supplier header
 * with the representative name passed through seedDecrypt, the cancel amount, and approval,
 * transaction, issuer, purchaser and installment fields as returned. Unlike the bank slip, the
 * signature image goes on the customer original, and only above 50000; the slip ends with
 * printAdditional and a feed.
 */
package com.ixtetec.mobile.dionysos.mpsi.report;

import android.os.Environment;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditCertResultDetail;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditResPay;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaCreditUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;

public class printCreditCancelPGResult {
    /**
     * Prints a credit cancellation slip. isReissue replaces the copy label with a single
     * reprint label and suppresses the signature.
     */
    public printCreditCancelPGResult(final Activity_Base baseActivity, BonaPrintUtil bonaPrintUtil,
                                     Entity_CreditCertResultDetail entity_CreditCertResultDetail,
                                     Entity_CreditResPay paymentInfo,
                                     boolean isCustomerCopy, boolean isReissue)
    {
        // CancelDt needs at least 8 characters and CancelTm at least 6; they are sliced into
        // yyyy-MM-dd HH:mm:ss like the bank slip's approval time.
        String strCancelDateTime = paymentInfo.getCancelDt().substring(0,4) + "-" + paymentInfo.getCancelDt().substring(4,6) + "-" + paymentInfo.getCancelDt().substring(6,8) + " " +
                paymentInfo.getCancelTm().substring(0,2) + ":" + paymentInfo.getCancelTm().substring(2,4) + ":" + paymentInfo.getCancelTm().substring(4,6);

        if(isReissue)
        {
            bonaPrintUtil.printOneLine("[재발행]", false, false, false);
        }
        else
        {
            if(isCustomerCopy)
                bonaPrintUtil.printOneLine("[고객용]", false, false, false);
            else
                bonaPrintUtil.printOneLine("[가맹점용]", false, false, false);
        }
        bonaPrintUtil.printTitle("신용취소 명세서", false, false, false);
        bonaPrintUtil.printSolidLine();
        bonaPrintUtil.printOneLine("발행  일시 : " + BonaDateUtil.stringToFormatDate(BonaDateUtil.getDate()), false, false, false);
        bonaPrintUtil.printOneLine("취소  일시 : " + strCancelDateTime, false, true, false);
        bonaPrintUtil.printOneLine("공  급  자 : " + entity_CreditCertResultDetail.getMidName(), false, false, false);
        bonaPrintUtil.printOneLine("사업자번호 : " + entity_CreditCertResultDetail.getBizNo(), false, false, false);

        // The business number is the second argument to seedDecrypt for the representative name;
        // the other supplier fields print unchanged.
        bonaPrintUtil.printOneLine("대  표  자 : " + BonaCreditUtil.seedDecrypt(entity_CreditCertResultDetail.getRepName(), entity_CreditCertResultDetail.getBizNo()), false, false, false);

        bonaPrintUtil.printOneLine("전화  번호 : " + entity_CreditCertResultDetail.getTelNo(), false, false, false);

        bonaPrintUtil.printSolidLine();

        // getCancelAmt is a string, parsed to int further down for the signature check.
        bonaPrintUtil.printOneLine("취소  금액 : ", paymentInfo.getCancelAmt(), false, false, false);
        bonaPrintUtil.printSolidLine();

        bonaPrintUtil.printOneLine("승인  번호 : " + paymentInfo.getApprovNo(), false, false, false);

        bonaPrintUtil.printOneLine("거래  번호 : " + paymentInfo.getCancelTid(), false, false, false);
        bonaPrintUtil.printOneLine("발급사코드 : " + paymentInfo.getIssueCode(), false, false, false);
        bonaPrintUtil.printOneLine("발급사종류 : " + paymentInfo.getIssueName(), false, false, false);

        bonaPrintUtil.printOneLine("매입사코드 : " + paymentInfo.getPurchaseCode(), false, false, false);
        bonaPrintUtil.printOneLine("매입사종류 : " + paymentInfo.getPurchaseName(), false, false, false);

        // Approval time prints as returned, without the reformatting applied to the cancel time.
        bonaPrintUtil.printOneLine("승인  시간 : " + paymentInfo.getApprovTm(), false, false, false);
        bonaPrintUtil.printOneLine("무이자여부 : " + paymentInfo.getNoint(), false, false, false);
        bonaPrintUtil.printOneLine("할부  개월 : " + paymentInfo.getQuotaMonths(), false, false, false);

        bonaPrintUtil.printSolidLine();

        //고객용이고 재발행이 아니고 50000 초과이면 서명 출력
        if(isCustomerCopy && !isReissue)
        {
            // A CancelAmt of "50000" prints no signature and "50001" does; a non-numeric value or
            // one above Integer.MAX_VALUE throws NumberFormatException after the body lines are
            // issued.
            if(Integer.parseInt(paymentInfo.getCancelAmt()) > 50000)
            {
                // Same fixed signature path as the bank slip, not tied to this transaction.
                bonaPrintUtil.printBitmap(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/SPAY_LAST_SIGN_BITMAP.png");

                bonaPrintUtil.printSolidLine();
            }
        }



        bonaPrintUtil.printAdditional(baseActivity);
        bonaPrintUtil.feed();
    }
}

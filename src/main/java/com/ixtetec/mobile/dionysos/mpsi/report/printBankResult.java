/*
 * Prints one bank payment slip from a stored transaction result and the merchant certificate, all
 * inside the constructor. It formats the approval time, prints a copy label, the supplier header,
 * the cleaned payer name, an amount block whose extra lines depend on the copy, a transaction-kind
 * line chosen from JOB_FG, and account and terminal details. Only the merchant original then
 * prints the signature image, and every slip ends with printAdditional and a feed. The constructor
 * also writes the cleaned WR_NM back into entity_BankDBResult.
 */
package com.ixtetec.mobile.dionysos.mpsi.report;

import android.os.Environment;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;

/**
 *
 * 뱅크 결제 전표 프린트 디자인 구성.
 *
 */

public class printBankResult
{
    /**
     * Prints one bank payment slip. isCustomerCopy picks the copy label and which amount lines
     * appear. isReissue marks a reprint and suppresses the signature image.
     */
    public printBankResult(final Activity_Base baseActivity, BonaPrintUtil bonaPrintUtil, final Entity_BankCert entity_BankCert, Entity_BankDBResult entity_BankDBResult, boolean isCustomerCopy, boolean isReissue)
    {
        // DATE needs at least 8 characters and TIME at least 6, or substring throws before
        // anything prints; DATE's slices 0-4, 4-6, 6-8 become year-month-day and TIME's 0-2, 2-4,
        // 4-6 become hour:minute:second.
        String strSignedDateTime = entity_BankDBResult.getDATE().substring(0,4) + "-" + entity_BankDBResult.getDATE().substring(4,6) + "-" + entity_BankDBResult.getDATE().substring(6,8) + " " +
                entity_BankDBResult.getTIME().substring(0,2) + ":" + entity_BankDBResult.getTIME().substring(2,4) + ":" + entity_BankDBResult.getTIME().substring(4,6);



        // Four labels cover the two flags: reissue customer, reissue merchant, customer and
        // merchant.
        if(isReissue)
        {
            if(isCustomerCopy)
                bonaPrintUtil.printOneLine("[재발행 고객용]", false, false, false);
            else
                bonaPrintUtil.printOneLine("[재발행 가맹점용]", false, false, false);
        }
        else
        {
            if(isCustomerCopy)
            {
                bonaPrintUtil.printOneLine("[고객용]", false, false, false);
            }
            else
            {
                bonaPrintUtil.printOneLine("[가맹점용]", false, false, false);
            }
        }


        bonaPrintUtil.printTitle("주류결제 금융명세서", false, false, false);
        bonaPrintUtil.printSolidLine();

        bonaPrintUtil.printOneLine("발행  일시 : " + BonaDateUtil.stringToFormatDate(BonaDateUtil.getDate()), false, false, false);
        bonaPrintUtil.printOneLine("승인  일시 : " + strSignedDateTime, false, true, false);
        bonaPrintUtil.printOneLine("공  급  자 : " + entity_BankCert.getMXNM(), false, false, false);
        bonaPrintUtil.printOneLine("사업자번호 : " + entity_BankCert.getBUSINESS_NO(), false, false, false);
        bonaPrintUtil.printOneLine("대  표  자 : " + entity_BankCert.getREPR_NM(), false, false, false);
        bonaPrintUtil.printOneLine("전화  번호 : " + entity_BankCert.getTEL_NO(), false, false, false);
        bonaPrintUtil.printMultiLine(entity_BankCert.getADDR(), false, false, false);
        bonaPrintUtil.printSolidLine();

        // String.trim only strips characters up to U+0020, so the ideographic space U+3000 is
        // removed separately; both results are stored back into the entity, which the caller
        // therefore sees changed.
        entity_BankDBResult.setWR_NM(entity_BankDBResult.getWR_NM().trim());
        entity_BankDBResult.setWR_NM(entity_BankDBResult.getWR_NM().replace("\u3000", ""));

        // Trimming again catches ASCII spaces left at the ends once neighbouring U+3000 characters
        // are gone, e.g. U+3000, space, X survives the first trim, becomes space, X after the
        // replace and X here.
        bonaPrintUtil.printOneLine("공급받는자 : " + entity_BankDBResult.getWR_NM().trim(), false, false, false);
        bonaPrintUtil.printOneLine("사업자번호 : " + entity_BankDBResult.getWR_BIZ_NO(), false, false, false);

        bonaPrintUtil.printSolidLine();

        // Worked figures: supply 100000, VAT 10000, deposit 5000 and retrieval 20000 give subtotal
        // 110000, sales subtotal 115000 and card amount 95000.
        bonaPrintUtil.printOneLine("공  급  가 : ", entity_BankDBResult.getSUPP_AMT(), false, false, false);
        bonaPrintUtil.printOneLine("부  가  세 : ", entity_BankDBResult.getVAT_AMT(), false, false, false);
        bonaPrintUtil.printOneLine("소      계 : ", (entity_BankDBResult.getSUPP_AMT() + entity_BankDBResult.getVAT_AMT()), false, true, false);
        bonaPrintUtil.printOneLine("보  증  금 : ", entity_BankDBResult.getGRNT_AMT(), false, false, false);
        bonaPrintUtil.printOneLine("매출  소계 : ", (entity_BankDBResult.getSUPP_AMT() + entity_BankDBResult.getVAT_AMT() + entity_BankDBResult.getGRNT_AMT()), false, true, false);

        bonaPrintUtil.printOneLine("회  수  금 : ", entity_BankDBResult.getRETRV_AMT(), false, false, false);

        // Only the merchant copy shows fees and the real deposit; the customer copy prints the
        // card amount alone.
        if(!isCustomerCopy)
        {
            bonaPrintUtil.printOneLine("카드결제액 : ", (entity_BankDBResult.getSUPP_AMT() + entity_BankDBResult.getVAT_AMT() + entity_BankDBResult.getGRNT_AMT() - entity_BankDBResult.getRETRV_AMT()), false, true, false);

            bonaPrintUtil.printOneLine("수  수  료 : ", (entity_BankDBResult.getCS_FEE() + entity_BankDBResult.getMX_FEE()), false, false, false);

            //실입금액 = 카드결제액 - 수수료
            long real_input_money = (entity_BankDBResult.getSUPP_AMT() + entity_BankDBResult.getVAT_AMT() + entity_BankDBResult.getGRNT_AMT() - entity_BankDBResult.getRETRV_AMT()) - (entity_BankDBResult.getCS_FEE() + entity_BankDBResult.getMX_FEE());

            // With CS_FEE 1000 and MX_FEE 500 the example above yields 95000 − 1500 = 93500;
            // JOB_FG 170 prints 0 instead, though the value is still computed.
            if(entity_BankDBResult.getJOB_FG().trim().equals("170"))
            {
                bonaPrintUtil.printOneLine("실  입금액 : ", 0, false, false, false);
            }
            else
            {
                bonaPrintUtil.printOneLine("실  입금액 : ", real_input_money, false, false, false);
            }
        }
        else
        {
            bonaPrintUtil.printOneLine("카드결제액 : ", (entity_BankDBResult.getSUPP_AMT() + entity_BankDBResult.getVAT_AMT() + entity_BankDBResult.getGRNT_AMT() - entity_BankDBResult.getRETRV_AMT()), false, false, false);
        }

        bonaPrintUtil.printSolidLine();

        // JOB_FG must be non-null and is trimmed before each comparison; codes other than 150, 170
        // and 400, including an empty one, print the last label.
        if(entity_BankDBResult.getJOB_FG().trim().equals("150"))
        {
            bonaPrintUtil.printOneLine("거래  종류 : " +"현금결제", false, false, false);
        }
        else if(entity_BankDBResult.getJOB_FG().trim().equals("170"))
        {
            bonaPrintUtil.printOneLine("거래  종류 : " +"외상결제", false, false, false);
        }
        else if(entity_BankDBResult.getJOB_FG().trim().equals("400"))
        {
            bonaPrintUtil.printOneLine("거래  종류 : " +"외상수금", false, false, false);
        }
        else
        {
            bonaPrintUtil.printOneLine("거래  종류 : " +"대금결제", false, false, false);
        }

        bonaPrintUtil.printOneLine("처리  번호 : " + entity_BankDBResult.getBANK_PROC_NO(), false, true, false);
        bonaPrintUtil.printOneLine("수취  은행 : " + entity_BankDBResult.getDEP_BANK_NM(), false, false, false);

        // Unlike the daily slip, this check tolerates a null SYSTEM_ID; BK31 takes the account
        // from the certificate, anything else from the transaction result.
        if(entity_BankCert.getSYSTEM_ID() != null && entity_BankCert.getSYSTEM_ID().equals("BK31"))
        {
            bonaPrintUtil.printOneLine("수취  계좌 : " + entity_BankCert.getACC_NO(), false, true, false);
        }
        else
        {
            bonaPrintUtil.printOneLine("수취  계좌 : " + entity_BankDBResult.getDEP_ACC_NO(), false, true, false);
        }
        bonaPrintUtil.printOneLine("출금  은행 : " + entity_BankDBResult.getWR_BANK_NM(), false, false, false);
        bonaPrintUtil.printOneLine("출금  계좌 : " + entity_BankDBResult.getWR_ACC_NO(), false, false, false);

        bonaPrintUtil.printOneLine("사업자번호 : " + entity_BankDBResult.getWR_BIZ_NO(), false, false, false);
        bonaPrintUtil.printOneLine("출금인성명 : " + entity_BankDBResult.getWR_NM().trim(), false, true, false);

        bonaPrintUtil.printOneLine("가맹점번호 : " + entity_BankCert.getMXID(), false, false, false);
        bonaPrintUtil.printOneLine("단말기번호 : " + entity_BankCert.getTERM_ID(), false, false, false);

        bonaPrintUtil.printSolidLine();

        //가맹점용 원본에만 서명 이미지 출력.
        if(!isCustomerCopy && !isReissue)
        {
            // The path is fixed and carries nothing from this record, so the image printed is
            // whatever file sits there when this runs.
            bonaPrintUtil.printBitmap(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/SPAY_LAST_SIGN_BITMAP.png");

            bonaPrintUtil.printSolidLine();
        }

        bonaPrintUtil.printAdditional(baseActivity);
        bonaPrintUtil.feed();

    }
}

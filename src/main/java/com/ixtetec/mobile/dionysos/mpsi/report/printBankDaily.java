/*
 * Prints a daily settlement slip from a 4400 response inside the constructor, keeping no state.
 * After the title and issue time, the certificate's SYSTEM_ID picks one of three layouts: BK31
 * prints the full breakdown with per-kind counts, fee and real deposit; BK05 prints two counts and
 * three totals; any other id prints card, VAT and total lines. Every value is a response string
 * parsed to long.
 */
package com.ixtetec.mobile.dionysos.mpsi.report;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankResp4400;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;

/**
 *
 * 4400 일일정산표 프린트 디자인 구성.
 *
 */
public class printBankDaily {
    public printBankDaily(final Activity_Base baseActivity, BonaPrintUtil bonaPrintUtil, final Entity_BankCert entity_BankCert, Entity_BankResp4400 entity_BankResp4400)
    {
        bonaPrintUtil.printTitle("일일정산표", false, false, false);
        bonaPrintUtil.printSolidLine();

        bonaPrintUtil.printOneLine("발행  일시 : " + BonaDateUtil.stringToFormatDate(BonaDateUtil.getDate()), false, false, false);

        // SYSTEM_ID must be non-null here, since equals is called on it directly.
        if(entity_BankCert.getSYSTEM_ID().equals("BK31"))
        {

            // Each response field is a string run through Long.parseLong; an empty or non-numeric
            // field throws NumberFormatException and the remaining lines are not printed.
            bonaPrintUtil.printOneLine("공  급  가 : ", Long.parseLong(entity_BankResp4400.getTOT_SUPP_AMT()), false, false, false);
            bonaPrintUtil.printOneLine("부  가  세 : ", Long.parseLong(entity_BankResp4400.getTOT_VAT_AMT()), false, false, false);
            bonaPrintUtil.printOneLine("보  증  금 : ", Long.parseLong(entity_BankResp4400.getTOT_GRNT_AMT()), false, false, false);
            // The sales subtotal is computed here, not read from the response: e.g. supply 100000
            // + VAT 10000 + deposit 5000 = 115000.
            bonaPrintUtil.printOneLine("매출  소계 : ", (Long.parseLong(entity_BankResp4400.getTOT_SUPP_AMT()) + Long.parseLong(entity_BankResp4400.getTOT_VAT_AMT()) + Long.parseLong(entity_BankResp4400.getTOT_GRNT_AMT())), false, false, false);
            bonaPrintUtil.printOneLine("회  수  금 : ", Long.parseLong(entity_BankResp4400.getTOT_RETRV_AMT()), false, true, false);
            // The count goes in parentheses inside the label and the amount in the value slot;
            // parsing also drops leading zeros, so a TOT_CNT of "003" prints as (3).
            bonaPrintUtil.printOneLine("결제  합계 : (" + Long.parseLong(entity_BankResp4400.getTOT_CNT()) + ")", Long.parseLong(entity_BankResp4400.getTOT_AMT()), false, false, false);
            bonaPrintUtil.printOneLine("대금  결제 : (" + Long.parseLong(entity_BankResp4400.getCARD_CNT()) + ")", Long.parseLong(entity_BankResp4400.getCARD_AMT()), false, false, false);
            bonaPrintUtil.printOneLine("현금  결제 : (" + Long.parseLong(entity_BankResp4400.getCASH_CNT()) + ")", Long.parseLong(entity_BankResp4400.getCASH_AMT()), false, false, false);
            bonaPrintUtil.printOneLine("외상  결제 : (" + Long.parseLong(entity_BankResp4400.getCRDT_CNT()) + ")", Long.parseLong(entity_BankResp4400.getCRDT_AMT()), false, false, false);
            bonaPrintUtil.printOneLine("수  수  료 : ", Long.parseLong(entity_BankResp4400.getTOT_FEE()), false, false, false);
            // JOB_FG is trimmed before the comparison, so a padded "170 " still matches; for 170
            // the real-deposit line prints 0 and TOT_REAL_AMT is never parsed.
            if(entity_BankResp4400.getJOB_FG().trim().equals("170"))
            {
                bonaPrintUtil.printOneLine("실  입금액 : ", 0, false, false, true);
            }
            else
            {
                bonaPrintUtil.printOneLine("실  입금액 : ", Long.parseLong(entity_BankResp4400.getTOT_REAL_AMT()), false, false, true);
            }
        }
        else if(entity_BankCert.getSYSTEM_ID().equals("BK05"))
        {
            // Here counts become strings with the 건 suffix, so the String-value overload of
            // printOneLine is used.
            bonaPrintUtil.printOneLine("대금결제건수 : ", Long.parseLong(entity_BankResp4400.getCARD_CNT()) + "건", false, false, false);
            bonaPrintUtil.printOneLine("총  결제건수 : ", Long.parseLong(entity_BankResp4400.getTOT_CNT()) + "건", false, true, false);

            bonaPrintUtil.printOneLine("공  급  가   : ", Long.parseLong(entity_BankResp4400.getTOT_SUPP_AMT()), false, false, false);
            bonaPrintUtil.printOneLine("부  가  세   : ", Long.parseLong(entity_BankResp4400.getTOT_VAT_AMT()), false, false, false);
            bonaPrintUtil.printOneLine("총  금  액   : ", Long.parseLong(entity_BankResp4400.getTOT_AMT()), false, false, false);
        }
        else
        {
            // Any SYSTEM_ID other than BK31 or BK05 lands here.
            bonaPrintUtil.printOneLine("카드  결제 : (" + Long.parseLong(entity_BankResp4400.getCARD_CNT()) + ")", Long.parseLong(entity_BankResp4400.getCARD_AMT()), false, false, false);
            bonaPrintUtil.printOneLine("부  가  세 : ", Long.parseLong(entity_BankResp4400.getTOT_VAT_AMT()), false, false, false);
            bonaPrintUtil.printOneLine("총  금  액 : ", Long.parseLong(entity_BankResp4400.getTOT_AMT()), false, false, false);
        }

        bonaPrintUtil.printSolidLine();
        bonaPrintUtil.feed();
    }
}

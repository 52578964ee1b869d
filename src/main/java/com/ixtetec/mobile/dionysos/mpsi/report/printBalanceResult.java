/*
 * Prints a balance slip through a fixed sequence of BonaPrintUtil calls made entirely in the
 * constructor, so creating an instance is the print and the object keeps no state. It writes the
 * title, the current issue time and the certificate's supplier details, then the account balance,
 * a second amount and the bank processing number from the 5100 response, with solid lines between
 * blocks and a final feed.
 */
package com.ixtetec.mobile.dionysos.mpsi.report;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankResp5100;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;

/**
 *
 * 잔액조회 디자인 구성.
 *
 */
public class printBalanceResult {
    public printBalanceResult(final Activity_Base baseActivity, BonaPrintUtil bonaPrintUtil, final Entity_BankCert entity_BankCert, Entity_BankResp5100 entity_BankResp5100)
    {
        bonaPrintUtil.printTitle2("잔액조회", false, false, false);
        bonaPrintUtil.printSolidLine();

        bonaPrintUtil.printOneLine("발행    일시 : " + BonaDateUtil.stringToFormatDate(BonaDateUtil.getDate()), false, false, false);
        bonaPrintUtil.printOneLine("공   급   자 : " + entity_BankCert.getMXNM(), false, false, false);
        bonaPrintUtil.printOneLine("사업자  번호 : " + entity_BankCert.getBUSINESS_NO(), false, false, false);
        bonaPrintUtil.printOneLine("대   표   자 : " + entity_BankCert.getREPR_NM(), false, false, false);
        bonaPrintUtil.printOneLine("전화    번호 : " + entity_BankCert.getTEL_NO(), false, false, false);

        bonaPrintUtil.printSolidLine();

        // Amount lines pass the label and the value separately to printOneLine instead of
        // concatenating them.
        bonaPrintUtil.printOneLine("계좌    잔액 : ", entity_BankResp5100.getBAL_AMT(), false, false, false);
        bonaPrintUtil.printOneLine("미결제타점권 : ", entity_BankResp5100.getNT_BAL_AMT(), false, true, false);

        bonaPrintUtil.printOneLine("은행처리번호 : " + entity_BankResp5100.getBANK_PROC_NO(), false, false, false);

        bonaPrintUtil.printSolidLine();

        bonaPrintUtil.feed();
    }
}

/*
 * Splits a total amount into the four amount fields a VAN request carries and returns them as
 * strings, keyed by the request field names.
 */
package com.ixtetec.mobile.dionysos.checkMobile.util;

import java.util.Hashtable;

public class KCPVanUtil {

	/**
	 * The amounts of a VAN request from the total: tot_amt = org_amt (supply) + duty_amt (duty-free)
	 * + tax_amt (VAT). The taxable part is split as the pay screen splits VAT: supply =
	 * round(taxable / (1 + rate/100)), VAT = taxable - supply.
	 */
	public static Hashtable<String, String> calcReceiptAmt(String totAmt, String dutyAmt, String vatRate) {
		long tot = Long.parseLong(totAmt);
		long duty = Long.parseLong(dutyAmt);
		long taxable = tot - duty;
		// Dividing by 100.0 forces floating-point division, so rate 10 gives a divisor of 1.1 and
		// not 1. For example, tot 11000, duty 0 and rate 10 give taxable 11000 and org round(11000
		// / 1.1) = 10000. Non-numeric input throws NumberFormatException.
		long org = Math.round(taxable / ((100 + Long.parseLong(vatRate)) / 100.0));

		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("tot_amt", Long.toString(tot));
		hs.put("org_amt", Long.toString(org));
		hs.put("duty_amt", Long.toString(duty));
		// VAT is taken as the remainder, so org + duty + tax always adds back exactly to tot,
		// whatever the rounding above did.
		hs.put("tax_amt", Long.toString(taxable - org));
		return hs;
	}
}

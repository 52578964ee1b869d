package com.ixtetec.mobile.dionysos.mpsi.dal;

/**
 * Credit tables of the local DB; the credit screens keep their rows through Dal_Bank.
 */
public class Dal_Credit {
}

package com.ixtetec.mobile.dionysos.mpsi.entity;

/**
 * The state of the credit card reader on the pay screen.
 */
public class Entity_MicCreditReader {
}

/*
 * String constants naming the JSON keys and values used in payment, result, mode, configuration
 * and print messages. Sections use a "Contents." prefix and fields use "Attributes." or
 * "Attribute.". The text of each value, spelling and case included, is what any key comparison
 * sees, so renaming a constant is harmless but editing its value changes the key.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

public interface JSONData {
	//JSON Data JSON contants
	public static final String _INFO_CONTENTS = "Contents.Info";
	/**
	 * Uses the singular "Attribute." prefix, unlike most keys below, so the two prefixes are not
	 * interchangeable.
	 */
	public static final String _INFO_ATTRIBUTE_DISPLAY_CARD_STRING = "Attribute.Info.displayCardString";
	//--------------------------------------------------------
	
	public static final String _PAYMENT_CONTENTS_CONFIG = "Contents.config";
	public static final String _PAYMENT_CONTENTS_CASH = "Contents.paymentCash";
	public static final String _PAYMENT_CONTENTS_CASH_CANCEL = "Contents.paymentCashCancel";
	public static final String _PAYMENT_CONTENTS_CREDIT	= "Contents.paymentCredit";
	public static final String _PAYMENT_CONTENTS_CREDIT_CANCEL	= "Contents.paymentCreditCancel";
	
	
	/**
	 * Despite the CASH in its name, the key itself is just "Attributes.CancelReason", with no
	 * cash-specific text.
	 */
	public static final String _PAYMENT_ATTRIBUTE_CASH_CANCEL_REASON	= "Attributes.CancelReason";
	public static final String _PAYMENT_ATTRIBUTE_VAT = "Attributes.VAT";
	public static final String _PAYMENT_ATTRIBUTE_ADDITIONAL_FIELD="Attributes.additionalField";
	/**
	 * Although these lack final, interface fields are implicitly public static final, so they are
	 * constants like the rest.
	 */
	public static String _PAYMENT_ATTRIBUTE_AMOUNT="Attributes.amount";
	public static String _PAYMENT_ATTRIBUTE_APPROVAL_NO="Attributes.approvalNo";
	public static String _PAYMENT_ATTRIBUTE_TID="Attributes.terminalID";
	public static String _PAYMENT_ATTRIBUTE_DATE_OF_PAYMENT="Attributes.dateOfPayment";
	public static String _PAYMENT_ATTRIBUTE_INSTRUMMENTPLAN="Attributes.instrummentPlan";
	public static String _PAYMENT_ATTRIBUTE_ISROLLBACK = "Attributes.isRollBack";
	public static String _PAYMENT_ATTRIBUTE_ISEDITABLE = "Attributes.isEditAble";
	/**
	 * A separate key from isEditAble; the two differ only in their suffix.
	 */
	public static String _PAYMENT_ATTRIBUTE_ISEDITABLE_ONLY_INSTRUMMENTPLAN = "Attributes.isEditAbleOnlyInstrummentPlan";
	
	public static String _PAYMENT_ATTRIBUTE_IS_BUSINESS = "Attributes.isBusiness";
	
	public static String _PAYMENT_ATTRIBUTE_IDENTITY_INFO = "Attributes.identityInfo";
	
	public static final String _PAYMENT_ATTRIBUTE_CUSTOMDSC = "Attributes.customDSC";
	public static final String _PAYMENT_ATTRIBUTE_DO_GET_USERSIGN = "Attributes.doGetUserSign";
	public static final String _PAYMENT_ATTRIBUTE_DO_GET_CARDNUMBER = "Attributes.doGetCardNumber";

	/**
	 * These two and the alignment strings below are values rather than keys, which is why they
	 * have no prefix.
	 */
	public static final String _PAYMENT_APP_BOOL_YES = "YES";
	public static final String _PAYMENT_APP_BOOL_NO = "NO";

	public static final String _PAYMENT_APP_ALIGN_LEFT = "left";
	public static final String _PAYMENT_APP_ALIGN_CENTER = "center";
	public static final String _PAYMENT_APP_ALIGN_RIGHT = "right";

	/**
	 * The lowercase "contents." prefix differs from the "Contents." used elsewhere, and the two do
	 * not match case-sensitively.
	 */
	public static final String _PAYMENT_APP_CONTENTS_DIRECT_APPROVAL = "contents.directApproval";

	
	//=======================================================
	public static final String _RESULT_CONTENTS = "Contents.resultContents";
	
	/**
	 * Result keys all share the single "Contents.resultContents" section name.
	 */
	public static final String _RESULT_ATTRIBUTE_PAYMENT = "Attributes.resultOfPayment";
	public static final String _RESULT_ATTRIBUTE_PRINT = "Attributes.resultOfPrint";

	public static final String _RESULT_ATTRIBUTE_PRINTER_CONNECTION = "Attributes.resultOfConnection";
	public static final String _RESULT_ATTRIBUTE_CONNECTED_RESULT = "Attributes.resultOfConnect";
	public static final String _RESULT_ATTRIBUTE_PATH_ACTIONBAR_BACKGROUND = "Attributes.pathOfactionbarBackground";
	
	public static final String _RESULT_ATTRIBUTE_PRINTER_MACADDRESS = "Attributes.printerMacAddress";
	/**
	 * The value reads "resultForPakageName" exactly as written.
	 */
	public static final String _RESULT_ATTRIBUTE_PACKAGE_NAME = "Attributes.resultForPakageName";
	public static final String _RESULT_ATTRIBUTE_UTI = "Attributes.resultForUTI";
	
	public static final String _RESULT_ATTRIBUTE_PAYMENT_REQUEST = "Attributes.resultOfRequest";
	public static final String _RESULT_ATTRIBUTE_PAYMENT_RESPONSE = "Attributes.resultOfResponseInPayment";
	public static final String _RESULT_ATTRIBUTE_POINT_RESPONSE = "Attributes.resultOfResponseInPoint";

	//=======================================================
	
	public static final String _MODE_CONTENTS = "Contents.mode";
	
	
	/**
	 * Real and test mode are separate keys under one "Contents.mode" section.
	 */
	public static final String _MODE_ATTRIBUTE_REAL = "Attributes.real";
	public static final String _MODE_ATTRIBUTE_TEST = "Attributes.test";
	
	
	//=======================================================
	
	public static final String _CONFIG_ATTRIBUTE_USE_ERROR_POPUP = "Attributes.useErrorPopup";
	/**
	 * This key and the two after it mix "Attribute." and "Attributes." prefixes within the same
	 * config group.
	 */
	public static final String _CONFIG_ATTRIBUTE_FREE_RESTRICTION = "Attribute.freeFromRestrictionApp";
	public static final String _CONFIG_ATTRIBUTE_CARD_READER_AUTO_START = "Attribute.cardReaderAutoStart";
	public static final String _CONFIG_ATTRIBUTE_CHECK_BATT_LEVEL = "Attributes.checkBattery";

	public static final String _CONFIG_ATTRIBUTE_RESTRICTION = "Attribute.restrictionApp";
	
	/**
	 * The value is the literal text "printTiemout"; matching depends on that exact spelling.
	 */
	public static final String _CONFIG_ATTRIBUTE_PRINT_TIMEOUT = "Attribute.printTiemout";
	
	//=======================================================
	
	
	public static final String _PRINT_CONTENTS_DO_INCLUDE = "Contents.doInclude";
	
	public static final String _PRINT_CONTENTS_TEXT = "Contents.printText";
	public static final String _PRINT_CONTENTS_TEXT_BELLOW_CARDINFO = "Contents.BellowCardInfoText";
	
	public static final String _PRINT_CONTENTS_TOP_LOGO = "Contents.printTopLogo";
	public static final String _PRINT_CONTENTS_BOTTOM_LOGO ="Contents.printBottomLogo";
	
	
	/**
	 * Print content groups are named by the Contents keys above; these keys name the fields inside
	 * them.
	 */
	public static final String _PRINT_ATTRIBUTE_CONTENTS_BUFFER = "Attributes.contents";
	public static final String _PRINT_ATTRIBUTE_ALIGNMENT = "Attributes.alignment";
	public static final String _PRINT_ATTRIBUTE_BOLD = "Attributes.isBold";
	public static final String _PRINT_ATTRIBUTE_UNDERLINE = "Attributes.isUnderline";
	public static final String _PRINT_ATTRIBUTE_FONT_SIZE = "Attributes.fontSize";
	public static final String _PRINT_ATTRIBUTE_DO_PRINT_IF_PAYMENT_SUCCESS = "Attributes.doPrintIfPaymentSuccess";
	public static final String _PRINT_ATTRIBUTE_DO_PRINT_IF_PAYMENT_FAIL = "Attributes.doPrintIfPaymentFail";
	public static final String _PRINT_ATTRIBUTE_DO_PRINT_TWO_COPIES = "Attributes.doPrintTwoCopies";
	public static final String _PRINT_ATTRIBUTE_DO_PRINT_TWO_COPIES_REPEAT_SIGN = "Attributes.doPrintTwoCopiesWithRepeatSign";
	/**
	 * Starts with an uppercase D, unlike its neighbours, and must be matched in that case.
	 */
	public static final String _PRINT_ATTRIBUTE_DELAY_TIME_FOR_NEXT_COPIES = "Attributes.DelayTimesForNextCopies";
	
	public static final String _PRINT_ATTRIBUTE_DELAY_PRINT = "Attributes.delayPrint";

	/**
	 * The key text ("doPrintSign", "doPrintCardInfo") differs from the constant names, so
	 * searching for the key string will not find these constants by name.
	 */
	public static final String _PRINT_ATTRIBUTE_INCLUDE_SIGN = "Attributes.doPrintSign";
	public static final String _PRINT_ATTRIBUTE_INCLUDE_CARDINFO = "Attributes.doPrintCardInfo";
	
	
	
}

/*
 * Holds the fixed codes and strings that the auth data classes put into the query they build. Each
 * enum constant carries the wire value its getter returns, and the static constants supply the
 * callback name and fixed identifiers.
 */
package com.ixtetec.mobile.dionysos.checkMobile.data;

public interface CommonInfo {
    /**
     * Codes sent as payment_method. Each IAuthData implementation picks one: for example,
     * CreditAuthData sends "1" and StoreInfoData sends "6".
     */
    enum PAYMENT_METHOD {
        CREDIT_AUTH("1"), CREDIT_AUTH_CANCEL("2"),
        CASH_AUTH("3"), CASH_AUTH_CANCEL("4"),
        PAYMENT_HISTORY("5"), STORE_INFO("6");

        private String code = "";

        PAYMENT_METHOD(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
    enum SERVICE {
        VAN("van"), PG("pg");

        private String mode = "";

        SERVICE(String mode) {
            this.mode = mode;
        }

        public String getMode() {
            return mode;
        }
    }

    enum CASH_AUTH_OPTION {
        INCOME_TAX("0"), SPEND_PROOF("1"), SELF_ISSUE("2");

        private String code = "";

        CASH_AUTH_OPTION(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    enum CASH_AUTH_CANCEL_REASON {
        TRADE_CANCEL("1"), ERROR_ISSUE("2"), ETC_CANCEL("3");

        private String code = "";

        CASH_AUTH_CANCEL_REASON(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Sent as callback_url by every builder in the document except PaymentHistoryData.
     */
    public final static String CALLBACK_URL = "ic_app_result_mpsi";
    public final static String DUMMY_DEVICE_ID = "1002189855";
    public final static String DUMMY_BUSINESS_NO = "1138521083";
    public final static String MS_DATA = "0100001234";
}

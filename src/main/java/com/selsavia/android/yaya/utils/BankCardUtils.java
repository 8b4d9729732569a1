package com.selsavia.android.yaya.utils;

/**
 * The issuing bank of a card number, from its first six digits (the BIN).
 */
public class BankCardUtils {

    private static final String UNKNOWN = "暂无银行信息";

    /** BIN prefixes of the large banks, each followed by the bank's name. */
    private static final String[][] BANKS = {
            {"工商银行", "622202", "622208", "621226", "621225", "620200", "622203"},
            {"建设银行", "621700", "622700", "436742", "622280", "621284"},
            {"农业银行", "622848", "622845", "622846", "622841", "622849"},
            {"中国银行", "621661", "622760", "456351", "621660", "621785"},
            {"招商银行", "622588", "621483", "622580", "410062", "621286"},
            {"交通银行", "622262", "622260", "622261", "405512"},
            {"邮储银行", "621799", "622188", "621098", "622150"},
    };

    public static String getBankName(String cardNumber) {
        String digits = cardNumber == null ? "" : cardNumber.replaceAll("\\s", "");
        if (digits.length() >= 6) {
            String bin = digits.substring(0, 6);
            for (String[] bank : BANKS) {
                for (int i = 1; i < bank.length; i++) {
                    if (bank[i].equals(bin)) {
                        return bank[0];
                    }
                }
            }
        }
        return UNKNOWN;
    }
}

package com.ralrora.agriculture.util;

import java.util.regex.Pattern;

public class PatternUtil {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern NON_CHARACTERS = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]{1,20}$");

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isValidatePhone(String phone) {
        return PHONE.matcher(phone).matches();
    }

    /**
     * 1 to 20 Chinese characters, letters or digits, nothing else.
     */
    public static boolean checkNonCharacters(String text) {
        return NON_CHARACTERS.matcher(text).matches();
    }
}

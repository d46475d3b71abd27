package com.briletro.journal.riji.utils;

/**
 * Checks of mainland mobile numbers and e-mail addresses.
 */
public class ValidateUtil {

    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isValidEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}

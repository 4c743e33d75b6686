/*
 * Validates an account number and code pair with mod-11 check digits and returns an int status: 0
 * when all checks pass, -1 for a bad number, -2 for a bad code, -3 when the joined pair fails.
 * validate checks the number before the code, so a pair with both wrong reports -1. getTimeMillis
 * and getCheckDigit cut fixed positions from the stored strings and do not validate them
 * themselves.
 */
package com.lorredex.citybanktablet.helper;

public class AccountValidator {
    private final String number;
    private final String code;

    public AccountValidator(String accountNumber, String accountCode) {
        this.number = accountNumber;
        this.code = accountCode;
    }

    // Mod-11 check digit with weights 2..7 applied from the right
    private boolean hasValidCheckDigit(String input) {
        // Highest weight; once the weight passes this value it wraps back to 2.
        int to32 = 7;
        int sum = 0;
        // Starts just left of the last character, which is the check digit and is left out of the
        // sum.
        int i = input.length() - 2;
        // parseInt throws NumberFormatException on a non-digit, so callers run isDigitsOnly first.
        int checkDigit = Integer.parseInt(String.valueOf(input.charAt(input.length() - 1)));
        int startNum = 2;
        while (i >= 0) {
            int num = Integer.parseInt(String.valueOf(input.charAt(i)));
            num *= startNum;
            sum += num;
            i--;
            startNum++;
            if (startNum == to32 + 1) {
                startNum = 2;
            }
        }
        // Example for "1236": 3*2 + 2*3 + 1*4 = 16, 16 % 11 = 5, 11 - 5 = 6, which equals the
        // check digit 6. Remainders 0 and 1 both map to 0.
        int mod = sum % 11;
        if (mod <= 1) {
            mod = 0;
        } else {
            mod = 11 - mod;
        }
        if (mod == checkDigit) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isDigitsOnly(String str) {
        // Null, empty and all-blank strings are rejected; any space inside fails the digit loop.
        if (str != null && str.trim().length() != 0) {
            for (char c : str.toCharArray()) {
                if (!Character.isDigit(c)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public int validate() {
        if (number == null) {
            return -1;
        }
        if (code == null) {
            return -2;
        }

        // The || order makes isDigitsOnly run before hasValidCheckDigit, so the parse never sees a
        // non-digit.
        if (number.length() < 6 || number.length() > 13 || !isDigitsOnly(number) || !hasValidCheckDigit(number)) {
            return -1;
        }

        if (code.length() < 6 || code.length() > 13 || !isDigitsOnly(code)) {
            return -2;
        }
        // The code's own check digit is its second-to-last character; the last one only counts in
        // the joined check below.
        if (!hasValidCheckDigit(code.substring(0, code.length() - 1))) {
            return -2;
        }
        // Number and code joined must pass once more, tying the two together.
        if (!hasValidCheckDigit(number + code)) {
            return -3;
        }

        return 0;
    }

    public long getTimeMillis() {
        // Drops the last five characters and reads the rest as seconds; "123" + "45678" gives
        // 123000 ms.
        String timeStampSubstring = code.substring(0, code.length() - 5);
        return Long.parseLong(timeStampSubstring) * 1000L;
    }

    public String getCheckDigit() {
        int numberLength = number.length();
        // Returns the second-to-last character, not the last; for "1236" it gives "3".
        return number.substring(numberLength - 2, numberLength - 1);
    }
}

/*
 * Validates scanned or typed strings, and all three checks first require digits only through
 * isNumber. checkJiaBarcode accepts a 13-digit code whose twelfth character is 0, 1 or 5 and whose
 * last digit matches a digit-sum checksum; it reports rejections through DataManager.showToast.
 * checkPhone and checkNumber are silent length-and-prefix tests, and setEditTextCursor moves an
 * EditText caret to the end.
 */
package com.example.huoban.util;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.widget.EditText;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;

import java.util.Vector;

public class EditUtil implements Const {

    /**
     * Checks are applied in order: digits only, at least 12 characters, twelfth character in
     * [015], then exactly 13 characters and the checksum. Non-numeric input returns false without
     * a toast, while every later failure toasts the rejected code in brackets.
     */
    public static boolean checkJiaBarcode(Context context, String decode, DataManager mDataManager) {
        boolean isCorrect = false;
        final String RegexPrefix = "[015]";
        if (isNumber(decode)) {

            int len = decode.length();
            if (len >= 12) {
                String c12 = decode.substring(11, 12);
                if (c12.matches(RegexPrefix)) {
                    switch (len) {
                        // Only length 13 reaches the checksum. A 12-character code, or one with 14
                        // or more characters, falls to default.
                        case 13:

                            Vector<Integer> barcode_vector = new Vector<Integer>();

                            for (int i = 0; i < len; i++) {
                                // Each single-character substring parses safely because isNumber
                                // already confirmed the whole string is ASCII digits.
                                barcode_vector.add(Integer.valueOf(decode.substring(i, i + 1)));
                            }

                            // the last digit must equal the sum of all other digits modulo 10
                            int sum = 0;
                            for (int i = 0; i < barcode_vector.size() - 1; i++) {
                                sum += barcode_vector.get(i);
                            }

                            int mod = 10;

                            // For example, in 1234567890106 the first twelve digits sum to 46, and
                            // 46 % 10 = 6 matches the last digit, so the code is accepted.
                            isCorrect = (sum % mod) == barcode_vector.get(barcode_vector.size() - 1);
                            if (!isCorrect) {
                                mDataManager.showToast("\u3010" + decode +
                                        "\u3011" + context.getString(R
                                        .string.scan_correct_code));
                            }
                            break;
                        default:
                            isCorrect = false;

                            mDataManager.showToast("\u3010" + decode +
                                    "\u3011" + context
                                    .getString(R.string.scan_correct_code));

                            break;
                    }
                } else {
                    isCorrect = false;
                    mDataManager.showToast("\u3010" + decode +
                            "\u3011" + context.getString(R
                            .string.scan_correct_code));
                }
            } else {
                isCorrect = false;
                mDataManager.showToast("\u3010" + decode +
                        "\u3011" + context.getString(R
                        .string.scan_correct_code));
            }
        }

        return isCorrect;
    }


    /**
     * True only for exactly 11 ASCII digits starting with 13, 14, 15 or 18. For example,
     * 13800000000 passes and 17000000000 fails. No toast is shown.
     */
    public static boolean checkPhone(String decode, Context context, DataManager mDataManager) {
        final String RegexPhone = "^13.*|^14.*|^15.*|^18.*";
        boolean isNumber = decode.length() == 11;

        if (isNumber(decode) && isNumber) {
            isNumber = decode.matches(RegexPhone);
        } else {
            isNumber = false;
        }

        return isNumber;
    }

    /**
     * Accepts three shapes: the single digit 1; any two digits whose second is 3, 4, 5 or 8, with
     * the first digit unchecked, so both 13 and 94 pass; or an 11-digit phone number as in
     * checkPhone. Every other length is false.
     */
    public static boolean checkNumber(String decode, Context context, DataManager mDataManager) {
        final String RegexPrefix = "[3458]";
        final String RegexPhone = "^13.*|^14.*|^15.*|^18.*";
        boolean isNumber;
        if (isNumber(decode)) {

            int len = decode.length();
            switch (len) {
                case 1:
                    int i = Integer.valueOf(decode);
                    isNumber = i == 1;
                    break;

                case 2:
                    String c2 = decode.substring(1, 2);
                    isNumber = c2.matches(RegexPrefix);
                    break;

                case 11:
                    isNumber = decode.matches(RegexPhone);
                    break;

                default:
                    isNumber = false;
                    break;
            }

        } else {
            isNumber = false;
        }
        return isNumber;
    }


    /**
     * Removes everything that is not an ASCII digit and compares the result with the input. The
     * empty string therefore counts as a number, and a null input throws.
     */
    public static boolean isNumber(String decode) {
        String digits = decode.replaceAll("[^0-9]", "");
        return digits.equals(decode);
    }

    /**
     * Places the selection at the end of the text, which moves the caret after the last character.
     * Text that is not Spannable is left alone.
     */
    public static void setEditTextCursor(EditText editText) {
        CharSequence text = editText.getText();
        if (text != null && text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }
}

/*
 * Turns a string into one character per input character. ASCII letters are upper-cased, characters
 * whose two-byte GB2312 code lies between keyMin and keyMax are placed in an initial-letter bucket
 * by binary search over a table of boundary codes, and anything else becomes a default character.
 * The boundary codes are computed once in the static block from boundaryChars, with keyMax
 * appended at the end, and the bucket index found selects from letters.
 */
package com.jalrito.assistivetouch.contact;

import android.text.TextUtils;

/**
 * Maps characters to initial letters; Chinese characters are looked up by their GB2312 code
 * against the first character of each pinyin initial.
 */
public class PinyinInitials {

    private final static char[] boundaryChars = {'啊', '芭', '擦', '搭', '蛾', '发', '噶', '哈',
            '击', '喀', '垃', '妈', '拿', '哦', '啪', '期', '然', '撒', '塌', '挖', '昔', '压', '匝'};
    private static int keyMin = 45217;
    private static int keyMax = 63486;
    private final static int[] boundaryCodes = new int[boundaryChars.length + 1];

    private static char[] letters = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    static {
        for (int i = 0; i < boundaryChars.length; i++) {
            boundaryCodes[i] = gbCode(boundaryChars[i]);
        }
        // The extra last entry makes the table one longer than letters; the search never returns
        // its last index, so results stay within letters.
        boundaryCodes[boundaryChars.length] = keyMax;
    }

    public static String getInitials(String word) {
        return getInitials(word, '#');
    }

    public static String getInitials(String word, char defChar) {
        // Null or empty input yields only the default character, e.g. getInitials("") returns "#".
        if (TextUtils.isEmpty(word)) {
            return defChar + "";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            result.append(initialOf(word.charAt(i), defChar));
        }
        return result.toString();
    }

    private static char initialOf(char c, char defChar) {

        if (c >= 'a' && c <= 'z') {
            return (char) (c - 'a' + 'A'); //小写转大写
        }
        if (c >= 'A' && c <= 'Z') {
            return c; //大写，直接返回
        }
        int code = gbCode(c);
        // Codes outside this range fall back to defChar, including the 0 that gbCode returns for
        // single-byte or unencodable characters, so a digit such as '5' gives '#'.
        if (code >= keyMin && code <= keyMax) {
            return letters[binarySearch(code, boundaryCodes)];
        } else {
            return defChar; //未知字符，返回默认字符
        }
    }

    private static int gbCode(char c) {
        String word = c + "";
        byte[] bytes;
        try {
            bytes = word.getBytes("GB2312");
            if (bytes.length < 2) return 0;
            // The first byte is shifted into the high half and each byte is masked, which keeps
            // Java's signed bytes from sign-extending into the result.
            return (bytes[0] << 8 & 0xff00) + (bytes[1] & 0xff);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int binarySearch(int key, int[] array) {
        return binarySearchRange(key, array, 0, array.length - 1);
    }

    private static int binarySearchRange(int key, int[] array, int start, int end) {
        // Returns the index of the last entry not above key, or an exact hit. With {10, 20, 30,
        // 40} and key 25: mid 1 moves start to 1, mid 2 moves end to 2, then mid 1 equals start
        // and 1 is returned.
        int mid = (start + end) / 2;

        if (mid == start || array[mid] == key) {
            return mid;
        } else {
            if (array[mid] > key) {
                end = mid;
            } else {
                start = mid;
            }

            return binarySearchRange(key, array, start, end);
        }
    }

}

/*
 * Builds random strings whose length equals the requested count. The convenience methods pass
 * through to randomStringFromChars with the shared RANDOM. That method draws a code from [minChar,
 * maxChar) and keeps it only if it passes the letter/digit filter. It fills the buffer from the
 * end backwards and retries rejected slots, so surrogate pairs always come out complete.
 */
package com.pelvivio.fnd.mobile.utils;

import java.util.Random;

public abstract class RandomStrings {

    private static final Random RANDOM = new Random();

    public static String randomString(int count) {
        return RandomStrings.randomStringFiltered(count, false, false);
    }

    public static String randomStringInRange(int maxGap, int minChar, int maxChar, boolean letters, boolean numbers) {
        return randomStringFromChars(maxGap, minChar, maxChar, letters, numbers, null, RANDOM);
    }

    public static String randomStringFromChars(int maxGap, int minChar, int maxChar, boolean letters, boolean numbers, char[] chars, Random random) {
        if (maxGap == 0) {
            return "";
        }
        if (maxGap < 0) {
            throw new IllegalArgumentException("Requested random string length " + maxGap + " is less than 0.");
        }
        // When both bounds are 0, a default range is chosen: 32 to 122 if letters or digits are
        // wanted, otherwise 0 up to Integer.MAX_VALUE. In the wide case the cast to char keeps
        // only the low 16 bits. The gap must be positive, because nextInt rejects a bound of zero
        // or less.
        if (minChar == 0 && maxChar == 0) {
            if (letters || numbers) {
                minChar = 32;
                maxChar = 123;
            } else {
                minChar = 0;
                maxChar = Integer.MAX_VALUE;
            }
        }

        char[] buffer = new char[maxGap];
        int gap = maxChar - minChar;

        // maxGap is decremented in the test, so for a count of 3 the slots are written in the
        // order 2, 1, 0. Each maxGap++ undoes one step so the same slot is drawn again.
        while (maxGap-- != 0) {
            char ch;
            if (chars == null) {
                ch = (char) (random.nextInt(gap) + minChar);
            } else {
                // With a chars array, the drawn number is an index into that array, so minChar and
                // maxChar must lie within its length.
                ch = chars[random.nextInt(gap) + minChar];
            }

            if (letters && Character.isLetter(ch) || numbers && Character.isDigit(ch) || (!letters && !numbers)) {
                // A low surrogate needs two slots: it goes in the current slot, and a random high
                // surrogate from 0xD800 plus up to 127 goes just before it. When only slot 0 is
                // left, the draw is retried.
                if (ch >= '\uDC00' && ch <= '\uDFFF') {
                    if (maxGap > 0) {
                        buffer[maxGap--] = ch;
                        buffer[maxGap] = (char) (55296 + random.nextInt(128));
                    } else {
                        maxGap++;
                    }
                } else if (ch >= '\uD800' && ch <= '\uDB7F') {
                    if (maxGap > 0) {
                        buffer[maxGap--] = (char) (56320 + random.nextInt(128));
                        buffer[maxGap] = ch;
                    } else {
                        maxGap++;
                    }
                } else if (ch >= '\uDB80' && ch <= '\uDBFF') {
                    maxGap++;
                } else {
                    buffer[maxGap] = ch;
                }
            } else {
                maxGap++;
            }
        }
        return new String(buffer);
    }

    public static String randomStringFiltered(int count, boolean letters, boolean numbers) {
        return randomStringInRange(count, 0, 0, letters, numbers);
    }

}

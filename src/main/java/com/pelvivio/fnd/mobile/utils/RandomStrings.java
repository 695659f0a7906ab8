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

    public static String randomStringInRange(int count, int minChar, int maxChar, boolean letters, boolean numbers) {
        return randomStringFromChars(count, minChar, maxChar, letters, numbers, null, RANDOM);
    }

    public static String randomStringFromChars(int count, int minChar, int maxChar, boolean letters, boolean numbers, char[] chars, Random random) {
        if (count == 0) {
            return "";
        }
        if (count < 0) {
            throw new IllegalArgumentException("Requested random string length " + count + " is less than 0.");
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

        char[] buffer = new char[count];
        int gap = maxChar - minChar;

        // count is decremented in the test, so for a count of 3 the slots are written in the
        // order 2, 1, 0. Each count++ undoes one step so the same slot is drawn again.
        while (count-- != 0) {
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
                    if (count > 0) {
                        buffer[count--] = ch;
                        buffer[count] = (char) (Character.MIN_HIGH_SURROGATE + random.nextInt(128));
                    } else {
                        count++;
                    }
                } else if (ch >= '\uD800' && ch <= '\uDB7F') {
                    if (count > 0) {
                        buffer[count--] = (char) (Character.MIN_LOW_SURROGATE + random.nextInt(128));
                        buffer[count] = ch;
                    } else {
                        count++;
                    }
                } else if (ch >= '\uDB80' && ch <= '\uDBFF') {
                    count++;
                } else {
                    buffer[count] = ch;
                }
            } else {
                count++;
            }
        }
        return new String(buffer);
    }

    public static String randomStringFiltered(int count, boolean letters, boolean numbers) {
        return randomStringInRange(count, 0, 0, letters, numbers);
    }

}

package common.support.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Escaped labels of the emoji and symbol panels become the characters they name. */
public class UniCodeUtilsTest {

    @Test
    public void fourDigitEscapeKeepsTheHexLetterAfterIt() {
        // A four-digit escape followed by "a", then a five-digit emoji escape.
        assertEquals("\u4e2da" + new String(Character.toChars(0x1F600)),
                UniCodeUtils.unicodeToString("\\u4e2da\\u1F600"));
    }
}

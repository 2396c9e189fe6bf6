/*
 * Unit checks, run under Robolectric, of three groups of shared rules: which reply codes
 * BaseRspObject counts as errors, that AESUtil.encrypt and AESUtil.decrypt undo each other, and
 * how Global validates phone numbers, passwords and ID card numbers.
 */
package com.telvatia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telvatia.android.common.Global;
import com.telvatia.android.common.util.AESUtil;
import com.telvatia.android.model.BaseRspObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every reply, login and form rests on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Builds a bare reply with only its code set, so isError is judged on the code alone.
     */
    private static boolean isError(Integer code) {
        BaseRspObject<Object> reply = new BaseRspObject<>();
        reply.setCode(code);
        return reply.isError();
    }

    @Test
    public void replyCodesThatCountAsSuccess() {
        assertFalse(isError(200));
        assertFalse(isError(1000));
        assertTrue(isError(401));
        assertTrue(isError(400));
        // A reply with no code counts as an error, not as a success.
        assertTrue(isError(null));
    }

    @Test
    public void storedAndSentPasswordsRoundTrip() {
        String sealed = AESUtil.encrypt("demo1234");
        assertNotEquals("demo1234", sealed);
        assertEquals("demo1234", AESUtil.decrypt(sealed));
        // Decrypting an empty string gives an empty string rather than throwing.
        assertEquals("", AESUtil.decrypt(""));
    }

    @Test
    public void phonePasswordAndIdCardRules() {
        assertTrue(Global.isTelPhoneNumber("13800000001"));
        assertFalse(Global.isTelPhoneNumber("12800000001"));
        assertFalse(Global.isTelPhoneNumber("1380000000"));
        assertTrue(Global.checkPassword("abc123"));
        assertFalse(Global.checkPassword("abcdef"));
        assertFalse(Global.checkPassword("123456"));
        // isRealIDCard returns 0 for a valid number and something else otherwise. The two refused
        // numbers differ from the valid one only in the last character and in the month digits
        // (13), so each case breaks a single rule.
        assertEquals(0, Global.isRealIDCard("11010519491231002X"));
        assertNotEquals(0, Global.isRealIDCard("110105194912310021"));
        assertNotEquals(0, Global.isRealIDCard("11010519491331002X"));
    }
}

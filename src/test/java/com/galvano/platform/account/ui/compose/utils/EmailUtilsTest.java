/*
 * Checks the email and password messages that the email screens show before they ask the server.
 * Each value is checked for emptiness before its form, and null means it passed.
 */
package com.galvano.platform.account.ui.compose.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvano.platform.JoypleCommonTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks the email screens make before they ask the server. */
@RunWith(RobolectricTestRunner.class)
public class EmailUtilsTest {
    @Test
    public void emailIsCheckedForEmptinessThenForm() {
        // Init runs before each validation because the messages are plain English strings produced
        // at runtime.
        JoypleCommonTest.init();
        assertEquals("Please enter your email address.", EmailUtils.INSTANCE.getEmailValidationError(""));
        // An address with no dot in its domain part fails the form check.
        assertEquals("The email address is not valid.", EmailUtils.INSTANCE.getEmailValidationError("player@mail"));
        assertNull(EmailUtils.INSTANCE.getEmailValidationError("player@mail.example"));
    }

    @Test
    public void passwordIsCheckedForEmptinessThenForm() {
        JoypleCommonTest.init();
        assertEquals("Please enter your password.", EmailUtils.INSTANCE.getPasswordValidationError(""));
        // Five characters fail, and so does a space even with letters and a digit, while
        // "secret12" passes.
        assertEquals("The password is not valid.", EmailUtils.INSTANCE.getPasswordValidationError("abc12"));
        assertEquals("The password is not valid.", EmailUtils.INSTANCE.getPasswordValidationError("pass word1"));
        assertNull(EmailUtils.INSTANCE.getPasswordValidationError("secret12"));
    }
}

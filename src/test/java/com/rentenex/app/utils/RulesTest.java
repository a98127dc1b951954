/*
 * Unit tests that pin the phone and password checks of RegulaExpressionTools, the hex form of
 * MD5Util, and how CutJsonHead strips text before a JSON object.
 */
package com.rentenex.app.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the login and registration rest on: the phone and password checks, the MD5 sent, CutJsonHead. */
public class RulesTest {

	private final RegulaExpressionTools tools = new RegulaExpressionTools();

	@Test
	public void phoneIsElevenDigitsStartingWithOne() {
		assertTrue(tools.CheckPhone("13800138000"));
		// This number has ten digits, so it fails. The next one starts with 2, and the one after
		// has a letter in it.
		assertFalse(tools.CheckPhone("1380013800"));
		assertFalse(tools.CheckPhone("23800138000"));
		assertFalse(tools.CheckPhone("1380013800a"));
	}

	@Test
	public void passwordIsSixToSixteenLettersOrDigits() {
		assertTrue(tools.CheckPassWord("abc123"));
		// Five characters is too short and seventeen is too long. A space fails even when the
		// length is within range.
		assertFalse(tools.CheckPassWord("abc12"));
		assertFalse(tools.CheckPassWord("abcdefgh123456789"));
		assertFalse(tools.CheckPassWord("abc 123"));
	}

	@Test
	public void loginSendsTheLowercaseHexMd5() {
		// This is the standard MD5 of "123456", written as 32 lowercase hex digits.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5Str("123456"));
	}

	@Test
	public void cutJsonHeadDropsWhatComesBeforeTheObject() {
		// A byte-order mark and an HTML comment before the brace are both dropped. Text that
		// already starts at the brace comes back unchanged.
		assertEquals("{\"status\":0}", CutJsonHead.cutJsonHead("\ufeff<!-- x -->{\"status\":0}"));
		assertEquals("{\"status\":0}", CutJsonHead.cutJsonHead("{\"status\":0}"));
	}
}

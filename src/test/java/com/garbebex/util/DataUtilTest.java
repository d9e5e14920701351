/*
 * Checks that hex conversion round-trips bytes at and above 0x80, which are negative in Java.
 */
package com.garbebex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataUtilTest
{
	@Test
	public void hexRoundTripKeepsHighBitBytes()
	{
		byte[] b = DataUtil.hex2byte("009AFF");
		assertArrayEquals(new byte[] { 0x00, (byte) 0x9A, (byte) 0xFF }, b);
		assertEquals("009AFF", DataUtil.byte2hex(b));
		assertEquals("9A", DataUtil.byte2hex((byte) 0x9A));
	}
}

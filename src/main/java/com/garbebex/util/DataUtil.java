/*
 * Converts between byte arrays and uppercase hex strings, two digits per byte.
 */
package com.garbebex.util;

public class DataUtil
{
	/*
	 * 字节数组转为十六进制字符串，每字节两位大写
	 */
	public static String byte2hex(byte[] b)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(byte2hex(b[i]));
		}
		return sb.toString();
	}

	/*
	 * 单个字节转为两位大写十六进制
	 */
	public static String byte2hex(byte b)
	{
		// Masking with 0xFF makes negative bytes print as 80 to FF instead of being sign-extended.
		return String.format("%02X", b & 0xFF);
	}

	/*
	 * 十六进制字符串转为字节数组
	 */
	public static byte[] hex2byte(String hex)
	{
		// With an odd length, the last digit is dropped.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}

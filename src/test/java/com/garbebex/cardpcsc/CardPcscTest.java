/*
 * Tests CardPcsc against two virtual readers, one holding a card and one empty, covering
 * connection, reset, APDU exchange, PIN checks and disconnect. JUnit makes a fresh instance for
 * each test, and the After hook disconnects it.
 */
package com.garbebex.cardpcsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garbebex.util.DataUtil;

import org.junit.After;
import org.junit.Test;

/*
 * 在 stubs/virtual-card 启动的虚拟读卡器上测试 CardPcsc
 */
public class CardPcscTest
{
	private static final String CARD_READER = "Virtual PCD 00 00";
	private static final String EMPTY_READER = "Virtual PCD 00 01";
	private static final byte[] SELECT_MF = DataUtil.hex2byte("00A4000C023F00");
	private CardPcsc cardPcsc = new CardPcsc();

	@After
	public void disconnect()
	{
		cardPcsc.disConnectReader();
	}

	@Test
	public void listsBothReaders()
	{
		assertArrayEquals(new String[] { CARD_READER, EMPTY_READER }, cardPcsc.getReaderList());
	}

	@Test
	public void connectReader()
	{
		// An empty name and a reader without a card both fail to connect.
		assertFalse(cardPcsc.connectReader(""));
		assertFalse(cardPcsc.connectReader(EMPTY_READER));
		assertTrue(cardPcsc.connectReader(CARD_READER));
	}

	@Test
	public void connectReaderModel()
	{
		// Return codes separate the failures: -1 for an empty name, 1 for an unknown reader, 2 for
		// no card, and 0 for success.
		assertEquals(-1, cardPcsc.connectReaderModel(""));
		assertEquals(1, cardPcsc.connectReaderModel("No Such Reader"));
		assertEquals(2, cardPcsc.connectReaderModel(EMPTY_READER));
		assertEquals(0, cardPcsc.connectReaderModel(CARD_READER));
	}

	@Test
	public void resetCardGivesAtrAnd9000()
	{
		// Before any connection, reset gives null.
		assertNull(cardPcsc.resetCard());
		assertTrue(cardPcsc.connectReader(CARD_READER));
		assertEquals("3B121380019000", DataUtil.byte2hex(cardPcsc.resetCard()));
	}

	@Test
	public void sendApduByFields()
	{
		// Unconnected, a command yields an empty string rather than throwing.
		assertEquals("", cardPcsc.SendApdu(0x00, 0x84, 0x00, 0x00, null, 8));
		assertTrue(cardPcsc.connectReader(CARD_READER));
		// An Le of 8 asks for eight bytes: sixteen hex digits followed by status 9000.
		assertTrue(cardPcsc.SendApdu(0x00, 0x84, 0x00, 0x00, null, 8).matches("[0-9A-F]{16}9000"));
	}

	@Test
	public void sendApduByBytes()
	{
		assertTrue(cardPcsc.connectReader(CARD_READER));
		assertEquals("", cardPcsc.SendApdu(null));
		// Null or a two-byte command gives an empty string.
		assertEquals("", cardPcsc.SendApdu(new byte[] { 0x00, 0x20 }));
		assertEquals("9000", cardPcsc.SendApdu(SELECT_MF));
	}

	@Test
	public void verifyPin()
	{
		assertTrue(cardPcsc.connectReader(CARD_READER));
		assertFalse(cardPcsc.verifyPin(""));
		assertTrue(cardPcsc.verifyPin("1234"));
		// A wrong PIN fails, yet the right one still passes afterwards.
		assertFalse(cardPcsc.verifyPin("9999"));
		assertTrue(cardPcsc.verifyPin("1234"));
	}

	@Test
	public void disconnectLeavingOrResettingCard()
	{
		assertTrue(cardPcsc.connectReader(CARD_READER));
		cardPcsc.disConnectReader();
		// After either form of disconnect, commands give an empty string until the reader is
		// connected again.
		assertEquals("", cardPcsc.SendApdu(SELECT_MF));
		assertTrue(cardPcsc.connectReader(CARD_READER));
		cardPcsc.disConnectReader(true);
		assertEquals("", cardPcsc.SendApdu(SELECT_MF));
		assertTrue(cardPcsc.connectReader(CARD_READER));
		assertEquals("9000", cardPcsc.SendApdu(SELECT_MF));
	}
}

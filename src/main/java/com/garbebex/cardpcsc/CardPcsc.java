/*
 * Wraps the javax.smartcardio PC/SC API: it lists reader names from the default TerminalFactory,
 * connects to the card in a named reader, and then exchanges APDUs with it. A connect method must
 * succeed first, because it stores the Card and sets the connected flag. resetCard, both SendApdu
 * overloads and verifyPin check that flag and return null or an empty string otherwise. Responses
 * come back as strings built by DataUtil.byte2hex. verifyPin assembles its command as hex,
 * converts it to bytes and sends it through the raw-byte SendApdu.
 */
package com.garbebex.cardpcsc;

import com.garbebex.manager.CardPcscInterface;
import com.garbebex.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactory;

import org.apache.log4j.Logger;

public class CardPcsc implements CardPcscInterface
{
	private static Logger log = Logger.getLogger(CardPcsc.class);
	/**
	 * Card held from a successful connect until disconnect; every send and reset method reads it.
	 */
	private Card card = null;
	// 连接读卡器标识
	private boolean connected = false;

	/*
	 * 获取读卡器列表(non-Javadoc)
	 * 
	 * @see com.garbebex.manager.CardPcscInterface#getReaderList()
	 */
	@Override
	public String[] getReaderList()
	{
		List<CardTerminal> ctList = getCardTerminalList();
		if (ctList.isEmpty()) {
			// Callers get null rather than an empty array, also when listing failed, since
			// getCardTerminalList then returns an empty list.
			return null;
		}
		String[] tlist = new String[ctList.size()];
		for (int i = 0; i < tlist.length; i++) {
			tlist[i] = ctList.get(i).getName();
		}
		return tlist;
	}

	/*
	 * 获取读卡器列表
	 * 
	 * @return 读卡器列表，出错时为空列表
	 */
	private List<CardTerminal> getCardTerminalList()
	{

		List<CardTerminal> ctList = new ArrayList<CardTerminal>();
		CardTerminals cardTerminals = getCardTerminals();
		if (cardTerminals == null) {
			return ctList;
		}
		try {
			// On CardException the empty list built above is kept, so getReaderList reports null.
			ctList = cardTerminals.list();
		} catch (CardException e) {
			log.error("getReadList error:" + e.getMessage());
		}
		return ctList;
	}

	/*
	 * 返回默认 TerminalFactory 的 CardTerminals
	 */
	private CardTerminals getCardTerminals()
	{
		return TerminalFactory.getDefault().terminals();
	}

	/*
	 * 连接读卡器(non-Javadoc)
	 * 
	 * @see com.garbebex.manager.CardPcscInterface#connectReader(java.lang.String)
	 */
	@Override
	public boolean connectReader(String reader)
	{
		if (reader == null || reader.equals("")) {
			return false;
		}

		// 连接读卡器
		CardTerminals cardTerminals = getCardTerminals();
		CardTerminal cardTerminal = cardTerminals.getTerminal(reader);
		if (cardTerminal == null) {
			log.error("connection reader error.");
			return false;
		}

		// 连接卡
		try {
			if (!cardTerminal.isCardPresent()) {
				return false;
			}
			// "*" lets the provider pick any protocol, whereas connectReaderModel insists on T=0.
			card = cardTerminal.connect("*");
		} catch (Exception e) {
			log.error("connection card error:" + e.getMessage());
			return false;
		}
		connected = true;
		return true;
	}

	/**
	 * 以 T=0 协议连接读卡器
	 * 
	 * @param reader
	 *            读卡器名称
	 * @return -1:无效的读卡器、0：成功、1: 读卡器没有找到、2：没有卡
	 */
	@Override
	public int connectReaderModel(String reader)
	{
		if (reader == null || reader.equals("")) {
			// 读卡器名称为空
			return -1;
		}

		// 连接读卡器
		CardTerminals cardTerminals = getCardTerminals();
		CardTerminal cardTerminal = cardTerminals.getTerminal(reader);
		if (cardTerminal == null) {
			log.error("connection reader error.");
			// 读卡器没有找到
			return 1;
		}

		// 连接卡
		try {
			if (!cardTerminal.isCardPresent()) {
				log.error("connection card error.");
				// 读卡器中没有卡
				return 2;
			}
			card = cardTerminal.connect("T=0");
		} catch (Exception e) {
			log.error("connection card error." + e.getMessage());
			// Any connect failure, such as the card refusing T=0, is reported as 2, the same code
			// as an empty reader.
			return 2;
		}
		connected = true;
		return 0;
	}

	/*
	 * 复位接口(non-Javadoc)
	 * 
	 * @see com.garbebex.manager.CardPcscInterface#resetCard()
	 */
	@Override
	public byte[] resetCard()
	{
		if (!connected) {
			log.error("please connect reader first.");
			return null;
		}
		StringBuilder sb = new StringBuilder();
		ATR atr = null;
		try {
			if (card == null) {
				return null;
			}
			atr = card.getATR();
		} catch (Exception e) {
			return null;
		}
		if (atr == null) {
			return null;
		}

		// Appends the status word 9000 after the ATR so the result has the shape of a successful
		// APDU response; a 3-byte ATR yields 5 bytes.
		sb.append(DataUtil.byte2hex(atr.getBytes())).append("9000");
		return DataUtil.hex2byte(sb.toString());
	}

	/*
	 * 向卡发送指令(non-Javadoc)
	 * 
	 * @see com.garbebex.manager.CardPcscInterface#SendApdu(int, int, int, int, byte[], int)
	 */
	@Override
	public String SendApdu(int CLA, int INS, int P1, int P2, byte[] data, int LE)
	{
		byte[] out = null;
		if (!connected) {
			log.error("please connect reader first.");
			return "";
		}

		try {
			if (card != null) {
				CardChannel cardChannel = card.getBasicChannel();
				// LE is passed as the expected response length; out-of-range values make the
				// constructor throw IllegalArgumentException, which the catch below turns into "".
				CommandAPDU commandAPDU = new CommandAPDU(CLA, INS, P1, P2, data, LE);
				ResponseAPDU responseAPDU = cardChannel.transmit(commandAPDU);
				out = responseAPDU.getBytes();
			}
		} catch (Exception e) {
			log.error("SendApdu error:" + e.getMessage());
			return "";
		}
		// out stays null when connected is set but card is null, so that case also yields "".
		if (out == null) {
			return "";
		}
		return DataUtil.byte2hex(out);
	}

	/*
	 * 向卡发送指令(non-Javadoc)
	 * 
	 * @see com.garbebex.manager.CardPcscInterface#SendApdu(byte[])
	 */
	@Override
	public String SendApdu(byte[] data)
	{
		if (!connected) {
			log.error("please connect reader first.");
			return "";
		}

		if (data == null) {
			log.error("data cann't be null.");
			return "";
		}
		byte[] out = null;
		try {
			if (card != null) {
				CardChannel cardChannel = card.getBasicChannel();
				CommandAPDU commandAPDU = new CommandAPDU(data);
				ResponseAPDU responseAPDU = cardChannel.transmit(commandAPDU);
				out = responseAPDU.getBytes();
			}
		} catch (Exception e) {
			log.error("SendApdu error:" + e.getMessage());
			return "";
		}
		if (out == null) {
			return "";
		}
		return DataUtil.byte2hex(out);
	}

	/**
	 * 验证PIN
	 * 
	 * @param pin
	 * @return 验证成功时返回true,失败时返回false
	 */
	public boolean verifyPin(String pin)
	{
		boolean login = false;
		if (pin == null || pin.equals("")) {
			return login;
		}

		StringBuilder sb = new StringBuilder();
		// Header bytes CLA 00, INS 20, P1 00, P2 00; the next line adds Lc. For "1234" Lc is 04
		// followed by the four PIN bytes, a 9-byte command.
		sb.append("00200000");
		sb.append(DataUtil.byte2hex((byte) pin.length()));

		sb.append(DataUtil.byte2hex(pin.getBytes()));

		byte[] apdu = DataUtil.hex2byte(sb.toString());

		String res = SendApdu(apdu);
		// ResponseAPDU bytes end with SW1SW2, so for a response carrying no data the whole string
		// is the status word and must begin with 9000.
		if (res.startsWith("9000")) {
			login = true;
		}

		return login;
	}

	/*
	 * 中断读卡器连接(non-Javadoc)
	 * 
	 * @see com.garbebex.manager.CardPcscInterface#disConnectReader()
	 */
	@Override
	public void disConnectReader()
	{
		try {
			if (card != null) {
				// false asks the provider not to reset the card on disconnect.
				card.disconnect(false);
				// The flag is cleared only after disconnect returns; if it throws, or card is
				// null, connected keeps its value.
				connected = false;
			}
		} catch (Exception e) {
			log.error("card disconnection error:" + e.getMessage());
		}
	}

	@Override
	public void disConnectReader(Boolean reset)
	{
		try {
			if (card != null) {
				// The Boolean is unboxed here, so a null argument throws NullPointerException,
				// which the catch below logs.
				card.disconnect(reset);
				connected = false;
			}
		} catch (Exception e) {
			log.error("card disconnection error:" + e.getMessage());
		}
	}
}

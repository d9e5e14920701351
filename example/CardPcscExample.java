/*
 * Lists readers, connects to the reader named in args[0], prints the reset answer and two APDU
 * responses, verifies the PIN from args[1], then disconnects; it returns before any card command
 * if connecting fails.
 */
import com.garbebex.cardpcsc.CardPcsc;
import com.garbebex.util.DataUtil;

import java.util.Arrays;

import org.apache.log4j.BasicConfigurator;

/*
 * CardPcsc 示例：用法 CardPcscExample 读卡器名称 PIN
 */
public class CardPcscExample
{
	public static void main(String[] args)
	{
		// Sends log4j output to the console.
		BasicConfigurator.configure();
		CardPcsc cardPcsc = new CardPcsc();
		System.out.println("readers: " + Arrays.toString(cardPcsc.getReaderList()));
		if (!cardPcsc.connectReader(args[0])) {
			System.out.println("connect failed: " + args[0]);
			return;
		}
		System.out.println("reset: " + DataUtil.byte2hex(cardPcsc.resetCard()));
		System.out.println("GET CHALLENGE: " + cardPcsc.SendApdu(0x00, 0x84, 0x00, 0x00, null, 8));
		System.out.println("SELECT MF: " + cardPcsc.SendApdu(DataUtil.hex2byte("00A4000C023F00")));
		System.out.println("verify PIN: " + cardPcsc.verifyPin(args[1]));
		cardPcsc.disConnectReader();
	}
}

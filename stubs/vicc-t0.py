# Stand-in for the card: Debian's vicc (vsmartcard's virtual ISO 7816 card),
# mended to run from /usr/bin/python3 and to answer with a T=0 ATR (3B 12 13 80 01).
import sys
import Cryptodome

sys.path.insert(0, "/usr/lib/python3/site-packages/virtualsmartcard")
sys.modules["Crypto"] = Cryptodome
from virtualsmartcard.VirtualSmartcard import VirtualICC, Iso7816OS

icc = VirtualICC(None, "iso7816", "localhost", 35963)
icc.os.atr = Iso7816OS.makeATR(T=0, directConvention=True, TA1=0x13, histChars=b"\x80\x01")
icc.run()

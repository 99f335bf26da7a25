/*
 * Stand-in for the PC/SC card reader holding a Turkish ID card: a javax.smartcardio card-terminal
 * provider of type "TCKK" with one reader, in which a test puts a KartImaji. It is reached through
 * TerminalFactory.getDefault() (galsanor.cardutils.SmartCardReader) once the provider is
 * registered (Security.addProvider, or security.provider.N in a java.security file) and the system
 * property javax.smartcardio.TerminalFactory.DefaultType is "TCKK" before TerminalFactory loads.
 */
package tckk;

import java.nio.ByteBuffer;
import java.security.Provider;
import java.util.Collections;
import java.util.List;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardNotPresentException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactorySpi;

public class TCKKProvider extends Provider {

	private static final long serialVersionUID = 1L;

	public static final String TIP = "TCKK";
	public static final String OKUYUCU_ADI = "TCKK Kart Okuyucu 0";
	/** GET_FEATURE_REQUEST (SCARD_CTL_CODE(3400) on Windows): this reader has no PIN pad. */
	static final int OZELLIK_ISTEGI = 3224864;

	private static volatile KartImaji takiliKart;

	public TCKKProvider() {
		super("TCKK", "1.0", "Turkish ID card reader stand-in");
		put("TerminalFactory." + TIP, Fabrika.class.getName());
	}

	public static void kartTak(KartImaji kart) {
		takiliKart = kart;
	}

	public static void kartCikar() {
		takiliKart = null;
	}

	public static class Fabrika extends TerminalFactorySpi {
		private final CardTerminals okuyucular = new Okuyucular();

		public Fabrika(Object parametre) {
		}

		protected CardTerminals engineTerminals() {
			return okuyucular;
		}
	}

	static class Okuyucular extends CardTerminals {
		private final CardTerminal okuyucu = new Okuyucu();

		public List<CardTerminal> list(State durum) throws CardException {
			boolean kartVar = takiliKart != null;
			if (durum == State.ALL || durum == State.CARD_PRESENT && kartVar || durum == State.CARD_ABSENT && !kartVar)
				return Collections.singletonList(okuyucu);
			return Collections.emptyList();
		}

		public boolean waitForChange(long zamanAsimi) throws CardException {
			throw new CardException("waitForChange is not supported by this reader");
		}
	}

	static class Okuyucu extends CardTerminal {
		public String getName() {
			return OKUYUCU_ADI;
		}

		public Card connect(String protokol) throws CardException {
			KartImaji kart = takiliKart;
			if (kart == null)
				throw new CardNotPresentException("No card in " + OKUYUCU_ADI);
			if (!"*".equals(protokol) && !"T=1".equals(protokol))
				throw new CardException("Protocol " + protokol + " is not supported");
			return new Kart(kart);
		}

		public boolean isCardPresent() throws CardException {
			return takiliKart != null;
		}

		public boolean waitForCardPresent(long zamanAsimi) throws CardException {
			// Real terminals wait up to the timeout for the card to change. Here, both wait
			// methods answer at once from whether kartTak has put in a card.
			return isCardPresent();
		}

		public boolean waitForCardAbsent(long zamanAsimi) throws CardException {
			return !isCardPresent();
		}
	}

	static class Kart extends Card {
		private final KartImaji.Oturum oturum;
		private final Kanal kanal = new Kanal();
		private boolean bagli = true;

		Kart(KartImaji kart) {
			this.oturum = kart.new Oturum();
		}

		public ATR getATR() {
			return new ATR(new byte[] { 0x3B, (byte) 0x80, (byte) 0x80, 0x01, 0x01 });
		}

		public String getProtocol() {
			return "T=1";
		}

		public CardChannel getBasicChannel() {
			bagliMi();
			return kanal;
		}

		public CardChannel openLogicalChannel() throws CardException {
			throw new CardException("Logical channels are not supported");
		}

		public void beginExclusive() throws CardException {
			bagliMi();
		}

		public void endExclusive() throws CardException {
			bagliMi();
		}

		public byte[] transmitControlCommand(int kontrolKodu, byte[] komut) throws CardException {
			bagliMi();
			if (kontrolKodu == OZELLIK_ISTEGI)
				return new byte[0];
			throw new CardException("Control code " + kontrolKodu + " is not supported");
		}

		public void disconnect(boolean sifirla) throws CardException {
			// The reset flag is ignored. A new connect starts a new Oturum, but the PIN tries left
			// stay in the KartImaji.
			bagli = false;
		}

		private void bagliMi() {
			if (!bagli)
				throw new IllegalStateException("Card has been disconnected");
		}

		class Kanal extends CardChannel {
			public Card getCard() {
				return Kart.this;
			}

			public int getChannelNumber() {
				return 0;
			}

			public ResponseAPDU transmit(CommandAPDU komut) throws CardException {
				bagliMi();
				return new ResponseAPDU(oturum.isle(komut.getBytes()));
			}

			public int transmit(ByteBuffer komut, ByteBuffer yanit) throws CardException {
				bagliMi();
				byte[] k = new byte[komut.remaining()];
				komut.get(k);
				byte[] y = oturum.isle(k);
				yanit.put(y);
				return y.length;
			}

			public void close() throws CardException {
				throw new IllegalStateException("The basic channel cannot be closed");
			}
		}
	}
}

package com.ixreza.scterminal;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;

/**
 * CardIO CardTerminal implementation. It only names the HSM's terminal: no card is reached
 * through it.
 */
public class DinamoCardTerminal extends CardTerminal {

	@Override
	public String getName() {
		return "Dinamo";
	}

	@Override
	public Card connect(String protocol) throws CardException {
		throw new CardException("No card present.");
	}

	@Override
	public boolean isCardPresent() throws CardException {
		return false;
	}

	@Override
	public boolean waitForCardPresent(long timeout) throws CardException {
		return false;
	}

	@Override
	public boolean waitForCardAbsent(long timeout) throws CardException {
		return true;
	}
}

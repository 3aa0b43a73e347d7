/*
 * Lets the smart card I/O provider mechanism obtain a new terminal list on each request.
 */
package com.ixreza.scterminal;

import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactorySpi;

/**
 * TerminalFactory implementation
 * */
public class DinamoTerminalFactory extends TerminalFactorySpi {

	/**
	 * The parameter is accepted but ignored.
	 */
	public DinamoTerminalFactory(Object parameter) {
	}

	@Override
	protected CardTerminals engineTerminals() {
		return new DinamoCardTerminals();
	}

}

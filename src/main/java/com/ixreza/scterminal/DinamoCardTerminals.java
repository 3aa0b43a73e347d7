/*
 * Presents exactly one terminal to the Java smart card I/O API.
 */
package com.ixreza.scterminal;

import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;

/**
 * CardIO CardTerminals implementation
 *
 */
public class DinamoCardTerminals extends CardTerminals {

	@Override
	public List<CardTerminal> list(State state) throws CardException {
		// Ignores the requested state and builds a new list holding one new DinamoCardTerminal on
		// every call.
		List<CardTerminal> list = new ArrayList<CardTerminal>();
		list.add(0, new DinamoCardTerminal());		
		return list;
	}

	@Override
	public boolean waitForChange(long timeout) throws CardException {
		// Returns true at once without waiting, whatever timeout is passed.
		return true;
	}
}

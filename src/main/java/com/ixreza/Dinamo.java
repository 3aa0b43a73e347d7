package com.ixreza;

import br.com.teldalin.TacNDJavaLib;

/**
 * The library call wrapper under its com.ixreza name; the deprecated NetDFence extends it.
 */
public class Dinamo extends TacNDJavaLib
{
}

package br.com.teldalin;

import com.ixreza.Dinamo;

/**
 * 
 * @deprecated
 * 
 * 
 */
@Deprecated
public class NetDFence extends Dinamo
{
}

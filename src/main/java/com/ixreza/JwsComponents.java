package com.ixreza;

/**
 * Components of a checked PIX JWS.
 */
public class JwsComponents {
}

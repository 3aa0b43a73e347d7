package com.ixreza;

/**
 * Response of a PIX HTTP request.
 */
public class PIXResponse {
}

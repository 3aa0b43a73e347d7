package br.com.teldalin.provider.netdfence;

/**
 * EC public keys from their X.509 encoding.
 */
public class ND_ECCKeyFactory extends BaseKeyFactory {
}

package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.spec.AlgorithmParameterSpec;

/**
 * This class is specifies the ParameterSpec class that contains the KDF data
 * for ECDH X963 algorithm and the expected size for the derived key.
 *
 */
public class DNECDHX963ParameterSpec implements AlgorithmParameterSpec {
	/**
	 * KDF data that applies during the key derivation.
	 */
	private byte[] m_kdfData = null;
	/**
	 * Size of the expected key.
	 */
	private int m_keyLen = 0;
	/**
	 * Bit mask of the attributes that applies to the key derivation.
	 */
	private int m_keyAttributes = TacNDJavaLib.EXPORTABLE_KEY;

	/**
	 * Creates a new DNECDHX963 ParameterSpec object with the specified KDF data
	 * and output key length values.
	 * 
	 * @param kdfData
	 *            KDF data, may be null.
	 * @param keyLen
	 *            Length of the input expected key.
	 */
	public DNECDHX963ParameterSpec(byte[] kdfData, int keyLen) {
		Log.LogDebugMessage("[void]",
				"DNECDHX963ParameterSpec.DNECDHX963ParameterSpec");
		// The array is kept as given, not copied, and the attribute mask stays at 1, meaning
		// exportable.
		m_kdfData = kdfData;
		m_keyLen = keyLen;
		Log.LogDebugMessage("return[void]",
				"DNECDHX963ParameterSpec.DNECDHX963ParameterSpec");
	}

	/**
	 * Creates a new DNECDHX963 ParameterSpec object with the specified KDF data,
	 * output key length and attributes.
	 * 
	 * @param kdfData
	 *            KDF data, may be null.
	 * @param keyLen
	 *            Length of the input expected key.
	 * @param exportable
	 *            Flag for creating the derived key "exportable" attribute
	 * @param temporary
	 *            Flag for creating the derived key "temporary" attribute
	 */
	public DNECDHX963ParameterSpec(byte[] kdfData, int keyLen,
			boolean exportable, boolean temporary) {
		Log.LogDebugMessage("[void]",
				"DNECDHX963ParameterSpec.DNECDHX963ParameterSpec");
		m_kdfData = kdfData;
		m_keyLen = keyLen;
		// "Exportable" is already on by default from initializer, if parameter
		// is false turn it off
		if (!exportable) {
			// Clears only bit 1, so exportable false with temporary false leaves 0.
			m_keyAttributes &= ~TacNDJavaLib.EXPORTABLE_KEY;
		}
		// "Temporary" is off by default, if parameter is true turn it on
		if (temporary) {
			// Bit 4 marks temporary. Exportable and temporary together give 5, and temporary alone
			// gives 4.
			m_keyAttributes |= TacNDJavaLib.TEMPORARY_KEY;
		}
		Log.LogDebugMessage("return[void]",
				"DNECDHX963ParameterSpec.DNECDHX963ParameterSpec");
	}

	/**
	 * Gets the KDF data contained in this object. Returns null if no KDF data
	 * is contained.
	 * 
	 * @return The KDF data, may be null
	 */
	public byte[] getKdfData() {
		Log.LogDebugMessage("[void]", "DNECDHX963ParameterSpec.getKdfData");
		return m_kdfData;
	}

	/**
	 * Gets the output key len contained in this object.
	 * 
	 * @return The output required key length.
	 */
	public int getKeyLen() {
		Log.LogDebugMessage("[void]", "DNECDHX963ParameterSpec.getKeyLen");
		return m_keyLen;
	}

	/**
	 * Gets the attributes contained in this object.
	 * 
	 * @return The attribute bit mask.
	 */
	public int getKeyAttributes() {
		Log.LogDebugMessage("[void]",
				"DNECDHX963ParameterSpec.getKeyAttributes");
		// Bits 1 (exportable) and 4 (temporary) are the only ones either constructor changes.
		return m_keyAttributes;
	}
}

/*
 * Maps native error codes from TacNDJavaLib to SPB error numbers and Portuguese descriptions,
 * layered on TacException. The constructors that take an error code let the parent build the
 * message and keep the code, then call convertError to fill the SPB fields. The constructor that
 * takes a Throwable skips that mapping, so its getters return the field defaults.
 */
package br.com.teldalin;

/**
 * Exception definição padrão do SPB
 */
public class TacSPBException extends TacException { 
	
	private static final long serialVersionUID = 1L;
	/**
	 * These defaults stay in place until convertError runs. An exception built only from a
	 * Throwable never runs it, so it reports code 0 with this text.
	 */
	private int  m_codSPB	= 0;	
	private String m_descSPB = "Sem erros, seguranc\u0327a conferida";

	/**
	 * @param strDescription
	 * @param nError
	 */
	public TacSPBException(String strDescription, int nError) {
		// The super call has to come first, so the SPB mapping is applied after the parent message
		// and error code are already set.
		super(strDescription, nError);
		convertError(nError);
	}

	/**
	 * @param nError
	 */
	public TacSPBException(int nError) {
		super(nError);
		convertError(nError);
	}

	/**
	 * @param excAnterior
	 */
	public TacSPBException(Throwable excAnterior) {
	    // No native code is available here, so convertError is not called and the SPB number stays
	    // 0.
	    super(excAnterior);
	}

	/**
	 * <P>Description : Conversão do erro</P>
	 *
	 * @param nError
	 */
	private void convertError(int nError) {
		// Each listed native code sets exactly one SPB number and description. For example,
		// D_ERR_INVALID_HASH gives 9906.
		switch (nError) {			
			case TacNDJavaLib.D_ERR_CANNOT_OPEN_OBJ:
				m_codSPB = 9912;
				m_descSPB = "Certificado não é do emissor da mensagem (titular da fila no MQ)";
				break;
					
			case TacNDJavaLib.D_ERR_CERTIFICATE_EXPIRED:
				m_codSPB = 9917;
				m_descSPB = "Certificado usado está vencido ou revogado pela Instituição";
				break;
				
			case TacNDJavaLib.D_ERR_INVALID_SIGNATURE:
				m_codSPB = 9911;
				m_descSPB = "Criptograma de autenticação da Mensagem inválido ou com erro";
				break;
				
			case TacNDJavaLib.D_ERR_CANNOT_DEC_SYM_KEY:
				m_codSPB = 9913;
				m_descSPB = "Erro na extração da chave simétrica";
				break;
				
			case TacNDJavaLib.D_ERR_INVALID_HASH:
				m_codSPB = 9906;
				m_descSPB = "Algoritmo de \"hash\" não corresponde ao indicado ou é inválido";
				break;
								
			case TacNDJavaLib.D_ERR_INVALID_SPB_HDR_LEN:
				m_codSPB = 9901;
				m_descSPB = "Tamanho do cabeçalho de segurança zerado ou incompatível com os possíveis";
				break;
				
			case TacNDJavaLib.D_ERR_INVALID_SPB_HDR_VER:
				m_codSPB = 9902;
				m_descSPB = "Versão inválida ou incompatível com o tamanho e/ou conexão";
				break;
				
			case TacNDJavaLib.D_ERR_INVALID_SPB_HDR_SPECIAL_TREATMENT:
				m_codSPB = 9919;
				m_descSPB = "Indicação de uso específico inválida ou incompativel";
				break;
				
			case TacNDJavaLib.D_ERR_INVALID_SPB_HDR_DST_ASYM_ALG:
				m_codSPB = 9903;
				m_descSPB = "Algoritmo da chave do destinatário inválido ou divergente do certificado";
				break;
				
			case TacNDJavaLib.D_ERR_INVALID_SPB_HDR_DST_SYM_ALG:
				m_codSPB = 9904;
				m_descSPB = "Algoritmo simétrico inválido";
				break;
				
			case TacNDJavaLib.D_ERR_INVALID_SPB_HDR_SIGN_KEY_TYPE:
				m_codSPB = 9905;
				m_descSPB = "Algoritmo da chave do certificado digital da Instituição inválido ou divergente do certificado";
				break;
				
			case TacNDJavaLib.D_ERR_INVALID_SPB_HDR_DST_CA:
				m_codSPB = 9907;
				m_descSPB = "Código da PC do certificado do destinatário inválido";
				break;
				
			case TacNDJavaLib.D_ERR_INVALID_SPB_HDR_SIGN_CA:
				m_codSPB = 9909;
				m_descSPB = "Código da PC do certificado inválido";
				break;
				
			case TacNDJavaLib.D_ERR_INVALID_SIGN_CERT_SN_MISMATCH:
				m_codSPB = 9910;
				m_descSPB = "Número de série do certificado digital da Instituição inválido (não foi emitido pela AC)";
				break;	
				
			case TacNDJavaLib.D_ERR_INVALID_DST_CERT_SN_MISMATCH:
				m_codSPB = 9908;
				m_descSPB = "Número de série do certificado do destinatário inválido (não foi emitido pela AC)";
				break;

			case TacNDJavaLib.D_ERR_INVALID_SPB_MSG_LEN:
				m_codSPB = 9915;
				m_descSPB = "Tamanho da mensagem não múltiplo de 8 bytes";
				break;
				
			// The three charset codes fall through to one branch, so each of them reports 9961
			// with the same description.
			case TacNDJavaLib.D_ERR_INVALID_SPB_CHARSET:
			case TacNDJavaLib.D_ERR_INVALID_SPB_CHARSET_SIG_OK:
			case TacNDJavaLib.D_ERR_INVALID_SPB_CHARSET_SIG_ERR:
				m_codSPB = 9961;
				m_descSPB = "Caractere Unicode inválido";
				break;
			
			// Any native code not listed above, including an unknown one, becomes 9918, the
			// generic security-layer software error.
			default:
				m_codSPB = 9918;
				m_descSPB = "Erro genérico de software da camada de segurança";
			}
	}


	/**
	 * <P>Description : Get the error code </P>
	 *
	 * @return int
	 */
	public int getErrorSPBNumber() {
		// This is 0 only for exceptions built from a Throwable, since every branch of convertError
		// sets a nonzero number.
		return m_codSPB;
	}

	/**
	 * <P>Description : Get the error description</P>
	 *
	 * @return String
	 */
	public String getErrorSPBDescription() {
			return m_descSPB;
	}

}

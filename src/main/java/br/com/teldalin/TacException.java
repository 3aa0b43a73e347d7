package br.com.teldalin;

/**
 * Exception to handle NetDefence errors
 */
public class TacException extends Exception {

	int			m_nError 			= 0;		//	the error code
	String		m_strDescription	= null;		//	a detailed error description
	static final long serialVersionUID = -2085673985L;

	/**
	* <P>Description : Constructor </P>
	*
	* @param strDescription 
	* @param nError 
	*/
	public TacException(String strDescription, int nError) {
		// The message reads "<description>. Error: <library text>(<code>)".
		super(strDescription + ". Error: " + TacNDJavaLib.J_DGetErrorString_Static(nError) + "(" + nError + ")");
		m_nError = nError;
		m_strDescription = strDescription;
	}

	/**
	* <P>Description : Constructor </P>
	*
	* @param nError
	*/
	public TacException(int nError) {
		super(TacNDJavaLib.J_DGetErrorString_Static(nError) + "(" + nError + ")");
		m_nError		 = nError;
		m_strDescription = TacNDJavaLib.J_DGetErrorString_Static(nError);
	}

	/**
	* <P>Description : Constructor </P>
	*/
	public TacException(Throwable errAnterior) {
		// From a Throwable alone, m_nError stays 0 and m_strDescription stays null.
		super(errAnterior);
	}

	/**
	* <P>Description : Constructor </P>
	*
	* @param strDescription
	* @param nError 
	*/
	public TacException(String strDescription, int nError, Throwable errAnterior){
		super(strDescription + ". Error: " + TacNDJavaLib.J_DGetErrorString_Static(nError) + "(" + nError + ")", errAnterior);
		m_nError = nError;
		m_strDescription = strDescription;
	}

	/**
	* <P>Description : Get the error code </P>
	*
	* @return int
	*/
	public int getErrorNumber()
	{
		return m_nError;
	}

	
	/**
	* <P>Description : Get the error description</P>
	*
	* @return String
	*/
	public String getErrorString()
	{
		// Looked up from the code on every call, unlike getErrorDetailedDesc, which returns the
		// stored text.
		return TacNDJavaLib.J_DGetErrorString_Static(m_nError);
	}
	
	/**
	* <P>Description : Get the detailed error description</P>
	*
	* @return String
	*/
	public String getErrorDetailedDesc()
	{
		return m_strDescription;
	}
	
}

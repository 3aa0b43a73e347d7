package br.com.teldalin.provider.netdfence;

/*! \brief A class that intercept calls to Cipher.update/doFinal and reorganizes the data into
 * complete and block size multiple packets so DNFence can process the information knowing it doesen't
 * contain only a partial modulus from the algorithm block size.
 * 
 */
public class CipherBuffer {
    /**
     * Length of one cipher block; the split logic works in multiples of this value.
     */
    private int m_blockSize = 0;
    private boolean m_holdFinalBlock = false;
    
    /**
     * Bytes not yet delivered, or null when nothing is pending. It never holds more than one
     * block, so a kept tail always fits inside the newest data.
     */
    private byte[] m_buffer = null;

    /**
     * blockSize must be positive because it is used as a divisor, and zero makes the modulo throw
     * ArithmeticException. With holdFinalBlock set, block-aligned data is kept back so that the
     * last block leaves only with the final call.
     */
    public CipherBuffer( int blockSize, boolean holdFinalBlock ) {
        m_blockSize = blockSize;
        m_holdFinalBlock = holdFinalBlock;
    }
    
    public byte[] finalPart( byte[] data ) {
        return add( data, true );
    }
    
    public byte[] finalPart( byte[] data, int offset, int dataLen ) {
        return add( data, offset, dataLen, true );
    }
    
    public byte[] update( byte[] data ) {
        return add( data, false );
    }
    
    public byte[] update( byte[] data, int offset, int dataLen ) {
        return add( data, offset, dataLen, false );
    }

    
    /**
     * Null data counts as zero length, so a non-final call with null returns null and leaves the
     * buffer untouched.
     */
    public byte[] add( byte[] data, boolean finalPart ) {
        if( null == data ) {
            return add( data, 0, 0, finalPart );
        }
        return add( data, 0, data.length, finalPart );
    }
    
	/**
	 * Pending bytes go to the front of outData; callers then copy the new data starting at offset
	 * bufferLen.
	 */
	private void copyBuffer( byte[] outData ) {
		if( m_buffer != null && outData != null) {
			System.arraycopy(m_buffer, 0, outData, 0, m_buffer.length);
		}		
	}

    
    /*! \brief Try to deliver optimum multiple block packets to the HSM DN
     * 
     * Perform split data verification in pieces.
     * @param data Contains the byte array (plain or cipher text.)
     * @param offset Specific data start point.
     * @param dataLen The amount of data to be decrypted/encrypted.
     * @param finalPart True is this call contains the last peace, otherwise false.
     * @return Array containing the data splits.
     */
    public byte[] add( byte[] data, int offset, int dataLen, boolean finalPart ) {
        byte[] resultBuffer = null;
        int resultBufferLen = 0;
        int dataRemainder = 0;
        byte[] tempBuffer = null;
        
        //If it's not a cancel or a finalpart call with no data to be delivered...
        if( 0 == dataLen 
                || null == data ) {
            if( !finalPart ) {
            	//We do nothing return null
                return null;
            }
        }
		
        //Initiate some initial parameters.
        int bufferLen = 0;
        if( null != m_buffer ) {
            bufferLen = m_buffer.length;
        }
        
        if( finalPart ) {
        	// When nothing is pending and the whole array is passed, the caller's own array is
        	// returned, not a copy.
        	if( 0 == offset && m_buffer == null && data != null &&  data.length == dataLen) {
        		return data;
        	}
        	// With no pending bytes and no new data, the result stays null.
        	if( 0 < dataLen + bufferLen) {
				resultBuffer = new byte[dataLen + bufferLen];
				copyBuffer( resultBuffer ); 
        	}
        	if( dataLen > 0 ) {
				System.arraycopy(data, offset, resultBuffer, bufferLen, dataLen);
        	}
        	// tempBuffer is still null here, so a final call always empties the buffer.
        	m_buffer = tempBuffer;
        } else {
			// Check if this call is on the boarder of one.
            if( m_blockSize == dataLen + bufferLen ) {
				// If we are holding final block, then save this one also, otherwise deliver it.
            	if( !m_holdFinalBlock ) {
            		// Exactly one block and no holding, so it is delivered and nothing stays
            		// pending.
            		resultBuffer = new byte[m_blockSize];            		
    				copyBuffer( resultBuffer );    				            		                           
                    System.arraycopy(data, offset, resultBuffer, bufferLen, dataLen);
            	} else {
					// When holding, the full block stays pending and this call returns null.
					tempBuffer = new byte[dataLen + bufferLen];
					copyBuffer( tempBuffer );
					System.arraycopy(data, offset, tempBuffer, bufferLen, dataLen);
            	}
            }
            
			// For example, with block 16, 5 pending and 30 new bytes the total is 35 and the
			// remainder 3, so 32 bytes go out and the last 3 of data stay. With holding and a
			// total of 32, only 16 go out and the last 16 stay.
			if (m_blockSize < dataLen + bufferLen) {
				// In this case we have the buffer from last time plus the block
				// size, we must deliver the max block size multiple array.
				if (0 != (dataRemainder = (dataLen + bufferLen) % m_blockSize)) {
					// Simple case, great! more than a block size packet to be delivered.
					resultBufferLen = (dataLen + bufferLen) - dataRemainder;
				} else {
					// more than a block but exactly multiple block size, we could hold 
					//Hold the last block size if we are dealing with block ciphers.
					if (m_holdFinalBlock) {
						dataRemainder = m_blockSize;
						resultBufferLen = (dataLen + bufferLen) - m_blockSize;
					} else {
						dataRemainder = 0;
						resultBufferLen = (dataLen + bufferLen);
					}
				}
                
                // Create the buffer which will be delivered to the DN.
                resultBuffer = new byte[resultBufferLen];
				copyBuffer( resultBuffer );

                // In case there is a reminder we must keep that for next DN call.
				if (dataRemainder > 0) {
					tempBuffer = new byte[dataRemainder];
					// The kept part always comes from the end of the new data. Since at most one
					// block was pending, dataLen is never smaller than dataRemainder.
					System.arraycopy(data, offset + dataLen - dataRemainder,
							tempBuffer, 0, dataRemainder);
				}
                
                // Transfer the data to the result buffer.
                System.arraycopy(data, offset, resultBuffer, bufferLen, dataLen - dataRemainder);
            } else if( m_blockSize > dataLen + bufferLen ) {
				//Simple in this case we need more data and this is not the final one, so we just store the data we have into the local buffer.
                tempBuffer = new byte[dataLen + bufferLen];
	    		copyBuffer( tempBuffer ); 
        		System.arraycopy(data, offset, tempBuffer, bufferLen, dataLen);		
            }
            // Replaces the pending bytes; this is null when everything was delivered.
            m_buffer = tempBuffer;            
        }
        return resultBuffer;
    }
}

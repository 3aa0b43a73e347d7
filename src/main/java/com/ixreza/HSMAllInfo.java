package com.ixreza;

/**
* JAR library class which contain all HSM information
*
* @see HSMStatInfo
* @see HSMCounterInfo
* @see HSMDiskInfo
*/
public class HSMAllInfo {
	
	private HSMStatInfo statusInfo;
	private HSMCounterInfo counterInfo;
	private HSMDiskInfo diskInfo;
	
	/**
	 * Protected, so only this package or a subclass can build one. Each part is stored as given,
	 * with no null check, so any getter may return null.
	 */
	protected HSMAllInfo(HSMStatInfo statusInfo,HSMCounterInfo counterInfo,HSMDiskInfo diskInfo) 
	{
		this.statusInfo=statusInfo;
		this.counterInfo=counterInfo;
		this.diskInfo = diskInfo;
	}

	/**
	 * Retrives the HSMStatInfo object.
	 * @return HSMStatInfo object containing HSM interface informations
	 * @see HSMStatInfo
	 */
	public HSMStatInfo getStatusInfo() {
		return statusInfo;
	}
	
	/**
	 * Retrives the HSMCounterInfo object.
	 * @return HSMCounterInfo object containing HSM counter informations
	 * @see HSMCounterInfo
	 */
	public HSMCounterInfo getCounterInfo() {
		return counterInfo;
	}
	
	/**
	 * Retrives the HSMDiskInfo object.
	 * @return HSMDiskInfo object containing HSM disk informations
	 * @see HSMDiskInfo
	 */
	public HSMDiskInfo getDiskInfo() {
		return diskInfo;
	}
}

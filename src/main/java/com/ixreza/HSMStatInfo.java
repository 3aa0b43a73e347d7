package com.ixreza;

/**
 * HSM status information.
 */
public class HSMStatInfo {
	private int sessionCount;
	private int cpuUsage;
	private int memUsed;
	private int swapUsed;
	
	/**
	 * Protected, so only this package or a subclass can build one. Values are ints, unlike the
	 * long counters, and are stored unchecked.
	 */
	protected HSMStatInfo(int sessionCount,int cpuUsage,int memUsed,int swapUsed) {
		this.sessionCount = sessionCount;
		this.cpuUsage = cpuUsage;
		this.memUsed = memUsed;
		this.swapUsed = swapUsed;
	}

	/**
	 * Retrives HSM interface session number.
	 * @return HSM interface session number
	 */
	public int getSessionCount() {
		return sessionCount;
	}

	/**
	 * Retrives HSM cpu usage.
	 * @return HSM cpu usage
	 */
	public int getCpuUsage() {
		return cpuUsage;
	}

	/**
	 * Retrives HSM memory usage.
	 * @return HSM memory usage.
	 */
	public int getMemUsage() {
		return memUsed;
	}

	/**
	 * Retrives HSM swap usage.
	 * @return HSM swap usage.
	 */
	public int getSwapUsage() {
		return swapUsed;
	}
}

package com.ixreza;

/**
 * HSM counter information.
 */
public class HSMCounterInfo {
	private long users;
	private long objects;
	private long slbeFileSize;
	private long tasks;
	private long vmSize;
	
	/**
	 * An HSMCounterInfo constructor which takes a long array as a parameter.
	 * It receives HSM interface informations of HSMCounterInfo object from the array which is comming from the HSM interface.
	 * @param counterInfo long array containing HsmCounter information
	 */
	public HSMCounterInfo(long[] counterInfo) {
		this.users = counterInfo[0];
		this.objects = counterInfo[1];
		this.slbeFileSize = counterInfo[2];
		this.tasks = counterInfo[3];
		this.vmSize = counterInfo[4];
	}
	
	/**
	 * Arguments follow the same order as the array indexes above.
	 */
	protected HSMCounterInfo(long users,long objects,long slbeFileSize,long tasks,long vmSize) 
	{
		this.users=users;
		this.objects=objects;
		this.slbeFileSize=slbeFileSize;
		this.tasks=tasks;
		this.vmSize=vmSize;
	}
	
	/**
	 * Retrives the system user count when the instance of
	 * HSMCounterInfo is initialized.
	 * @return system user count
	 */
	public long getUsers() {
		return users;
	}
	
	/**
	 * Retrives the object (key) count when the instance of
	 * HSMCounterInfo is initialized.
	 * @return object (key) count
	 */
	public long getObjects() {
		return objects;
	}
	
	/**
	 * Retrives total file size occupied by the objects in HSM.
	 * @return total file size occupied by the objects in HSM
	 */
	public long getSlbeFileSize() {
		return slbeFileSize;
	}
	
	/**
	 * Retrives the task count when the instance of
	 * HSMCounterInfo is initialized.
	 * @return the task count when the instance of
	 * HSMCounterInfo is initialized.
	 */
	public long getTasks() {
		return tasks;
	}
	
	/**
	 * Retrives the size of the memory used by Hsm.
	 * @return the size of the memory used by Hsm.
	 */
	public long getVmSize() {
		return vmSize;
	}
}

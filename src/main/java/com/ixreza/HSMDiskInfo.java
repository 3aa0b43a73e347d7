package com.ixreza;

/**
 * HSM disk information, a part of HSMAllInfo.
 */
public class HSMDiskInfo {
}

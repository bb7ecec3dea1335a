/*
 * Public holder of device and user details with a byte-size estimate.
 */
package com.qualelio.AMonster.lib;

import java.util.Vector;

public class AttachData {
	public byte isRealtime = 0;
	public byte isUsedOver = 0;
	public String udid;
	public String user_id;
	public String device_type;
	public int ip = 0;
	public byte jailbroken = 0;
	public char type = 0;
	public int timestamp = 0;
	public String carrier_name;
	public String firmware_version;
	public String language;
	public String region;
	public String OS_name;
	public String resolution_name;
	public Vector<String> stringVec = new Vector<String>();
	
	/**
	 * Sums the default-charset byte lengths of the nine string fields, adds 13, then adds 2 per
	 * character of each stringVec entry; every string field must be non-null. Example: all fields
	 * empty and stringVec holding "ab" gives 13 + 4 = 17.
	 */
	public int getLength() {
		int sum =   
			 udid.getBytes().length
			+ user_id.getBytes().length
			+ device_type.getBytes().length
			+ carrier_name.getBytes().length
			+ firmware_version.getBytes().length
			+ language.getBytes().length
			+ region.getBytes().length
			+ OS_name.getBytes().length
			+ resolution_name.getBytes().length
			+ 13;
		for (int i = 0; i < stringVec.size(); i++) {
			sum += stringVec.get(i).length() * 2;
		}
		
		return sum;
	}
}

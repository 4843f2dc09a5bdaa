/*
 * Lists the two business types, LBS and FCS, with their wire codes; typeOfValue maps a code back
 * to its constant.
 */
package com.qiyukf.nim.highavailable.enums;

public enum HAvailableBusinessType {
    BIZ_LBS(0),
    BIZ_FCS(1);

	private int value;


	private HAvailableBusinessType(int value) {
		this.value = value;
	}
	
	public final int getValue(){
		return this.value;
	}


	public static HAvailableBusinessType typeOfValue(int value){
		HAvailableBusinessType[] states=HAvailableBusinessType.values();
		for(HAvailableBusinessType state:states){
			if(state.getValue()==value)return state;
		}
		// Codes other than 0 and 1 return null, so callers must handle null.
		return null;
	}

}

/*
 * Declares a static native callback that passes a state name string to native code.
 */
package com.galvano.gunship;

class GoogleAdMob 
{
	public static native void native_AdmobIap_CALLBACK( String stateName );
}

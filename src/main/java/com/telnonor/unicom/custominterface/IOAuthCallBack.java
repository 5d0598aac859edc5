/*
 * Callback interface whose one method receives a result as a String.
 */
package com.telnonor.unicom.custominterface;

public interface IOAuthCallBack {
	public void getIOAuthCallBack(String result);
}

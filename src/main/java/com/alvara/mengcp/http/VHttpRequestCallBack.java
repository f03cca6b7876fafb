/*
 * Callback type whose single method receives the result of a request as a plain Object, leaving
 * the receiver to cast it.
 */
package com.alvara.mengcp.http;

/**
 * 回调
 * 
 */
public interface VHttpRequestCallBack{
	
	 abstract void onResult(Object obj);
}

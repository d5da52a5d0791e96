/*
 * Single no-argument callback, onCodeVerified, for implementers to provide.
 */
package com.velnenix.aliensspace.scenes;

public interface ICodeTabListener {

	public void onCodeVerified();
	
}

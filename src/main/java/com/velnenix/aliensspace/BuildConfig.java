package com.velnenix.aliensspace;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}

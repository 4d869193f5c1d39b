package cn.torratia.g10a;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}

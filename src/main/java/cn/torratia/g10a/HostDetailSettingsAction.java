/*
 * Declares three operations for a settings handler: check, which returns an int, then save and
 * send.
 */
package cn.torratia.g10a;

public interface HostDetailSettingsAction {
	int check();
	void save();
	void send();
}

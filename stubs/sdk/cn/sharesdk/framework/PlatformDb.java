/*
 * Stand-in for ShareSDK (MobTech's sign-in and share service, not served on Maven Central): the
 * authorisation of a platform: empty until showUser has signed in an account.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	PlatformDb() {
	}

	/** id, name, icon, gender */
	private String[] user = new String[4];

	void set(String[] user) {
		this.user = user;
	}

	public String getUserId() {
		return user[0];
	}

	public String getUserName() {
		return user[1];
	}

	public String getUserIcon() {
		return user[2];
	}

	public String getUserGender() {
		return user[3];
	}
}

/*
 * Adds a logout-to-login callback on top of AppBaseInterface.
 */
package com.minetra.locksmart.interfaces;

public interface UserSessionInterface extends AppBaseInterface {
	void logoutToLoginActivity();
}

/*
 * Three navigation callbacks a splash fragment asks its host for.
 */
package com.minetra.locksmart.interfaces;

public interface SplashFragmentListener extends AppBaseInterface {
    void startWithLogin();
    void createAccountActivity();
    void loginAccountActivity();
}

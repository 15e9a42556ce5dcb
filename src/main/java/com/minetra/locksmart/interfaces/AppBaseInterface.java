/*
 * Extends ApiBaseInterface with a call that adds an AppBaseFragment through the host.
 */
package com.minetra.locksmart.interfaces;

import app.dralabex.interfaces.ApiBaseInterface;

import com.minetra.locksmart.fragments.AppBaseFragment;

public interface AppBaseInterface extends ApiBaseInterface {
    void addFragment(AppBaseFragment fragment);
}

/*
 * Single entry point for submitting a BackendTask to be posted.
 */
package com.minetra.locksmart.interfaces;

import app.dralabex.network.BackendTask;

public interface BackendService {
    void postTask(BackendTask backendTask);
}

/*
 * Binds NetworkCallBack to UserLoginResponse and declares nothing further of its own.
 */
package app.dralabex.callbacks;

import app.dralabex.interfaces.NetworkCallBack;
import app.dralabex.network.data.response.UserLoginResponse;

public interface UserLoginResponseCallBack extends NetworkCallBack<UserLoginResponse> {
}

/*
 * Fixes NetworkCallBack's type parameter to UserLogoutResponse and adds no methods.
 */
package app.dralabex.callbacks;

import app.dralabex.interfaces.NetworkCallBack;
import app.dralabex.network.data.response.UserLogoutResponse;

public interface UserLogoutResponseCallBack extends NetworkCallBack<UserLogoutResponse> {
}

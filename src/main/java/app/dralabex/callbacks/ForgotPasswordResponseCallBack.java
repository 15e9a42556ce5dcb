/*
 * Fixes NetworkCallBack's type parameter to ForgotPasswordResponse and adds no methods.
 */
package app.dralabex.callbacks;

import app.dralabex.interfaces.NetworkCallBack;
import app.dralabex.network.data.response.ForgotPasswordResponse;

public interface ForgotPasswordResponseCallBack extends NetworkCallBack<ForgotPasswordResponse> {
}

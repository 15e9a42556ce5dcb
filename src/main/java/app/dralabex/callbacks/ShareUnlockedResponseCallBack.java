/*
 * Fixes NetworkCallBack's type parameter to ShareUnlockedResponse and adds no methods.
 */
package app.dralabex.callbacks;

import app.dralabex.interfaces.NetworkCallBack;
import app.dralabex.network.data.response.ShareUnlockedResponse;

public interface ShareUnlockedResponseCallBack extends NetworkCallBack<ShareUnlockedResponse> {
}

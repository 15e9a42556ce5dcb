/*
 * Binds NetworkCallBack to RequestPairResponse and declares nothing further of its own.
 */
package app.dralabex.callbacks;

import app.dralabex.interfaces.NetworkCallBack;
import app.dralabex.network.data.response.RequestPairResponse;

public interface RequestPairResponseCallBack extends NetworkCallBack<RequestPairResponse> {
}

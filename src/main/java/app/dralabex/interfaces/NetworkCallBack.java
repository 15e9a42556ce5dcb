/*
 * A typed listener that receives a BaseResponse subtype, success results, or an integer error code
 * with a message.
 */
package app.dralabex.interfaces;

import app.dralabex.network.data.response.BaseResponse;

public interface NetworkCallBack<Response extends BaseResponse> {

    void onResponse(Response response);

    void onSuccess(Response response);

    void onError(int errorCode, String errorMessage);
}

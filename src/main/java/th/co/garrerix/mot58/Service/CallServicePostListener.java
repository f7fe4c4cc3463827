/*
 * Callbacks for a POST: the parsed JSON reply with a code and message, or a network failure.
 */
package th.co.garrerix.mot58.Service;

import org.json.JSONObject;

public interface CallServicePostListener {
    void onNetworkError();
    void onSuccess(JSONObject json, int code, String message);
    void onError(JSONObject json, int code, String message);
}

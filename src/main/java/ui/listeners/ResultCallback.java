package ui.listeners;

import com.bralalor.fesh.MainActivity;

import network.ApiCall;
import network.ApiCallback;
import network.ApiResponse;

public class ResultCallback implements ApiCallback<Boolean> {
    public ResultCallback(MainActivity mainActivity) {
    }

    @Override // network.ApiCallback
    public void onFailure(ApiCall<Boolean> apiCall, Throwable th) {
    }

    /**
     * Switches to the confirmation view only for a successful response whose body is true.
     * Failures and a false body leave the form unchanged.
     */
    @Override // network.ApiCallback
    public void onResponse(ApiCall<Boolean> apiCall, ApiResponse<Boolean> apiResponse) {
        if (!apiResponse.isSuccessful() || !apiResponse.body.booleanValue()) {
            return;
        }
        MainActivity.reportFormLayout.setVisibility(8);
        MainActivity.reportConfirmLayout.setVisibility(0);
    }
}

/*
 * Handles the reply to a report submission. Only an HTTP success whose body is true hides the
 * report form and shows its confirmation; failures and false replies leave the form as it was.
 */
package ui.listeners;

import com.bralalor.fesh.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultCallback implements Callback<Boolean> {
    public ResultCallback(MainActivity mainActivity) {
    }

    @Override // retrofit2.Callback
    public void onFailure(Call<Boolean> apiCall, Throwable th) {
    }

    @Override // retrofit2.Callback
    public void onResponse(Call<Boolean> apiCall, Response<Boolean> apiResponse) {
        if (!apiResponse.isSuccessful() || !apiResponse.body().booleanValue()) {
            return;
        }
        MainActivity.reportFormLayout.setVisibility(8);
        MainActivity.reportConfirmLayout.setVisibility(0);
    }
}

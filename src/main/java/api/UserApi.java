/*
 * Declares one Retrofit GET that returns the user profile for the authorization value the caller
 * passes in.
 */
package api;

import com.bralalor.fesh.model.UserLoginModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * The signed-in user's profile.
 */
public interface UserApi {
    @GET("api/user")
    Call<UserLoginModel> getUser(@Header("Authorization") String authorization);
}

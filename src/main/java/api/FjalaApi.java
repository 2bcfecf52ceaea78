/*
 * Declares the Retrofit endpoints of the dictionary service: looking up a single word, fetching a
 * word's details by numeric id, searching, getting a random word or the one at the "dita" path,
 * and posting a suggestion or an error report. Each method returns an unstarted Call, which the
 * caller enqueues or executes.
 */
package api;

import com.bralalor.fesh.model.Fjala;
import com.bralalor.fesh.model.FjalaSearch;
import com.bralalor.fesh.model.FjalaSugjerim;
import com.bralalor.fesh.model.ReportGabim;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The dictionary API; every call sends the "Authorization" header first.
 */
public interface FjalaApi {
    /**
     * The word goes in the "fjala" query parameter, and one FjalaSearch comes back, unlike search,
     * which returns a list.
     */
    @GET("api/fjalet/find")
    Call<FjalaSearch> findWord(@Header("Authorization") String authorization, @Query("fjala") String fjala);

    /**
     * The id fills the {id} segment, so getWordDetails(token, 42) requests api/fjalet/42.
     */
    @GET("api/fjalet/{id}")
    Call<Fjala> getWordDetails(@Header("Authorization") String authorization, @Path("id") int id);

    @GET("api/fjalet/search")
    Call<List<FjalaSearch>> search(@Header("Authorization") String authorization, @Query("q") String query);

    @GET("api/fjalet/random")
    Call<Fjala> getRandomWord(@Header("Authorization") String authorization);

    @GET("api/fjalet/dita")
    Call<Fjala> getFjala(@Header("Authorization") String authorization);

    @POST("api/sugjerime")
    Call<Boolean> suggestWord(@Header("Authorization") String authorization, @Body FjalaSugjerim sugjerim);

    @POST("api/raporte")
    Call<Boolean> sendReport(@Header("Authorization") String authorization, @Body ReportGabim report);
}

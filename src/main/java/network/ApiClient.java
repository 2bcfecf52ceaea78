/*
 * Builds the Retrofit client lazily on the first getClient call and then hands back the same
 * instance; WordsAdapter creates its FjalaApi from it. Its Gson names each field by the field's
 * JsonKey value and falls back to the Java field name. Callbacks run through callbackExecutor, so
 * Callback code may call LiveData.setValue and touch views.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import serialization.JsonKey;

/**
 * The one Retrofit client of the dictionary API. Fields are named by their @JsonKey, and
 * callbacks run on the main thread.
 */
public final class ApiClient {
    public static final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            // For example, UserLoginModel.Name carries JsonKey("name") and maps to "name"; a field
            // without the annotation keeps its own name, since IDENTITY leaves it unchanged.
            JsonKey key = field.getAnnotation(JsonKey.class);
            return key != null ? key.value() : FieldNamingPolicy.IDENTITY.translateName(field);
        }
    }).create();
    /**
     * The method reference to Handler.post turns the main-looper handler into an Executor.
     */
    public static final Executor callbackExecutor = new Handler(Looper.getMainLooper())::post;
    public static Retrofit retrofit;

    /**
     * Synchronized, so two threads making the first call cannot build two clients.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://sso.service.example/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(callbackExecutor)
                    .build();
        }
        return retrofit;
    }
}

package network;

import retrofit2.Retrofit;

/**
 * The Retrofit client that DrawerActivity builds once per process.
 */
public final class ApiClientHolder {
    public static Retrofit instance;
}

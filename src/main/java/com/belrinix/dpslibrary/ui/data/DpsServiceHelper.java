package com.belrinix.dpslibrary.ui.data;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.SimpleXMLConverter;

/**
 * <p>This is a helper class to access the {@link DpsAPI} functionality </p>
 */
public class DpsServiceHelper {

    private static String ENDPOINT = "https://sec.paymentexpress.com";
    private static DpsAPI dpsAPI;

    /**
     * Points the API at another PxPost host (the app's setting) before its first use.
     */
    public static void setEndpoint(String endpoint) {
        ENDPOINT = endpoint;
        dpsAPI = null;
    }

    /**
     * The first call builds the adapter and API; later calls return that same instance. The check
     * is not synchronised, so simultaneous first calls may each build one.
     */
    public static DpsAPI getDpsServiceApi() {
        if (dpsAPI == null) {
            dpsAPI = getRestAdapter().create(DpsAPI.class);
        }
        return dpsAPI;
    }

    /**
     * Create the RestAdapter for the DPS endpoint.
     *
     * @return RestAdapter used to create the {@link DpsAPI}.
     */
    private static RestAdapter getRestAdapter() {
        ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public Throwable handleError(final RetrofitError cause) {
                // Every Retrofit failure becomes a RuntimeException with a message chosen by its
                // kind, keeping the original error as the cause. Kinds other than network and
                // HTTP, such as conversion errors, get the generic message.
                return new RuntimeException(
                        cause.getKind() == RetrofitError.Kind.NETWORK ?
                                "A network error occurred" :
                                cause.getKind() == RetrofitError.Kind.HTTP ?
                                        "Something went wrong, please try again later" : "An error occurred. Please try again",
                        cause);
            }
        };

        // Request bodies carry credentials and card data, so they are not logged.
        return new RestAdapter.Builder()
                .setEndpoint(ENDPOINT)
                .setConverter(new SimpleXMLConverter())
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setErrorHandler(errorHandler)
                .build();
    }
}

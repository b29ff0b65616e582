package com.bralevo.meraevents.networking;

import com.bralevo.meraevents.util.APIConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services. One Retrofit instance serves the whole process; String bodies go
 * through the scalars converter, everything else through Gson.
 */
public class ServiceGenerator {

    /**
     * Scalars is added before Gson because Retrofit asks the converters in order, and Gson would
     * otherwise also take String bodies and parse them as JSON.
     */
    private static final Retrofit RETROFIT = new Retrofit.Builder()
            .baseUrl(APIConstants.BASE_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * Each call makes a new service proxy. All proxies share RETROFIT's base URL and converters.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return RETROFIT.create(serviceClass);
    }

    /** The shared instance, used to convert error bodies with the same converters. */
    public static Retrofit retrofit() {
        return RETROFIT;
    }
}

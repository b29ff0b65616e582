package com.bralevo.meraevents.util;

import com.bralevo.meraevents.networking.ServiceGenerator;
import com.bralevo.meraevents.response.CommonError;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * Reads the error body of an unsuccessful Retrofit response.
 */
public class ErrorUtils {

    /**
     * Converts the error body with the app's Retrofit converters. A body that cannot be read
     * gives an empty CommonError (its getResponse() is null), which the callers' catch blocks
     * handle.
     */
    public static CommonError parseError(Response<?> response) {
        // These are the same converters as the service calls, so the error JSON is read by Gson.
        // The empty annotation array means the target carries no annotations.
        Converter<ResponseBody, CommonError> converter =
                ServiceGenerator.retrofit().responseBodyConverter(CommonError.class, new Annotation[0]);
        try {
            // Only an IOException becomes an empty CommonError; any other exception from
            // conversion reaches the caller.
            return converter.convert(response.errorBody());
        } catch (IOException e) {
            return new CommonError();
        }
    }
}

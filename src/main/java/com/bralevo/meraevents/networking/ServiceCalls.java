package com.bralevo.meraevents.networking;

import com.bralevo.meraevents.model.CategoriesResponseModel;
import com.bralevo.meraevents.model.CityList;
import com.bralevo.meraevents.model.EventsDetailMEModel;
import com.bralevo.meraevents.model.EventsList;
import com.google.gson.JsonElement;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Retrofit description of the server API. Paths are relative to APIConstants.BASE_URL. GET calls
 * take their parameters as a query map, POST calls as a form; the session argument is sent back
 * as the Cookie header.
 */
public interface ServiceCalls {

    /**
     * Retrofit leaves the Cookie header out when the session is null.
     */
    @GET("cities")
    Call<CityList> getCityList(@QueryMap Map<String, String> params, @Header("Cookie") String session);

    @GET("categories")
    Call<CategoriesResponseModel> getCategories();

    /**
     * Events, categories and details send no session, so they carry no Cookie header.
     */
    @GET("events")
    Call<EventsList> getEvents(@QueryMap Map<String, String> params);

    /**
     * Only the city, category, event and detail calls are parsed into typed models. The others
     * return a raw JsonElement that callers read key by key.
     */
    @GET("event/details")
    Call<EventsDetailMEModel> getEventDetails(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bookmark/add")
    Call<JsonElement> saveEventBookmark(@FieldMap Map<String, String> params, @Header("Cookie") String session);

    @FormUrlEncoded
    @POST("bookmark/remove")
    Call<JsonElement> removeEventBookmark(@FieldMap Map<String, String> params, @Header("Cookie") String session);

    @GET("bookmarks")
    Call<JsonElement> getBookmarkEvents(@QueryMap Map<String, String> params, @Header("Cookie") String session);

    @FormUrlEncoded
    @POST("login")
    Call<JsonElement> userLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("signup")
    Call<JsonElement> userSignup(@FieldMap Map<String, String> params);

    /**
     * The same profile path serves GET for reading and POST for updating.
     */
    @GET("profile")
    Call<JsonElement> viewProfile(@Header("Cookie") String session);

    @FormUrlEncoded
    @POST("profile")
    Call<JsonElement> updateProfile(@FieldMap Map<String, String> params, @Header("Cookie") String session);

    @FormUrlEncoded
    @POST("profile/password")
    Call<JsonElement> changePassword(@FieldMap Map<String, String> params, @Header("Cookie") String session);

    /** The body is JSON text, sent as is (text/plain) by the scalars converter. */
    @POST("order/calculate")
    Call<JsonElement> ticketCalculation(@Body String jsonBody, @Header("Cookie") String session);

    /** Same JSON body as ticketCalculation. */
    @POST("order/book")
    Call<JsonElement> getBooking(@Body String jsonBody, @Header("Cookie") String session);

    @GET("mytickets")
    Call<JsonElement> myTickets(@QueryMap Map<String, String> queryData, @Header("Cookie") String session);
}

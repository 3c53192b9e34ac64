package com.pelravex.apis;

import com.pelravex.model.BasicResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * GET endpoints. The user is identified by the Authorization header that ApiClient adds.
 */
public interface GetCallApiInterface {

    @GET("logout")
    Call<BasicResponseModel> getLogoutResponse();
}

/*
 * Retrofit interface that posts a multipart body to /api/save_image_api asynchronously and hands
 * the raw HTTP Response to the callback.
 */
package com.beldeza.mahendidesign2016;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

public interface AttendenceAPI {

    @POST("/api/save_image_api")
    void submitData(@Body MultipartTypedOutput multipartTypedOutput, Callback<Response> stringCallback);

}

/*
 * Retrofit interface that fetches /api/all_images_api asynchronously and delivers a DemoModel list
 * to the callback.
 */
package com.beldeza.mahendidesign2016;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

public interface DemoAPI {

    @GET("/api/all_images_api")
    void getImages(Callback<List<DemoModel>> modelCallback);

}

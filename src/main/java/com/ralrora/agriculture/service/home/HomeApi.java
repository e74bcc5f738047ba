/*
 * Declares the Retrofit GET endpoints for the home screen's banners, channels and floors. Each
 * takes its full address through @Url and returns an Observable of the HttpResponse wrapper around
 * a list.
 */
package com.ralrora.agriculture.service.home;

import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.home.entity.BannerEntity;
import com.ralrora.agriculture.service.home.entity.ChannelEntity;
import com.ralrora.agriculture.service.home.entity.FloorEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface HomeApi {

    @GET
    Observable<HttpResponse<List<BannerEntity>>> getBanners(@Url String url);

    @GET
    Observable<HttpResponse<List<ChannelEntity>>> getChannels(@Url String url);

    @GET
    Observable<HttpResponse<List<FloorEntity>>> getFloors(@Url String url);
}

/*
 * Serves home-screen data from two sources. The network methods build a RestRequest for banners,
 * channels or floors and call HomeApi through RestClient. getBanners and saveBanner read and write
 * the local banner table through HomeDao, taken from the shared AppDatabase instance. Only banners
 * have a local copy; channels and floors come from the network alone.
 */
package com.ralrora.agriculture.service.home;

import android.arch.lifecycle.LiveData;

import com.ralrora.agriculture.service.base.AppDatabase;
import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.base.RestClient;
import com.ralrora.agriculture.service.base.RestRequest;
import com.ralrora.agriculture.service.home.dao.HomeDao;
import com.ralrora.agriculture.service.home.entity.BannerEntity;
import com.ralrora.agriculture.service.home.entity.ChannelEntity;
import com.ralrora.agriculture.service.home.entity.FloorEntity;

import io.reactivex.Observable;

import java.util.List;

public class HomeClient {

    public static Observable<HttpResponse<List<BannerEntity>>> doGetBanners() {
        RestRequest request = new RestRequest.Builder("banner/list.json").build();
        return RestClient.getService(HomeApi.class).getBanners(request.getUrl());
    }

    public static Observable<HttpResponse<List<ChannelEntity>>> doGetChannels() {
        RestRequest request = new RestRequest.Builder("channel.json").build();
        return RestClient.getService(HomeApi.class).getChannels(request.getUrl());
    }

    public static Observable<HttpResponse<List<FloorEntity>>> doGetFloor() {
        RestRequest request = new RestRequest.Builder("floor.json").build();
        return RestClient.getService(HomeApi.class).getFloors(request.getUrl());
    }


    private static HomeDao getHomeDao() {
        return AppDatabase.getInstance().homeDao();
    }


    /**
     * Returns LiveData that Room refreshes whenever the banner table changes. Observers therefore
     * see the list written by saveBanner without calling this again.
     */
    public static LiveData<List<BannerEntity>> getBanners() {
        return getHomeDao().getBanners();
    }

    /**
     * Clears the table before inserting so that the stored banners end up exactly matching list.
     * The delete and the insert run as two separate transactions, one after the other.
     */
    public static void saveBanner(List<BannerEntity> list) {
        getHomeDao().deleteAllBanners();
        getHomeDao().saveBanners(list);
    }
}

/*
 * Holds the goods screen's LiveData and fills it from HTTP calls for tabs, per-tab goods lists,
 * goods detail, notice status, notice toggling and vouchers. Each do* method hands a GoodsClient
 * or VoucherClient request to executeHttp with a BaseResponseObserver. Most of them set one
 * LiveData on success and a matching error LiveData on failure, and onEnd does nothing. Observers
 * read results only through these fields, so a later call replaces the value an earlier one left.
 */
package com.ralrora.agriculture.ui.goods.viewModel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.support.annotation.NonNull

import com.ralrora.agriculture.common.viewmodel.BaseAndroidViewModel
import com.ralrora.agriculture.service.base.BaseResponseObserver
import com.ralrora.agriculture.service.base.HttpResponseException
import com.ralrora.agriculture.service.goods.GoodsClient
import com.ralrora.agriculture.service.goods.entity.GoodsDetailEntity
import com.ralrora.agriculture.service.goods.entity.GoodsListEntity
import com.ralrora.agriculture.service.goods.entity.GoodsNoticeEntity
import com.ralrora.agriculture.service.goods.entity.TabEntity
import com.ralrora.agriculture.service.user.VoucherClient
import com.ralrora.agriculture.service.user.entity.VoucherEntity

class GoodsViewModel(@NonNull application: Application) : BaseAndroidViewModel(application) {

    /**
     * tab数据
     */
    val tabEntityLists = MutableLiveData<ArrayList<TabEntity>>()
    /**
     * tab数据
     */
    val tabEntityListsError = MutableLiveData<HttpResponseException>()

    /**
     * 拉去商品列表
     */
    fun doGoodList(tabId: String) {
        executeHttp(GoodsClient.doGoodList(tabId), object : BaseResponseObserver<GoodsListEntity>() {
            override fun onSuccess(value: GoodsListEntity?) {
                // A null body is still assigned, so observers of data must handle null.
                data.value = value
            }

            override fun onError(e: HttpResponseException?) {
                // Pairs the error with tabId, so a listener on the shared dataError can tell which
                // tab's request failed.
                dataError.value = ListHttpResponseException(tabId, e)
            }

            override fun onEnd() {
                // ignore
            }
        })
    }

    /**
     * data is not keyed by tab, so a response for one tab replaces whatever another tab left here.
     */
    val data = MutableLiveData<GoodsListEntity>()
    val dataError = MutableLiveData<ListHttpResponseException>()

    /**
     * 商品详情
     */
    fun doGoodDetail(goodsId: String, type: String, groupId: String) {
        executeHttp(GoodsClient.doGoodDetail(goodsId, type, groupId), object : BaseResponseObserver<GoodsDetailEntity>() {
            override fun onSuccess(value: GoodsDetailEntity?) {
                goodsDetail.value = value
            }

            override fun onError(e: HttpResponseException?) {
                goodsDetailError.value = e
            }

            override fun onEnd() {
                // ignore
            }
        })
    }

    val goodsDetail = MutableLiveData<GoodsDetailEntity>()

    fun doObtainTab() {
        executeHttp(GoodsClient.doObtainTab(), object : BaseResponseObserver<ArrayList<TabEntity>>() {
            override fun onSuccess(value: ArrayList<TabEntity>?) {
                tabEntityLists.value = value

            }

            override fun onError(e: HttpResponseException?) {
                tabEntityListsError.value = e
            }

            override fun onEnd() {
                // ignore
            }
        })

    }

    /**
     * 商品订阅信息
     */
    fun doGoodNotice(type: String, goodsId: String) {
        executeHttp(GoodsClient.doGoodNotice(type, goodsId), object : BaseResponseObserver<GoodsNoticeEntity>() {
            override fun onSuccess(value: GoodsNoticeEntity?) {
                goodNotice.value = value
            }

            override fun onError(e: HttpResponseException?) {
                goodNoticeError.value = e
            }

            override fun onEnd() {
                // ignore
            }

        })
    }

    val goodNotice = MutableLiveData<GoodsNoticeEntity>()
    val couponsDate = MutableLiveData<List<VoucherEntity>>()
    val allCouponsDate = MutableLiveData<List<VoucherEntity>>()

    val couponsError = MutableLiveData<HttpResponseException?>()
    /**
     * Unlike the other pairs, setGoodNotice carries both outcomes as a BooleanResponse, so one
     * observer handles both success and failure.
     */
    val setGoodNotice = MutableLiveData<BooleanResponse>()
    val goodNoticeError = MutableLiveData<HttpResponseException>()
    val goodsDetailError = MutableLiveData<HttpResponseException>()

    fun doSetGoodNotice(status: Int, type: String, goodsId: String) {
        executeHttp(GoodsClient.doSetGoodNotice(status, type, goodsId), object : BaseResponseObserver<Any>() {
            override fun onSuccess(value: Any?) {
                // A status of 0 yields an empty message. Any other status, such as 1, yields the
                // reminder text.
                if (status == 0)
                    setGoodNotice.value = BooleanResponse(true, "")
                else
                    setGoodNotice.value = BooleanResponse(true, "活动开始前3分钟提醒你")

            }

            override fun onError(e: HttpResponseException?) {
                // If e is null the message is null too, which is why BooleanResponse.msg is
                // nullable.
                setGoodNotice.value = BooleanResponse(false, e?.alert)
            }

            override fun onEnd() {
                // ignore
            }

        })
    }

    fun doGetGoodsVouchers(all: Int) {

        executeHttp(VoucherClient.doGetGoodsVouchers(all), object : BaseResponseObserver<List<VoucherEntity>?>() {
            override fun onSuccess(value: List<VoucherEntity>?) {

                // all selects the target: 0 fills couponsDate, and any other value, such as 1,
                // fills allCouponsDate. This lets the two lists load side by side without
                // overwriting each other.
                if (all == 0) {
                    couponsDate.value = value
                } else {
                    allCouponsDate.value = value
                }
            }

            override fun onError(e: HttpResponseException?) {

                // Only the all == 0 request reports failures. For other values, couponsError is
                // left unchanged and allCouponsDate keeps its previous value.
                if (all == 0) {
                    couponsError.value = e
                }


            }

            override fun onEnd() {
                // ignore
            }

        })
    }

}

/*
 * Retrofit interface for the one PxPost request, returning the parsed DpsResponse through an
 * RxJava Observable.
 */
package com.belrinix.dpslibrary.ui.data;

import com.belrinix.dpslibrary.ui.data.model.DpsPostPayment;
import com.belrinix.dpslibrary.ui.data.model.DpsResponse;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

import rx.Observable;

/**
 * <p>This is the interface for the Dps API. </p>
 */
public interface DpsAPI {

    /**
     * The body is serialized by the adapter's SimpleXML converter, so the header declares XML.
     */
    @Headers("content-type: text/xml")
    @POST("/pxpost.aspx")
    Observable<DpsResponse> dpsMakePayment(@Body DpsPostPayment dpsPostPayment);

}

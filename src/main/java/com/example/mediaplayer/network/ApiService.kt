/*
 * Declares the Retrofit POST calls for the login-code flow. Each call sends a map as the JSON body
 * and emits the wrapped reply as an RxJava Observable.
 */
package com.example.mediaplayer.network

import com.example.mediaplayer.models.ReceiveDataModel
import com.example.mediaplayer.models.response.LoginUserModel
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Keeps the map's Any type argument from becoming a wildcard, which Retrofit cannot use as a body
 * type.
 */
@JvmSuppressWildcards
interface ApiService {

    @POST("AccountApi/RequestLoginCode")
    fun getVerificationCode(@Body body: HashMap<String, Any>)
            : Observable<ReceiveDataModel<Boolean>>


    @POST("AccountApi/ConfirmLoginCode?flag=false")
    fun confirmLoginCode(@Body body: HashMap<String, Any>)
            : Observable<ReceiveDataModel<LoginUserModel>>

}

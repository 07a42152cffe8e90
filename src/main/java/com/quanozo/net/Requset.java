/*
 * Declares a Retrofit service interface. Each method describes one POST request to the server and
 * the type its response body is converted into, and returns an unstarted Call that the caller
 * executes or enqueues. All but one method target the same shared service path, so the parameters
 * in the caller's map decide which operation the server runs. @QueryMap methods put those
 * parameters in the URL query string, while @FormUrlEncoded methods send them as an
 * x-www-form-urlencoded body. Paths have no leading slash, so Retrofit resolves them against the
 * base URL's path.
 */
package com.quanozo.net;

import com.quanozo.messageevent.HttpData_Bind;
import com.quanozo.messageevent.HttpData_ChangePassword;
import com.quanozo.messageevent.HttpData_IsOffLine;
import com.quanozo.messageevent.HttpData_OffLine;
import com.quanozo.messageevent.HttpData_PIN;
import com.quanozo.messageevent.HttpData_PhoneLogin;
import com.quanozo.messageevent.HttpData_RegisterGive;
import com.quanozo.messageevent.HttpData_Regiter;
import com.quanozo.messageevent.HttpData_ThirdLogin;
import com.quanozo.messageevent.HttpData_UnBind;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public  interface Requset {
    /**
     * The body comes back as a plain String, so the Retrofit instance must have a converter that
     * can produce String.
     */
    @POST("quanozo-server/rest/api/service")
    Call<String> getString_Post(@QueryMap Map<String, String> options);

    @POST("quanozo-server/rest/api/service")
    Call<HttpData_IsOffLine> getHttpData_IsOffLine(@QueryMap Map<String, String> options );

    @FormUrlEncoded
    @POST("quanozo-server/member/modifyPassword.do")
    Call<HttpData_ChangePassword> getHttpData_ChangePassword_Post(@Field("memberName") String memberName, @Field("password") String password, @Field("resource")  String resource );

    @FormUrlEncoded
    @POST("quanozo-server/rest/api/service")
    Call<HttpData_Regiter> getHttpData_Register_Post(@FieldMap Map<String, String> options );

    @POST("quanozo-server/rest/api/service")
    Call<HttpData_RegisterGive> getHttpData_RegisterGive_Post(@QueryMap Map<String, String> options );

    @FormUrlEncoded
    @POST("quanozo-server/rest/api/service")
    Call<HttpData_PhoneLogin> getHttpData_PhoneLogin_Post(@FieldMap Map<String, String> options );

    @POST("quanozo-server/rest/api/service")
    Call<HttpData_OffLine> getHttpData_OffLine_Post(@QueryMap Map<String, String> options );

    @POST("quanozo-server/rest/api/service")
    Call<HttpData_PIN> getHttpData_PIN_Post(@QueryMap Map<String, String> options );

    @POST("quanozo-server/rest/api/service")
    Call<HttpData_ThirdLogin> getHttpData_ThirdLogin_Post(@QueryMap Map<String, String> options );

    @FormUrlEncoded
    @POST("quanozo-server/rest/api/service")
    Call<HttpData_Bind> getHttpData_Bind_Post(@FieldMap Map<String, String> options );

    @POST("quanozo-server/rest/api/service")
    Call<HttpData_UnBind> getHttpData_UnBind_Post(@QueryMap Map<String, String> options );

}

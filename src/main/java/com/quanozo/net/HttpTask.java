package com.quanozo.net;

import android.content.Context;

import com.quanozo.R;
import com.quanozo.messageevent.HttpData;
import com.quanozo.messageevent.MessageEvent;
import com.quanozo.messageevent.ToastData;
import com.quanozo.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Sends the screens' requests to the app's server (base URL from the string resource
 * server_url) and posts each reply on EventBus under its message name, followed by
 * "201705271347" (hide the progress bar). A failed request posts a toast instead of a reply.
 */
public class HttpTask {
    /**
     * What an SMS code is asked for; sent to the server as the type's name.
     */
    public enum PINtype {
        Authentcation, bind, changpassword, register
    }

    private final Context m_context;
    private final Requset m_requset;

    public HttpTask(Context context) {
        m_context = context;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.server_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        m_requset = retrofit.create(Requset.class);
    }

    /**
     * Phone login; verified is true once the device has been confirmed with an SMS code.
     */
    public void phoneLogin(String phone, String password, boolean verified) {
        Map<String, String> p = params("service", "phoneLogin", "memberName", phone,
                "password", password, "deviceKey", AppUtils.DeviceKey(m_context),
                "verified", verified ? "1" : "0");
        send(m_requset.getHttpData_PhoneLogin_Post(p), "201705262025", true);
    }

    /**
     * Third-party login: asks whether the platform account is bound to a member.
     */
    public void Determine_whether_the_third_party_account_has_been_registered(String name, String uid, String iconurl, String gender, String platform) {
        Map<String, String> p = params("service", "thirdLogin", "name", name, "uid", uid,
                "iconurl", iconurl, "gender", gender, "platform", platform);
        send(m_requset.getHttpData_ThirdLogin_Post(p), "201705262024", false);
    }

    public void getPIN(String phone, PINtype type) {
        Map<String, String> p = params("service", "getPIN", "phone", phone, "type", type.name());
        send(m_requset.getHttpData_PIN_Post(p), "201705311451", true);
    }

    /**
     * Binds a platform account to a phone; an empty phone makes the platform account a member of
     * its own. flag "0" only binds to an existing phone account.
     */
    public void bind(String phone, String password, String name, String uid, String iconurl, String gender, String platform, String flag) {
        Map<String, String> p = params("service", "bind", "phone", phone, "password", password,
                "name", name, "uid", uid, "iconurl", iconurl, "gender", gender,
                "platform", platform, "flag", flag, "deviceKey", AppUtils.DeviceKey(m_context));
        send(m_requset.getHttpData_Bind_Post(p), "201706011459", false);
    }

    public void unbind(int memberid, String platform) {
        Map<String, String> p = params("service", "unbind", "memberId", String.valueOf(memberid),
                "platform", platform);
        send(m_requset.getHttpData_UnBind_Post(p), "201706051035", false);
    }

    public void offline(int memberid) {
        Map<String, String> p = params("service", "offline", "memberId", String.valueOf(memberid));
        send(m_requset.getHttpData_OffLine_Post(p), "201706051040", false);
    }

    public void changepassword(String memberName, String password, String resource) {
        send(m_requset.getHttpData_ChangePassword_Post(memberName, password, resource), "201706061815", false);
    }

    public void register(String phone, String password) {
        Map<String, String> p = params("service", "register", "phone", phone, "password", password,
                "deviceKey", AppUtils.DeviceKey(m_context));
        send(m_requset.getHttpData_Register_Post(p), "201706051045", true);
    }

    public void registerGive(String memberid) {
        Map<String, String> p = params("service", "registerGive", "memberId", memberid);
        send(m_requset.getHttpData_RegisterGive_Post(p), "201706061814", false);
    }

    /**
     * Request parameters from name, value pairs; a null value is sent as "" (Retrofit refuses nulls
     * in a query or field map).
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return map;
    }

    /**
     * Enqueues the call and posts its reply under name. With toastIfRefused, a reply whose status
     * is not 1 also posts the server's message as a toast.
     */
    private static <T extends MessageEvent> void send(Call<T> call, final String name, final boolean toastIfRefused) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                if (body == null) {
                    onFailure(call, null);
                    return;
                }
                EventBus.getDefault().post(body.setMessageName(name));
                if (toastIfRefused && body instanceof HttpData && ((HttpData<?>) body).getStatus() != 1) {
                    EventBus.getDefault().post(new ToastData().setText(((HttpData<?>) body).getMessage()));
                }
                EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                EventBus.getDefault().post(new ToastData().setText("网络连接失败"));
                EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
            }
        });
    }
}

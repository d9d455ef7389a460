/*
 * Wraps the app's HTTP API as RxJava observables, one public method per server action. Most
 * methods build a form POST to a single endpoint, told apart by the "action" field. Each of these
 * stamps the request with the current time in milliseconds as "randomstr". It signs the request by
 * hashing the field names and values, joined in field-name order, plus a fixed suffix. The
 * inherited observe wraps the Retrofit call, and a map step then turns any non-"SUCC" reply code
 * into a Fault error or unwraps the payload. fetchQqUnionId is the exception: it issues a plain
 * GET to an absolute URL and returns the raw body text.
 */
package com.ls.lishi.business.http.loader;

import com.ls.lishi.LsApplication;
import com.ls.lishi.business.http.bean.BaseSubject;
import com.ls.lishi.business.http.bean.CategoryBean;
import com.ls.lishi.business.http.bean.HomePageInfo;
import com.ls.lishi.business.http.bean.MinePageInfo;
import com.ls.lishi.business.http.bean.NoDateSubject;
import com.ls.lishi.business.http.bean.PushSetBean;
import com.ls.lishi.business.http.bean.ShareBean;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.business.http.bean.VersionBean;
import com.ls.lishi.business.http.retrofit.Fault;
import com.ls.lishi.business.http.retrofit.ObjectLoader;
import com.ls.lishi.business.http.retrofit.RetrofitManager;
import com.ls.lishi.utils.StringUtil;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Each instance builds its own Retrofit proxy in the constructor, so a loader is usable as soon as
 * it is constructed and holds no per-request state.
 */
public class LiShiLoader extends ObjectLoader {
    /**
     * Retrofit-generated implementation of LSLoadService; every public request method below goes
     * through it.
     */
    private LSLoadService loadService;

    public LiShiLoader() {
        // RetrofitManager supplies the shared Retrofit configuration, so the relative
        // "/api/app.php" paths resolve against whatever base URL it was built with.
        loadService = RetrofitManager.getInstance().create(LSLoadService.class);
    }

    /**
     * Every POST here goes to the same path and is form-encoded. The parameters are declared in
     * the same field-name order that the matching loader method uses when it builds the signature
     * text. "signcode" is always last and is never part of the signed text.
     */
    public interface LSLoadService {
        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<NoDateSubject> requestMobileCode(
                @Field("action") String action,
                @Field("mobile") String mobile,
                @Field("randomstr") String rs,
                @Field("yw") String yw,
                @Field("signcode") String signCode
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<BaseSubject<UserInfo>> requestRegister(
                @Field("action") String action,
                @Field("chkcode") String chkCode,
                @Field("clientId") String clientId,
                @Field("mobile") String mobile,
                @Field("password") String pwd,
                @Field("randomstr") String rs,
                @Field("signcode") String signCode
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<BaseSubject<HomePageInfo>> requestHomePage(
                @Field("action") String action,
                @Field("randomstr") String rs,
                @Field("token") String token,
                @Field("signcode") String signCode
        );

        @GET
        Observable<ResponseBody> fetchRawUrl(
                @Url String url
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<BaseSubject<UserInfo>> requestLogin(
                @Field("action") String action,
                @Field("clientId") String clientId,
                @Field("mobile") String mobile,
                @Field("password") String pwd,
                @Field("randomstr") String rs,
                @Field("signcode") String signCode
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<BaseSubject<UserInfo>> requestThirdLogin(
                @Field("action") String action,
                @Field("bindtype") String bindtype,
                @Field("clientId") String clientId,
                @Field("randomstr") String rs,
                @Field("unionid") String unionId,
                @Field("signcode") String signCode
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<BaseSubject<UserInfo>> requestForgetPassword(
                @Field("action") String action,
                @Field("chkcode") String chkCode,
                @Field("clientId") String clientId,
                @Field("mobile") String mobile,
                @Field("password") String pwd,
                @Field("randomstr") String rs,
                @Field("signcode") String signCode
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<BaseSubject<UserInfo>> requestThirdBind(
                @Field("action") String action,
                @Field("bindtype") String bindtype,
                @Field("chkcode") String chkCode,
                @Field("clientId") String clientId,
                @Field("mobile") String mobile,
                @Field("randomstr") String rs,
                @Field("unionid") String unionId,
                @Field("signcode") String signCode
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<BaseSubject<MinePageInfo>> requestMineInfo(
                @Field("action") String action,
                @Field("randomstr") String rs,
                @Field("token") String token,
                @Field("signcode") String signCode
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<BaseSubject<UserInfo>> requestLoginWithCode(
                @Field("action") String action,
                @Field("chkcode") String chkcode,
                @Field("clientId") String clientId,
                @Field("mobile") String mobile,
                @Field("randomstr") String rs,
                @Field("signcode") String signCode
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<BaseSubject<VersionBean>> requestVersion(
                @Field("action") String action,
                @Field("platform") String platform,
                @Field("randomstr") String rs,
                @Field("versionCode") String versionCode,
                @Field("versionName") String versionName,
                @Field("signcode") String signCode
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<NoDateSubject> requestLogout(
                @Field("action") String action,
                @Field("randomstr") String rs,
                @Field("token") String token,
                @Field("signcode") String signCode
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<BaseSubject<ShareBean>> requestShareInfo(
                @Field("action") String action,
                @Field("randomstr") String rs,
                @Field("token") String token,
                @Field("signcode") String signCode
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<NoDateSubject> requestBindClientId(
                @Field("action") String action,
                @Field("clientId") String clientId,
                @Field("randomstr") String rs,
                @Field("token") String token,
                @Field("signcode") String signCode
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<BaseSubject<CategoryBean>> requestCategories(
                @Field("action") String action,
                @Field("randomstr") String rs,
                @Field("token") String token,
                @Field("signcode") String signCode
        );

        @FormUrlEncoded
        @POST("/api/app.php")
        Observable<BaseSubject<PushSetBean>> requestPushSettings(
                @Field("action") String action,
                @Field("clientId") String clientId,
                @Field("optype") String optype,
                @Field("randomstr") String rs,
                @Field("signcode") String signCode
        );
    }

    /**
     * Multipart upload declaration. The part name on the image parameter smuggles a filename into
     * the Content-Disposition header, so the server sees the file part as "image.jpg".
     */
    public interface LiShiUpload {
        @Multipart
        @POST("/appupload.php")
        Observable<ResponseBody> uploadImage(
                @Part("token") RequestBody token,
                @Part("thumbs") RequestBody thumbs,
                @Part("rename_w") RequestBody renameW,
                @Part("file\"; filename=\"image.jpg\"") RequestBody img
        );
    }

    /**
     * Emits the server's "result" message when the code request succeeds. The mobile and yw values
     * are sent as given and are also included in the signature.
     */
    public Observable<String> sendMobileCode(String mobile, String yw) {
        // The time in milliseconds serves as the per-request random string. Two calls in the same
        // millisecond get the same value.
        String randomstr = String.valueOf(System.currentTimeMillis());
        // Example: with mobile "m1", yw "y1" and randomstr "42", the text is
        // "actioncommon_mobileCodemobilem1randomstr42ywy1". The fixed suffix is appended before
        // hashing.
        String pretext = "action" + "common_mobileCode" +
                "mobile" + mobile + "randomstr" + randomstr + "yw" + yw;
        // The argument order must match requestMobileCode's parameters, and the values must be the
        // same ones used in pretext, or the signcode will not correspond to the fields sent.
        return observe(loadService.requestMobileCode(
                "common_mobileCode",
                mobile,
                randomstr,
                yw,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<NoDateSubject, String>() {
            @Override
            public String call(NoDateSubject noDateSubject) {
                // The comparison ignores case, so "succ" also counts as success. Any other code
                // ends the stream with a Fault carrying the code and the server's message,
                // delivered to the subscriber's onError.
                if (!noDateSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(noDateSubject.code, noDateSubject.result);
                }
                // NoDateSubject carries no payload, so the server's message text is the only value
                // emitted.
                return noDateSubject.result;
            }
        });
    }

    /**
     * Registers with the mobile number, SMS check code and password. The device's client id is
     * taken from the application rather than passed in. Emits the UserInfo from the reply's data
     * field.
     */
    public Observable<UserInfo> register(String checkCode, String mobile, String password) {
        // The same client id goes into both the form field and the signed text, so it is read once
        // into a local.
        String clientId = LsApplication.getInstance().getClientId();
        String randomstr = String.valueOf(System.currentTimeMillis());
        // The password appears in plain form inside the signed text, between "mobile" and
        // "randomstr", following field-name order.
        String pretext = "action" + "user_register" +
                "chkcode" + checkCode + "clientId" + clientId +
                "mobile" + mobile + "password" + password +
                "randomstr" + randomstr;
        return observe(loadService.requestRegister(
                "user_register",
                checkCode,
                clientId, mobile, password,
                randomstr,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<BaseSubject<UserInfo>, UserInfo>() {
            @Override
            public UserInfo call(BaseSubject<UserInfo> userInfoBaseSubject) {
                if (!userInfoBaseSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(userInfoBaseSubject.code, userInfoBaseSubject.result);
                }
                // Only the data payload is returned. The message text in result is dropped on
                // success.
                return userInfoBaseSubject.data;
            }
        });
    }

    /**
     * Loads home page content for a logged-in token. The token is both sent and signed, after
     * randomstr in field-name order.
     */
    public Observable<HomePageInfo> fetchHomePage(String token) {
        String randomstr = String.valueOf(System.currentTimeMillis());
        String pretext = "action" + "index_index" +
                "randomstr" + randomstr + "token" + token;
        return observe(loadService.requestHomePage(
                "index_index",
                randomstr,
                token,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<BaseSubject<HomePageInfo>, HomePageInfo>() {
            @Override
            public HomePageInfo call(BaseSubject<HomePageInfo> homePageInfoBaseSubject) {
                if (!homePageInfoBaseSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(homePageInfoBaseSubject.code, homePageInfoBaseSubject.result);
                }
                return homePageInfoBaseSubject.data;
            }
        });
    }

    /**
     * The access token is appended to the query string without URL-encoding. The response is
     * returned as raw text for the caller to parse.
     */
    public Observable<String> fetchQqUnionId(String accessToken) {
        return observe(loadService.fetchRawUrl("https://graph.qq.com/oauth2.0/me?unionid=1&access_token=" + accessToken)).map(new Func1<ResponseBody, String>() {
            @Override
            public String call(ResponseBody responseBody) {
                // If reading the body throws IOException, the subscriber receives it as an error.
                String body = "";
                try {
                    // string() reads and closes the whole body, so the body cannot be read a
                    // second time.
                    body = responseBody.string();
                } catch (IOException e) {
                    throw Exceptions.propagate(e);
                }
                return body;
            }
        });
    }

    /**
     * Password login. The signed text lists clientId, mobile, password and randomstr after the
     * action, matching requestLogin's field order.
     */
    public Observable<UserInfo> login(String mobile, String password) {
        String clientId = LsApplication.getInstance().getClientId();
        String randomstr = String.valueOf(System.currentTimeMillis());
        String pretext = "action" + "user_login" +
                "clientId" + clientId + "mobile" + mobile +
                "password" + password + "randomstr" + randomstr;
        return observe(loadService.requestLogin(
                "user_login",
                clientId,
                mobile,
                password,
                randomstr,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<BaseSubject<UserInfo>, UserInfo>() {
            @Override
            public UserInfo call(BaseSubject<UserInfo> userInfoBaseSubject) {
                if (!userInfoBaseSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(userInfoBaseSubject.code, userInfoBaseSubject.result);
                }
                return userInfoBaseSubject.data;
            }
        });
    }

    /**
     * Logs in with an external account id and bind type. Neither a password nor a token is sent;
     * the union id and bind type are signed along with the client id.
     */
    public Observable<UserInfo> thirdLogin(String bindType, String unionId) {
        String clientId = LsApplication.getInstance().getClientId();
        String randomstr = String.valueOf(System.currentTimeMillis());
        String pretext = "action" + "third_login" +
                "bindtype" + bindType + "clientId" + clientId +
                "randomstr" + randomstr + "unionid" + unionId;
        return observe(loadService.requestThirdLogin(
                "third_login", bindType, clientId,
                randomstr,
                unionId,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<BaseSubject<UserInfo>, UserInfo>() {
            @Override
            public UserInfo call(BaseSubject<UserInfo> userInfoBaseSubject) {
                if (!userInfoBaseSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(userInfoBaseSubject.code, userInfoBaseSubject.result);
                }
                return userInfoBaseSubject.data;
            }
        });
    }

    /**
     * Resets the password using an SMS check code. The signed field set is the same as register,
     * differing only in the action name, and it likewise emits a UserInfo on success.
     */
    public Observable<UserInfo> forgetPassword(String checkCode, String mobile, String password) {
        String clientId = LsApplication.getInstance().getClientId();
        String randomstr = String.valueOf(System.currentTimeMillis());
        String pretext = "action" + "user_forgetpwd" +
                "chkcode" + checkCode + "clientId" + clientId +
                "mobile" + mobile + "password" + password +
                "randomstr" + randomstr;
        return observe(loadService.requestForgetPassword(
                "user_forgetpwd",
                checkCode,
                clientId,
                mobile,
                password,
                randomstr,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<BaseSubject<UserInfo>, UserInfo>() {
            @Override
            public UserInfo call(BaseSubject<UserInfo> userInfoBaseSubject) {
                if (!userInfoBaseSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(userInfoBaseSubject.code, userInfoBaseSubject.result);
                }
                return userInfoBaseSubject.data;
            }
        });
    }

    /**
     * Links an external account to a mobile number verified by check code. Seven fields are signed
     * in field-name order: action, bindtype, chkcode, clientId, mobile, randomstr, unionid.
     */
    public Observable<UserInfo> bindThirdLogin(String bindType, String checkCode, String mobile, String unionId) {
        String clientId = LsApplication.getInstance().getClientId();
        String randomstr = String.valueOf(System.currentTimeMillis());
        String pretext = "action" + "third_bindLogin" +
                "bindtype" + bindType + "chkcode" + checkCode +
                "clientId" + clientId + "mobile" + mobile +
                "randomstr" + randomstr + "unionid" + unionId;
        return observe(loadService.requestThirdBind(
                "third_bindLogin", bindType, checkCode,
                clientId,
                mobile,
                randomstr,
                unionId,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<BaseSubject<UserInfo>, UserInfo>() {
            @Override
            public UserInfo call(BaseSubject<UserInfo> userInfoBaseSubject) {
                if (!userInfoBaseSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(userInfoBaseSubject.code, userInfoBaseSubject.result);
                }
                return userInfoBaseSubject.data;
            }
        });
    }

    /**
     * Fetches the user-centre page data for the token. It uses the same four-field token pattern
     * as fetchHomePage with a different action.
     */
    public Observable<MinePageInfo> fetchMineInfo(String token) {
        String randomstr = String.valueOf(System.currentTimeMillis());
        String pretext = "action" + "ucenter_index" +
                "randomstr" + randomstr + "token" + token;
        return observe(loadService.requestMineInfo(
                "ucenter_index",
                randomstr,
                token,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<BaseSubject<MinePageInfo>, MinePageInfo>() {
            @Override
            public MinePageInfo call(BaseSubject<MinePageInfo> minePageInfoBaseSubject) {
                if (!minePageInfoBaseSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(minePageInfoBaseSubject.code, minePageInfoBaseSubject.result);
                }
                return minePageInfoBaseSubject.data;
            }
        });
    }

    /**
     * Uses the same action name as password login but sends chkcode instead of password. Its
     * signature therefore covers action, chkcode, clientId, mobile and randomstr.
     */
    public Observable<UserInfo> loginWithCode(String checkcode, String mobile) {
        String clientId = LsApplication.getInstance().getClientId();
        String randomstr = String.valueOf(System.currentTimeMillis());
        String pretext = "action" + "user_login" +
                "chkcode" + checkcode + "clientId" + clientId +
                "mobile" + mobile + "randomstr" + randomstr;
        return observe(loadService.requestLoginWithCode(
                "user_login", checkcode, clientId, mobile,
                randomstr,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<BaseSubject<UserInfo>, UserInfo>() {
            @Override
            public UserInfo call(BaseSubject<UserInfo> userInfoBaseSubject) {
                if (!userInfoBaseSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(userInfoBaseSubject.code, userInfoBaseSubject.result);
                }
                return userInfoBaseSubject.data;
            }
        });
    }

    /**
     * Update check. It sends neither a token nor a client id, so it can run before login. The
     * version values are passed as strings and signed after randomstr.
     */
    public Observable<VersionBean> fetchVersion(String platform, String versionCode, String versionName) {
        String randomstr = String.valueOf(System.currentTimeMillis());
        String pretext = "action" + "common_upgrade" +
                "platform" + platform + "randomstr" + randomstr +
                "versionCode" + versionCode + "versionName" + versionName;
        return observe(loadService.requestVersion(
                "common_upgrade",
                platform,
                randomstr,
                versionCode,
                versionName,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<BaseSubject<VersionBean>, VersionBean>() {
            @Override
            public VersionBean call(BaseSubject<VersionBean> versionBeanBaseSubject) {
                if (!versionBeanBaseSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(versionBeanBaseSubject.code, versionBeanBaseSubject.result);
                }
                return versionBeanBaseSubject.data;
            }
        });
    }

    /**
     * Emits the server's message on success, like sendMobileCode, since the reply has no data
     * payload.
     */
    public Observable<String> logout(String token) {
        String randomstr = String.valueOf(System.currentTimeMillis());
        String pretext = "action" + "user_logout" +
                "randomstr" + randomstr + "token" + token;
        return observe(loadService.requestLogout(
                "user_logout",
                randomstr,
                token,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<NoDateSubject, String>() {
            @Override
            public String call(NoDateSubject noDateSubject) {
                if (!noDateSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(noDateSubject.code, noDateSubject.result);
                }
                return noDateSubject.result;
            }
        });
    }

    /**
     * The "invest_index" action returns the sharing information for the token's user.
     */
    public Observable<ShareBean> fetchShareInfo(String token) {
        String randomstr = String.valueOf(System.currentTimeMillis());
        String pretext = "action" + "invest_index" +
                "randomstr" + randomstr + "token" + token;
        return observe(loadService.requestShareInfo(
                "invest_index",
                randomstr,
                token,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<BaseSubject<ShareBean>, ShareBean>() {
            @Override
            public ShareBean call(BaseSubject<ShareBean> shareBeanBaseSubject) {
                if (!shareBeanBaseSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(shareBeanBaseSubject.code, shareBeanBaseSubject.result);
                }
                return shareBeanBaseSubject.data;
            }
        });
    }

    /**
     * Unlike the login methods, the client id comes from the caller, so any id can be bound to the
     * token's account.
     */
    public Observable<String> bindClientId(String token, String clientId) {
        String randomstr = String.valueOf(System.currentTimeMillis());
        String pretext = "action" + "common_bindClientId" +
                "clientId" + clientId + "randomstr" + randomstr +
                "token" + token;
        return observe(loadService.requestBindClientId(
                "common_bindClientId",
                clientId,
                randomstr,
                token,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<NoDateSubject, String>() {
            @Override
            public String call(NoDateSubject noDateSubject) {
                if (!noDateSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(noDateSubject.code, noDateSubject.result);
                }
                return noDateSubject.result;
            }
        });
    }

    /**
     * Fetches the category data for the token, following the same token pattern as fetchHomePage.
     */
    public Observable<CategoryBean> fetchCategories(String token) {
        String randomstr = String.valueOf(System.currentTimeMillis());
        String pretext = "action" + "goods_cate" +
                "randomstr" + randomstr + "token" + token;
        return observe(loadService.requestCategories(
                "goods_cate",
                randomstr,
                token,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<BaseSubject<CategoryBean>, CategoryBean>() {
            @Override
            public CategoryBean call(BaseSubject<CategoryBean> categoryBeanBaseSubject) {
                if (!categoryBeanBaseSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(categoryBeanBaseSubject.code, categoryBeanBaseSubject.result);
                }
                return categoryBeanBaseSubject.data;
            }
        });
    }

    /**
     * The optype value is passed through unchanged, and no token is sent. The settings are keyed
     * by the application's client id, and the updated PushSetBean is emitted on success.
     */
    public Observable<PushSetBean> updatePushSettings(String optype) {
        String clientId = LsApplication.getInstance().getClientId();
        String randomstr = String.valueOf(System.currentTimeMillis());
        String pretext = "action" + "common_push" +
                "clientId" + clientId + "optype" + optype + "randomstr" + randomstr;
        return observe(loadService.requestPushSettings(
                "common_push",
                clientId, optype,
                randomstr,
                StringUtil.hash(pretext + "APP_SECRET_PLACEHOLDER")
        )).map(new Func1<BaseSubject<PushSetBean>, PushSetBean>() {
            @Override
            public PushSetBean call(BaseSubject<PushSetBean> pushSetBeanBaseSubject) {
                if (!pushSetBeanBaseSubject.code.equalsIgnoreCase("SUCC")) {
                    throw new Fault(pushSetBeanBaseSubject.code, pushSetBeanBaseSubject.result);
                }
                return pushSetBeanBaseSubject.data;
            }
        });
    }

}

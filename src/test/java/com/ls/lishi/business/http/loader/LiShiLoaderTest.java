/*
 * Checks that the mobile-code request the loader sends is signed over all of its form fields. The
 * first call goes through unchanged and must succeed. Each later call has one piece of the encoded
 * form rewritten by an OkHttp interceptor after signing, and the test server must refuse it with a
 * sign error. tampering builds a Retrofit stack against the test server and plants it into a fresh
 * LiShiLoader by reflection, so the loader's own signing runs before the interceptor sees the
 * body. The issued code is checked last to confirm that no refused call replaced it or reached
 * another number.
 */
package com.ls.lishi.business.http.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ls.lishi.business.http.retrofit.Fault;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LiShiLoaderTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    /** A loader whose signed form has from replaced by to on its way to the server. */
    private static LiShiLoader tampering(final String from, final String to) {
        // The interceptor reads the already-encoded body as UTF-8 text, so from must match the
        // form exactly as encoded. An empty from with an empty to leaves the body unchanged, which
        // is how the first call goes through untouched. The request must carry a body, and it is
        // rebuilt as a POST with the same content type.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Buffer form = new Buffer();
                request.body().writeTo(form);
                RequestBody body = RequestBody.create(request.body().contentType(), form.readUtf8().replace(from, to));
                return chain.proceed(request.newBuilder().post(body).build());
            }
        }).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ShopServer.baseUrl() + "/").client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        LiShiLoader loader = new LiShiLoader();
        // The loader's requests go through this client only because its loadService field is
        // replaced, so the field name must stay as written.
        ReflectionHelpers.setField(loader, "loadService", retrofit.create(LiShiLoader.LSLoadService.class));
        return loader;
    }

    private static Object sendCode(String from, String to) {
        return Flow.await(tampering(from, to).sendMobileCode("13708000040", "0"));
    }

    @Test
    public void theSigncodeCoversEveryFieldAndATamperedOneIsRefused() {
        assertEquals("验证码已发送", sendCode("", ""));
        String issued = ShopServer.lastCode("13708000040");

        // Each pair edits one thing after signing: the mobile number, yw, randomstr or the
        // signcode itself. Each edit must be refused with the same code and message.
        for (String[] change : new String[][]{{"mobile=13708000040", "mobile=13708000041"},
                {"yw=0", "yw=1"}, {"randomstr=1", "randomstr=2"}, {"signcode=", "signcode=0"}}) {
            Fault refused = (Fault) sendCode(change[0], change[1]);
            assertEquals(change[0], "SIGN_ERROR", refused.getErrorCode());
            assertEquals("签名错误", refused.getErrorMessage());
        }
        // A refused request issues no code: the first number keeps the code from the first call,
        // and the tampered-in number never gets one.
        assertEquals(issued, ShopServer.lastCode("13708000040"));
        assertNull(ShopServer.lastCode("13708000041"));
    }
}

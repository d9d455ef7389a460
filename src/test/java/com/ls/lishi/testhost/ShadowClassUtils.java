package com.ls.lishi.testhost;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Host support, not app code: ARouter finds its route classes by listing the APK's dex, which a
 * Robolectric run has not, so the package is listed from the class path instead.
 */
@Implements(value = ClassUtils.class, isInAndroidSdk = false)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName)
            throws IOException, URISyntaxException {
        Set<String> classNames = new HashSet<>();
        Enumeration<URL> folders = ShadowClassUtils.class.getClassLoader()
                .getResources(packageName.replace('.', '/'));
        while (folders.hasMoreElements()) {
            URL folder = folders.nextElement();
            String[] files = "file".equals(folder.getProtocol()) ? new File(folder.toURI()).list() : null;
            for (String file : files == null ? new String[0] : files) {
                if (file.endsWith(".class")) {
                    classNames.add(packageName + "." + file.substring(0, file.length() - ".class".length()));
                }
            }
        }
        return classNames;
    }
}

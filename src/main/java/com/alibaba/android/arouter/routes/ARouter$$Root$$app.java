/*
 * Maps the group key "lishi" to the ARouter$$Group$$lishi class itself, not an instance, in the
 * given routes map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("lishi", ARouter$$Group$$lishi.class);
  }
}

package app.common;

import com.example.smartgencloud.model.RetrofitService;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.lang.reflect.TypeVariable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import n.a0;
import n.e0;

import q.c0;
import q.d0;
import q.m_2;
import q.u;
import q.y;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

@k.c
public final class ApiClient {
    public static final Companion Companion = new Companion(null);
    public static final RetrofitService service;

    // companion
    public final static class Companion {

        public Companion(k.r.b.m_2 marker) {
        }
    }


    static {
        // 基础url
        String baseUrlString = "http://203.0.113.10/";
        Class<RetrofitService> serviceClass = RetrofitService.class;
        y platform = y.b;
        ArrayList converterFactories = new ArrayList();
        ArrayList adapterFactories = new ArrayList();
        Objects.requireNonNull(baseUrlString, "baseUrl == null");
        a0.a builder;
        builder = new a0.a();
        builder.a(null, baseUrlString);
        a0 baseUrl = builder.a();
        Objects.requireNonNull(baseUrl, "baseUrl == null");
        List pathSegments = baseUrl.f;
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        } else {
            converterFactories.add(Objects.requireNonNull(new q.j0.a.a(new Gson()), "factory == null"));
            adapterFactories.add(Objects.requireNonNull(new RxJavaCallAdapterFactory(null), "factory == null"));
            e0 client  = new e0(new e0.b());
            Executor callbackExecutor = platform.a();
            ArrayList adapterFactories1 = new ArrayList(adapterFactories);
            m_2 defaultAdapterFactory = new m_2(callbackExecutor);
            adapterFactories1.addAll(platform.a ? Arrays.asList(new q.e_2.a[]{q.i_2.a, defaultAdapterFactory}) : Collections.singletonList(defaultAdapterFactory));
            ArrayList converterFactories1 = new ArrayList(converterFactories.size() + 1 + (platform.a ? 1 : 0));
            converterFactories1.add(new q.c());
            converterFactories1.addAll(converterFactories);
            converterFactories1.addAll(platform.a ? Collections.singletonList(u.a) : Collections.emptyList());
            d0 retrofit = new d0(client, baseUrl, Collections.unmodifiableList(converterFactories1), Collections.unmodifiableList(adapterFactories1), callbackExecutor, false);
            Object proxy;
            if (!serviceClass.isInterface()) {
                    throw new IllegalArgumentException("API declarations must be interfaces.");
                } else {
                    // 校验接口及其父接口均不含类型参数
                    ArrayDeque queue = new ArrayDeque(1);
                    queue.add(serviceClass);

                    while(!queue.isEmpty()) {
                            Class candidate = (Class)queue.removeFirst();
                            TypeVariable[] typeParameters = candidate.getTypeParameters();
                            if (typeParameters.length > 0) {
                                    StringBuilder message = (new StringBuilder("Type parameters are unsupported on ")).append(candidate.getName());
                                    if (candidate != serviceClass) {
                                            message.append(" which is an interface of ").append(serviceClass.getName());
                                        }

                                    throw new IllegalArgumentException(message.toString());
                                }

                          Collections.addAll(queue, candidate.getInterfaces());
                        }

                    if (retrofit.f) {
                            y methodPlatform = y.b;
                            Method[] methods = serviceClass.getDeclaredMethods();

                            Method method;
                            boolean isDefault;
                            for(int i = 0; i < methods.length; ++i) {
                                    method = methods[i];
                                    if (methodPlatform.a && method.isDefault()){
                                            isDefault = true;
                                        }else {
                                            isDefault = false;
                                        }
                                    if (!isDefault && !Modifier.isStatic(method.getModifiers())) {
                                            retrofit.a(method);
                                        }
                                }
                        }

                    ClassLoader classLoader = serviceClass.getClassLoader();
                    Class[] interfaces = new Class[]{serviceClass};
                    proxy = Proxy.newProxyInstance(classLoader, interfaces, new c0(retrofit, serviceClass));
                }
            service = (RetrofitService)proxy;
        }
    }
}

/*
 * Retrofit converter factory backed by one Gson. It hands out request converters that write bodies
 * as JSON and response converters that parse JSON into objects. The no-argument create registers
 * BaseHttpResultDeserializer for BaseHttpResult before building that Gson. Both converter kinds
 * look up a TypeAdapter for the exact declared type and share the same Gson.
 */
package com.dorridex.me.palmreader.main.net.converter;

import com.dorridex.me.palmreader.main.net.BaseHttpResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 自定义转换器。
 */
public class GsonConverterFactory extends Converter.Factory {

    /**
     * Set once in the constructor and never null afterwards; shared by every converter this
     * factory creates.
     */
    private final Gson gson;

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create() {
        //注册器
        return create(new GsonBuilder().registerTypeAdapter(BaseHttpResult.class, new BaseHttpResultDeserializer()));
    }

    /**
     * Create an instance using {@code builder} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create(GsonBuilder builder ) {
        // The builder is consumed here, so adapters registered on it after this call do not affect
        // the factory.
        return new GsonConverterFactory(builder.create());
    }

    private GsonConverterFactory(Gson gson) {
        // Fails fast at construction rather than later, at the first request or response.
        if (gson == null) throw new NullPointerException("Gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is resolved when the converter is created, so each convert call reuses it
        // instead of looking it up again.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Response parsing uses the same Gson, so a raw BaseHttpResult type goes through the
        // registered deserializer.
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}

/*
 * Deserializes a BaseHttpResult by handing the element to a fresh default Gson with the requested
 * type. Using a new Gson rather than the context avoids re-entering this deserializer, which is
 * registered for BaseHttpResult, but ignores any other registered adapters.
 */
package com.dorridex.me.palmreader.main.net.converter;

import com.dorridex.me.palmreader.main.net.BaseHttpResult;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BaseHttpResultDeserializer implements JsonDeserializer {

    @Override
    public BaseHttpResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return  new Gson().fromJson(json, typeOfT);
    }
}

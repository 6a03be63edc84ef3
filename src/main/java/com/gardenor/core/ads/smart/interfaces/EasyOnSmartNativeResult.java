/*
 * Callback for one ad request that carries the response model's Class, since the generic type is
 * erased at runtime; the request parses the JSON into that class, then calls exactly one of the
 * two abstract methods.
 */
package com.gardenor.core.ads.smart.interfaces;

import com.gardenor.core.ads.smart.models.EasyBasicSmartResponse;

public abstract class EasyOnSmartNativeResult<T extends EasyBasicSmartResponse>
{
    private Class<T> mGenericClass;

    public EasyOnSmartNativeResult(Class<T> clazz)
    {
        mGenericClass = clazz;
    }

    public Class<T> getGenericClass()
    {
        return mGenericClass;
    }

    public abstract void onSmartNativeSuccess(T result);

    public abstract void onSmartNativeError(Exception e);
}

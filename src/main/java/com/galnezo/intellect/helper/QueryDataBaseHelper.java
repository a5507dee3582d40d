/*
 * Holds the static callback that subclasses use to report each result as an int message id plus
 * payload; the setter replaces it.
 */
package com.galnezo.intellect.helper;

public abstract class QueryDataBaseHelper{

    protected static IFetchDataCallback fetchDataCallback;

    public interface IFetchDataCallback{
        void message(int type, Object data);
    }

    public static void setGlobalFetchDatasCallback(IFetchDataCallback fetchDatasCallback) {
        QueryDataBaseHelper.fetchDataCallback = fetchDatasCallback;
    }
}

/*
 * Stores JSON text in SharedPreferences and reads it back. Each module name gets its own private
 * preferences file, holding a single key made of "json_" plus that name. Notificaciones saves each
 * fetched page with guardar and reads it back with obtenerJSONObject when no network is connected.
 * Because all three guardar overloads write the same key, a reader must match the kind of value
 * last written. isNetworkAvailable is the connectivity check that decides between the network and
 * this cache.
 */
package com.lorralia.fabbott;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONCache {

    public static void guardar( Context context, String modulo, JSONObject json ){
        SharedPreferences preferences = context.getSharedPreferences( modulo, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( "json_" + modulo, json.toString() );
        // commit writes synchronously, so a read right after this call sees the new value.
        editor.commit();
    }

    public static void guardar( Context context, String modulo, JSONArray json ){
        SharedPreferences preferences = context.getSharedPreferences( modulo, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( "json_" + modulo, json.toString() );
        editor.commit();
    }

    public static void guardar( Context context, String modulo, String string ) {
        SharedPreferences preferences = context.getSharedPreferences(modulo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("json_" + modulo, string);
        editor.commit();
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not a JSON object, for
     * example when an array was saved under the same module.
     */
    public static JSONObject obtenerJSONObject( Context context, String modulo ){
        Log.d("#DATOS", "DESDE LA CACHE");
        SharedPreferences preferences = context.getSharedPreferences( modulo, Context.MODE_PRIVATE );
        String json = preferences.getString( "json_" + modulo, null );
        if( json == null ){
            return null;
        }else{
            try {
                return new JSONObject( json );
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Same as obtenerJSONObject, but for array text; an object stored here also yields null.
     */
    public static JSONArray obtenerJSONArray( Context context, String modulo ){
        Log.d("#DATOS", "DESDE LA CACHE");
        SharedPreferences preferences = context.getSharedPreferences( modulo, Context.MODE_PRIVATE );
        String json = preferences.getString( "json_" + modulo, null );
        if( json == null ){
            return null;
        }else{
            try {
                return new JSONArray( json );
            } catch (JSONException e) {

                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns the raw stored text whatever kind of value was saved, or null when nothing is
     * stored.
     */
    public static String obtenerString( Context context, String modulo ){
        Log.d("#DATOS", "DESDE LA CACHE");
        SharedPreferences preferences = context.getSharedPreferences( modulo, Context.MODE_PRIVATE );
        String token = preferences.getString( "json_" + modulo, null );
        if( token == null ){
            return null;
        }else{

                return token;

        }
    }
    /**
     * Returns true only if there is an active network and it reports itself connected; no active
     * network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }
}

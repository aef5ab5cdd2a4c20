package com.lorralia.fabbott;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /// SHARED PREFERENCES
    SharedPreferences sharedpreferences;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("#REMOTE DATA", String.valueOf(remoteMessage.getData()));

        try{
            // A missing key gives null, which Log.d rejects with a NullPointerException. The catch
            // below then skips the notification if any of the four keys is absent.
            Log.d("#NMESSAGE", remoteMessage.getData().get("message"));
            Log.d("#NTITLE", remoteMessage.getData().get("title"));
            Log.d("#NTYPE", remoteMessage.getData().get("type"));
            Log.d("#NDATE", remoteMessage.getData().get("create_time"));
            //MOSTRAR NOTIFICACION
            showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"),remoteMessage.getData().get("type"),remoteMessage.getData().get("create_time"));
            Log.d("#ONMESSAGE", "NOTIFICACION");
        } catch(NullPointerException ex){
            Log.d("#NERROR", "SIN DATOS");
        }
    }

    private void showNotification(String title, String message, String type, String date) {
        //ACCION AL PRESIONAR LA NOTIFICACION
        Intent intent = new Intent(this, InicioMenu.class);

        //LIMPIAR LAS ACTIVIDADES SOBRE EL MENU DE INICIO
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //ASIGNACION DE PARAMETROS DE NOTIFICACION AL OBJETO
        sharedpreferences = getSharedPreferences("openNotification", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // "open" set to "1" flags that a notification arrived. Inicio writes the same flag.
        editor.putString("open", "1"); //SI VIENE UNA NOTIFICIACION CAMBIO VALOR DE LA K
        editor.putString("type", type); //TIPO
        editor.putString("title", title); //TITULO
        editor.putString("message", message); //MENSAJE
        editor.putString("date", date); //FECHA
        // commit writes synchronously, so the values are stored before InicioMenu is started
        // below.
        editor.commit();
        Intent i = new Intent(getApplicationContext(), InicioMenu.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens InicioMenu right away as well as posting the notification. NEW_TASK is needed
        // because the start comes from the application context, not an activity.
        getApplicationContext().startActivity(i);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)    //Establecer el icono para cancelar la notificación cuando se presiona
                .setContentTitle("Abbott Notificación") //Añadimos título
                .setContentText(message) //Añadimos  mensaje
                .setSmallIcon(R.drawable.ic_stat_fill_13x) //Establecer el ícono de pequeño para la notificación
                .setContentIntent(pendingIntent); //Añadir la intención de acción

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build()); //0 = ID de notificación
    }
}

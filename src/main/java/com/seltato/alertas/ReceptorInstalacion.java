package com.seltato.alertas;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

// Recibe el estado de una instalación. Si Android pide confirmación (STATUS_PENDING_USER_ACTION),
// se abre esa pantalla.
public final class ReceptorInstalacion extends BroadcastReceiver {
   @Override
   public final void onReceive(final Context context, final Intent intent) {
         // -999 marks a missing status, which ends in the generic failure message.
         int status = intent.getIntExtra("android.content.pm.extra.STATUS", -999);
         if (status == -1) {
            Intent confirmacion;
         if (Build.VERSION.SDK_INT >= 33) {
            confirmacion = intent.getParcelableExtra("android.intent.extra.INTENT", Intent.class);
         } else {
            confirmacion = (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
         }

         if (confirmacion != null) {
            // URI grant flags are stripped, and an intent that resolves to this app's own package
            // is never started.
            confirmacion.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                  | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                  | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            ComponentName destino = confirmacion.resolveActivity(context.getPackageManager());
            if (destino != null && context.getPackageName().equals(destino.getPackageName())) {
               return;
            }
            confirmacion.addFlags(0x10000000);
            context.startActivity(confirmacion);
         }

            return;
         }

         SharedPreferences.Editor editor;
         // Instalación correcta: se borra el último error guardado.
         if (status == 0) {
            editor = context.getSharedPreferences("instalacion", 0).edit();
            editor.remove("ultimo");
            editor.apply();
            return;
         }

            String texto = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
         String mensaje;
         // 3 is FAILURE_ABORTED, 5 FAILURE_CONFLICT, 7 FAILURE_INCOMPATIBLE and 6 FAILURE_STORAGE.
         // The message stays in "ultimo" until a later success removes it.
         if (status == 3) {
            mensaje = "Se canceló la actualización.";
         } else if (status == 5 || status == 7) {
            mensaje = "Esta versión no es compatible con la instalada" + (texto != null ? " (" + texto + ")" : "") + ".";
         } else if (status == 6) {
            mensaje = "No hay espacio suficiente en el celular.";
         } else {
         StringBuilder builder = new StringBuilder("No se pudo instalar");
         String detalle = texto != null ? ": " + texto : ".";
         mensaje = builder.append(detalle).toString();
         }

            editor = context.getSharedPreferences("instalacion", 0).edit();
            editor.putString("ultimo", mensaje);

            editor.apply();
   }
}

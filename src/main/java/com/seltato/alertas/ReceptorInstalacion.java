/*
 * Reacts to PackageInstaller status broadcasts: success removes the stored error under "ultimo" in
 * the "instalacion" preferences, a pending user action starts the supplied confirmation intent,
 * and each other status stores a Spanish message describing the failure.
 */
package com.seltato.alertas;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.os.Build;

// Recibe el estado de una instalación. Si Android pide confirmación (STATUS_PENDING_USER_ACTION),
// se abre esa pantalla.
public final class ReceptorInstalacion extends BroadcastReceiver {
   @Override
   public final void onReceive(final Context context, final Intent intent) {
         // A missing status reads as -999, which matches no case and ends in the generic failure
         // message.
         int status = intent.getIntExtra("android.content.pm.extra.STATUS", -999);
         if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirmacion;
         // API 33 adds the typed getParcelableExtra; older versions use the untyped form.
         if (Build.VERSION.SDK_INT >= 33) {
            confirmacion = intent.getParcelableExtra("android.intent.extra.INTENT", Intent.class);
         } else {
            confirmacion = intent.getParcelableExtra("android.intent.extra.INTENT");
         }

         if (confirmacion != null) {
            // The URI grant flags are removed, so starting the confirmation passes on no URI
            // permissions.
            confirmacion.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                  | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                  | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            ComponentName destino = confirmacion.resolveActivity(context.getPackageManager());
            // A confirmation that resolves to an activity in this app's own package is dropped;
            // only activities of other packages are started.
            if (destino != null && context.getPackageName().equals(destino.getPackageName())) {
               return;
            }
            // NEW_TASK is required to start an activity from a receiver context.
            confirmacion.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(confirmacion);
         }

            // A pending user action writes nothing to preferences.
            return;
         }

         SharedPreferences.Editor editor;
         // Instalación correcta: se borra el último error guardado.
         if (status == PackageInstaller.STATUS_SUCCESS) {
            editor = context.getSharedPreferences("instalacion", Context.MODE_PRIVATE).edit();
            editor.remove("ultimo");
            editor.apply();
            return;
         }

            String texto = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
         String mensaje;
         // The message stays in "ultimo" until a later success removes it.
         if (status == PackageInstaller.STATUS_FAILURE_ABORTED) {
            mensaje = "Se canceló la actualización.";
         } else if (status == PackageInstaller.STATUS_FAILURE_CONFLICT || status == PackageInstaller.STATUS_FAILURE_INCOMPATIBLE) {
            // Example: a conflict with message "X" stores "Esta versión no es compatible con la
            // instalada (X)."
            mensaje = "Esta versión no es compatible con la instalada" + (texto != null ? " (" + texto + ")" : "") + ".";
         } else if (status == PackageInstaller.STATUS_FAILURE_STORAGE) {
            mensaje = "No hay espacio suficiente en el celular.";
         } else {
         // Yields "No se pudo instalar: <message>", or "No se pudo instalar." when the broadcast
         // has no message.
         StringBuilder builder = new StringBuilder("No se pudo instalar");
         String detalle = texto != null ? ": " + texto : ".";
         mensaje = builder.append(detalle).toString();
         }

            editor = context.getSharedPreferences("instalacion", Context.MODE_PRIVATE).edit();
            editor.putString("ultimo", mensaje);

            // apply() saves asynchronously, so onReceive returns without waiting for the write.
            editor.apply();
   }
}

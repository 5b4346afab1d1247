/*
 * For index 0, answers method calls by name: install queries and actions, sharing content,
 * checking for a metered network, opening the dialer and returning app info. Every other index
 * passes the call to MainActivity.handleCall. Each index-0 branch returns, so control never falls
 * into the delegating default. Exceptions there become an error reply.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.seltato.alertas.MainActivity;

import java.io.File;
import java.io.IOException;

public final class InstallChannelHandler implements MethodCallHandler {
    public final int index;
    public final MainActivity activity;

    public InstallChannelHandler(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResultSink result) throws IOException {
        switch (index) {
            case 0:
                String method = call.method;
                try {
                    // A null method name makes this switch throw NullPointerException, which the
                    // catch below turns into an error reply with a null code.
                    switch (method) {
                        case "ultimoResultadoInstalacion":
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("instalacion", Context.MODE_PRIVATE);
                            String ultimo = sharedPreferences.getString("ultimo", null);
                            // The saved result is removed right after reading, so it is reported
                            // once; null is sent when nothing was saved.
                            sharedPreferences.edit().remove("ultimo").apply();
                            result.success(ultimo);
                            return;
                        case "sobreBloqueo":
                            activity.setShowOverLockScreen(Values.orDefault(call.argument("si"), Boolean.TRUE));
                            result.success(null);
                            return;
                        case "abrirAjusteInstalar":
                            // The package: URI points the settings screen at this app's own
                            // install-unknown-apps permission.
                            activity.launchSettings(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName())));
                            result.success(null);
                            return;
                        case "puedeInstalar":
                            result.success(activity.getPackageManager().canRequestPackageInstalls());
                            return;
                        case "dirActualizaciones":
                            // Only the path is returned; the directory is not created here.
                            result.success(new File(activity.getCacheDir(), "actualizaciones").getAbsolutePath());
                            return;
                        case "instalar":
                            String ruta = call.argument("ruta");
                            if (ruta != null) {
                                // A new thread receives the result sink and replies from there, so
                                // this method returns at once.
                                new Thread(new IndexedTask(activity, ruta, result, 14)).start();
                                return;
                            }
                            // A missing path gives an error with code instalar instead of starting
                            // the thread.
                            result.error("instalar", "Falta la ruta", null);
                            return;
                        case "compartir":
                            String texto = call.argument("texto");
                            byte[] foto = call.argument("foto");
                            String tipo = call.argument("tipo");
                            // Missing text becomes an empty string and a missing type becomes
                            // image/jpeg; the image bytes pass as given, possibly null.
                            result.success(activity.shareContent(texto != null ? texto : "", tipo != null ? tipo : "image/jpeg", foto));
                            return;
                        case "redMedida":
                            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService("connectivity");
                            result.success(connectivity.isActiveNetworkMetered());
                            return;
                        case "marcar":
                            String numero = call.argument("numero");
                            if (numero == null) {
                                numero = "";
                            }
                            // ACTION_DIAL only opens the dialer with the number filled in; it does
                            // not place the call.
                            Intent intent = new Intent("android.intent.action.DIAL", Uri.fromParts("tel", numero, null));
                            boolean abierto = true;
                            try {
                                activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } catch (ActivityNotFoundException ignored) {
                                // When no app handles the intent, the reply is false rather than
                                // an error.
                                abierto = false;
                            }
                            result.success(abierto);
                            return;
                        case "infoApp":
                            result.success(activity.getAppInfo());
                            return;
                        default:
                            result.notImplemented();
                            return;
                    }
                } catch (Exception e) {
                    // The error code is the method name and the text is the exception message.
                    result.error(method, e.getMessage(), null);
                    return;
                }
            default:
                MainActivity.handleCall(activity, call, result);
                return;
        }
    }
}

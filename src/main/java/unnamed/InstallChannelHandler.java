package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.seltato.alertas.MainActivity;

import java.io.File;
import java.io.IOException;

/**
 * Routes platform-channel calls by index: 0 handles the install and utility methods below, and any
 * other index is passed to MainActivity.handleCall.
 */
public final class InstallChannelHandler implements MethodCallHandler {
    public final int index;
    public final MainActivity activity;

    public InstallChannelHandler(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResultSink result) throws IOException {
        int index = this.index;
        MainActivity activity = this.activity;
        switch (index) {
            case 0:
                int i = MainActivity.NONE;
                call.getClass();
                String method = call.method;
                // Any exception in a case becomes an error reply whose code is the method name and
                // whose message is the exception's, so the caller still gets exactly one reply.
                try {
                    switch (method) {
                        case "ultimoResultadoInstalacion":
                            activity.getClass();
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("instalacion", 0);
                            String string = sharedPreferences.getString("ultimo", (String) null);
                            // The stored result is removed once read, so it is reported only once
                            // and later calls get null until a new one is saved.
                            sharedPreferences.edit().remove("ultimo").apply();
                            ((MethodReply) result).success(string);
                            return;
                        case "sobreBloqueo":
                            // Boolean.TRUE is passed as the fallback for a missing "si" argument.
                            activity.setShowOverLockScreen(Values.orDefault(call.argument("si"), Boolean.TRUE));
                            ((MethodReply) result).success(null);
                            return;
                        case "abrirAjusteInstalar":
                            // The package URI opens this app's own entry in the unknown-sources
                            // setting.
                            activity.launchSettings(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName())));
                            ((MethodReply) result).success(null);
                            return;
                        case "puedeInstalar":
                            Boolean canInstall = activity.getPackageManager().canRequestPackageInstalls();
                            ((MethodReply) result).success(canInstall);
                            return;
                        case "dirActualizaciones":
                            ((MethodReply) result).success(new File(activity.getCacheDir(), "actualizaciones").getAbsolutePath());
                            return;
                        case "instalar":
                            activity.getClass();
                            String str2 = (String) call.argument("ruta");
                            if (str2 != null) {
                                // The install runs on its own thread and that task is given the
                                // result sink, so no reply is sent from this method on this path.
                                new Thread(new IndexedTask(activity, str2, (MethodReply) result, 14)).start();
                                return;
                            }
                            ((MethodReply) result).error("instalar", "Falta la ruta", (Object) null);
                            return;
                        case "compartir":
                            String str3 = (String) call.argument("texto");
                            // Missing text becomes an empty string and a missing type becomes
                            // image/jpeg; the photo bytes may stay null.
                            String str4 = str3 != null ? str3 : "";
                            byte[] bArr = (byte[]) call.argument("foto");
                            String str5 = (String) call.argument("tipo");
                            ((MethodReply) result).success(activity.shareContent(str4, str5 != null ? str5 : "image/jpeg", bArr));
                            return;
                        case "redMedida":
                            Object systemService = activity.getSystemService("connectivity");
                            systemService.getClass();
                            ((MethodReply) result).success(Boolean.valueOf(((ConnectivityManager) systemService).isActiveNetworkMetered()));
                            return;
                        case "marcar":
                            String str6 = (String) call.argument("numero");
                            if (str6 == null) {
                                // A missing number still opens the dialer, just with an empty
                                // number.
                                str6 = "";
                            }
                            Intent intent = new Intent("android.intent.action.DIAL", Uri.fromParts("tel", str6, (String) null));
                            activity.getClass();
                            boolean z = true;
                            try {
                                // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000).
                                activity.startActivity(intent.addFlags(268435456));
                            } catch (ActivityNotFoundException unused) {
                                // No app to handle the dial intent gives a false reply instead of
                                // an error.
                                z = false;
                            }
                            ((MethodReply) result).success(Boolean.valueOf(z));
                            return;
                        case "infoApp":
                            ((MethodReply) result).success(activity.getAppInfo());
                            return;
                        default:
                            ((MethodReply) result).notImplemented();
                            return;
                    }
                } catch (Exception e) {
                    String message = e.getMessage();
                    ((MethodReply) result).error(method, message, (Object) null);
                    return;
                }
            // Case 0 returns on every path, so it never falls through to here.
            default:
                MainActivity.handleCall(activity, call, (MethodReply) result);
                return;
        }
    }
}

/*
 * Hosts an Android activity that answers method-channel calls for an alarm app. handleCall
 * switches on the call name to open system settings pages, report battery and full-screen
 * permissions, look up ringtone titles, start or stop the alarm sound, and launch the ringtone
 * picker. The player field holds the one looping MediaPlayer that sonar starts and stopAlarm
 * releases. pendingResult carries an elegirTono reply across the picker round trip until
 * onActivityResult answers it for request code 4071. An intent with the SELECT_NOTIFICATION
 * action, at creation or on arrival, makes the window show over the lock screen and turn the
 * screen on.
 */
package com.seltato.alertas;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import unnamed.BackgroundWorker;
import unnamed.CallResult;
import unnamed.ChannelCall;
import unnamed.Checks;
import unnamed.Closing;
import unnamed.ErrorReports;
import unnamed.FileRoots;
import unnamed.HostActivity;
import unnamed.InstallChannelHandler;
import unnamed.KeyValue;
import unnamed.Maps;
import unnamed.PathErrors;
import unnamed.StringUtil;
import unnamed.WorkerTask;

public final class MainActivity extends HostActivity {
   public static final int NONE = 0;

   /**
    * Holds at most one player: sonar calls stopAlarm before storing a new one, and stopAlarm
    * releases it and sets this back to null.
    */
   public MediaPlayer player;
   /**
    * onDestroy retires this worker by raising its generation, posting a final task and shutting
    * its executor down, then clears the field.
    */
   public BackgroundWorker worker;
   /**
    * The reply still owed for the latest elegirTono call, or null; a newer call answers an older
    * waiting one with null before replacing it.
    */
   public CallResult pendingResult;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
         // The lock-screen settings are applied before super.onCreate, and only when the launching
         // intent's action is SELECT_NOTIFICATION.
         Intent alintent = getIntent();
         if (Checks.areEqual(alintent != null ? alintent.getAction() : null, "SELECT_NOTIFICATION")) {
            setShowOverLockScreen(true);
         }
      super.onCreate(savedInstanceState);
      // The two channel names get separate handler instances, told apart by the second argument 0
      // or 1.
      setMethodCallHandler("com.seltato.alertas/app", new InstallChannelHandler(this, 0));
      setMethodCallHandler("com.seltato.alertas/alarma", new InstallChannelHandler(this, 1));
   }

   @Override
   public final void onDestroy() {
      // Sound and vibration are stopped first, so nothing keeps playing once the activity is gone.
      stopAlarm();
      BackgroundWorker current = this.worker;
      if (current != null) {
         // The generation is raised before the last task is posted and the executor is shut down,
         // and the field is cleared so a later call skips this block.
         current.generation.incrementAndGet();
         current.post(new WorkerTask(current, 1));
         current.executor.shutdown();
      }
      this.worker = null;
      super.onDestroy();
   }

   @Override
   public final void onNewIntent(Intent intent) {
         // Only SELECT_NOTIFICATION turns the lock-screen display on; other new intents leave the
         // current setting unchanged.
         if (Checks.areEqual(intent.getAction(), "SELECT_NOTIFICATION")) {
            setShowOverLockScreen(true);
         }
      super.onNewIntent(intent);
   }

   /**
    * From API 27 the activity methods are used; older versions add or clear both window flags
    * together, so passing false undoes an earlier true.
    */
   public final void setShowOverLockScreen(final boolean on) {
         if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(on);
         setTurnScreenOn(on);
         } else {
            final Window window = getWindow();
         if (on) {
                  window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
         } else {
                  window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
         }
         }
   }

   @Override
   public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
         // 4071 is the request code elegirTono passes to startActivityForResult; results for other
         // codes are ignored here.
         if (requestCode == 4071) {
            CallResult result = pendingResult;
         if (result == null) {
            return;
         }
            // Clearing the field before replying means each picker result is delivered at most
            // once.
            pendingResult = null;
         // Back or cancel replies {"cancelado": true}.
         if (resultCode != RESULT_OK) {
               Map map = Collections.singletonMap("cancelado", Boolean.TRUE);
            result.success(map);
            return;
         }
         Uri uri = data != null ? (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI") : null;
         // No picked URI, or the system default alarm alias, is answered as a map with tono and
         // nombre both null.
         if (uri != null && !uri.equals(Settings.System.DEFAULT_ALARM_ALERT_URI)) {
               KeyValue tono = new KeyValue("tono", uri.toString());
            String texto = uri.toString();
            String nombreTono = null;
            try {
               Uri tonoUri;
               if (texto == null || (tonoUri = Uri.parse(texto)) == null) {
                  tonoUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
                  if (tonoUri == null) {
                     tonoUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                     if (tonoUri == null) {
                        tonoUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                     }
                  }
               }
               // Any failure in the title lookup is swallowed and leaves nombreTono null, so the
               // reply still carries the URI under tono.
               Ringtone ringtone = RingtoneManager.getRingtone(this, tonoUri);
               if (ringtone != null) {
                  nombreTono = ringtone.getTitle(this);
               }
            } catch (Exception ignored) {
            }
               KeyValue nombre = new KeyValue("nombre", nombreTono);
            // The reply has the shape {tono: picked URI string, nombre: its title or null}.
            Map elegido = Maps.mapOf(tono, nombre);
            result.success(elegido);
         } else {
               Map vacio = Maps.mapOf(new KeyValue("tono", null), new KeyValue("nombre", null));
            result.success(vacio);
         }
         }
   }

   /**
    * Each case returns after its own reply, and an unknown method name reaches notImplemented;
    * elegirTono replies later from onActivityResult unless the picker fails to start. An
    * IOException or runtime failure from sonar's fallback player propagates out of this method
    * without a reply.
    */
   public static void handleCall(final MainActivity activity, ChannelCall call, CallResult result) throws IOException {
      switch (call.method) {
         case "abrirAjusteAvisos": {
            // launchSettings adds NEW_TASK and falls back to the app details page if this page
            // cannot open.
            Intent alintent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
         activity.launchSettings(alintent);
            result.success(null);
            return;
         }
         case "abrirAjusteApp":
            activity.launchSettings(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName())));
            result.success(null);
            return;
         case "abrirAjusteBateria":
            activity.launchSettings(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
            result.success(null);
            return;
         case "abrirAjustePantallaCompleta": {
            Intent alintent;
         // The full-screen intent management page is an API 34 action, so older versions open the
         // app's notification settings instead.
         if (Build.VERSION.SDK_INT >= 34) {
            alintent = new Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", Uri.parse("package:" + activity.getPackageName()));
         } else {
            alintent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
         }
         activity.launchSettings(alintent);
            result.success(null);
            return;
         }
         case "abrirBateriaApp":
            activity.launchSettings(new Intent("android.settings.VIEW_ADVANCED_POWER_USAGE_DETAIL", Uri.parse("package:" + activity.getPackageName())));
            result.success(null);
            return;
         case "abrirAjusteNoMolestar":
            try {
                  // If the per-app Do Not Disturb page can't
                  // open, the general access list is tried.
                  activity.startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_DETAIL_SETTINGS", Uri.parse("package:" + activity.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception ignored) {
                  // The fallback also goes through launchSettings, so it can in turn fall back to
                  // the app details page.
                  activity.launchSettings(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
            }
            result.success(null);
            return;
         case "bateriaSinRestriccion": {
            Object systemService = activity.getSystemService("power");
            // Replies true when the app is exempt from battery optimizations.
            result.success(((PowerManager)systemService).isIgnoringBatteryOptimizations(activity.getPackageName()));
            return;
         }
         case "callar":
            activity.stopAlarm();
            result.success(null);
            return;
         case "elegirTono": {
            String actual = (String)call.argument("actual");
         // An earlier picker call still waiting is answered with null so it does not hang, and
         // only the newest result is kept.
         CallResult stale = activity.pendingResult;
         if (stale != null) {
               stale.success(null);
         }
            activity.pendingResult = result;
            Intent pickerIntent = new Intent("android.intent.action.RINGTONE_PICKER");
            pickerIntent.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_ALARM);
            pickerIntent.putExtra("android.intent.extra.ringtone.TITLE", "Tono de la alarma");
            pickerIntent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
            pickerIntent.putExtra("android.intent.extra.ringtone.DEFAULT_URI", Settings.System.DEFAULT_ALARM_ALERT_URI);
            pickerIntent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", false);
         // A missing actual argument preselects the system default alarm entry in the picker.
         Uri current = actual != null ? Uri.parse(actual) : null;
            if (current == null) {
               current = Settings.System.DEFAULT_ALARM_ALERT_URI;
         }
            pickerIntent.putExtra("android.intent.extra.ringtone.EXISTING_URI", current);
            try {
            activity.startActivityForResult(pickerIntent, 4071);
         } catch (Exception e) {
            // When no activity handles the picker, the stored result is cleared and the caller
            // gets an error instead.
            activity.pendingResult = null;
            result.error("elegirTono", "Este celular no tiene selector de tonos", null);
         }
            return;
         }
         case "modelo": {
            // Fabricante y modelo sin espacios al principio ni al final.
            String model = Build.MANUFACTURER + " " + Build.MODEL;
         // A two-pointer trim: start moves forward past leading blanks, then end moves back past
         // trailing ones; isSpaceChar also catches no-break spaces that isWhitespace skips.
         // Example "Acme X1 ": start stays 0 at 'A', end drops from 7 to 6 at '1', giving "Acme
         // X1"; an all-blank string leaves start at end+1 and yields "".
         int end = model.length() - 1;
         int start = 0;
         boolean startFound = false;
         while (start <= end) {
               char c = model.charAt(!startFound ? start : end);
               boolean blank = Character.isWhitespace(c) || Character.isSpaceChar(c);
         if (!startFound) {
         if (!blank) {
               startFound = true;
         } else {
               ++start;
         }
         } else {
         if (!blank) {
               break;
         }

               --end;
         }
         }

         result.success(model.subSequence(start, end + 1).toString());
            return;
         }
         case "nombreTono": {
            // With no tono the chain tries the user's alarm tone, the default alarm URI, then the
            // default ringtone; any failure replies null instead of an error.
            String tono = (String) call.argument("tono");
            String nombre = null;
            try {
            Uri uri;
         if (tono == null || (uri = Uri.parse(tono)) == null) {
               uri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM);
         if (uri == null) {
               uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
         if (uri == null) {
               uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
         }
         }
         }

               Ringtone ringtone = RingtoneManager.getRingtone(activity, uri);
            if (ringtone != null) {
            nombre = ringtone.getTitle(activity);
         }
            } catch (Exception ignored) {
            }

            result.success(nombre);
            return;
         }
         case "pantallaCompleta": {
            Object systemService = activity.getSystemService("notification");
            // canUseFullScreenIntent exists only from API 34, so older versions always reply true.
            result.success(Build.VERSION.SDK_INT < 34 || ((NotificationManager)systemService).canUseFullScreenIntent());
            return;
         }
         case "pedirBateriaSinRestriccion": {
            Object systemService = activity.getSystemService("power");
         // If not yet exempt, the system exemption request for this package opens; if already
         // exempt, the general optimization list opens.
         if (!((PowerManager)systemService).isIgnoringBatteryOptimizations(activity.getPackageName())) {
            Intent alintent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", Uri.parse("package:" + activity.getPackageName()));
         activity.launchSettings(alintent);
         } else {
            activity.launchSettings(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
         }

            result.success(null);
            return;
         }
         case "sonar": {
            Object obj = call.argument("tono");
            Object aBoolean = call.argument("vibrar");
         String tono = (String) obj;
         // vibrar defaults to true when the argument is absent.
         boolean vibrar = aBoolean != null ? (Boolean) aBoolean : true;
            // A sound already playing is stopped first, so a second sonar replaces it rather than
            // playing over it.
            activity.stopAlarm();
            Uri elegido = tono != null ? Uri.parse(tono) : null;
            Uri uri;
              MediaPlayer player;
            try {
            if (elegido == null) {
                  uri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM);
               if (uri == null) {
                  uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
               if (uri == null) {
                  uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
               }
               }
            } else {
               uri = elegido;
            }

               player = activity.createPlayer(uri);
         } catch (Exception e) {
            // Si el tono elegido no se puede reproducir, se usa el tono por defecto.
            if (elegido == null) {
                  // With no tone chosen the default chain itself failed, so the exception is
                  // rethrown and this case sends no reply.
                  throw e;
            }

                  Uri defecto = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM);
            if (defecto == null) {
               defecto = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (defecto == null) {
               defecto = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
            }

               player = activity.createPlayer(defecto);
         }

            // The player is stored only after it started, since createPlayer releases a player
            // that fails.
            activity.player = player;

            if (vibrar) {
               Vibrator vibrator = activity.getVibrator();
         if (vibrator != null) {
                  // The pattern starts at once, buzzes 800 ms and pauses 600 ms. Repeat index 0
                  // loops the whole 1.4 s cycle until stopAlarm cancels it.
                  long[] patron = new long[]{0L, 800L, 600L};
               vibrator.vibrate(VibrationEffect.createWaveform(patron, 0), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
         }
         }

            // The reply is success even when vibrar is false or no vibrator is found.
            result.success(null);
            return;
         }
      }

         result.notImplemented();
   }

   /**
    * Works with nothing playing: a null player is skipped and the vibrator is cancelled
    * regardless; a failing stop() is ignored so release() still runs.
    */
   public final void stopAlarm() {
      MediaPlayer current = this.player;
         if (current != null) {
         try {
            current.stop();
         } catch (Exception ignored) {
         }
         current.release();
      }

         this.player = null;
         Vibrator vibrator = this.getVibrator();
         if (vibrator != null) {
            vibrator.cancel();
         }
   }

   /**
    * Returns five entries; versionCode uses the long code from API 28 on, versionName falls back
    * to "?", and sabor is always "directo". A failed package lookup throws NameNotFoundException.
    */
   public final Map getAppInfo() throws PackageManager.NameNotFoundException {
      PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
         int sdk = Build.VERSION.SDK_INT;
      Long versionCode = sdk >= 28 ? info.getLongVersionCode() : (long) info.versionCode;
      KeyValue versionCodeEntry = new KeyValue("versionCode", versionCode);
         String name = info.versionName;
         KeyValue versionName = new KeyValue("versionName", name != null ? name : "?");
      String[] abis = Build.SUPPORTED_ABIS;
      // The first supported ABI is taken, with arm64-v8a used when the list is empty.
      String abi = abis.length == 0 ? null : abis[0];
      if (abi == null) {
         abi = "arm64-v8a";
      }

      KeyValue abiEntry = new KeyValue("abi", abi);
         Integer sdkValue = sdk;
         KeyValue sdkEntry = new KeyValue("sdk", sdkValue);
         KeyValue sabor = new KeyValue("sabor", "directo");
      return Maps.mapOf(versionCodeEntry, versionName, abiEntry, sdkEntry, sabor);
   }

   public final void launchSettings(final Intent intent) {
      // FLAG_ACTIVITY_NEW_TASK is added to the caller's own intent. If the
      // page can't open, the app details page opens instead, and a failure there is not caught.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
         this.startActivity(intent);
      } catch (Exception e) {
         this.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      }
   }

   /**
    * Returns a started, looping alarm-usage player; prepare() runs synchronously, so this returns
    * only once the source is ready. On any failure, including a null uri, the new player is
    * released and the exception rethrown.
    */
   public final MediaPlayer createPlayer(final Uri uri) throws IOException {
         MediaPlayer mediaPlayer = new MediaPlayer();

         try {
         // The attributes are set before prepare() so that they take effect.
         AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
               mediaPlayer.setAudioAttributes(attributes);
         if (uri == null) {
            throw new IllegalStateException("sin tono");
         }

         mediaPlayer.setDataSource(this, uri);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
            return mediaPlayer;
         } catch (Exception e) {
         mediaPlayer.release();
         throw e;
         }
   }

   /**
    * Shares text through a chooser; with non-empty bytes it also writes them as a JPEG under the
    * cache's compartir folder and attaches a content URI built from the provider's roots. Returns
    * false when the path cannot be resolved, no root contains the file, or no activity handles the
    * chooser.
    */
   public final boolean shareContent(final String text, final String mime, final byte[] bytes) throws IOException {
         Intent intent = new Intent("android.intent.action.SEND").putExtra("android.intent.extra.TEXT", text);
      if (bytes != null && bytes.length != 0) {
            File dir = new File(this.getCacheDir(), "compartir");
         // Earlier shared files are deleted first, so the folder holds only the newest image.
         dir.mkdirs();
            File[] files = dir.listFiles();
         if (files != null) {
            for (File old : files) {
               old.delete();
            }
         }

                  // The current time in milliseconds gives each file a new name of the form
                  // alerta-<millis>.jpg.
                  File file = new File(dir, "alerta-" + System.currentTimeMillis() + ".jpg");
                  FileOutputStream outputStream = new FileOutputStream(file);

         // On a write failure, Closing.closeFinally runs on the stream with that throwable, which
         // then propagates; on success the stream is closed directly.
         try {
            outputStream.write(bytes);
         } catch (Throwable th) {
            try {
               throw th;
            } finally {
               Closing.closeFinally(outputStream, th);
            }
         }
         outputStream.close();

         // The roots map each configured name to a directory for the authority made of the package
         // name plus ".compartir".
         FileRoots fileRoots = FileProvider.getFileRoots(0, this, getPackageName() + ".compartir");
            String canonicalPath;
         try {
            canonicalPath = file.getCanonicalPath();
         } catch (IOException e) {
            PathErrors.report("Failed to resolve canonical path for ", file);
            return false;
         }

         // La raíz configurada más larga que contiene el archivo.
         Map.Entry match = null;
         // The longest containing root wins: with roots /x/cache and /x/cache/compartir, a file in
         // compartir maps to the second; the added "/" keeps /x/cache from matching /x/cache2.
         for (Map.Entry candidate : (Set<Map.Entry>) fileRoots.roots.entrySet()) {
            String path = ((File) candidate.getValue()).getPath();
            if (FileProvider.withoutTrailingSlash(canonicalPath).startsWith(FileProvider.withoutTrailingSlash(path).concat("/"))
                  && (match == null || path.length() > ((File) match.getValue()).getPath().length())) {
               match = candidate;
            }
         }

         if (match == null) {
            ErrorReports.report(StringUtil.concat("Failed to find configured root that contains ", canonicalPath));
            return false;
         } else {
            String root = ((File) match.getValue()).getPath();
               // The root and its separator are cut off: root /a/b with file /a/b/compartir/f.jpg
               // gives compartir/f.jpg.
               String relative = root.endsWith("/") ? canonicalPath.substring(root.length()) : canonicalPath.substring(root.length() + 1);
            String encodedPath = Uri.encode((String) match.getKey()) + "/" + Uri.encode(relative, "/");
            Uri contentUri = new Uri.Builder().scheme("content").authority(fileRoots.authority).encodedPath(encodedPath).build();
            intent.setType(mime);
            intent.putExtra("android.intent.extra.STREAM", contentUri);
            // The ClipData carries the read grant through the
            // chooser to the chosen app.
            intent.setClipData(ClipData.newRawUri(null, contentUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The read grant is set on both the inner intent and the chooser.
            Intent chooser = Intent.createChooser(intent, null).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
            startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
               return true;
         } catch (ActivityNotFoundException e) {
               return false;
         }
         }
      }

      // Reached only when bytes is null or empty, since the image branch returns on every path.
      intent.setType("text/plain");
      Intent chooser = Intent.createChooser(intent, null);
      try {
         startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
         return true;
      } catch (ActivityNotFoundException e) {
         return false;
      }
   }

   /**
    * From API 31 the default vibrator comes from VibratorManager; older versions cast the vibrator
    * service. sonar and stopAlarm check the result for null.
    */
   public final Vibrator getVibrator() {
      if (Build.VERSION.SDK_INT >= 31) {
            Object service = this.getSystemService("vibrator_manager");
            return ((VibratorManager)service).getDefaultVibrator();
      } else {
            Object service = this.getSystemService("vibrator");
            return (Vibrator)service;
      }
   }
}

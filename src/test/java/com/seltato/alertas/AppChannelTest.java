/*
 * Robolectric tests that drive MainActivity's app channel through Dart.call and feed
 * install-status broadcasts to ReceptorInstalacion. They cover lock-screen flags, settings pages,
 * install permission, network type, dialing, app info, sharing and APK installs. Install replies
 * come from a background thread, so those tests pump the main looper with Dart.await until the
 * reply lands. Failures from the receiver are read back through ultimoResultadoInstalacion, which
 * reports each one once.
 */
package com.seltato.alertas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/** The channel com.seltato.alertas/app, called as the Dart side calls it, and the install receiver. */
@RunWith(RobolectricTestRunner.class)
public class AppChannelTest {
    private MainActivity activity;
    private Application application;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        application = RuntimeEnvironment.getApplication();
    }

    /**
     * Calls a method on the app channel, with arguments given as alternating key and value.
     */
    private Dart call(String method, Object... keysAndValues) {
        return Dart.call(activity, Dart.APP, method, keysAndValues);
    }

    private Intent nextStarted() {
        return shadowOf(application).getNextStartedActivity();
    }

    /**
     * Sends the broadcast the installer would send, with status, message and follow-up intent. It
     * then idles the main looper so the receiver has run before the next call reads its outcome.
     */
    private void receiveStatus(int status, String message, Intent confirmation) {
        Intent intent = new Intent(activity, ReceptorInstalacion.class)
                .putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message)
                .putExtra(Intent.EXTRA_INTENT, confirmation);
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sobreBloqueoShowsOverTheLockScreenUntilTurnedOff() {
        // Without si both flags go on; si false turns both off again.
        assertTrue(call("sobreBloqueo").answered);
        assertTrue(shadowOf(activity).getShowWhenLocked());
        assertTrue(shadowOf(activity).getTurnScreenOn());
        call("sobreBloqueo", "si", false);
        assertFalse(shadowOf(activity).getShowWhenLocked());
        assertFalse(shadowOf(activity).getTurnScreenOn());
    }

    @Test
    public void abrirAjusteInstalarOpensThisAppsUnknownSourcesPage() {
        call("abrirAjusteInstalar");
        Intent page = nextStarted();
        // The page is scoped to this app through a package: URI, and starts in a new task.
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", page.getAction());
        assertEquals("package:com.seltato.alertas", page.getDataString());
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void puedeInstalarAsksThePackageManager() {
        // The shadow package manager refuses installs from this app until
        // setCanRequestPackageInstalls(true).
        assertEquals(false, call("puedeInstalar").value);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, call("puedeInstalar").value);
    }

    @Test
    public void dirActualizacionesIsInTheCache() {
        // The reply is an absolute path string: the cache directory plus actualizaciones.
        assertEquals(new File(activity.getCacheDir(), "actualizaciones").getAbsolutePath(), call("dirActualizaciones").value);
    }

    @Test
    public void redMedidaTellsAMobileNetworkFromWifi() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // A connected mobile network must count as metered and wifi as not.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(true, call("redMedida").value);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(false, call("redMedida").value);
    }

    @Test
    public void marcarOpensTheDialerOrRepliesFalseWithoutOne() {
        // The number goes into a tel: URI for ACTION_DIAL. Once starts are checked and nothing
        // handles the dialer, the reply is false rather than an error.
        assertEquals(true, call("marcar", "numero", "555").value);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555", dial.getDataString());
        shadowOf(application).checkActivities(true);
        assertEquals(false, call("marcar", "numero", "555").value);
    }

    @Test
    public void infoAppReportsVersionAndFlavour() {
        Map<?, ?> info = (Map<?, ?>) call("infoApp").value;
        // versionCode is compared as a Long and sdk as an Integer, so the boxed types in the reply
        // must match for equals to pass.
        assertEquals(1L, info.get("versionCode"));
        assertEquals("1.0.0", info.get("versionName"));
        assertEquals(35, info.get("sdk"));
        assertEquals("directo", info.get("sabor"));
        assertTrue(info.containsKey("abi"));
    }

    @Test
    public void unknownMethodsAndFailuresGetTheirReplies() {
        assertTrue(call("otro").notImplemented);
        // An unknown channel also gets notImplemented, even for a method the app channel knows.
        assertTrue(Dart.call(activity, "com.seltato.alertas/otro", "infoApp").notImplemented);
        // A photo that is not a byte array is rejected with error code compartir.
        Dart wrongPhoto = call("compartir", "foto", "no son bytes");
        assertEquals("compartir", wrongPhoto.code);
    }

    @Test
    public void instalarCommitsASessionWhoseStatusGoesToTheReceiver() throws Exception {
        File apk = new File(activity.getCacheDir(), "alertas.apk");
        // Four bytes are enough: only the committed session and its broadcast to the receiver are
        // checked, not whether the package is valid.
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        Dart reply = call("instalar", "ruta", apk.getPath());
        // The reply is posted from the worker thread, so the main looper is pumped until it
        // arrives or five seconds pass.
        Dart.await(Collections.singletonList(reply));
        assertTrue(reply.answered);
        assertNull(reply.code);
        // The commit's status broadcast must be addressed by class name to ReceptorInstalacion.
        assertTrue(shadowOf(application).getBroadcastIntents().stream().anyMatch(sent -> sent.getComponent() != null
                && ReceptorInstalacion.class.getName().equals(sent.getComponent().getClassName())));
    }

    @Test
    public void instalarRepliesErrorsForAMissingFileOrPath() throws Exception {
        // The open fails in the worker thread, and the reply's message names the missing file.
        Dart missingFile = call("instalar", "ruta", new File(activity.getCacheDir(), "no.apk").getPath());
        Dart.await(Collections.singletonList(missingFile));
        assertEquals("instalar", missingFile.code);
        assertTrue(missingFile.message.contains("no.apk"));
        // A missing ruta is answered without await, so it is decided before any background work.
        Dart noPath = call("instalar");
        assertEquals("instalar", noPath.code);
        assertEquals("Falta la ruta", noPath.message);
    }

    @Test
    public void eachFailureIsReportedOnceAndSuccessClearsIt() {
        // Each failure status maps to a fixed message that is read once; the second read gives
        // null.
        receiveStatus(PackageInstaller.STATUS_FAILURE_ABORTED, null, null);
        assertEquals("Se canceló la actualización.", call("ultimoResultadoInstalacion").value);
        assertNull(call("ultimoResultadoInstalacion").value);
        // CONFLICT puts the installer's message in parentheses; a generic FAILURE appends it after
        // a colon.
        receiveStatus(PackageInstaller.STATUS_FAILURE_CONFLICT, "firma", null);
        assertEquals("Esta versión no es compatible con la instalada (firma).", call("ultimoResultadoInstalacion").value);
        receiveStatus(PackageInstaller.STATUS_FAILURE_STORAGE, null, null);
        assertEquals("No hay espacio suficiente en el celular.", call("ultimoResultadoInstalacion").value);
        receiveStatus(PackageInstaller.STATUS_FAILURE, "roto", null);
        assertEquals("No se pudo instalar: roto", call("ultimoResultadoInstalacion").value);
        // A SUCCESS arriving before a failure was read clears it, so nothing is reported.
        receiveStatus(PackageInstaller.STATUS_FAILURE, null, null);
        receiveStatus(PackageInstaller.STATUS_SUCCESS, null, null);
        assertNull(call("ultimoResultadoInstalacion").value);
    }

    @Test
    public void pendingUserActionStartsTheSystemsConfirmationOnly() {
        // Earlier starts are cleared so nextStarted sees only what these broadcasts start.
        shadowOf(application).clearNextStartedActivities();
        // A confirmation aimed at this app's own activity is not started. Only the system's
        // CONFIRM_INSTALL is, with its flags replaced by exactly NEW_TASK, which drops the URI
        // grant.
        receiveStatus(PackageInstaller.STATUS_PENDING_USER_ACTION, null,
                new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        assertNull(nextStarted());
        receiveStatus(PackageInstaller.STATUS_PENDING_USER_ACTION, null,
                new Intent("android.content.pm.action.CONFIRM_INSTALL").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        Intent confirmation = nextStarted();
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", confirmation.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, confirmation.getFlags());
    }

    @Test
    public void compartirWritesThePhotoAndSharesItsContentUri() throws Exception {
        File folder = new File(activity.getCacheDir(), "compartir");
        folder.mkdirs();
        // A stale photo is left in the share folder first; afterwards only the new file remains.
        Files.write(new File(folder, "alerta-1.jpg").toPath(), new byte[] {9});
        byte[] photo = {1, 2, 3};
        assertEquals(true, call("compartir", "texto", "Alerta", "foto", photo, "tipo", "image/png").value);
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // The file is named alerta-digits.jpg even when the type sent is image/png.
        assertTrue(files[0].getName().matches("alerta-\\d+\\.jpg"));
        assertArrayEquals(photo, Files.readAllBytes(files[0].toPath()));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("Alerta", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/png", send.getType());
        // The stream is a content URI under the authority com.seltato.alertas.compartir, with the
        // compartir path and the file's name.
        assertEquals("content://com.seltato.alertas.compartir/compartir/" + files[0].getName(),
                String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        // The receiving app gets read access to the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void compartirWithoutPhotoSendsPlainText() {
        // Without a photo, the share is plain text and carries no stream.
        assertEquals(true, call("compartir", "texto", "Hola").value);
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("text/plain", send.getType());
        assertEquals("Hola", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

/*
 * Robolectric tests that drive MainActivity's alarm channel through Dart.call, the entry the Dart
 * side uses. They check the replies, the intents started, and the state of the player and
 * vibrator. launch gives each test a freshly set-up activity. Tests switch branches by changing
 * Robolectric shadows partway through: power manager exemption, playable media, and whether
 * unresolvable starts throw. Started intents are read back oldest first through nextStarted, so
 * each call's intent must be taken before the next call's is checked.
 */
package com.seltato.alertas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.Map;

import unnamed.BackgroundWorker;

/** The channel com.seltato.alertas/alarma, called as the Dart side calls it, and the activity's life. */
@RunWith(RobolectricTestRunner.class)
public class AlarmChannelTest {
    /**
     * The tone used across tests; the title assertions expect its last path segment, 5.
     */
    private static final Uri TONE = Uri.parse("content://media/internal/audio/media/5");

    /**
     * Kept so tests can deliver new intents to the running activity and destroy it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Application application;

    @Before
    public void launch() {
        // setup brings the activity through creation to resumed and visible before any call is
        // sent.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        application = RuntimeEnvironment.getApplication();
    }

    /**
     * Calls a method on the alarm channel, with arguments given as alternating key and value.
     */
    private Dart call(String method, Object... keysAndValues) {
        return Dart.call(activity, Dart.ALARMA, method, keysAndValues);
    }

    /**
     * Takes the oldest activity start recorded by the shadow application, or null when none is
     * left.
     */
    private Intent nextStarted() {
        return shadowOf(application).getNextStartedActivity();
    }

    /**
     * Registers the URI as a 1000 ms clip with no preparation delay, so the player can load it;
     * the fallback test relies on an unregistered URI failing to load.
     */
    private void playable(Uri tone) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Lets an intent with exactly this action and data resolve to a settings activity; this
     * matters only after checkActivities(true), when unresolvable starts throw.
     */
    private void resolvable(String action, Uri data) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Ajustes";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action, data), info);
    }

    @Test
    public void eachSettingsPageOpensInANewTask() {
        // Each row is a channel method and the settings action it must start; activity checks are
        // off, so every start is recorded whether or not it resolves.
        String[][] pages = {
            {"abrirAjusteAvisos", "android.settings.APP_NOTIFICATION_SETTINGS"},
            {"abrirAjusteApp", "android.settings.APPLICATION_DETAILS_SETTINGS"},
            {"abrirAjusteBateria", "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"},
            {"abrirAjustePantallaCompleta", "android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT"},
            {"abrirBateriaApp", "android.settings.VIEW_ADVANCED_POWER_USAGE_DETAIL"},
            {"abrirAjusteNoMolestar", "android.settings.NOTIFICATION_POLICY_ACCESS_DETAIL_SETTINGS"},
        };
        for (String[] page : pages) {
            // The method name is the assertion message, so a failure names its row.
            assertTrue(page[0], call(page[0]).answered);
            Intent opened = nextStarted();
            assertEquals(page[0], page[1], opened.getAction());
            assertTrue(page[0], (opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void aPageThatCannotOpenFallsBack() {
        // With unresolvable starts throwing, only the two intents registered below can open. So
        // the battery page must fall back to the app details page, and the do-not-disturb detail
        // page to the general access list.
        shadowOf(application).checkActivities(true);
        // The data must match exactly, including the package: scheme and this app's package.
        resolvable("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:com.seltato.alertas"));
        resolvable("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS", null);
        call("abrirAjusteBateria");
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextStarted().getAction());
        call("abrirAjusteNoMolestar");
        assertEquals("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS", nextStarted().getAction());
    }

    @Test
    public void batteryExemptionIsReportedAndAskedForOnlyWhileMissing() {
        // The shadow power manager starts with no exemption, so the reply is false and asking
        // opens the per-app request dialog.
        assertEquals(false, call("bateriaSinRestriccion").value);
        call("pedirBateriaSinRestriccion");
        Intent request = nextStarted();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", request.getAction());
        assertEquals("package:com.seltato.alertas", request.getDataString());
        // Once exempt, the reply turns true and asking again opens the general optimization list
        // instead of the request.
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations("com.seltato.alertas", true);
        assertEquals(true, call("bateriaSinRestriccion").value);
        call("pedirBateriaSinRestriccion");
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", nextStarted().getAction());
    }

    @Test
    public void pantallaCompletaAsksTheNotificationManager() {
        // Only the default answer is checked; no shadow state is changed first.
        assertEquals(false, call("pantallaCompleta").value);
    }

    @Test
    public void sonarLoopsTheToneAndVibratesUntilCallar() {
        playable(TONE);
        // The tone arrives as a string, as it would from Dart.
        call("sonar", "tono", TONE.toString());
        assertTrue(activity.player.isPlaying());
        assertTrue(activity.player.isLooping());
        assertEquals(DataSource.toDataSource(activity, TONE), shadowOf(activity.player).getDataSource());
        assertTrue(shadowOf(activity.getVibrator()).isVibrating());
        // Pattern: wait 0 ms, vibrate 800 ms, pause 600 ms; repeat index 0 loops the whole pattern
        // until it is cancelled.
        assertArrayEquals(new long[] {0, 800, 600}, shadowOf(activity.getVibrator()).getPattern());
        assertEquals(0, shadowOf(activity.getVibrator()).getRepeat());
        assertTrue(call("callar").answered);
        // callar releases the player and drops the reference, so the field reads null afterwards.
        assertNull(activity.player);
        assertFalse(shadowOf(activity.getVibrator()).isVibrating());
    }

    @Test
    public void sonarFallsBackToTheDefaultAlarmWhenTheToneFails() {
        // Only the default alarm is playable, so the 404 URI fails to load. sonar must then play
        // the default and reply success, not an error.
        playable(Settings.System.DEFAULT_ALARM_ALERT_URI);
        // vibrar false keeps the vibrator off even while the tone plays.
        Dart reply = call("sonar", "tono", "content://media/internal/audio/media/404", "vibrar", false);
        assertTrue(reply.answered);
        assertNull(reply.code);
        assertEquals(DataSource.toDataSource(activity, Settings.System.DEFAULT_ALARM_ALERT_URI), shadowOf(activity.player).getDataSource());
        assertFalse(shadowOf(activity.getVibrator()).isVibrating());
    }

    @Test
    public void elegirTonoRepliesThePickedToneAndAnswersAnOlderCallWithNull() {
        playable(TONE);
        // A second call while the first is still waiting answers the first with a null success, so
        // only one reply stays pending.
        Dart older = call("elegirTono");
        Dart picking = call("elegirTono", "actual", TONE.toString());
        assertTrue(older.answered);
        assertNull(older.value);
        // The picker opens with the tone from actual already selected.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TONE, picker.getParcelableExtra("android.intent.extra.ringtone.EXISTING_URI", Uri.class));
        // Delivers the picker's result through the activity's result path, as the system would
        // when the picker returns.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("android.intent.extra.ringtone.PICKED_URI", TONE));
        Map<?, ?> chosen = (Map<?, ?>) picking.value;
        assertEquals(TONE.toString(), chosen.get("tono"));
        assertEquals("5", chosen.get("nombre"));
    }

    @Test
    public void elegirTonoRepliesTheDefaultCancelledOrNoPicker() {
        // With no actual argument, the picker opens at the default alarm URI.
        Dart choosingDefault = call("elegirTono");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI, picker.getParcelableExtra("android.intent.extra.ringtone.EXISTING_URI", Uri.class));
        // Picking the default itself gives a map with both keys present and null, not a map
        // without them.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("android.intent.extra.ringtone.PICKED_URI", Settings.System.DEFAULT_ALARM_ALERT_URI));
        Map<?, ?> none = (Map<?, ?>) choosingDefault.value;
        assertTrue(none.containsKey("tono") && none.containsKey("nombre"));
        assertNull(none.get("tono"));
        assertNull(none.get("nombre"));
        Dart cancelled = call("elegirTono");
        // Cancelling replies with a map holding only cancelado set to true.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonMap("cancelado", true), cancelled.value);
        // Now nothing can handle the picker, so the call must reply error code elegirTono and
        // leave no pending result behind.
        shadowOf(application).checkActivities(true);
        Dart noPicker = call("elegirTono");
        assertEquals("elegirTono", noPicker.code);
        assertNull(activity.pendingResult);
    }

    @Test
    public void nombreTonoGivesTheTitleOfTheToneOrTheDefault() {
        playable(TONE);
        playable(Settings.System.DEFAULT_ALARM_ALERT_URI);
        assertEquals("5", call("nombreTono", "tono", TONE.toString()).value);
        // Without a tone argument, the default alarm's title is given; only its prefix is fixed by
        // the shadow, so only that is checked.
        assertTrue(((String) call("nombreTono").value).startsWith("Default"));
    }

    @Test
    public void modeloIsTrimmedAtBothEnds() {
        ShadowBuild.setManufacturer("\u00a0Acme");
        ShadowBuild.setModel("X 1 ");
        assertEquals("Acme X 1", call("modelo").value);
        // Two empty parts must give an empty string, with no lone joining space left.
        ShadowBuild.setManufacturer("");
        ShadowBuild.setModel("");
        assertEquals("", call("modelo").value);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertTrue(call("otro").notImplemented);
    }

    @Test
    public void selectNotificationShowsTheActivityOverTheLockScreen() {
        // A plain launch does not show over the lock screen.
        assertFalse(shadowOf(activity).getShowWhenLocked());
        // SELECT_NOTIFICATION delivered to the running activity must turn lock-screen display on.
        // So must a launch with that action, which also turns the screen on.
        controller.newIntent(new Intent("SELECT_NOTIFICATION"));
        assertTrue(shadowOf(activity).getShowWhenLocked());
        MainActivity launched = Robolectric.buildActivity(MainActivity.class, new Intent("SELECT_NOTIFICATION")).setup().get();
        assertTrue(shadowOf(launched).getShowWhenLocked());
        assertTrue(shadowOf(launched).getTurnScreenOn());
    }

    @Test
    public void destroyStopsTheAlarmAndWindsDownTheWorker() {
        playable(Settings.System.DEFAULT_ALARM_ALERT_URI);
        call("sonar");
        // A fresh worker is swapped in so its counter and executor can be checked after destroy.
        BackgroundWorker worker = new BackgroundWorker();
        activity.worker = worker;
        controller.destroy();
        assertNull(activity.player);
        assertFalse(shadowOf(activity.getVibrator()).isVibrating());
        // Destroy bumps generation from 0 to 1 exactly once, shuts the executor down and clears
        // the field, after stopping the player and vibrator.
        assertEquals(1, worker.generation.get());
        assertTrue(worker.executor.isShutdown());
        assertNull(activity.worker);
    }
}

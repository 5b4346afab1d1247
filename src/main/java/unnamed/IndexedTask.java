/*
 * Installs an APK from a file path on a background thread. It streams the file into a new
 * full-install PackageInstaller session and commits it with a broadcast to ReceptorInstalacion. It
 * then replies to the MethodResultSink through the main looper. A success reply means only that
 * the session was committed; the install status comes later through that broadcast. Any exception
 * abandons a session that was already opened, and the reply is an error with code instalar.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;

import com.seltato.alertas.MainActivity;
import com.seltato.alertas.ReceptorInstalacion;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** A task for its own thread, chosen by index: 14 installs the APK at path. */
public final class IndexedTask implements Runnable {
    public final MainActivity activity;
    public final String path;
    public final MethodResultSink reply;
    public final int index;

    public IndexedTask(MainActivity activity, String path, MethodResultSink reply, int index) {
        this.activity = activity;
        this.path = path;
        this.reply = reply;
        this.index = index;
    }

    @Override
    public void run() {
        // The engine takes replies on the main thread only.
        Handler main = new Handler(Looper.getMainLooper());
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        // Declared outside the try so the catch can abandon an opened session; it stays null when
        // the file, createSession or openSession fails.
        PackageInstaller.Session session = null;
        try (InputStream in = new FileInputStream(path)) {
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            session = installer.openSession(sessionId);
            // Offset 0 and length -1 declare the size unknown, so the file is copied to its end;
            // the try closes this stream before commit.
            try (OutputStream out = session.openWrite("actualizacion.apk", 0, -1)) {
                // Copies in 64 KiB chunks; read returns -1 only at end of file, and a short read
                // writes just the bytes it got.
                byte[] buffer = new byte[65536];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
                // Flushes the written bytes to the session's storage before the stream is closed.
                session.fsync(out);
            }
            // The system adds the install status to this broadcast, so it must stay mutable.
            Intent status = new Intent(activity, ReceptorInstalacion.class);
            // Request code 0 with UPDATE_CURRENT reuses one PendingIntent for every install and
            // refreshes its extras each time.
            PendingIntent pending = PendingIntent.getBroadcast(activity, 0, status, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pending.getIntentSender());
            session.close();
            main.post(() -> reply.success(null));
        } catch (Exception e) {
            if (session != null) {
                session.abandon();
            }
            // The exception's message becomes the error message; for a missing file,
            // FileInputStream's message contains the path.
            main.post(() -> reply.error("instalar", e.getMessage(), null));
        }
    }
}

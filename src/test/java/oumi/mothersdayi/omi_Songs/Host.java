package oumi.mothersdayi.omi_Songs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import oumi.mothersdayi.omi_Songs.Helpers.Services.MusicService;
import oumi.mothersdayi.omi_Songs.Helpers.utils.utils;

/**
 * The host's part: the file host and Android's creation of the music service.
 */
public class Host {

    public static final File FOLDER = new File("stubs/server");

    /**
     * Serves stubs/server by file name on this machine, with {host} in the JSON replaced by the
     * server's address, and points utils.FILE_HOST at it.
     */
    public static MockWebServer start() throws IOException {
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String name = request.getRequestUrl().pathSegments().get(request.getRequestUrl().pathSize() - 1);
                File file = new File(FOLDER, name);
                if (!file.isFile()) {
                    return new MockResponse().setResponseCode(404);
                }
                try {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    if (name.endsWith(".json")) {
                        return new MockResponse().setBody(new String(bytes, StandardCharsets.UTF_8)
                                .replace("{host}", server.url("/").toString()));
                    }
                    return new MockResponse().setBody(new Buffer().write(bytes));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        utils.FILE_HOST = server.url("/").toString();
        return server;
    }

    /**
     * Creates the music service as Android does on the first bindService, and hands its binder
     * to the binding. As on Android, unbinding calls no onServiceDisconnected.
     */
    public static MusicService createMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        return service;
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}

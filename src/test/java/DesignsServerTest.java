/*
 * Starts DesignsServer on a free port over a temporary folder, points a Retrofit RestAdapter at
 * it, uploads two PNG files as one multipart request through AttendenceAPI, then lists the designs
 * through DemoAPI and checks that both names come back. The server is stopped in the finally block
 * whether or not an assertion fails.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.beldeza.mahendidesign2016.AttendenceAPI;
import com.beldeza.mahendidesign2016.DemoAPI;
import com.beldeza.mahendidesign2016.DemoModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;

/** In the default package, as the replacement server is. Robolectric, since Retrofit reads android.os.Build. */
@RunWith(RobolectricTestRunner.class)
public class DesignsServerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void uploadedPicturesAreStoredThenListed() throws Exception {
        File folder = temp.newFolder("designs");
        // Port 0 lets the system choose a free port, which the endpoint below reads back from
        // server.getAddress().
        HttpServer server = DesignsServer.start(0, folder);
        try {
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint("http://localhost:" + server.getAddress().getPort())
                    .setExecutors(Runnable::run, Runnable::run)
                    .build();
            // Bytes 0 to 255 include CR, LF and every other value, so any byte lost or added by
            // the server's multipart parsing shows up in the comparison.
            byte[] content = new byte[256];
            for (int i = 0; i < content.length; i++) {
                content[i] = (byte) i;
            }
            MultipartTypedOutput upload = new MultipartTypedOutput();
            for (String name : new String[] {"a.png", "b.png"}) {
                Files.write(temp.newFile(name).toPath(), content);
                upload.addPart("image", new TypedFile("image/png", new File(temp.getRoot(), name)));
            }
            List<Response> saved = new ArrayList<>();
            adapter.create(AttendenceAPI.class).submitData(upload, into(saved));
            assertEquals(200, saved.get(0).getStatus());
            // b.png is the last part, so this checks that its content stops before the CRLF that
            // precedes the closing boundary.
            assertArrayEquals(content, Files.readAllBytes(new File(folder, "b.png").toPath()));

            List<List<DemoModel>> listed = new ArrayList<>();
            adapter.create(DemoAPI.class).getImages(into(listed));
            // A TreeSet makes the check independent of the order in which the server lists the
            // folder.
            Set<String> names = new TreeSet<>();
            for (DemoModel design : listed.get(0)) {
                names.add(design.getImage());
            }
            assertEquals(Set.of("a.png", "b.png"), names);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Appends each successful result to the list; failure rethrows the error instead, so a failed
     * call adds nothing to the list.
     */
    private static <T> Callback<T> into(List<T> results) {
        return new Callback<T>() {
            @Override
            public void success(T result, Response response) {
                results.add(result);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        };
    }
}

/*
 * Stand-in for the security module's update server (outside this project): serves the update list in
 * the legacy four-line format UpdateManager2 reads ("<signature>@N", "<version>@N", DB url, channel)
 * and the pattern DB file the list names. A test or a run publishes a version with publish(); the
 * setting coinshot.update.url points the module at the list.
 */
package standin;

import java.nio.file.Files;
import java.nio.file.Path;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class PatternUpdateServer {
    public static final String HOST = "patterns.example";
    private volatile int version = -1;
    private volatile byte[] database;

    public static PatternUpdateServer start() throws Exception {
        final PatternUpdateServer updates = new PatternUpdateServer();
        StandInServer.start().route(HOST, request -> {
            String path = request.getPath();
            if ("/list/updatelist.txt".equals(path) && updates.database != null) {
                return new MockResponse().setBody("sig@1\nptn@" + updates.version
                        + "\nhttps://" + HOST + "/v5/mobptn.db\nstandard\n");
            }
            if ("/v5/mobptn.db".equals(path) && updates.database != null) {
                return new MockResponse().setBody(new Buffer().write(updates.database));
            }
            return new MockResponse().setResponseCode(404);
        });
        System.setProperty("coinshot.update.url", "https://" + HOST + "/list/updatelist.txt");
        return updates;
    }

    /** Offers the given pattern DB file as the given version. */
    public void publish(int version, Path databaseFile) throws Exception {
        this.database = Files.readAllBytes(databaseFile);
        this.version = version;
    }
}

package com.ralvalor.mx.mxs;

import com.ralvalor.mx.mxs.config.Config;
import com.ralvalor.mx.mxs.service.provider.ProfileServiceProvider;
import com.ralvalor.mx.mxs.thrift.MXServer;
import com.ralvalor.platform.microservice.core.MicroService;
import com.ralvalor.stubs.ssdb.SSDBServer;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;

import redis.clients.jedis.Jedis;

/**
 * Starts what the tests need once per run, on loopback ports the test settings name: redis-server,
 * MariaDB, the SSDB stand-in and the MXS server itself, started as MxServerRunner starts it.
 */
public final class MxsTestEnv {

    public static final int THRIFT_PORT = 19090;
    public static final int REDIS_PORT = 16379;
    public static final int MARIADB_PORT = 13306;
    public static final int SSDB_PORT = 18888;

    /**
     * The path is resolved once against the working directory when the class loads, so the
     * "stubs.data" property always holds an absolute path.
     */
    public static final Path DATA = Paths.get("target/stubs-data.json").toAbsolutePath();
    public static final String INITIAL_DATA = "{\"online\": {"
            + "\"u1\": [{\"cardNo\": \"C1\", \"clientType\": 1}, {\"cardNo\": \"tp-1\", \"clientType\": 2}],"
            + "\"u2\": [{\"cardNo\": \"C2\", \"clientType\": 1}],"
            + "\"u3\": [{\"cardNo\": \"xdja/d/D3\", \"clientType\": 1}, {\"cardNo\": \"tok3\", \"clientType\": 3}]},"
            + "\"tickets\": {\"t1\": \"u1\"}, \"friends\": {\"u1\": [\"u2\"]},"
            + "\"subscribers\": {\"sub1\": [\"u1\", \"u2\", \"u3\"]}, \"pnTokens\": {}}";

    private static final List<Process> processes = new ArrayList<Process>();
    private static MXServer.Client client;

    private MxsTestEnv() {
    }

    public static synchronized MXServer.Client start() throws Exception {
        if (client != null) {
            return client;
        }
        Path mariadbDir = Files.createTempDirectory("mxs-mariadb");
        // The hook is registered before anything is launched, so a start that fails halfway still
        // stops what it launched and removes the data folder.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> stop(mariadbDir)));

        writeData(INITIAL_DATA);
        System.setProperty("stubs.data", DATA.toString());

        launch("redis-server", "--port", String.valueOf(REDIS_PORT), "--bind", "127.0.0.1", "--save", "");
        Process install = new ProcessBuilder("mariadb-install-db", "--no-defaults", "--datadir=" + mariadbDir,
                "--user=root", "--auth-root-authentication-method=normal", "--skip-test-db")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // mariadbd may only start on a data folder that mariadb-install-db has finished; a
        // non-zero exit stops start before any server starts.
        if (install.waitFor() != 0) {
            throw new IllegalStateException("mariadb-install-db failed");
        }
        // With --skip-grant-tables the server connects without any account setup, since grant
        // tables are not checked.
        launch("mariadbd", "--no-defaults", "--datadir=" + mariadbDir, "--port=" + MARIADB_PORT,
                "--bind-address=127.0.0.1", "--socket=" + mariadbDir + "/sock", "--user=root", "--skip-grant-tables");
        new SSDBServer().start(SSDB_PORT);
        // Launched processes start asynchronously. Without these waits the server's init could try
        // to connect before redis or MariaDB listens.
        waitForPort(REDIS_PORT);
        waitForPort(MARIADB_PORT);

        MicroService.me().init(new MxServerConfig());
        // The client connects only once the Thrift port accepts connections, so start fails with
        // IllegalStateException rather than a connection error if the server never listens.
        waitForPort(THRIFT_PORT);
        TSocket socket = new TSocket("127.0.0.1", THRIFT_PORT);
        socket.open();
        client = new MXServer.Client(new TBinaryProtocol(socket));
        return client;
    }

    public static Jedis redis() {
        // Each call opens a new connection that the caller must close, as LookupCallsTest does
        // with try-with-resources.
        return new Jedis("127.0.0.1", REDIS_PORT);
    }

    public static void writeData(String json) throws IOException {
        Files.write(DATA, json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Points the profile calls at another backend, as profile.type in the settings would.
     */
    public static void useProfileBackend(String type) throws Exception {
        Path file = Paths.get("target/profile-" + type + ".properties");
        // If the settings file does not contain exactly "profile.type=mysql", replace changes
        // nothing and the old store stays in effect.
        String settings = new String(Files.readAllBytes(Paths.get("src/test/resources/mxs-service.properties")), StandardCharsets.UTF_8)
                .replace("profile.type=mysql", "profile.type=" + type);
        Files.write(file, settings.getBytes(StandardCharsets.UTF_8));
        Config config = new Config();
        config.loadConfig(file.toString(), false);
        // The provider is re-initialized from the copied file, and the server's profile calls use
        // the new store from the next call on.
        ProfileServiceProvider.init(config);
    }

    private static void launch(String... command) throws IOException {
        // Output is discarded so that a child never blocks on a full pipe that nobody reads.
        processes.add(new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start());
    }

    private static void waitForPort(int port) throws InterruptedException {
        // 300 tries with a 100 ms sleep after each failed connect allow about 30 seconds before
        // giving up.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("nothing listens on port " + port);
    }

    private static void stop(Path mariadbDir) {
        // Every process is sent destroy before any is awaited, so they shut down in parallel. An
        // interrupt while waiting returns early and leaves the data folder in place.
        for (Process process : processes) {
            process.destroy();
        }
        for (Process process : processes) {
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                return;
            }
        }
        try (Stream<Path> files = Files.walk(mariadbDir)) {
            // Reverse order lists each child path before its parent, so every folder is already
            // empty when delete reaches it.
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            // left for the system's temporary folder cleanup
        }
    }
}

package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.stream.Stream;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the add-on catalogue server (not the real service), part of LocalServer. From the
 * data folder stubs/localserver/addon it serves GET /addon/catalog (catalog.json), and for each
 * folder packages/<id> the package zip /addon/packages/<id>.zip (every file, under <id>/) and the
 * thumbnail zip /addon/thumbnails/<id>.zip (<id>/<id>.json and <id>/thumbnail/), built at start.
 */
class AddonCatalogHandler implements HttpHandler {
    static final File DATA = new File("stubs/localserver/addon");

    private final Map<String, byte[]> files = new HashMap<>();

    AddonCatalogHandler() throws IOException {
        files.put("/addon/catalog", Files.readAllBytes(new File(DATA, "catalog.json").toPath()));
        for (File pkg : new File(DATA, "packages").listFiles()) {
            files.put("/addon/packages/" + pkg.getName() + ".zip", zip(pkg, false));
            files.put("/addon/thumbnails/" + pkg.getName() + ".zip", zip(pkg, true));
        }
    }

    private static byte[] zip(File pkg, boolean thumbnailsOnly) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> paths = Files.walk(pkg.toPath())) {
            for (Path f : (Iterable<Path>) paths.filter(Files::isRegularFile).sorted()::iterator) {
                String name = pkg.toPath().relativize(f).toString().replace(File.separatorChar, '/');
                if (thumbnailsOnly && !name.equals(pkg.getName() + ".json") && !name.startsWith("thumbnail/")) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(pkg.getName() + "/" + name));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = "GET".equals(exchange.getRequestMethod()) ? files.get(path) : null;
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            LocalServer.send(exchange, 200, path.endsWith(".zip") ? "application/zip" : "application/json", body);
        }
    }
}

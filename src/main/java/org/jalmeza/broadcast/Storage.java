/*
 * Reads and writes the mod's JSON files, each one object of name to value, through Gson and the
 * classes' public fields. load throws on a file that holds no JSON object, so callers can tell a
 * broken file from a missing one; save logs a failed write instead of throwing.
 */
package org.jalmeza.broadcast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

final class Storage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private Storage() {
    }

    /**
     * Returns a modifiable map in file order; a missing file gives an empty one. Fields left out
     * of an entry keep the defaults of type's no-argument constructor.
     */
    static <T> Map<String, T> load(Path file, Class<T> type) throws IOException {
        if (Files.notExists(file)) {
            return new LinkedHashMap<>();
        }
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(in);
            if (!json.isJsonObject()) {
                throw new JsonParseException(file + " no contiene un objeto JSON");
            }
            return GSON.fromJson(json, TypeToken.getParameterized(LinkedHashMap.class, String.class, type).getType());
        }
    }

    /**
     * Creates missing parent folders; an I/O error is logged so that the tick or command that
     * saved goes on.
     */
    static void save(Path file, Map<String, ?> map) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(map), StandardCharsets.UTF_8);
        } catch (IOException e) {
            BroadcastMod.LOGGER.error("No se pudo guardar {}", file, e);
        }
    }
}

/*
 * Gives the tests three helpers around one server: loading the plug-in into a temporary plugins
 * folder, advancing it by whole ticks, and collecting what the plug-in logs.
 */
package com.talteria;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import standin.StandInServer;

/** Loads TalteRia through plugin.yml on a stand-in server, with only the config.yml lines a test changes. */
final class Servers {

    private Servers() {
    }

    static TalteRia load(StandInServer server, Path pluginsFolder, String configLines) throws Exception {
        Files.createDirectories(pluginsFolder.resolve("TalteRia"));
        // With no lines nothing is written, so enabling saves the full default config.yml instead.
        if (!configLines.isEmpty()) Files.writeString(pluginsFolder.resolve("TalteRia/config.yml"), configLines);
        return (TalteRia) server.load(pluginsFolder.toFile());
    }

    static void tick(StandInServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    static List<String> log(TalteRia plugin) {
        List<String> messages = new ArrayList<>();
        // Only messages logged after this call are collected, into the list this method returns.
        plugin.getLogger().addHandler(new Handler() {
            @Override public void publish(LogRecord record) { messages.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        return messages;
    }
}

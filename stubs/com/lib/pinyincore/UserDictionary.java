// Part of the stand-in for the native typing engine (com.lib.pinyincore): the user dictionary.
// It learns every word the user commits (and imported contact names), keeps a use count, and is
// saved as a text file in the engine's user data folder.
package com.lib.pinyincore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class UserDictionary {
    static final int KIND_WORD = 0;
    static final int KIND_ENGLISH = 1;
    static final int KIND_CONTACT = 2;

    static final class Entry {
        final String word;
        final List<String> syllables;
        final int kind;
        int count;
        long lastUse;

        Entry(String word, List<String> syllables, int kind, int count, long lastUse) {
            this.word = word;
            this.syllables = syllables;
            this.kind = kind;
            this.count = count;
            this.lastUse = lastUse;
        }
    }

    final List<Entry> entries = new ArrayList<>();
    private File file;
    private long clock;

    void open(File file) {
        this.file = file;
        reload();
    }

    File file() {
        return file;
    }

    void reload() {
        entries.clear();
        if (file != null && file.exists()) {
            merge(file);
        }
    }

    /** Adds the entries of another saved dictionary, adding up the counts of shared words. */
    boolean merge(File other) {
        try {
            for (String line : Files.readAllLines(other.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.split("\t");
                if (parts.length == 5) {
                    Entry entry = find(parts[1], Integer.parseInt(parts[0]));
                    long lastUse = Long.parseLong(parts[4]);
                    if (entry == null) {
                        entries.add(new Entry(parts[1], Arrays.asList(parts[2].split("'")),
                                Integer.parseInt(parts[0]), Integer.parseInt(parts[3]), lastUse));
                    } else {
                        entry.count += Integer.parseInt(parts[3]);
                        entry.lastUse = Math.max(entry.lastUse, lastUse);
                    }
                    clock = Math.max(clock, lastUse);
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    void learn(String word, List<String> syllables, int kind) {
        Entry entry = find(word, kind);
        if (entry == null) {
            entry = new Entry(word, syllables, kind, 0, 0);
            entries.add(entry);
        }
        entry.count++;
        entry.lastUse = ++clock;
        save();
    }

    Entry find(String word, int kind) {
        for (Entry entry : entries) {
            if (entry.kind == kind && entry.word.equals(word)) {
                return entry;
            }
        }
        return null;
    }

    boolean remove(String word, int kind) {
        boolean removed = entries.remove(find(word, kind));
        save();
        return removed;
    }

    int clear(int kind) {
        int before = entries.size();
        entries.removeIf(entry -> entry.kind == kind);
        save();
        return before - entries.size();
    }

    int count(int kind) {
        int n = 0;
        for (Entry entry : entries) {
            if (entry.kind == kind) {
                n++;
            }
        }
        return n;
    }

    void save() {
        if (file == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Entry entry : entries) {
            sb.append(entry.kind).append('\t').append(entry.word).append('\t')
                    .append(String.join("'", entry.syllables)).append('\t')
                    .append(entry.count).append('\t').append(entry.lastUse).append('\n');
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // The dictionary stays in memory; the next save tries again.
        }
    }
}

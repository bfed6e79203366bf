package app.event.queue;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A file in the app's files folder holding a FIFO of one-line entries (JSON text has no raw line
 * breaks). Each change rewrites the file. One instance per file, so all users see the same queue:
 * the first open creates the file. Past maxSize entries the oldest is dropped; a file deleted from
 * outside opens empty again.
 */
class QueueFile {
    private static final Map<String, QueueFile> OPEN = new HashMap<>();
    private final File file;
    private final int maxSize;
    private final LinkedList<String> entries = new LinkedList<>();

    private QueueFile(File file, int maxSize) throws IOException {
        this.file = file;
        this.maxSize = maxSize;
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.isEmpty()) entries.add(line);
                }
            }
        } else {
            save();
        }
    }

    /** Null when the file can't be read. */
    static synchronized QueueFile open(Context context, String name, int maxSize) {
        File file = new File(context.getFilesDir(), name);
        QueueFile queueFile = OPEN.get(file.getAbsolutePath());
        if (queueFile == null || !file.exists()) {
            try {
                queueFile = new QueueFile(file, maxSize);
            } catch (IOException e) {
                return null;
            }
            OPEN.put(file.getAbsolutePath(), queueFile);
        }
        return queueFile;
    }

    synchronized boolean isEmpty() {
        return entries.isEmpty();
    }

    synchronized String peek() {
        return entries.peekFirst();
    }

    synchronized void add(String entry) throws IOException {
        entries.addLast(entry.replace('\n', ' '));
        while (entries.size() > maxSize) entries.removeFirst();
        save();
    }

    synchronized void remove() throws IOException {
        entries.pollFirst();
        save();
    }

    private void save() throws IOException {
        File temp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            for (String entry : entries) writer.write(entry + "\n");
        }
        if (!temp.renameTo(file)) throw new IOException("can't write " + file);
    }
}

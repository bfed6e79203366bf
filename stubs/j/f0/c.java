// Stand-in for the obfuscated Kotlin runtime name j.f0.c = kotlin.io.FilesKt (a(File) = readBytes, a(File, byte[]) = writeBytes).
package j.f0;

import java.io.File;

import kotlin.io.FilesKt;

public final class c {
    private c() {
    }

    public static byte[] a(File file) {
        return FilesKt.readBytes(file);
    }

    public static void a(File file, byte[] array) {
        FilesKt.writeBytes(file, array);
    }
}

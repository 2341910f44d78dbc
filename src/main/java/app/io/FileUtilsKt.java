package app.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Static forwarders to FileExtensions and FileIO; every argument is passed through unchanged.
 */
public abstract class FileUtilsKt extends FileExtensions {

    public static String getNameWithoutExtension(
        File $this$nameWithoutExtension
    ) {
        return FileExtensions.getNameWithoutExtension($this$nameWithoutExtension);
    }

    /**
     * mask and marker go straight through to FileExtensions; this class never reads or checks
     * them.
     */
    public static File copyTo$default(
        File $this$copyTo,
        File target,
        boolean overwrite,
        int bufferSize,
        int mask,
        Object marker
    ) {
        return FileExtensions.copyTo$default(
            $this$copyTo,
            target,
            overwrite,
            bufferSize,
            mask,
            marker
        );
    }

    /**
     * I/O failures surface as IOException from FileIO.
     */
    public static byte[] readBytes(
        java.io.File $this$readBytes) throws IOException {
        return FileIO.readBytes($this$readBytes);
    }

    /**
     * Charset, mask and marker are handed to FileIO as given, so their defaults are decided there.
     */
    public static List readLines$default(
        java.io.File $this$readLines,
        Charset charset,
        int mask,
        Object marker
    ) {
        return FileIO.readLines$default($this$readLines, charset, mask, marker);
    }

    public static String readText$default(
        java.io.File $this$readText,
        Charset charset,
        int mask,
        Object marker
    ) {
        return FileIO.readText$default($this$readText, charset, mask, marker);
    }

    /**
     * Argument order matches FileIO: target file first, then the content to write.
     */
    public static void writeBytes(
        File $this$writeBytes,
        byte[] array
    ) throws IOException {
        FileIO.writeBytes($this$writeBytes, array);
    }

    public static void writeText(
        File $this$writeText,
        String text,
        Charset charset
    ) throws IOException {
        FileIO.writeText($this$writeText, text, charset);
    }
}

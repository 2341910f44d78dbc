/*
 * Static facade over file helpers: each method passes its arguments unchanged to FileExtensions or
 * FileIO and returns their result, so behavior, defaults and exceptions all come from those
 * classes.
 */
package app.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

public abstract class FileUtilsKt extends FileExtensions {

    public static String getNameWithoutExtension(
        File file
    ) {
        return FileExtensions.getNameWithoutExtension(file);
    }

    public static File copyTo$default(
        File file,
        File target,
        boolean overwrite,
        int bufferSize,
        int mask,
        Object marker
    ) {
        // mask and marker reach FileExtensions.copyTo$default exactly as given, and this method
        // fills in no defaults of its own.
        return FileExtensions.copyTo$default(
            file,
            target,
            overwrite,
            bufferSize,
            mask,
            marker
        );
    }

    public static byte[] readBytes(
        File file) throws IOException {
        // Any IOException from FileIO goes straight to the caller, since nothing is caught here.
        return FileIO.readBytes(file);
    }

    public static List readLines$default(
        File file,
        Charset charset,
        int mask,
        Object marker
    ) {
        return FileIO.readLines$default(file, charset, mask, marker);
    }

    public static String readText$default(
        File file,
        Charset charset,
        int mask,
        Object marker
    ) {
        return FileIO.readText$default(file, charset, mask, marker);
    }

    public static void writeBytes(
        File file,
        byte[] array
    ) throws IOException {
        FileIO.writeBytes(file, array);
    }

    public static void writeText(
        File file,
        String text,
        Charset charset
    ) throws IOException {
        // The charset is passed on as given, and no default is substituted here.
        FileIO.writeText(file, text, charset);
    }
}

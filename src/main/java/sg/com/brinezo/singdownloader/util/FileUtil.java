package sg.com.brinezo.singdownloader.util;

public class FileUtil {

    /**
     * A new base name without extension: the current time in milliseconds.
     */
    public static String getFileName() {
        return String.valueOf(System.currentTimeMillis());
    }
}

/*
 * Stand-in for FileUtil of the Share2 library (gdut.bsx.share2), written from this project's
 * callers: the uri under which another app may read a local file.
 */
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUtil {

    /**
     * The file's uri from the app's FileProvider, authority "<package>.fileprovider". The content
     * type is taken as the callers pass it; the provider serves files of any type.
     */
    public static Uri getFileUri(Context context, String contentType, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}

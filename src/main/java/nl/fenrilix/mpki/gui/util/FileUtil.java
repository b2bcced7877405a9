/*
 * Two file helpers: copyFile writes the content behind a Uri to a local path, and getFdPath turns
 * an open file descriptor back into a filesystem path through its /proc link.
 */
package nl.fenrilix.mpki.gui.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.system.Os;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
File utility class
*/
public class FileUtil {
    public static boolean copyFile(ContentResolver contentResolver, Uri inputUri, String outputFile) {
        try {
            InputStream inputStream = contentResolver.openInputStream(inputUri);
            File file = new File(outputFile);

            // Deleting and recreating the target makes the copy overwrite rather than append.
            if(file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);

            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1; true is returned only after both
            // streams close without error.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }

            outputStream.close();
            inputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getFdPath(ParcelFileDescriptor pfd) {
        String path = "";
        try {
            // /proc/self/fd/N is a symbolic link to whatever the descriptor refers to.
            File fdLink = new File("/proc/self/fd/" + pfd.getFd());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                path = Os.readlink(fdLink.getAbsolutePath());
            } else
                path = fdLink.getCanonicalPath();
            // Only an absolute path outside /proc/ and /fd/ is accepted, e.g. "/storage/a.p12";
            // link text such as "pipe:[5]" lacks a leading slash and gives null.
            if (!TextUtils.isEmpty(path) && path.charAt(0) == '/' && !path.startsWith("/proc/") && !path.startsWith("/fd/")) {
                return path;
            }
        } catch (IOException e) {
            // An I/O failure returns "" while any other failure or a rejected path returns null,
            // so callers must handle both.
            return "";
        } catch (Exception e) {
            // path could not be resolved
        }
        return null;
    }
}

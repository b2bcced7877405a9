/*
 * Callback that receives the request code, result code and data of a finished activity.
 */
package nl.fenrilix.mpki;

import android.content.Intent;

public interface ActivityResultHandler {
    void handleResult(int requestCode, int resultCode, Intent data);
}

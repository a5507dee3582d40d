/*
 * Camera stand-in: the phone camera is a device that is not available here, so a "captured" frame
 * is the picture file named by the system property camera.picture (for example a photo of a QR
 * code), decoded with BitmapFactory (from the file's bytes: decodeFile's descriptor handling needs
 * java.io opened to Robolectric). With the property unset, or no such file, there is no frame
 * and captureFrame returns null.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CameraStandIn {

    /** System property holding the path of the picture the "camera" sees. */
    public static final String PROPERTY_PICTURE = "camera.picture";

    /** One frame from the camera, or null when no picture is set. */
    public static Bitmap captureFrame() {
        String path = System.getProperty(PROPERTY_PICTURE);
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return null;
        }
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }
}

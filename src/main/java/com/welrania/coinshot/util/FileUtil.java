/*
 * Handles local image files: createImageFile makes an empty, uniquely named JPEG file in the app's
 * external pictures directory, and deleteFilesInDirectory removes a directory's immediate entries,
 * printing each outcome to standard output.
 */
package com.welrania.coinshot.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts random characters between prefix and suffix, so two calls in the
        // same second still get distinct files, and it creates the file on disk; if storageDir is
        // null it uses the system temporary directory.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    public static void deleteFilesInDirectory(File directory) {
        if (directory != null && directory.isDirectory()) {
            File[] list = directory.listFiles();
            // Only direct children are deleted; a non-empty subdirectory fails to delete and that
            // result is just printed.
            for (File f : list) {
                boolean deleted = f.delete();
                System.out.println("[INFO]:deleted file("+deleted+") : " + f);
            }
        } else {
            System.out.println("[ERROR]:This file is not directory! : " + directory);
        }
    }
}

/*
 * Turns the image behind a content Uri into JPEG bytes. It opens the stream through the
 * ContentResolver, decodes it into a Bitmap, closes the stream and compresses at quality 100; if
 * the result exceeds ten million bytes it scales the bitmap down once and compresses again. A null
 * Uri, a missing file or an image that cannot be decoded each yields null.
 */
package com.welrania.coinshot.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {


    public static byte[] compressImageFromUri(Context context, Uri uri) {
        if (uri != null) {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e("ImageUtil", "toString: file not found");
                return null;
            }
            Bitmap targetBitmap;
            try {
                targetBitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("ImageUtil", "toString: could not close stream");
                    }
                }
            }
            // decodeStream returns null for data it cannot read as an image, which ends the method
            // with null.
            if (targetBitmap == null) {
                Log.e("ImageUtil", "toString: image could not be decoded");
                return null;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            targetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            int MaxBufferSize = 10000000; // 10,000,000 bytes

            if (byteArray.length > MaxBufferSize) {

                // Scaling both sides by the square root divides the pixel count by the size ratio;
                // for 40,000,000 bytes the ratio is sqrt(0.25) = 0.5, turning an 8000 by 6000
                // bitmap into 4000 by 3000. Only this one pass is made.
                float ratio = (float) Math.sqrt((double)MaxBufferSize/byteArray.length);

                int nw = Math.round(targetBitmap.getWidth() * ratio);
                int nh = Math.round(targetBitmap.getHeight() * ratio);


                Bitmap newBitMap = Bitmap.createScaledBitmap(targetBitmap, nw, nh, true);

                stream = new ByteArrayOutputStream();
                newBitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byteArray = stream.toByteArray();


            }

            return byteArray;
        } else {
            Log.e("ImageUtil", "toString: uri is null");
            return null;
        }
    }
}

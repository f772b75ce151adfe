/*
 * Passes the referenced bitmap to processor.b and returns true; a null processor or reference
 * returns false with no work.
 */
package com.facebook.x0.r;

import android.graphics.Bitmap;
import android.os.Build;

public final class b {
   public b() {
   }

   public static boolean a(a processor, com.facebook.common.n.a<Bitmap> bitmapReference) {
      if (processor != null && bitmapReference != null) {
         Bitmap bitmap = bitmapReference.Z0();
         // setHasAlpha needs API level 12 or above.
         if (Build.VERSION.SDK_INT >= 12 && processor.a()) {
            bitmap.setHasAlpha(true);
         }

         processor.b(bitmap);
         return true;
      } else {
         return false;
      }
   }
}

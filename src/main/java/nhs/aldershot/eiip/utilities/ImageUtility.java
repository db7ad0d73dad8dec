/*
 * Makes a copy of a bitmap clipped to a rounded shape, with a white ring drawn around it. A white
 * rounded rectangle is painted first as a mask. The source is then drawn with SRC_IN, so only
 * pixels inside the mask remain. Last, a stroked circle is drawn on top.
 */
package nhs.aldershot.eiip.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtility {
	
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
	    final Paint paint = new Paint();
	    
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        
        // Odd sizes lose one pixel so that halving them is exact; for example 101x80 becomes
        // 100x80, and the last column is dropped.
        if (bitmapWidth % 2 != 0) { bitmapWidth = bitmapWidth - 1;  }
    	if (bitmapHeight % 2 != 0) { bitmapHeight = bitmapHeight - 1;  }
        
        final Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        final RectF rectF = new RectF(rect);
        // The corner radius equals the full width, which is more than half of either side, so the
        // corners come out as round as the shape allows and a square input becomes a circle.
        final float roundPx = bitmapWidth;
        
        final Bitmap output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect is used as source and destination, so the image is cropped to the trimmed
        // size at its original scale and not resized.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        
        int paddingOuter = 10;
        final Paint outerCircle = new Paint();
        outerCircle.setColor(Color.WHITE);
        outerCircle.setAntiAlias(true);
        outerCircle.setStyle(Paint.Style.STROKE);
        outerCircle.setStrokeWidth(paddingOuter);
        
        // A stroke is centred on its path, so the radius is cut by half the 10px stroke to keep
        // the ring inside the bitmap: for a width of 100 the radius is 45 and the ring covers 40
        // to 50.
        canvas.drawCircle(rect.width()/2, rect.height()/2, rect.width()/2 - paddingOuter/2, outerCircle);
        
        return output;
	}
}

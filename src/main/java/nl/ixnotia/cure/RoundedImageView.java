package nl.ixnotia.cure;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ThumbnailUtils;

/**
 * Round photo previews: the centre square of src, scaled to radius x radius px, inside a circle.
 */
public class RoundedImageView {

	public static Bitmap getCroppedBitmap(Bitmap src, int radius) {
		Bitmap square = ThumbnailUtils.extractThumbnail(src, radius, radius);
		Bitmap out = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawCircle(radius / 2f, radius / 2f, radius / 2f, paint);
		return out;
	}
}

package nl.ixnotia.cure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The waste-type carousel of the main layout; adds no behaviour to Gallery.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package tordelin.easysolutionlite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Paints a bitmap tile repeatedly behind its children, covering only the visible area. It expects
 * to sit in a HorizontalScrollView inside a ScrollView and reads their size and scroll offsets in
 * each onDraw.
 */
public class TiledLinearLayout extends LinearLayout {
	/**
	 * Decoded once per instance in the constructor and reused on every draw.
	 */
	Bitmap bgTile;
	float bgTileWidth, bgTileHeight;
	HorizontalScrollView hsv;
	ScrollView sv;
	@SuppressLint("NewApi")
	public TiledLinearLayout(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    setWillNotDraw(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) setLayerType(LAYER_TYPE_SOFTWARE, null);
	    bgTile = BitmapFactory.decodeResource(getResources(), R.drawable.sheet);
	    bgTileWidth = bgTile.getWidth();
	    bgTileHeight = bgTile.getHeight();
	}
	
	@SuppressLint("NewApi")
	public TiledLinearLayout(Context context) {
		super(context);
		setWillNotDraw(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) setLayerType(LAYER_TYPE_SOFTWARE, null);
	    bgTile = BitmapFactory.decodeResource(getResources(), R.drawable.sheet);
	    bgTileWidth = bgTile.getWidth();
	    bgTileHeight = bgTile.getHeight();
	}
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		hsv = (HorizontalScrollView)getParent();
		sv = (ScrollView)hsv.getParent();
		
		float w = sv.getWidth();
		float h = sv.getHeight();
		float left = hsv.getScrollX();
		// Starts at the tile edge at or before the scroll offset so the tiles stay aligned with
		// content; for example, with 64-pixel tiles and scrollX 150, x is 128.
		float x = left - left % bgTileWidth;
		float top = sv.getScrollY();
		float y = top - top % bgTileHeight;
		
	    while (x < left + w) {
	      while (y < top+h) {
	    	  canvas.drawBitmap(bgTile, x, y, null);
	    	  y+=bgTileHeight;
		}
      x+=bgTileWidth;
      // Resets the row start so each column begins at the same aligned top.
      y = top - top % bgTileHeight;
		}
	}
}

/*
 * Shows a remote image in an ImageView through one AsyncImageLoader that is set to cache downloads
 * as files in the app's cache directory. The loader's callback puts the bitmap into the view, or
 * the launcher icon when the bitmap is null.
 */
package img;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melvelia.data.R;

public class ShowImgs {
	AsyncImageLoader loaders ;

	
	public ShowImgs(Context mContext){
		// The loader is handed the application context, which lives as long as the app, rather
		// than the caller's context.
		loaders = new AsyncImageLoader(mContext.getApplicationContext());
		loaders.setCache2File(true);
		loaders.setCachedDir(mContext.getCacheDir().getAbsolutePath());
	}
	public void setImgsUrl2(String urls,final ImageView headImg){
		 loaders.downloadImage(urls,true, new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {

                    	// A null bitmap still sets the launcher icon, so the view does not keep
                    	// whatever image it showed before.
                    	if (bitmap != null) {
            				headImg.setImageBitmap(bitmap);
            			} else {
            				headImg.setImageResource(R.drawable.ic_launcher);
            			}
                    }
                });
		 // removeBitmap runs as soon as downloadImage returns, not from inside the callback.
		 loaders.removeBitmap();
	}
	
	/**
	 * Same steps as setImgsUrl2.
	 */
	public void setImgsUrl3(String urls,final ImageView headImg){
		 loaders.downloadImage(urls,true, new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {

                    	if (bitmap != null) {
            				headImg.setImageBitmap(bitmap);
            			} else {
            				headImg.setImageResource(R.drawable.ic_launcher);
            			}
                    }
                });
		 loaders.removeBitmap();
	}
	
	
}

/*
 * Shows a downloaded image in an ImageView through one shared AsyncImageLoader.
 */
package img;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 把网络图片加载到ImageView上, 下载由AsyncImageLoader完成.
 */
public class RemoteImageHelper {
	private AsyncImageLoader loader;

	public void loadImage(ImageView imageView, String url) {
		// Defaults to memory caching.
		loadImage(imageView, url, true);
	}

	/**
	 * @param cache 是否放入内存缓存
	 */
	public void loadImage(final ImageView imageView, String url, boolean cache) {
		if (loader == null) {
			// Created on first use from the application context and reused, so later calls share
			// its memory cache.
			loader = new AsyncImageLoader(imageView.getContext().getApplicationContext());
		}
		loader.downloadImage(url, cache, new AsyncImageLoader.ImageCallback() {

			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				// 加载失败时保留原来的图片
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}
}

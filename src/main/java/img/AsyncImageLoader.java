/*
 * Loads a bitmap for a URL off the main thread and reports it to a callback on the main thread.
 * downloadImage first checks the soft-reference memory map; on a miss a new thread runs
 * loadBitmap, which tries the file cache (when enabled and a directory is set) and then HTTP,
 * writing decodable downloads back to that file. The map is shared between callers and worker
 * threads, so every access locks it.
 */
package img;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.melvelia.utils.CipherUtils;

/**
 * 异步加载网络图片: 在子线程中下载, 在主线程中回调.
 * 可选内存缓存(软引用)和文件缓存(setCache2File + setCachedDir).
 */
public class AsyncImageLoader {
	// 内存缓存
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	// 是否缓存到文件
	private boolean cache2File = false;
	// 文件缓存目录
	private String cachedDir;
	// 主线程的Handler, 用于回调
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
	}

	public void setCache2File(boolean flag) {
		cache2File = flag;
	}

	public void setCachedDir(String dir) {
		this.cachedDir = dir;
	}

	/**
	 * 下载图片. 内存中已有时立即回调; 否则在子线程中读文件缓存或下载, 再在主线程回调.
	 * 失败时回调的bitmap为null.
	 * 
	 * @param cache2Memory 是否放入内存缓存
	 */
	public void downloadImage(final String url, final boolean cache2Memory,
			final ImageCallback callback) {
		Bitmap cached = null;
		if (url != null) {
			synchronized (imageCache) {
				SoftReference<Bitmap> ref = imageCache.get(url);
				if (ref != null) {
					cached = ref.get();
				}
			}
		}
		// A memory hit calls back at once on the calling thread rather than through the handler.
		if (cached != null) {
			callback.onImageLoaded(cached, url);
			return;
		}
		// Each miss starts its own thread; two requests for the same URL both download.
		new Thread() {
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				if (bitmap != null && cache2Memory) {
					synchronized (imageCache) {
						imageCache.put(url, new SoftReference<Bitmap>(bitmap));
					}
				}
				handler.post(new Runnable() {
					public void run() {
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		}.start();
	}

	/**
	 * 清空内存缓存
	 */
	public void removeBitmap() {
		synchronized (imageCache) {
			imageCache.clear();
		}
	}

	// 先读文件缓存, 没有则从网络下载
	private Bitmap loadBitmap(String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		File file = null;
		if (cache2File && cachedDir != null) {
			// Cache file named by CipherUtils.SHA1 of the URL inside cachedDir.
			file = new File(cachedDir, CipherUtils.SHA1(url));
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		byte[] data = download(url);
		if (data == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Only bytes that decoded to a bitmap are written, so an error page is never cached; a
		// failed write is only logged.
		if (bitmap != null && file != null) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	private byte[] download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 yields null, which reaches the callback as a null bitmap.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null return.
				conn.disconnect();
			}
		}
	}

	/**
	 * 图片加载完成的回调, 在主线程中执行
	 */
	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}
}

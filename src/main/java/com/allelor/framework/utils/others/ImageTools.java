/*
 * Image helpers for two jobs: turning an image picker's result into a file path, and shrinking an
 * image to JPEG off the main thread. getPathFromImagePicker takes file URIs as they are and
 * otherwise reads the DATA column, turning media document URIs into a MediaStore query by ID.
 * compressImageAsync runs compressImage on a new thread, then posts back to the main thread, where
 * callNode hands a ResultData to each node whose state matches.
 */
package com.allelor.framework.utils.others;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.allelor.framework.entity.ResultData;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具：相册选择结果取路径、异步压缩
 */
public class ImageTools
{
	private ImageTools()
	{
	}

	/**
	 * 取相册（或文件选择器）返回图片的文件路径，取不到时返回 null
	 */
	public static String getPathFromImagePicker(Activity activity, Intent data)
	{
		// A missing Intent and an Intent without data both yield null.
		if (data == null || data.getData() == null)
			return null;
		Uri uri = data.getData();
		// A file URI already holds the path, so no query is needed.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
			return uri.getPath();

		Uri queryUri = uri;
		String selection = null;
		String[] selectionArgs = null;
		// 4.4 起文档选择器返回 document uri，形如 "image:123"，转查媒体库
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(activity, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority()))
		{
			// Taking the last element also covers an ID without a colon, which is then used whole.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.Images.Media._ID + "=?";
			selectionArgs = new String[] { split[split.length - 1] };
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(queryUri,
				new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
		}
		return path;
	}

	/**
	 * 在后台线程压缩图片：按 2 的幂采样后缩放到长边不超过 maxSize 像素，按 quality 存为 JPEG 到 toPath。
	 * 完成后在主线程先调用 COMPLETED 节点，再调用 SUCCESS 或 FAILD 节点；每个节点收到的 ResultData 的
	 * taskState 即该节点自己的状态（modelRes 为 toPath）
	 */
	public static void compressImageAsync(Context context, final String fromPath, final String toPath,
			final int maxSize, final int quality, final TaskUnitActionNode... nodes)
	{
		// Bound to the main looper, so the result lands on the main thread whichever thread calls
		// this.
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread("ImageTools-compress")
		{
			@Override
			public void run()
			{
				boolean ok;
				try
				{
					// Any exception, such as the output file failing to open, counts as failure
					// instead of escaping the thread.
					ok = compressImage(fromPath, toPath, maxSize, quality);
				} catch (Exception e)
				{
					LogUtils.e("图片压缩失败：" + e);
					ok = false;
				}
				final ResultState outcome = ok ? ResultState.STATE_TASK_SUCCESS : ResultState.STATE_TASK_FAILD;
				ui.post(new Runnable()
				{
					@Override
					public void run()
					{
						// COMPLETED nodes run first, before any success or failure node in the
						// same post.
						callNode(nodes, ResultState.STATE_TASK_COMPLETED, ResultState.STATE_TASK_COMPLETED, toPath);
						// On failure, nodes get STATE_TASK_FAILD as task state and
						// STATE_TASK_HTTP_CLIENTERR_EXCEPTION as detailed state; on success both
						// are STATE_TASK_SUCCESS.
						callNode(nodes, outcome, outcome == ResultState.STATE_TASK_SUCCESS
								? ResultState.STATE_TASK_SUCCESS : ResultState.STATE_TASK_HTTP_CLIENTERR_EXCEPTION, toPath);
					}
				});
			}
		}.start();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void callNode(TaskUnitActionNode[] nodes, ResultState state, ResultState detailed, String toPath)
	{
		for (TaskUnitActionNode node : nodes)
		{
			// Null entries are skipped and a node matching neither state is never called; several
			// nodes with the same state each get their own ResultData.
			if (node != null && node.getState() == state)
			{
				ResultData rd = new ResultData();
				rd.setTaskState(state);
				rd.setDetailedState(detailed);
				rd.setModelRes(toPath);
				node.action(rd);
			}
		}
	}

	/**
	 * 同步压缩，成功写出文件时返回 true
	 */
	private static boolean compressImage(String fromPath, String toPath, int maxSize, int quality) throws Exception
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so no pixels are allocated; an unreadable file
		// leaves them at zero or below and the method returns false.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fromPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return false;
		int sample = 1;
		// Doubles sample while one more halving still leaves the long side at or above maxSize.
		// Long side 4000 with maxSize 1000: 4000/2 and 4000/4 pass, 4000/8 = 500 fails, so sample
		// is 4. maxSize must be at least 1 for the condition to end the loop.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSize)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(fromPath, opts);
		if (bm == null)
			return false;
		int longSide = Math.max(bm.getWidth(), bm.getHeight());
		// Sampling only gets below twice maxSize, so an exact scale follows, e.g. a long side of
		// 1500 with maxSize 1000 scales by about 0.667 to 1000.
		if (longSide > maxSize)
		{
			float scale = maxSize / (float) longSide;
			// Each side is rounded and kept at 1 or more, so very thin images never reach zero
			// width or height.
			Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
					Math.max(1, Math.round(bm.getHeight() * scale)), true);
			// createScaledBitmap may return the same object, which must not be recycled while
			// still in use.
			if (scaled != bm)
				bm.recycle();
			bm = scaled;
		}
		File to = new File(toPath);
		if (to.getParentFile() != null)
			to.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(to);
		try
		{
			// compress's own result is returned, so false from the encoder means failure even
			// though the file was created.
			return bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally
		{
			IOUtils.closeQuietly(out);
			// Recycled in finally so the pixel memory is released on both success and failure.
			bm.recycle();
		}
	}
}

/*
 * Static helpers for files on Android storage. They check that external storage is mounted, create
 * directories and empty files, and read files, assets and streams into byte arrays. They write
 * strings, bytes, bitmaps and raw resources to disk, and derive names, extensions and readable
 * sizes from paths and lengths. The string, byte, bitmap and raw resource writers each call
 * InitFile first, so the parent directories and the file exist before a stream opens it;
 * ReadFileMD5 and ReadFileToBase64 both build on ReadFileToBytes. Several check, create and delete
 * helpers take a path relative to the external storage directory and join it to that directory by
 * plain string concatenation, so such paths need a leading separator, while the Abs and WithPath
 * variants take full paths.
 */
package com.allelor.framework.utils.others;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.allelor.framework.logic.action.DelegateAction;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件操作相关函数
 */
public class FileTools {

	/**
	 * 初始化目录
	 * 
	 * @param dirPath
	 *            目录路径
	 * @return
	 */
	public static boolean InitDirs(Context context, String dirPath) {
		// Starts false; it becomes true only when the directory already exists or mkdirs succeeds,
		// and mkdirs also creates any missing parents, e.g. "/sdcard/a/b" with neither a nor b
		// present makes both.
		boolean isOK = false;
		// 监测SD是否存在
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Callers without a UI pass a null context, and then an unmounted card just yields
			// false with no message.
			if (context != null)
				Toast.makeText(context, "存储卡或大容量存储不可用", 4 * 1000).show();
			isOK = false;
		} else {
			File f = new File(dirPath);
			// 判断目录是否存在，若不存在则建立目录
			if (!f.exists()) {
				if (!f.mkdirs()) {
					LogUtils.e("【异常】不能建立目录:" + f.getAbsolutePath());
					isOK = false;
				} else {
					isOK = true;
				}

			} else
				isOK = true;
		}
		return isOK;
	}

	/**
	 * 初始化文件
	 * 
	 * @param fileNamePath
	 * @return
	 */
	@SuppressWarnings({ "unused", "finally" })
	public static File InitFile(final Context context,
			final String fileNamePath) {
		// Stays null when storage is not mounted, the parent directory cannot be made, or
		// createNewFile throws; on success it names a file that now exists on disk.
		File myFilePath = null;
		// 监测SD是否存在
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (context != null)
				Toast.makeText(context, "存储卡或大容量存储不可用", 4 * 1000).show();
		} else {
			myFilePath = new File(fileNamePath);
			// The directory part of the path, e.g. "/sdcard/app/log.txt" gives "/sdcard/app".
			final String dirPath = myFilePath.getParent();
			File f = new File(dirPath);
			// 判断目录是否存在，若不存在则建立目录
			if (!f.exists()) {
				if (!f.mkdirs()) {
					if (context != null)
						Toast.makeText(context, "不能建立目录", 4 * 1000).show();
					myFilePath = null;
					return myFilePath;
				}
			}

			// An existing file is kept as it is here; the write helpers then open it and overwrite
			// its contents.
			if (!myFilePath.exists()) {
				try {
					myFilePath.createNewFile();
				} catch (final IOException e) {
					myFilePath = null;
					if (context != null)
						Toast.makeText(context, "不能建立文件", 4 * 1000).show();
					return myFilePath;
				}
			}
		}
		return myFilePath;
	}

	/**
	 * 读取文件到Byte集合
	 * 
	 * @param FileName
	 * @return byte[] 成功时返回集合，异常返回空集合
	 */
	public static byte[] ReadFileToBytes(final Context context,
			final String FileName) {
		Log.w("尝试打开文件", FileName);
		// A missing file and a read error both give an empty array, the same result as an empty
		// file, which is why ReadFileMD5 and ReadFileToBase64 treat length 0 as failure.
		final File myFilePath = new File(FileName);

		if (!myFilePath.exists()) {
			Log.w("调试", FileName + "不存在");
			return new byte[0];
		} else {
			Log.w("调试", FileName + "存在");
			try {
				final BufferedInputStream in = new BufferedInputStream(
						new FileInputStream(FileName));
				// The length is narrowed to int and used only as the starting capacity of the
				// output buffer, which grows as the loop writes.
				final int size = new Long(myFilePath.length()).intValue();
				final ByteArrayOutputStream out = new ByteArrayOutputStream(size);
				System.out.println("=========================文件长度:" + size);
				final byte[] temp = new byte[1024];// 既每次读取1KB
				int i;
				try {
					// read returns how many bytes it actually filled, possibly fewer than 1024, so
					// only the first i bytes are copied; -1 marks the end of the file.
					while ((i = in.read(temp)) != -1)// 没有读完
					{
						out.write(temp, 0, i);
					}
					// The finally block below still closes the input after this return value has
					// been built.
					return out.toByteArray();
				} catch (final IOException e) {
					e.printStackTrace();
					return new byte[0];
				} finally {
					try {
						in.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}

			} catch (final FileNotFoundException e) {
				Log.w("错误", e.getMessage());
				e.printStackTrace();
				return new byte[0];
			}

		}
	}

	/**
	 * The context argument is never read by the two-argument version, so passing null changes
	 * nothing.
	 */
	public static byte[] ReadFileToBytes(final String FileName) {
		return ReadFileToBytes(null, FileName);
	}

	/**
	 * 读取Assets文件到字节集合
	 * 
	 * @param context
	 * @param strAssetsFileName
	 * @return
	 */
	public static byte[] ReadAssetsFileToBytes(Context context,
			String strAssetsFileName) {
		try {
			// The buffer is sized from available() and filled with one read call; any IOException,
			// including an asset name that does not exist, gives an empty array.
			final InputStream is = context.getAssets().open(strAssetsFileName);
			final int size = is.available();
			final byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			return buffer;
		} catch (final IOException e1) {
			return new byte[0];
		}

	}

	/**
	 * 读取文件的MD5值
	 * 
	 * @param filePath
	 * @return String 成功时返回MD5值,异常返回空字符串
	 */
	public static String ReadFileMD5(final String filePath) {
		final byte[] bs = ReadFileToBytes(filePath);
		// An empty file and an unreadable one both end here with "", since the byte array cannot
		// tell them apart.
		if (bs.length > 0) {
			return DataConvert.EncodeToMD5(bs);
		} else
			return "";
	}

	/**
	 * 读取文件获取Base64字符串
	 * 
	 * @param filePath
	 * @return String 成功时返回Base64字符串,异常返回空字符串
	 */
	public static String ReadFileToBase64(final String filePath) {
		final byte[] bs = ReadFileToBytes(filePath);
		// Same rule as ReadFileMD5: zero bytes read gives "" rather than the encoding of an empty
		// input.
		if (bs.length > 0) {
			return DataConvert.base64Encoder(bs);
		} else
			return "";
	}

	/**
	 * 写字符串到文件
	 * 
	 * @param content
	 * @param FileName
	 * @return
	 */
	public static File WriteStringToFile(final String content,
			final String FileName) {
		// With a null context, storage problems are not shown to the user and appear only as a
		// null return.
		return WriteStringToFile(null, content, FileName);
	}

	public static File WriteStringToFile(final Context context,
			final String content, final String FileName) {
		// InitFile has already created the file and its parents, so FileWriter opens an existing
		// file and truncates it before writing.
		File f = InitFile(context, FileName);
		if (f != null) {
			FileWriter fw;
			try {
				fw = new FileWriter(f);
				try {
					fw.write(content);
					fw.flush();
				} finally {
					// Closing in finally runs even when write or flush throws, and the IOException
					// then reaches the catch below, which turns the result into null.
					fw.close();
				}
			} catch (final FileNotFoundException e) {
				f = null;
				e.printStackTrace();
			} catch (final IOException e) {
				f = null;
				e.printStackTrace();
			}
		}
		return f;
	}

	public static File WriteBytesToFile(byte[] b, final String FileName) {
		// Delegates with a null context, so failures show no toast.
		return WriteBytesToFile(null, b, FileName);
	}

	public static File WriteBytesToFile(final Context context, final byte[] b,
			final String FileName) {
		// The stream is opened on FileName, the same path InitFile just created; write errors are
		// only printed here and f is returned as InitFile gave it.
		File f = InitFile(context, FileName);
		if (f != null) {
			OutputStream os;
			try {
				os = new FileOutputStream(FileName);
				try {
					os.write(b);
				} finally {
					os.close();
				}
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	/**
	 * bitmap到文件
	 * 
	 * @param b
	 * @param FileName
	 */
	public static File WriteBitmapToFile(final Context context,
			final Bitmap b, final String FileName) {
		File f = InitFile(context, FileName);
		if (f != null) {
			FileOutputStream fOut;
			try {
				fOut = new FileOutputStream(f);

				try {
					// The bytes are always JPEG at quality 100, whatever extension FileName has,
					// e.g. "x.png" receives JPEG data.
					b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

					fOut.flush();
				} finally {
					fOut.close();
				}

			} catch (final FileNotFoundException e) {
				f = null;
				e.printStackTrace();
			} catch (final IOException e) {
				f = null;
				e.printStackTrace();
			}
		}
		return f;
	}

	/**
	 * 写drawable到文件
	 * 
	 * @param context
	 * @param imgID
	 * @return
	 */
	public static File WriteDrawableToFile(final Context context,
			final int imgID, final String filepath) {
		File f = null;
		try {
			// The resource's bytes are copied unchanged in 8 KB chunks with no image decoding; any
			// exception is printed and the File from InitFile is still returned.
			f = InitFile(context, filepath);
			final InputStream is = context.getResources().openRawResource(imgID);

			final FileOutputStream fos = new FileOutputStream(filepath);
			final byte[] buffer = new byte[8192];
			int count = 0;
			// The loop ends when read returns -1 at the end of the stream.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * 获取文件上层文件夹名
	 * 
	 * @param filepath
	 * @return
	 */
	public static String getFileDirName(final String filepath) {
		// Only the name of the parent directory is returned, not its path, e.g.
		// "/sdcard/app/a.txt" gives "app"; an empty path or a file that does not exist gives "".
		String s = "";
		if (DataConvert.isEmpty(filepath)) {
			return s;
		}
		final File f = new File(filepath);
		if (f.exists()) {
			s = f.getParentFile().getName();
		}
		return s;
	}

	/**
	 * 获取文件名称
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileName(final String filePath) {
		// An empty input or a path ending in a separator gives null, e.g. "/a/b.txt" gives "b.txt"
		// and "/a/" gives null; where the separator is "/" the replace changes nothing.
		if (DataConvert.isEmpty(filePath)) {
			return null;
		} else {
			final String s = filePath.replace("/", File.separator);
			String name = s.substring(s.lastIndexOf(File.separator) + 1);
			if (DataConvert.isEmpty(name)) {
				name = null;
			}
			return name;
		}
	}

	public static String getFileNameNoFormat(final String filePath) {
		String s = "";
		if (DataConvert.isEmpty(filePath)) {
			return s;
		}
		// Strips both the directory and the last extension, e.g. "/a/b.tar.gz" has start 3 and dot
		// 8, giving "b.tar".
		final int start = filePath.lastIndexOf(File.separator) + 1;
		final int dot = filePath.lastIndexOf('.');
		// A name without its own dot is returned whole.
		final int point = dot < start ? filePath.length() : dot;
		s = filePath.substring(
				start,
				point);
		return s;
	}

	/**
	 * 获取文件格式
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFileFormat(final String fileName) {
		String s = "";
		if (DataConvert.isEmpty(fileName)) {
			return s;
		}
		// The text after the last dot without the dot itself, e.g. "a.tar.gz" gives "gz" and
		// "name." gives ""; no dot at all gives "".
		final int point = fileName.lastIndexOf('.');
		s = point == -1 ? "" : fileName.substring(point + 1);

		return s;
	}

	/**
	 * 获取文件大小
	 * 
	 * @param filePath
	 * @return
	 */
	public static long getFileSize(final String filePath) {
		long size = 0;
		// A missing file gives 0, the same as an empty file.
		final File file = new File(filePath);
		if (file != null && file.exists()) {
			size = file.length();
		}
		return size;
	}

	public static String getFileSize(final long len) {
		String mysize = "0";
		if (len <= 0) {
			return mysize;
		}
		// Units step by 1024 and "##.##" drops trailing zeros, e.g. 1536 gives 1.5 and "1.5K",
		// 3145728 gives 3072 and so "3M", and 512 still shows as "0.5K".
		final DecimalFormat df = new DecimalFormat("##.##");
		final float tempSize = len / 1024f;
		if (tempSize >= 1024) {
			mysize = df.format(tempSize / 1024f) + "M";
		} else {
			mysize = df.format(tempSize) + "K";
		}
		return mysize;
	}

	public static String formatFileSize(final long fileS) {// 转换文件大小

		// Thresholds are 1024, 1024 squared and 1024 cubed; "#.00" always prints two decimals and
		// no leading zero below 1, e.g. 1536 gives "1.50KB" and 0 gives ".00B".
		final DecimalFormat df = new DecimalFormat("#.00");

		String fileSizeString = "";

		if (fileS < 1024) {

			fileSizeString = df.format((double) fileS) + "B";

		} else if (fileS < 1048576) {

			fileSizeString = df.format(fileS / 1024.0) + "KB";

		} else if (fileS < 1073741824) {

			fileSizeString = df.format(fileS / 1048576.0) + "MB";

		} else {

			fileSizeString = df.format(fileS / 1073741824.0) + "G";

		}

		return fileSizeString;

	}

	/**
	 * 取得目录大小（包括其所含子目录和文件）
	 * 
	 * @param dir
	 * @return
	 */
	public static long getDirSize(final File dir) {
		long dirSize = 0;
		// Sums file lengths recursively; for each subdirectory both the directory entry's own
		// length() and the total of its contents are added.
		if (dir != null && dir.isDirectory()) {
			final File[] files = dir.listFiles();
			for (final File file : files) {
				if (file.isFile()) {
					dirSize += file.length();
				} else if (file.isDirectory()) {
					dirSize += file.length();
					dirSize += getDirSize(file);
				}
			}
		}
		return dirSize;
	}

	/**
	 * 获取文件类型
	 * 
	 * @function: getFileType
	 * @param filePath
	 * @return
	 */
	public static String getFileType(final String filePath) {
		final File f = new File(filePath);
		final String fileName = f.getName();
		// Only the name part is used, so a dot in a directory is ignored. The result keeps the
		// dot, as in ".jpg"; a name without a dot gives "".
		final String prefix = fileName.lastIndexOf(".") < 0 ? "" : fileName
				.substring(fileName.lastIndexOf("."));
		return prefix;
	}

	/**
	 * 递归求取目录文件个数
	 * 
	 * @param dir
	 * @return
	 */
	public long getFileList(final File dir) {
		// Counts only files: each subdirectory's entry is replaced by its own count, hence the
		// minus one, e.g. 2 files plus a folder of 3 files gives 3 + 3 - 1 = 5.
		final File[] files = dir.listFiles();
		long count = files.length;
		for (final File file : files) {
			if (file.isDirectory()) {
				count = count + getFileList(file) - 1;
			}
		}
		return count;
	}

	/**
	 * InputStream转byte[]
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	static public byte[] toBytes(final InputStream in) throws IOException {
		// Copies one byte at a time until -1; the input stream is left open, so closing it stays
		// with the caller.
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		int ch;
		while ((ch = in.read()) != -1) {
			out.write(ch);
		}
		final byte buffer[] = out.toByteArray();
		out.close();
		return buffer;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean checkFileExists(final String filePath) {
		boolean status;
		// filePath is appended directly to the storage root, e.g. "/app/a.txt" checks
		// "<root>/app/a.txt"; "" gives false.
		if (!filePath.equals("")) {
			final File path = Environment.getExternalStorageDirectory();
			final File newPath = new File(path.toString() + filePath);
			status = newPath.exists();
		} else {
			status = false;
		}
		return status;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean checkFilePathExists(final String filePath) {
		final File file = new File(filePath);
		return file.exists();
	}

	/**
	 * 获取SD卡空间
	 * 
	 * @return
	 */
	public static long getFreeDiskSpace() {
		final String status = Environment.getExternalStorageState();
		long freeSpace = 0;

		// The result is in kilobytes, e.g. 1000 available blocks of 4096 bytes give 4000; -1 means
		// not mounted, and 0 is returned if StatFs throws.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			try {
				final File path = Environment.getExternalStorageDirectory();
				final StatFs stat = new StatFs(path.getPath());
				final long blockSize = stat.getBlockSize();
				final long availableBlocks = stat.getAvailableBlocks();
				freeSpace = availableBlocks * blockSize / 1024;
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			return -1;
		}
		return freeSpace;
	}

	/**
	 * 创建目录
	 * 
	 * @param directoryName
	 * @return
	 */
	public static boolean createDirectory(final String directoryName)

	{
		boolean status;
		// The name is joined to the storage root like checkFileExists; mkdir creates only the last
		// path element, so its parents must already exist.
		if (!directoryName.equals("")) {

			final File path = Environment.getExternalStorageDirectory();
			final File newPath = new File(path.toString() + directoryName);
			newPath.mkdir();
			status = true;
		} else {
			status = false;
		}
		return status;
	}

	/**
	 * 检查存储位置是否可用
	 * 
	 * @return
	 */
	public static boolean checkSaveLocationExists() {
		final String sDCardStatus = Environment.getExternalStorageState();
		boolean status;
		// Only MEDIA_MOUNTED counts; a read-only mount has a different state and gives false.
		if (sDCardStatus.equals(Environment.MEDIA_MOUNTED)) {
			status = true;
		} else {
			status = false;
		}
		return status;
	}

	/**
	 * 删除目录（包括：目录里的所有文件）
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean deleteDirectory(final String fileName) {
		boolean status;
		SecurityManager checker = new SecurityManager();

		// Works on a path relative to the storage root; only the direct children are deleted
		// before the directory itself, and File.delete does not empty a child directory first.
		if (!fileName.equals("")) {

			final File path = Environment.getExternalStorageDirectory();
			final File newPath = new File(path.toString() + fileName);
			checker.checkDelete(newPath.toString());
			if (newPath.isDirectory()) {
				final String[] listfile = newPath.list();
				// delete all files within the specified directory and then
				// delete the directory
				try {
					for (int i = 0; i < listfile.length; i++) {
						final File deletedFile = new File(newPath.toString()
								+ "/" + listfile[i].toString());
						deletedFile.delete();
					}
					newPath.delete();
					Log.i("DirectoryManager deleteDirectory", fileName);
					status = true;
				} catch (final Exception e) {
					e.printStackTrace();
					status = false;
				}

			} else
				status = false;
		} else
			status = false;
		return status;
	}

	/**
	 * 删除目录（包括：目录里的所有文件）
	 * 
	 * @param dirpath
	 * @return
	 */
	public static boolean deleteDirectoryAbs(final String dirpath) {
		boolean status;
		SecurityManager checker = new SecurityManager();

		// Same steps as deleteDirectory, but dirpath is used as a full path with no storage root
		// prefix.
		if (!dirpath.equals("")) {
			final File newPath = new File(dirpath);
			checker.checkDelete(dirpath);
			if (newPath.isDirectory()) {
				final String[] listfile = newPath.list();
				// delete all files within the specified directory and then
				// delete the directory
				try {
					for (int i = 0; i < listfile.length; i++) {
						final File deletedFile = new File(newPath.toString()
								+ "/" + listfile[i].toString());
						deletedFile.delete();
					}
					newPath.delete();
					Log.i("DirectoryManager deleteDirectory",
							newPath.getAbsolutePath());
					status = true;
				} catch (final Exception e) {
					e.printStackTrace();
					status = false;
				}

			} else
				status = false;
		} else
			status = false;
		return status;
	}

	/**
	 * 删除SD卡上的文件
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean deleteSDCardFile(final String fileName) {

		boolean status;
		final SecurityManager checker = new SecurityManager();

		// Only a regular file under the storage root is deleted; a directory or a missing path
		// gives false.
		if (!fileName.equals("")) {

			final File path = Environment.getExternalStorageDirectory();
			final File newPath = new File(path.toString() + fileName);
			checker.checkDelete(newPath.toString());
			if (newPath.isFile()) {
				try {
					Log.i("DirectoryManager deleteFile", fileName);
					newPath.delete();
					status = true;
				} catch (final SecurityException se) {
					se.printStackTrace();
					status = false;
				}
			} else
				status = false;
		} else
			status = false;
		return status;
	}

	/**
	 * 
	 * 删除空目录
	 * 
	 * @param dirpath
	 * @return 0--->OK,1--->Permission denied, 2--->Not empty!, 3--->Fail!
	 */
	public static int deleteBlankPath(final String dirpath) {
		final File f = new File(dirpath);
		// The write check comes first, so a missing path, which cannot be written, returns 1;
		// list() is null for a plain file, so a writable plain file passes to delete and can
		// return 0.
		if (!f.canWrite()) {
			return 1;
		}

		if (f.list() != null && f.list().length > 0) {
			return 2;
		}

		if (f.delete()) {
			return 0;
		}
		return 3;
	}

	public static boolean reNamePath(final String oldName, final String newName) {
		final File f = new File(oldName);
		// Returns renameTo's own result directly.
		return f.renameTo(new File(newName));

	}

	/**
	 * 删除文件（仅限文件，不删除目录）
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFileWithPath(final String filePath) {
		final SecurityManager checker = new SecurityManager();

		// isSuccess becomes true once an existing regular file is found and delete is called;
		// directories and missing paths give false.
		final File f = new File(filePath);
		boolean isSuccess = false;
		if (f.exists()) {
			checker.checkDelete(filePath);
			if (f.isFile()) {
				Log.i("DirectoryManager deleteFile", filePath);
				f.delete();
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	public static String getSDRoot() {
		final File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		// The trailing separator lets callers append a file name directly.
		return sdDir.getAbsolutePath() + File.separator;
	}

	public static List<String> listPath(final String root) {
		final List<String> allDir = new ArrayList<String>();
		final SecurityManager checker = new SecurityManager();
		// Collects the absolute paths of immediate subdirectories only, without recursion; a root
		// that is not a directory gives an empty list.
		final File path = new File(root);
		checker.checkRead(root);
		// filter to ignore non-directory objects
		if (path.isDirectory()) {
			for (final File f : path.listFiles()) {
				if (f.isDirectory()) {
					allDir.add(f.getAbsolutePath());
				}
			}
		}
		return allDir;
	}

	/**
	 * Outcome of createPath; EXITS is returned for any existing path, file or directory.
	 */
	public enum PathStatus {
		SUCCESS, EXITS, ERROR
	}

	public static PathStatus createPath(final String newPath) {
		// Existence is checked before mkdir, which creates just the last element, so a missing
		// parent gives ERROR.
		final File path = new File(newPath);
		if (path.exists()) {
			return PathStatus.EXITS;
		}
		if (path.mkdir()) {
			return PathStatus.SUCCESS;
		}
		return PathStatus.ERROR;
	}

	public static String getPathName(final String absolutePath) {
		// Text after the last separator, e.g. "/a/b" gives "b" and "/a/" gives "".
		final int start = absolutePath.lastIndexOf(File.separator) + 1;
		final int end = absolutePath.length();
		return absolutePath.substring(start, end);

	}

	/**
	 * 获取文件路径通过系统Chooser
	 * 
	 * @param ac
	 * @param paramUri
	 * @param data
	 * @return
	 */
	public static String getFilePathFromChooser(Activity ac, Uri paramUri,
			Intent data) {
		String filePath = "";

		// First asks the content provider for the DATA column of the Uri; an empty cursor makes
		// getString throw, so that case also falls back to the Intent's data string.
		try {
			final String str[] = new String[] { MediaStore.Images.Media.DATA };
			final Cursor localCursor = ac.managedQuery(paramUri, str, null,
					null, null);
			final int i = localCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			localCursor.moveToFirst();

			filePath = localCursor.getString(i);
		} catch (final Exception e) {
			String path = data.getDataString();
			path = Uri.decode(path);
			System.out.println(">>>>>>>>文件路径：" + path);
			filePath = path.replace("file://", "");
		}
		return filePath;
	}

	/**
	 * 是否有足够的内存空间
	 * 
	 * @param len
	 * @return
	 */
	public static boolean isEnablePhoneData(final long len) {
		final File pathFile = Environment.getDataDirectory();
		// Compares bytes against len, unlike getFreeDiskSpace, which reports kilobytes.
		final long free = getMemerySizeAvalibale(pathFile.getPath());
		final boolean b = free >= len;
		Log.w("手机内部存储剩余容量：", free + "");
		return b;
	}

	/**
	 * 判断Sdcard是否存在，并足够len
	 * 
	 * @param len
	 * @return
	 */
	public static boolean isEnableSDcard(final long len) {
		boolean b = false;
		// An unmounted card gives false without touching StatFs.
		if (isEnableSDcard()) {
			final File pathFile = Environment.getExternalStorageDirectory();
			final long free = getMemerySizeAvalibale(pathFile.getPath());
			b = free >= len;
			Log.w("内存卡剩余容量：", free + "");
		}
		return b;
	}

	/**
	 * 是否存在sdcard
	 * 
	 * @return
	 */
	public static boolean isEnableSDcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取剩余空间
	 * 
	 * @param path
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static Long getMemerySizeAvalibale(final String path) {
		// Both branches store into long variables before multiplying, so the available-bytes
		// product is computed in 64 bits; the long getters are used from API 18 on.
		final StatFs statfs = new StatFs(path);
		// 获取block的SIZE
		long nBlocSize;
		// 获取BLOCK数量
		long nAvailaBlock;
		// 获取BLOCK总数
		long nTotalBlocks;
		if (Build.VERSION.SDK_INT >= 18) {
			nTotalBlocks = statfs.getBlockCountLong();
			nBlocSize = statfs.getBlockSizeLong();
			nAvailaBlock = statfs.getAvailableBlocksLong();
		} else {
			nTotalBlocks = statfs.getBlockCount();
			nBlocSize = statfs.getBlockSize();
			nAvailaBlock = statfs.getAvailableBlocks();
		}
		return nAvailaBlock * nBlocSize;
	}

	/**
	 * 获取空间总大小
	 * 
	 * @param path
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static Long getMemerySizeTotal(final String path) {
		// Total capacity in bytes, computed the same way as getMemerySizeAvalibale but from the
		// total block count.
		final StatFs statfs = new StatFs(path);
		// 获取block的SIZE
		long nBlocSize;
		// 获取BLOCK数量
		long nAvailaBlock;
		// 获取BLOCK总数
		long nTotalBlocks;
		if (Build.VERSION.SDK_INT >= 18) {
			nTotalBlocks = statfs.getBlockCountLong();
			nBlocSize = statfs.getBlockSizeLong();
			nAvailaBlock = statfs.getAvailableBlocksLong();
		} else {
			nTotalBlocks = statfs.getBlockCount();
			nBlocSize = statfs.getBlockSize();
			nAvailaBlock = statfs.getAvailableBlocks();
		}

		return nTotalBlocks * nBlocSize;
	}

	/**
	 * 获取安装包的信息
	 * 
	 * @param path
	 * @return
	 */
	public static String getAPKVersion(final Context context, final String path) {
		String v = "";
		try {
			final PackageManager pm = context.getPackageManager();
			// Reads the archive's metadata without installing it; a file that cannot be parsed
			// gives null info and the result stays "", and the Toast below needs a thread that can
			// show UI.
			final PackageInfo info = pm.getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
			if (info != null) {
				final ApplicationInfo appInfo = info.applicationInfo;
				final String appName = pm.getApplicationLabel(appInfo)
						.toString();
				final String packageName = appInfo.packageName; // 得到安装包名称
				final String version = info.versionName; // 得到版本信息
				v = version;
				// 打印此安装包的信息。
				Toast.makeText(context,
						"packageName:" + packageName + ";version:" + version,
						Toast.LENGTH_LONG).show();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		System.out.println(">>>>>>>>>>>>>>>已存在的升级包版本:" + v);
		return v;
	}

	/**
	 * 根据当前的时间获取一个文件名
	 * 
	 * @param formation
	 * @return
	 */
	public static String getFileNameByTime(final String preName,
			final String formation) {
		final Date date = new Date(System.currentTimeMillis());// 获取当前时间
		// preName is wrapped in single quotes so SimpleDateFormat prints it literally rather than
		// reading its letters as pattern fields; "IMG" and ".jpg" give IMG, then
		// underscore-separated year, month, day, hour, minute and second, then ".jpg".
		final SimpleDateFormat dateFormat = new SimpleDateFormat("'" + preName
				+ "'_yyyy_MM_dd_HH_mm_ss");
		return dateFormat.format(date) + formation;

	}

	/**
	 * 根据时间获取文件名称
	 * 
	 * @param preName
	 * @param formation
	 * @param timef
	 * @return
	 */
	public static String getFileNameByTime(final String preName,
			final String formation, final String timef) {
		final Date date = new Date(System.currentTimeMillis());// 获取当前时间
		// timef is the caller's own SimpleDateFormat pattern, placed straight after the quoted
		// prefix with no separator added.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("'" + preName
				+ "'" + timef);
		return dateFormat.format(date) + formation;
	}

	public static void fileChannelCopy(final File s, final File t) {

		FileInputStream fi = null;

		FileOutputStream fo = null;

		FileChannel in = null;

		FileChannel out = null;

		try {

			// The target is created or truncated by FileOutputStream, and the whole source is
			// copied from position 0 in one transferTo call; errors are only printed and nothing
			// is returned.
			fi = new FileInputStream(s);

			fo = new FileOutputStream(t);

			in = fi.getChannel();// 得到对应的文件通道

			out = fo.getChannel();// 得到对应的文件通道

			in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道

		} catch (final IOException e) {

			e.printStackTrace();

		} finally {
			try {

				if (fi != null)
					fi.close();

				if (in != null)
					in.close();

				if (fo != null)
					fo.close();

				if (out != null)
					out.close();

			} catch (final IOException e) {

				e.printStackTrace();

			}
		}

	}

	public static void delFolder(final String folderPath) {
		try {
			// Empties the folder first, since File.delete cannot remove a directory that still has
			// entries.
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath;
			filePath = filePath.toString();
			final java.io.File myFilePath = new java.io.File(filePath);
			myFilePath.delete(); // 删除空文件夹

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	// 删除指定文件夹下所有文件
	// param path 文件夹完整绝对路径

	public static boolean delAllFile(final String path) {

		// flag becomes true only when at least one subdirectory is found, so a folder holding only
		// files returns false even after they are deleted.
		boolean flag = false;

		final File file = new File(path);

		if (!file.exists()) {

			return flag;

		}

		if (!file.isDirectory()) {

			return flag;

		}

		final String[] tempList = file.list();

		File temp = null;

		for (int i = 0; i < tempList.length; i++) {

			// A separator is added only when path lacks one, e.g. "/a/" and "/a" both give "/a/b".
			if (path.endsWith(File.separator)) {

				temp = new File(path + tempList[i]);

			} else {

				temp = new File(path + File.separator + tempList[i]);

			}

			if (temp.isFile()) {

				temp.delete();

			}

			if (temp.isDirectory()) {

				// delAllFile empties the subdirectory, then delFolder runs delAllFile again on the
				// now empty folder and deletes the folder itself.
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件

				delFolder(path + "/" + tempList[i]);// 再删除空文件夹

				flag = true;

			}

		}

		return flag;

	}

	/**
	 * 文件下载管理
	 */
	static abstract class DownloadFileManager {
		public void DownloadProgress() {

		};

		/**
		 * The base version returns false without using its arguments; since the class is abstract,
		 * a subclass can override it.
		 */
		public Boolean DownloadFile(final String url,
				final String AbsoluteFileName,
				final DelegateAction Completed) {
			final Boolean isSuccess = false;
			return isSuccess;
		}

	}
}

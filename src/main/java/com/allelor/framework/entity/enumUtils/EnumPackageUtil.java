/*
 * Lists the fully qualified class names under a package by asking the class loader for every
 * resource URL of the package path and walking each one: file URLs as directories through
 * addFromDir, and jar URLs by scanning entry names. Results collect in an insertion-ordered set,
 * so a name found under several roots appears once.
 */
package com.allelor.framework.entity.enumUtils;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 列出某个包下的类名(从类路径的目录或 jar 中读取)
 */
public class EnumPackageUtil {

	/**
	 * @param packageName 包名，如 com.allelor.framework.entity
	 * @param recursive   是否包含子包
	 * @return 完整类名列表(去重)；读取失败时返回已找到的部分
	 */
	public static List<String> getPackageClasses(String packageName, boolean recursive) {
		Collection<String> classes = new LinkedHashSet<String>();
		String path = packageName.replace('.', '/');
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null)
				loader = EnumPackageUtil.class.getClassLoader();
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					// Decoding turns escapes such as %20 in the URL path back into real characters
					// so the File can be found.
					addFromDir(new File(URLDecoder.decode(url.getFile(), "UTF-8")), packageName, recursive, classes);
				} else if ("jar".equals(url.getProtocol())) {
					JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
					Enumeration<JarEntry> entries = jar.entries();
					while (entries.hasMoreElements()) {
						String name = entries.nextElement().getName();
						if (!name.startsWith(path + "/") || !name.endsWith(".class"))
							continue;
						// Example: path com/a and entry com/a/b/C.class give rest b/C, which is
						// kept as com.a.b.C only when recursive is true.
						String rest = name.substring(path.length() + 1, name.length() - ".class".length());
						if (recursive || rest.indexOf('/') < 0)
							classes.add(packageName + "." + rest.replace('/', '.'));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<String>(classes);
	}

	private static void addFromDir(File dir, String packageName, boolean recursive, Collection<String> classes) {
		File[] files = dir.listFiles();
		// listFiles gives null for a path that is not a readable directory, and that root then
		// adds nothing.
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				if (recursive)
					addFromDir(f, packageName + "." + f.getName(), true, classes);
			} else if (f.getName().endsWith(".class")) {
				// Nested-class files such as Outer$Inner.class are kept here too, the same as for
				// jar entries.
				classes.add(packageName + "." + f.getName().substring(0, f.getName().length() - ".class".length()));
			}
		}
	}
}

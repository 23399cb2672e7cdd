/*
 * Hands out one shared instance per class, name and tag combination from a single process-wide
 * container, building each lazily under the container's lock. Register the Application through
 * initApplication before get runs, or Context constructors receive null. When
 * Config.ioc_instal_pkg is set, isInstallable limits creation to classes under those prefixes.
 */
package com.allelor.framework.logic.ioc;

import android.app.Application;
import android.content.Context;

import com.allelor.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * IOC 容器(单例)：为 @Inject 字段提供实例，每个类型(及 name/tag)只创建一个共享实例，
 * 因此各界面注入的 EventBus 是同一条总线。
 * Config.ioc_instal_pkg 不为null时，只创建这些包下的类。
 */
public class IocContainer {

	private static IocContainer share;

	private Application application;
	/**
	 * Nothing in this class removes entries, so each instance lives as long as the container.
	 */
	private final Map<String, Object> instances = new HashMap<String, Object>();

	public static synchronized IocContainer getShare() {
		if (share == null)
			share = new IocContainer();
		return share;
	}

	public void initApplication(Application application) {
		this.application = application;
	}

	public Application getApplication() {
		return application;
	}

	/**
	 * 取得共享实例，第一次时用 (Context) 构造函数(传入Application)或无参构造函数创建
	 *
	 * @return 无法创建时为null
	 */
	public synchronized Object get(Class<?> type, String name, String tag) {
		// A null name or tag becomes the text "null" in the key, so null and the string "null"
		// share one instance.
		String key = type.getName() + "|" + name + "|" + tag;
		Object o = instances.get(key);
		// A class outside the allowed prefixes is never created and get returns null for it.
		if (o == null && isInstallable(type)) {
			try {
				try {
					// Prefers a public (Context) constructor; only when none exists does it fall
					// back to the public no-argument one.
					o = type.getConstructor(Context.class).newInstance(application);
				} catch (NoSuchMethodException e) {
					o = type.getConstructor().newInstance();
				}
				// Cached only after construction succeeds, so a failed attempt is tried again on
				// the next get.
				instances.put(key, o);
			} catch (Exception e) {
				// Any construction failure, including a class with neither constructor, is printed
				// and get returns null.
				e.printStackTrace();
			}
		}
		return o;
	}

	private boolean isInstallable(Class<?> type) {
		if (Config.ioc_instal_pkg == null)
			return true;
		for (String pkg : Config.ioc_instal_pkg) {
			// A plain prefix test on the full class name, so prefix "com.a" also admits
			// "com.ab.X".
			if (type.getName().startsWith(pkg))
				return true;
		}
		return false;
	}
}

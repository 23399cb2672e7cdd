/*
 * Fills annotated fields by reflection. inject walks the target's class chain and hands each
 * declared field to injectField, which acts on the first matching annotation, then calls
 * injected() on targets that implement InjectFields. View binding finds views under a root chosen
 * by target type and wires event handlers that call methods found by name. rootView and contextOf
 * supply the view root and the Context used by every annotation kind.
 */
package com.allelor.framework.logic.ioc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.allelor.framework.logic.ioc.annotations.ConfigureAssert;
import com.allelor.framework.logic.ioc.annotations.ConfigureExtra;
import com.allelor.framework.logic.ioc.annotations.ConfigureResource;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.logic.ioc.annotations.Inject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * IOC 注入：扫描目标及其父类(android/java 类除外)的字段<br>
 * &#64;ConfigureView 按 id 绑定视图(layout 则填充布局，inView 指定在哪个视图字段中查找)，
 * click/longClick/itemClick/itemLongClick 按方法名绑定事件(方法可带事件参数，也可无参)；<br>
 * &#64;Inject 从 IocContainer 取共享实例；&#64;ConfigureExtra 取 Intent extra(Fragment 取 arguments)；<br>
 * &#64;ConfigureResource 取资源；&#64;ConfigureAssert 读 assets 文件。<br>
 * 目标可以是 Activity、Fragment、Dialog、View 或实现 ContentView 的对象；注入后回调 InjectFields.injected()。
 */
public class InjectUtil {

	private static final String TAG = "InjectUtil";

	public static void inject(Object target) {
		// Subclass fields come first, then each superclass in turn, stopping at the first android,
		// java, javax or androidx class, so framework fields are never touched.
		for (Class<?> c = target.getClass(); c != null && !isSystemClass(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				try {
					injectField(target, f);
				} catch (IllegalAccessException e) {
					// Reflection access failures become unchecked and abort the rest of the
					// injection.
					throw new IllegalStateException(e);
				}
			}
		}
		if (target instanceof InjectFields)
			((InjectFields) target).injected();
	}

	private static boolean isSystemClass(Class<?> c) {
		String n = c.getName();
		return n.startsWith("android.") || n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("androidx.");
	}

	private static void injectField(Object target, Field f) throws IllegalAccessException {
		ConfigureView cv = f.getAnnotation(ConfigureView.class);
		Inject inj = f.getAnnotation(Inject.class);
		ConfigureExtra extra = f.getAnnotation(ConfigureExtra.class);
		ConfigureResource res = f.getAnnotation(ConfigureResource.class);
		ConfigureAssert asset = f.getAnnotation(ConfigureAssert.class);
		// Fields with none of these annotations are left as they are and are not made accessible.
		if (cv == null && inj == null && extra == null && res == null && asset == null)
			return;
		f.setAccessible(true);
		// When several annotations sit on one field, only the first in this order counts: view,
		// Inject, extra, resource, then asset.
		if (cv != null) {
			injectView(target, f, cv);
		} else if (inj != null) {
			f.set(target, IocContainer.getShare().get(f.getType(), inj.name(), inj.tag()));
		} else if (extra != null) {
			Bundle b = target instanceof Activity ? ((Activity) target).getIntent().getExtras()
					: target instanceof Fragment ? ((Fragment) target).getArguments() : null;
			Object v = b == null ? null : b.get(extra.name());
			// The default applies only when the extra is absent and def is non-empty, and because
			// it is a String it is then converted like any string extra.
			if (v == null && extra.def().length() > 0)
				v = extra.def();
			if (v instanceof String && f.getType() != String.class)
				v = convert((String) v, f.getType());
			// A missing value with no default leaves the field's current value untouched.
			if (v != null)
				f.set(target, v);
		} else {
			Context ctx = contextOf(target);
			if (res != null)
				f.set(target, resource(ctx, res, f.getType()));
			else
				f.set(target, readAsset(ctx, asset.path(), f.getType()));
		}
	}

	private static void injectView(final Object target, Field f, final ConfigureView cv) throws IllegalAccessException {
		View view = null;
		if (cv.layout() != 0) {
			// Inflated with no parent, so the view is not attached anywhere and its root layout
			// params are dropped.
			view = LayoutInflater.from(contextOf(target)).inflate(cv.layout(), null);
		} else if (cv.id() != 0) {
			// The inView field is read as it stands at this moment, and if it is still null there
			// is no root, so only a warning is logged.
			View root = cv.inView().length() > 0 ? (View) fieldValue(target, cv.inView()) : rootView(target);
			if (root != null)
				view = root.findViewById(cv.id());
		}
		if (view == null) {
			Log.w(TAG, "未找到视图:" + target.getClass().getName() + "." + f.getName());
			return;
		}
		// A view that does not fit the field's type raises ViewException with the field name.
		if (!f.getType().isInstance(view))
			throw new ViewException(f.getName());
		f.set(target, view);

		if (cv.click().length() > 0) {
			// The handler is looked up once here, so a missing method fails at injection time
			// rather than on the first click.
			final Method m = findHandler(target, cv.click(), View.class);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					call(target, m, v);
				}
			});
		}
		if (cv.longClick().length() > 0) {
			final Method m = findHandler(target, cv.longClick(), View.class);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A void or non-Boolean handler returns null here, which counts as consumed;
					// only an explicit false lets the event pass on.
					return !Boolean.FALSE.equals(call(target, m, v));
				}
			});
		}
		if (cv.itemClick().length() > 0) {
			// Item events require the view to be an AdapterView, because it is cast before the
			// listener is set.
			final Method m = findHandler(target, cv.itemClick(), AdapterView.class, View.class, int.class, long.class);
			((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					call(target, m, parent, v, position, id);
				}
			});
		}
		if (cv.itemLongClick().length() > 0) {
			final Method m = findHandler(target, cv.itemLongClick(), AdapterView.class, View.class, int.class, long.class);
			((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
					return !Boolean.FALSE.equals(call(target, m, parent, v, position, id));
				}
			});
		}
	}

	/**
	 * 按名称查找事件方法：先找带事件参数的，再找无参的
	 */
	private static Method findHandler(Object target, String name, Class<?>... params) {
		// Example for the name onSave: onSave(View) is searched up the whole class chain first,
		// and only then onSave() with no arguments.
		for (Class<?>[] sig : new Class<?>[][] { params, new Class<?>[0] }) {
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Method m = c.getDeclaredMethod(name, sig);
					m.setAccessible(true);
					return m;
				} catch (NoSuchMethodException e) {
					// 继续在父类中查找
				}
			}
		}
		throw new IllegalStateException("事件方法不存在:" + target.getClass().getName() + "." + name);
	}

	private static Object call(Object target, Method m, Object... args) {
		try {
			// Handlers with no parameters are invoked without the event arguments, and the others
			// receive them in the listener's order.
			return m.getParameterTypes().length == 0 ? m.invoke(target) : m.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Unwraps the handler's own exception so callers see it directly, and wraps checked
			// exceptions in RuntimeException.
			Throwable t = e.getCause();
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			if (t instanceof Error)
				throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object fieldValue(Object target, String name) throws IllegalAccessException {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// 继续在父类中查找
			}
		}
		return null;
	}

	private static View rootView(Object target) {
		if (target instanceof Activity)
			return ((Activity) target).getWindow().getDecorView();
		// A Fragment's getView is null before its view is created, which leaves nothing to search.
		if (target instanceof Fragment)
			return ((Fragment) target).getView();
		if (target instanceof Dialog)
			return ((Dialog) target).getWindow().getDecorView();
		if (target instanceof ContentView)
			return ((ContentView) target).getContentView();
		if (target instanceof View)
			return (View) target;
		return null;
	}

	private static Context contextOf(Object target) {
		if (target instanceof Context)
			return (Context) target;
		if (target instanceof Fragment && ((Fragment) target).getActivity() != null)
			return ((Fragment) target).getActivity();
		if (target instanceof Dialog)
			return ((Dialog) target).getContext();
		// Other targets take the Context of their root view, or the shared container's application
		// when there is no root view.
		View root = rootView(target);
		return root != null ? root.getContext() : IocContainer.getShare().getApplication();
	}

	private static Object resource(Context ctx, ConfigureResource r, Class<?> type) {
		// The first non-zero id among drawable, color and string wins, and with none of them set
		// the dimen id is used.
		if (r.drawable() != 0)
			return ContextCompat.getDrawable(ctx, r.drawable());
		if (r.color() != 0)
			return ContextCompat.getColor(ctx, r.color());
		if (r.string() != 0)
			return ctx.getString(r.string());
		// int or Integer fields get a whole pixel size from getDimensionPixelSize, and any other
		// type gets the float dimension.
		if (type == int.class || type == Integer.class)
			return ctx.getResources().getDimensionPixelSize(r.dimen());
		return ctx.getResources().getDimension(r.dimen());
	}

	private static Object readAsset(Context ctx, String path, Class<?> type) {
		try {
			InputStream in = ctx.getAssets().open(path);
			// A non-String field receives the open stream itself, and closing it is left to the
			// code that uses the field.
			if (type != String.class)
				return in;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException("读取assets失败:" + path, e);
		}
	}

	private static Object convert(String s, Class<?> type) {
		// Example: the extra "42" for an int field becomes Integer 42. A non-numeric string throws
		// NumberFormatException, and Boolean.valueOf maps anything other than true, ignoring case,
		// to false.
		if (type == int.class || type == Integer.class)
			return Integer.valueOf(s);
		if (type == long.class || type == Long.class)
			return Long.valueOf(s);
		if (type == boolean.class || type == Boolean.class)
			return Boolean.valueOf(s);
		if (type == float.class || type == Float.class)
			return Float.valueOf(s);
		if (type == double.class || type == Double.class)
			return Double.valueOf(s);
		// Unlisted types keep the string, so setting it works only when the field accepts a
		// String.
		return s;
	}
}

// Stand-in for xUtils 2 (com.lidroid.xutils.ViewUtils): fills @ViewInject fields by findViewById.
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 控件注入：把Activity中带@ViewInject(id)的字段设为findViewById(id)找到的控件。
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		// Only fields are injected; xUtils also binds @OnClick and other event annotations.
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject != null) {
				field.setAccessible(true);
				try {
					field.set(activity, activity.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}

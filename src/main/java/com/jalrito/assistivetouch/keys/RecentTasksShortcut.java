/*
 * Creates the recent-tasks item and opens the recent apps view by calling the status bar service
 * through reflection.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;
import android.os.IBinder;

import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;

import java.lang.reflect.Method;

public class RecentTasksShortcut {

	private final Context context;

	public RecentTasksShortcut(Context context) {
		this.context = context;
	}

	public Note createItem(int position, int category) {
		Note note = new Note();
		note.setKey("MULTIPTASK_KEY");
		note.setCategory(category);
		note.setPosition(position);

		note.setName(context.getString(R.string.recentTasks));
		note.setIcon(R.drawable.ic_systemtask_custome);

		return note;
	}

	@SuppressWarnings("unused")
	public void toggleRecentTasks() {
		try {
			// ServiceManager is a hidden class, so it is loaded by name. getService returns the
			// raw binder for the "statusbar" service.
			Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
			@SuppressWarnings("unchecked")
			Method getService = serviceManagerClass.getMethod("getService", String.class);
			Object retbinder = getService.invoke(serviceManagerClass, "statusbar");

			// The binder's interface descriptor names the interface class. Its first public member
			// class supplies the static asInterface that wraps the binder in a callable object.
			Class<?> statusBarClass = Class.forName(((IBinder) retbinder).getInterfaceDescriptor());
			Object statusBarObject = statusBarClass.getClasses()[0].getMethod("asInterface",
					IBinder.class).invoke(null, new Object[] { retbinder });

			@SuppressWarnings("unchecked")
			Method clearProcesses = statusBarClass.getMethod("toggleRecentApps");
			clearProcesses.setAccessible(true);
			clearProcesses.invoke(statusBarObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

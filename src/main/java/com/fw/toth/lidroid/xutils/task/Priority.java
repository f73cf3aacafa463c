package com.fw.toth.lidroid.xutils.task;

/**
 * What PriorityAsyncTask.setPriority keeps and hands to each run (PriorityRunnable); the run needs
 * nothing from it.
 */
public class Priority {
}

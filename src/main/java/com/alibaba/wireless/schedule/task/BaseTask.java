/*
 * Pairs a ScheduleRunnable with a list of trigger point matchers and an execute type that the
 * executor reads. The task name comes from the runnable. Without the three-argument constructor,
 * the execute type stays 2.
 */
package com.alibaba.wireless.schedule.task;

import com.alibaba.wireless.schedule.matcher.ITriggerPointMatcher;
import com.alibaba.wireless.schedule.trigger.TriggerPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 调度task的基类
 */
public abstract class BaseTask {

	protected List<ITriggerPointMatcher> triggerPoints;
	protected int priority = 0;
	protected int executeType = 2;
	protected ScheduleRunnable runnable;
	
	public BaseTask(ScheduleRunnable run, ITriggerPointMatcher defaultPoint) {
		runnable = run;
		addPoint(defaultPoint);
	}
	
	public BaseTask(ScheduleRunnable run, ITriggerPointMatcher defaultPoint, int executeType) {
		this.runnable = run;
		this.executeType = executeType;
		addPoint(defaultPoint);
	}
	
	/**
	 * 添加触发点
	 * 
	 * @param point
	 *            ITriggerPointMatcher
	 */
	public void addPoint(ITriggerPointMatcher point) {
		// Null matchers are ignored and the list is created lazily. A task built with a null
		// default point therefore has no matchers and never matches until one is added.
		if (point == null) {
			return;
		}
		if (triggerPoints == null) {
			triggerPoints = new ArrayList<ITriggerPointMatcher>();
		}
		triggerPoints.add(point);
	}
	
	/**
	 * 执行task
	 * 
	 * @param tp
	 *            TriggerPoint
	 */
	public void run(TriggerPoint tp) {
		this.runnable.run(tp);
	}

	/**
	 * 是否匹配点
	 * 
	 * @param tp
	 *            TriggerPoint
	 * @return boolean
	 */
	public boolean matchPoint(TriggerPoint tp) {
		// One matcher returning true is enough. Matchers are checked in the order they were added.
		if (triggerPoints == null || tp == null) {
			return false;
		}

		for (ITriggerPointMatcher tpm : triggerPoints) {
			if (tpm.match(tp)) {
				return true;
			}
		}

		return false;
	}

	public String getTaskName() {
		return runnable.getTaskName();
	}
	
	public int getExecuteType(){
		return executeType;
	}
}

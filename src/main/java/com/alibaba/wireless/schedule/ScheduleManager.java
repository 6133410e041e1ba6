/*
 * Holds tasks registered by name and runs them when a trigger point arrives, using the executor
 * that Configuration supplies. Sticky tasks stay registered and run on every matching trigger. The
 * other tasks run on their first matching trigger and are then dropped. After each trigger the
 * IdleHandler singleton is started once, and hasIdleTask reports whether any registered task has
 * execute type 4.
 */
package com.alibaba.wireless.schedule;

import com.alibaba.wireless.schedule.executor.IdleHandler;
import com.alibaba.wireless.schedule.task.BaseTask;
import com.alibaba.wireless.schedule.trigger.TriggerPoint;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScheduleManager {

    private final Map<String, BaseTask> taskList =  new ConcurrentHashMap<String, BaseTask>();
    private final Map<String, BaseTask> stickTaskList =  new ConcurrentHashMap<String, BaseTask>();


    private static class ScheduleManagerInstance {
        private static final ScheduleManager single = new ScheduleManager();
    }

    private ScheduleManager(){
    }

    public static ScheduleManager getInstance(){
        return ScheduleManagerInstance.single;
    }

    /**
     * Tasks are keyed by getTaskName, so registering a second task with the same name and kind
     * replaces the first. A sticky task and a non-sticky task may share a name.
     */
    public void registerTask(BaseTask task, boolean isStickTask){
        if (task == null){
            return;
        }
        if (isStickTask) {
            stickTaskList.put(task.getTaskName(), task);
        }else{
            taskList.put(task.getTaskName(), task);
        }
    }

    public BaseTask getStickTask(String taskName){
        return stickTaskList.get(taskName);
    }

    public void trigger(TriggerPoint tp){
        try {
            // sticktask first
            for (BaseTask task: stickTaskList.values()){
                if (task.matchPoint(tp)) {
                    Configuration.getExecutor().executeTask(task, tp);
                }
            }
            // temptask
            List<String> runList = null;
            try {
                for (BaseTask task: taskList.values()){
                    if (task.matchPoint(tp)) {
                        if (runList == null) {
                            runList = new LinkedList<String>();
                        }
                        runList.add(task.getTaskName());
                        Configuration.getExecutor().executeTask(task, tp);
                    }
                }
            } finally {
                if (runList != null) {
                    for (String key : runList) {
                        taskList.remove(key);
                    }
                }
            }
            IdleHandler.getInstance().startOnce();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 是否有空闲时候执行的任务
     */
    public boolean hasIdleTask(){
        for (BaseTask task: stickTaskList.values()){
            if (task.getExecuteType() == 4){
                return true;
            }
        }

        for (BaseTask task: taskList.values()){
            if (task.getExecuteType() == 4){
                return true;
            }
        }

        return false;
    }
}

/*
 * Group of download tasks for one device, holding at most one task per content type. Tasks are
 * looked up by type or by their own id, and groups compare equal only by the group id, taken from
 * System.nanoTime when built; time records the creation instant in milliseconds.
 */
package com.nd.quick.model;

import com.lenovo.content.base.ContentType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskGroup{
	private long id =System.nanoTime();
	private long time = System.currentTimeMillis();
	private boolean isError =false;
	private int errorCode;
	private boolean isCollapse = false;
	private List<DownloadTask> list =new ArrayList<DownloadTask>();
	private String deviceId;
	private String deviceName;
	public TaskGroup(){
		
	}
	public TaskGroup(String deviceId,String deviceName){
		this();
		this.deviceId =deviceId;
		this.deviceName =deviceName;
	}
	
	public void addTask(DownloadTask task){
		// Ignored when the same task, by id, or any task of the same content type is already
		// present, so a later task of a type never replaces the earlier one.
		if(!list.contains(task)&& !isContainType(task.type)){
			list.add(task);
		}
	}
	private boolean isContainType(ContentType type){
		for(DownloadTask task : list){
			if(task.type ==type){
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns the first task of that type, or null.
	 */
	public DownloadTask getTask(ContentType type){
		Iterator<DownloadTask> iterator = list.iterator();
		while(iterator.hasNext()){
			DownloadTask task = iterator.next();
			if(task.type ==type){
				return task;
			}
		}
		return null;
	}
	
	/**
	 * Matches DownloadTask.id, not the group id.
	 */
	public DownloadTask getTask(long key){
		Iterator<DownloadTask> iterator = list.iterator();
		while(iterator.hasNext()){
			DownloadTask task = iterator.next();
			if(task.id ==key){
				return task;
			}
		}
		return null;
	}
	
	/**
	 * Returns the live list itself, so changes made through it bypass the checks in addTask.
	 */
	public List<DownloadTask> getTaskList(){
		return list;
	}
	
	public long getId(){
		return id;
	}
	public String getDeviceId(){
		return deviceId;
	}
	public String getDeviceName(){
		return deviceName;
	}
	public void setDeviceId(String deviceId){
		this.deviceId =deviceId;
	}
	public void setDeviceName(String deviceName){
		this.deviceName =deviceName;
	}
	public long getTime(){
		return time;
	}
	public boolean isError() {
		return isError;
	}
	public void setError(boolean isError) {
		this.isError = isError;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public boolean isCollapse() {
		return isCollapse;
	}
	public void setCollapse(boolean isCollapse) {
		this.isCollapse = isCollapse;
	}
	
	public boolean equals(Object o){
		if(o instanceof TaskGroup){
			TaskGroup task = (TaskGroup)o;
			if(getId() ==task.getId()){
				return true;
			}
		}
		return false;
	}
}

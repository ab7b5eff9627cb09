/*
 * Download task for a batch of share records, whose progress is tracked per key as sub-tasks in a
 * lazily created concurrent map. saveOrUpdateSubTask and finishSubTask record progress;
 * getCompleted, getTotal and isDone then sum or check across all sub-tasks. Tasks are equal only
 * when their nanoTime ids match.
 */
package com.nd.quick.model;

import com.lenovo.channel.base.ShareRecord;
import com.lenovo.content.base.ContentType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
* @Description: 下载任务Model
*/
public class DownloadTask{
	private class SubTask{
		public long completed = 0;
		public long total = 0;
		public boolean done =false;
		public SubTask(long completed,long total){
			this.completed =completed;
			this.total =total;
		}
		
	}
	private int progress =0;
	private Map<String,SubTask> map;
	private long completed =0;
	public long total =0;
	public long groupId;
	public ContentType type;
	public ShareRecord.Status state =ShareRecord.Status.WAITING;
	public boolean isError =false;
	public int errorCode = -1;
	public long id =System.nanoTime();
	public List<ShareRecord> itemList = new ArrayList<ShareRecord>();
	public String deviceId;
	
	public SubTask getSubTask(String key){
		if(map ==null){
			map=new ConcurrentHashMap<String, DownloadTask.SubTask>();
		}
		return map.get(key);
	}
	/**
	 * A sub-task's total is fixed by its first call, and later calls only replace completed. It
	 * becomes done once completed equals total exactly, and then updates are ignored: with total
	 * 100, reporting 50 returns false, 100 returns true, then 30 still returns true and completed
	 * stays 100.
	 */
	public boolean saveOrUpdateSubTask(String key,long complete,long total){
		if(map ==null){
			map=new ConcurrentHashMap<String, DownloadTask.SubTask>();
		}
		
		SubTask subTask = map.get(key);
		
		if(subTask ==null){
			subTask =new SubTask(complete,total);
			map.put(key, subTask);
		}
		if(!subTask.done){
			subTask.completed =complete;
			if(subTask.completed ==subTask.total){
				subTask.done=true;
			}
		}
	
		return subTask.done;
		
	}
	/**
	 * Returns false for an unknown key; otherwise forces completed up to total.
	 */
	public boolean finishSubTask(String key){
		SubTask subTask = getSubTask(key);
		if(subTask ==null){
			return false;
		}else{
			subTask.completed =subTask.total;
			subTask.done =true;
			return true;
		}
			
	
	}
	public long getCompleted(){
		long complete =0;
		if(map ==null){
			return complete;
		}else{
			for(String key: map.keySet()){
				
				SubTask subTask =map.get(key);
				complete+=subTask.completed;
			}
			return complete;
		}
	}
	
		
	/**
	 * False before any sub-task is stored, but true when the map exists and is empty.
	 */
	public boolean isDone(){
		if(map !=null){
			Iterator<String> iterator = map.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				if(!map.get(key).done){
					return false;
				}
				
			}
		
			return true;
		}else{
			return false;
		}
	}
	
	public int getProgess(){
		
		// Divides by the public total field, not getTotal(); for example 250 of 1000 gives 25. The
		// result is cached for getAnnounceProgress.
		progress =(int)(this.total == 0 ? 0 :(Float.valueOf(this.getCompleted())/Float.valueOf(this.total) *100));
		return progress;
	}
	/**
	 * -1 means there are no sub-tasks or their totals sum to zero.
	 */
	public long getTotal(){
		long total =-1;
		if(map !=null){
			total =0;
			for(String key : map.keySet()){
				SubTask subTask =map.get(key);
				total+=subTask.total;
			}
			if(total ==0){
				total =-1;
			}
			return total;
		}else{
			return total;
		}
		
	}
	public int getAnnounceProgress(){
		return progress;
	}
	public boolean equals(Object o){
		if(o instanceof DownloadTask){
			DownloadTask task = (DownloadTask)o;
			if(id ==task.id){
				return true;
			}
		}
		return false;
	}
	
	public class TaskGroup{
	}
}

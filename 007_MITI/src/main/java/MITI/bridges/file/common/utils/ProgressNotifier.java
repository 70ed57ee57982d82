/*
 * Calls a subscriber's updateLog with a fixed id every secondsWait seconds on a one-thread pool.
 * start creates the pool and submits a task that sleeps, notifies, then submits itself again while
 * a subscriber is set. stop sends one last update, clears the subscriber so the loop ends, and
 * shuts the pool down. start throws if a pool already exists.
 */
package MITI.bridges.file.common.utils;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import java.util.concurrent.TimeUnit;

/*Progress notifier*/
public class ProgressNotifier{
	private int id;
	private int secondsWait;
	/**
	 * The field is volatile because the worker thread reads it while stop or
	 * setNotificationContext write it from other threads.
	 */
	private volatile IProgressNotifier subscriber = null;
	private SimpleThreadPool exec = null;
	MIRLogger mainLogger ;
	
	/*IProgressNotifier - subscribers which needs to be notified about update*/
	public interface IProgressNotifier {
		void updateLog(int id) ;
	}
	
	public ProgressNotifier(int id, int secondsWait, IProgressNotifier subscriber)
	{
		this.id=id;
		this.secondsWait=secondsWait;
		this.subscriber = subscriber;
	}
	
	/**
	 * Shuts down a pool that is still running if the notifier is garbage-collected without stop.
	 */
	@Override
	protected void finalize(){
		if(exec != null && !exec.isShutdown()){
			exec.shutdown();
		}
	}
		
	private void updateSubscriber(){
		if(this.subscriber!=null){
			subscriber.updateLog(this.id);
		}
	}

	public void start(){
		if(exec != null){
			throw new IllegalStateException("The ProgressNotifier already started");
		}
		exec = new SimpleThreadPool("notify",1) ;
		try {
			tick() ;
		} catch (InterruptedException e) {
			// nothing
		}
	}
	
	private void tick() throws InterruptedException
	{
		exec.submit(new SimpleTask()
		{
			@Override
			public Boolean internalCall()
			{
				try {
					TimeUnit.SECONDS.sleep(secondsWait);
					updateSubscriber();
					// The subscriber is checked again after notifying, so clearing it ends the
					// chain of tasks.
					if(subscriber != null){
						tick();
					}
				}
				catch (InterruptedException e)
				{
					BLIB.DBG_DEBUG.log(e,e.getMessage());
				}
				return true ;
			}
		});
	}
	
	public void setNotificationContext(IProgressNotifier subscriber){
		this.subscriber = subscriber;
	}

	public void stop(){
		// A subscriber must be set; a second call to stop throws NullPointerException because the
		// first call cleared it.
		subscriber.updateLog(this.id);
		subscriber = null;
		
		if(exec != null){
			exec.shutdown();
			exec = null;
		}
	}
}

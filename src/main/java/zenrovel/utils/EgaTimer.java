/*
 * Counts elapsed time on a background thread that adds 100 to time after each 100 ms sleep while
 * running; stop clears the count.
 */
package zenrovel.utils;

public class EgaTimer {

	long time = 0;
	private boolean isRunning = false;
	Thread timerThread=null;

	public EgaTimer() {
		timerThread =new Thread () {
			public void run() {
				while(isRunning){
					try {
						sleep(100);
					} catch (InterruptedException e) {
						System.out.println("interrupted");
					}
					time+=100;
				}				
			}
		};
		
	}
	
	/**
	 * The thread built in the constructor can start only once, so a second start throws
	 * IllegalThreadStateException.
	 */
	public void start(){
		isRunning=true;
		timerThread.start();
	}
	
	public void stop(){
		isRunning=false;
		time=0;
	}
	
	public long getTime(){
		return time;
	}

}

/*
 * Tracks elapsed milliseconds in steps of 100. A background thread adds 100 to a volatile counter
 * after each 100 ms sleep until stop interrupts it. stop then joins the thread and sets the count
 * back to zero.
 */
package galsanor.utils;

/*
 * Time is the duration as milliseconds
 * 
 */
public class EgaTimer {
	volatile long time = 0;
	Thread timerThread = null;
	public EgaTimer(){
		
		timerThread = new Thread(){
			public void run(){
				for(;;){
					try{
						sleep(100);
					}catch(InterruptedException ex){
						System.out.println("interrupted");
						return;
					}
					time += 100;
				}
			}
		};
	}
	
	public void start(){
		timerThread.start();
	}
	public void stop(){
		timerThread.interrupt();
		try {
			timerThread.join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		time = 0;
	}
	public long getTime(){
		return time;
	}
}

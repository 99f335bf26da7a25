/*
 * Counts elapsed milliseconds in 100 ms steps on a background thread. start may be called only
 * once. stop interrupts that thread, waits for it to end, and resets the count to zero.
 */
package norrenix.utils;

public class EgaTimer {
	    /**
	     * volatile so getTime on another thread sees the timer thread's updates. Only the timer
	     * thread writes it until stop resets it after join.
	     */
	    volatile long time = 0;
	    Thread timerThread = null;
	   
	

	    public EgaTimer() {
	        timerThread =  new Thread() {
	            public void run() {
	                for (;;) {
						try {
							sleep(100);
						} catch (InterruptedException e) {
							System.out.println("interrupted");
							return;
						}
	                    // Adds a fixed 100 per sleep, not the real time that passed, so the count
	                    // has 100 ms resolution and can fall behind the clock.
	                    time += 100;
	                }
	            }
	        };
	    }

	    public void start() {
	        timerThread.start();
	    }

	    public void stop() {
	        // start cannot be called again after this.
	        timerThread.interrupt();
	        try {
	            timerThread.join();
	        } catch (InterruptedException e) {
	            // Restores the caller's interrupt flag that join cleared.
	            Thread.currentThread().interrupt();
	        }
	        time = 0;
	    }
		

	    public long getTime() {
	        return time;
	    }

}

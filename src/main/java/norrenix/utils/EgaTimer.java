package norrenix.utils;

/**
 * Counts elapsed time in 100 ms steps on a background thread.
 */
public class EgaTimer {
	    long time = 0;
	    Thread timerThread = null;
	   
	

	    public EgaTimer() {
	        timerThread =  new Thread() {
	            public void run() {
	                for (;;) {
						try {
							// An interrupt does not stop the loop; the step is still counted.
							sleep(100);
						} catch (InterruptedException e) {
							System.out.println("interrupted");
						}
	                    time += 100;
	                }
	            }
	        };
	    }

	    public void start() {
	        timerThread.start();
	    }

	    public void stop() {
	        // Thread.stop is deprecated; start cannot be called again after this.
	        timerThread.stop();
	        time = 0;
	    }
		

	    public long getTime() {
	        return time;
	    }

}

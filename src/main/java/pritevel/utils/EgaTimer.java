package pritevel.utils;

public class EgaTimer {
    volatile long time=0;
    java.lang.Thread timerThread=null;
    public EgaTimer() {
        // The worker loops until interrupted, adding 100 ms per wake-up, so getTime only approximates
        // elapsed time in 100 ms steps.
        timerThread=new java.lang.Thread(){
            public void  run(){

                while(true){
                    try {
                        sleep(100); 
                    }catch (java.lang.InterruptedException err){
                        System.out.println("interrupted");
                        return;
                    }
                    // An interrupt ends the loop, since the catch prints and returns.
                    time+=100;
                }
            }
        };
    }
    
    public void start(){
        timerThread.start();
    }
    
    /**
     * Resets the count to zero after halting the thread; a Thread cannot be started twice, so
     * start after stop throws IllegalThreadStateException.
     */
    public void stop(){
        timerThread.interrupt();
        try {
            timerThread.join();
        } catch (java.lang.InterruptedException err) {
            java.lang.Thread.currentThread().interrupt();
        }
        time=0;
    }
    
    public long getTime(){
        return time;
    }
}

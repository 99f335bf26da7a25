package zenrovel;

import java.util.concurrent.ExecutorService;

public class IslemYurutucu {

    /**
     * The executor is never assigned here, so islemiYurut throws NullPointerException until it is
     * set.
     */
    private ExecutorService service;

    public IslemYurutucu() {
        System.err.println("THREAD NAME: " + Thread.currentThread().getName());
    }

    void islemiYurut(Runnable runnable) {

        service.execute(runnable);
    }
}

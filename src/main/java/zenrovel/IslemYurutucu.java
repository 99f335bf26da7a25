/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread owned by
 * each instance.
 */
package zenrovel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IslemYurutucu {

    private ExecutorService service = Executors.newSingleThreadExecutor();

    public IslemYurutucu() {
        System.err.println("THREAD NAME: " + Thread.currentThread().getName());
    }

    void islemiYurut(Runnable runnable) {

        service.execute(runnable);
    }
}

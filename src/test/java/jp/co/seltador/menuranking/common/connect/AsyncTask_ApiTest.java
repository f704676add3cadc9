package jp.co.seltador.menuranking.common.connect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.co.seltador.menuranking.common.util.ScreenStopper;
import jp.co.seltador.menuranking.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The edit screen's tasks: one runs at a time, and a cancelled one must not stop the ones after it. */
@RunWith(RobolectricTestRunner.class)
public class AsyncTask_ApiTest {

    final List<Object> finished = new ArrayList<Object>();
    boolean cancelled;

    /** A listener whose work waits for the latch and hands back apiData. */
    AsyncTask_ApiListener waitingFor(final CountDownLatch latch) {
        return new AsyncTask_ApiListener() {
            public Object callApi(int search, Object apiData) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                }
                return apiData;
            }

            public void finishApi(int search, Object apiresult) {
                finished.add(apiresult);
            }

            public void cancleApi() {
                cancelled = true;
            }
        };
    }

    AsyncTask_Api run(CountDownLatch latch, String data) {
        AsyncTask_Api task = new AsyncTask_Api(RuntimeEnvironment.getApplication(), waitingFor(latch), AsyncTask_Api.API_TYPE_NONE, data,
                ScreenStopper.NONE);
        task.execute();
        return task;
    }

    @Test
    public void aTaskCancelledForANewEditLeavesLaterTasksRunning() {
        CountDownLatch open = new CountDownLatch(0);
        CountDownLatch second = new CountDownLatch(1);
        run(new CountDownLatch(1), "first").cancle(); // a new edit replaces the running one
        run(second, "second");
        AppHost.waitFor(() -> cancelled);
        second.countDown();
        AppHost.waitFor(() -> finished.contains("second"));

        run(open, "third");
        AppHost.waitFor(() -> finished.contains("third"));
    }
}

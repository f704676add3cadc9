package jp.co.seltador.menuranking;

import android.graphics.Bitmap;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.seltador.menuranking.command.model.InPutUserLogin;
import jp.co.seltador.menuranking.command.model.InPutVote;
import jp.co.seltador.menuranking.command.model.PutVote;
import jp.co.seltador.menuranking.datamanager.PutUserLoginDataManager;
import jp.co.seltador.menuranking.datamanager.PutVoteDataManager;

/**
 * Data a test sets up before its job, made through the app's own data managers as the screens make it.
 * The managers answer their delegate on their own threads: a delegate adds the answer to results, next() waits.
 */
class ServerRequests {

    final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

    /** The next answer; a failure (its message) or none within 20 s fails the test. */
    Object next() throws InterruptedException {
        Object result = results.poll(20, TimeUnit.SECONDS);
        if (result == null || result instanceof String) {
            throw new AssertionError("server answered " + result);
        }
        return result;
    }

    /** Logs in with the app's login data manager (which keeps the session and the user); returns its answer. */
    String[] login(String id, String password) throws Exception {
        PutUserLoginDataManager manager = new PutUserLoginDataManager();
        manager.setDelegate(new PutUserLoginDataManager.PutUserLoginDataManagerDelegate() {
            @Override
            public void PutUserLogineDataManagerDidFinish(PutUserLoginDataManager dm, String[] msg) {
                results.add(msg);
            }

            @Override
            public void PutUserLoginManagerDidFail(PutUserLoginDataManager dm, String errorMessage) {
                results.add(errorMessage);
            }
        });
        manager.setInUserLogin(new InPutUserLogin(id, password));
        manager.login();
        return (String[]) next();
    }

    /** A vote with a small photo, sent by the app's PUT_VOTE data manager for the logged-in user. */
    PutVote put(InPutVote in) throws Exception {
        A120_EditPhoto.editedBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        PutVoteDataManager manager = new PutVoteDataManager();
        manager.setDelegate(new PutVoteDataManager.PutVoteDataManagerDelegate() {
            @Override
            public void PutVoteDataManagerDidFinish(PutVoteDataManager dm, PutVote vote) {
                results.add(vote);
            }

            @Override
            public void PutVoteDataManagerDidFail(PutVoteDataManager dm, String errorMessage) {
                results.add(errorMessage);
            }
        });
        manager.setInPutVote(in);
        manager.getList();
        return (PutVote) next();
    }
}

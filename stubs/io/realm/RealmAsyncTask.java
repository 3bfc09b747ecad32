// Stand-in for the Realm database's io.realm.RealmAsyncTask (the library is not served here): the
// handle of a Realm.executeTransactionAsync. cancel() skips the transaction if it has not started
// yet, and its OnSuccess / OnError if they have not been delivered yet.
package io.realm;

public class RealmAsyncTask {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

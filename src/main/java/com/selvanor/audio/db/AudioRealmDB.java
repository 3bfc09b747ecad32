/*
 * Wraps one Realm instance, opened from the default configuration, to store, find, change and
 * remove AudioBean records. Adding a record runs asynchronously, and the pending task is kept so
 * that closeTransaction can cancel it. Path updates, existence checks and deletes run as
 * synchronous transactions on the calling thread. Realm binds mRealm to the thread that ran the
 * constructor, so calls belong on that thread, and close releases the reference the constructor
 * took.
 */
package com.selvanor.audio.db;

import com.selvanor.audio.db.model.AudioBean;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class AudioRealmDB {

    private Realm mRealm;
    /**
     * Holds only the most recent add; each addCollectToDB call replaces it, so closeTransaction
     * can cancel only the latest one.
     */
    private RealmAsyncTask mTransaction;
    /** The latest queryAllCollectData result, held so that its listener keeps firing. */
    private RealmResults<AudioBean> mAllData;

    public AudioRealmDB() {
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * 添加一个作品（集）到数据库
     *
     * @param audioName     作品名字
     * @param audioPath     作品path
     * @param audioTime     创建时间
     * @param audioDuration 作品时长
     */
    public void addCollectToDB(String name, String audioName, String audioPath, String audioTime, int audioDuration) {
        final AudioBean audioBean = new AudioBean();
        audioBean.setName(name);
        audioBean.setAudioPath(audioPath);
        audioBean.setAudioName(audioName);
        audioBean.setAudioTime(audioTime);
        audioBean.setAudioDuration(audioDuration);
        // The bean is built on the caller's thread and copied in on a Realm background thread.
        // copyToRealmOrUpdate overwrites a stored record with the same primary key instead of
        // adding a second one.
        mTransaction = mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(audioBean);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /**
     * 根据 key 更新第一条匹配记录的音频路径
     *
     * @param path 新的路径
     */
    public void updatePathByKey(final String key, final String value, final String path) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Expects at least one match, because get(0) on an empty result throws. With
                // several matches, only the first in query order is changed.
                AudioBean audioBean = mRealm.where(AudioBean.class).equalTo(key, value).findAll().get(0);
                audioBean.setAudioPath(path);
            }
        });
    }

    public void update2Audio(final String key, final String value, final String audioName, final String audioPath) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Uses the same first-match rule as updatePathByKey, setting both the name and the
                // path of that record in one transaction so that they are saved together.
                RealmResults<AudioBean> audioBeans = mRealm.where(AudioBean.class).equalTo(key, value).findAll();
                audioBeans.get(0).setAudioName(audioName);
                audioBeans.get(0).setAudioPath(audioPath);
            }
        });
    }

    /**
     * 查询出所有的收藏
     */
    public void queryAllCollectData(RealmChangeListener<RealmResults<AudioBean>> callback) {
        // findAllAsync returns at once with results that fill in later. The callback fires when
        // the query finishes and again after each later change to AudioBean data.
        mAllData = mRealm.where(AudioBean.class).findAllAsync();
        mAllData.addChangeListener(callback);
    }


    /**
     * 查询 cats.name 包含 Garfield 的记录（结果未使用，监听器未注册）
     */
    public void queryAllCollectDataByKey(RealmChangeListener<RealmResults<AudioBean>> callback) {
        mRealm.where(AudioBean.class).contains("cats.name", "Garfield").findAll();
    }


    /**
     * 是否存在
     *
     * @param key 查询的键
     */
    public boolean QueryByKey(final String key, final String value) {
        // The one-element array lets the anonymous transaction set the answer. executeTransaction
        // runs synchronously, so b[0] is filled before it is returned. For example, two matching
        // rows give size 2 and true, and none gives false.
        final boolean[] b = new boolean[1];
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<AudioBean> audioBeans = mRealm.where(AudioBean.class).equalTo(key, value).findAll();
                b[0] = audioBeans.size() != 0;
            }
        });
        return b[0];
    }

    /**
     * 根据 key 删除第一条匹配的记录
     */
    public void deleteByKeyCollectData(final String key, final String value) {
        try {
            // Deleted at once, so that a record added next under the same key stays. executeTransaction
            // cannot nest, so nothing is deleted while a transaction is already open on this Realm.
            if (!mRealm.isInTransaction()) {
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmResults<AudioBean> audioBeans = mRealm.where(AudioBean.class).equalTo(key, value).findAll();
                        // Returning on an empty result avoids deleteFromRealm(0) with no rows.
                        if (!audioBeans.isEmpty()) {
                            audioBeans.deleteFromRealm(0);
                        }
                    }
                });
            }
        } catch (IllegalStateException e) {
            // Other Realm state errors, such as a call from another thread or after close, are
            // printed and not rethrown.
            e.printStackTrace();
        }
    }

    public void close() {
        // The guard makes any call after the first do nothing.
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }

    }

    public boolean isClose(){
        if(mRealm.isClosed())return true;
        else return false;
    }

    public void closeTransaction() {
        if (mTransaction != null && !mTransaction.isCancelled()) {
            mTransaction.cancel();
        }
    }
}

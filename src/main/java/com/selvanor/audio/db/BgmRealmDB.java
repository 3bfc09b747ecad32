/*
 * Stores BgmBean records in one Realm instance opened from the default configuration. Each record
 * holds an audio file's path, name, time, duration and size, together with a background path and
 * duration and a voice path and duration. Adding a record runs asynchronously and reports the
 * outcome with a short toast. Updates, existence checks and deletes run synchronously on the
 * calling thread. mRealm is bound to the thread that created this object and must be closed when
 * done.
 */
package com.selvanor.audio.db;

import com.blankj.utilcode.util.ToastUtils;
import com.selvanor.audio.db.model.BgmBean;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class BgmRealmDB {

    private Realm mRealm;
    private RealmAsyncTask mTransaction;
    /** The latest queryAllCollectData result, held so that its listener keeps firing. */
    private RealmResults<BgmBean> mAllData;

    public BgmRealmDB() {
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
    public void addCollectToDB(String audioName, String audioPath, String audioTime, int audioDuration, int bgmSize, String bgmPath, int bgmDuration, String voicePath, int voiceDuration) {
        final BgmBean bgmBean = new BgmBean();
        bgmBean.setAudioPath(audioPath);
        bgmBean.setAudioName(audioName);
        bgmBean.setAudioTime(audioTime);
        bgmBean.setAudioDuration(audioDuration);
        bgmBean.setAudioSize(bgmSize);
        bgmBean.setBgmPath(bgmPath);
        bgmBean.setBgmDuration(bgmDuration);
        bgmBean.setVoicePath(voicePath);
        bgmBean.setVoiceDuration(voiceDuration);
        // The write runs on a Realm background thread, while the toast callbacks come back on the
        // calling thread, which therefore needs a Looper. copyToRealmOrUpdate replaces a stored
        // record that has the same primary key.
        mTransaction = mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(bgmBean);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                ToastUtils.showShort("success");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                ToastUtils.showShort("onError");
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
                // Needs at least one match, since get(0) on an empty result throws. Only the first
                // match's audio path changes.
                BgmBean bgmBean = mRealm.where(BgmBean.class).equalTo(key, value).findAll().get(0);
                bgmBean.setAudioPath(path);
            }
        });
    }

    /**
     * 查询出所有的收藏
     */
    public void queryAllCollectData(RealmChangeListener<RealmResults<BgmBean>> callback) {
        // The results start empty and fill in when the background query ends. The callback runs
        // then and again after each later BgmBean change.
        mAllData = mRealm.where(BgmBean.class).findAllAsync();
        mAllData.addChangeListener(callback);
    }


    /**
     * 查询 cats.name 包含 Garfield 的记录（结果未使用，监听器未注册）
     */
    public void queryAllCollectDataByKey(RealmChangeListener<RealmResults<BgmBean>> callback) {
        mRealm.where(BgmBean.class).contains("cats.name", "Garfield").findAll();
    }


    /**
     * 是否存在
     *
     * @param key 查询的键
     */
    public boolean QueryByKey(final String key, final String value) {
        // Set from inside the synchronous transaction through the array, so it already holds the
        // result of the count check when returned. Three matches give true, and zero give false.
        final boolean[] b = new boolean[1];
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<BgmBean> bgmBeans = mRealm.where(BgmBean.class).equalTo(key, value).findAll();
                b[0] = bgmBeans.size() != 0;
            }
        });
        return b[0];
    }

    /**
     * 根据 key 删除第一条匹配的记录
     */
    public void deleteByKeyCollectData(String key, String value) {
        // Deleted at once, so that a record added next under the same key stays.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<BgmBean> bgmBeans = mRealm.where(BgmBean.class).equalTo(key, value).findAll();
                // Returning on an empty result avoids deleteFromRealm(0) with no rows.
                if (!bgmBeans.isEmpty()) {
                    // Removes only the first match in query order; other records with the same
                    // value stay.
                    bgmBeans.deleteFromRealm(0);
                }
            }
        });
    }
    public void close() {
        // The check lets close be called more than once without error.
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    public void closeTransaction() {
        if (mTransaction != null && !mTransaction.isCancelled()) {
            mTransaction.cancel();
        }
    }
}

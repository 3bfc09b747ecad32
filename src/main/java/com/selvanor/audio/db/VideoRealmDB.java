/*
 * Stores VideoBean records, each holding a name, path, creation time and duration, in one Realm
 * instance opened from the default configuration. Adding a record is asynchronous and can be
 * cancelled through closeTransaction. Path updates, existence checks and deletes run synchronously
 * on the calling thread. mRealm belongs to the thread that built this object, and close releases
 * it.
 */
package com.selvanor.audio.db;

import com.selvanor.audio.db.model.AudioBean;
import com.selvanor.audio.db.model.VideoBean;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class VideoRealmDB {

    private Realm mRealm;
    /**
     * Holds only the latest asynchronous add; each addCollectToDB call replaces it.
     */
    private RealmAsyncTask mTransaction;
    /** The latest queryAllCollectData result, held so that its listener keeps firing. */
    private RealmResults<VideoBean> mAllData;

    public VideoRealmDB() {
        mRealm = Realm.getDefaultInstance();
    }
    /**
     * 添加一个作品（集）到数据库
     *  @param videoName     作品名字
     * @param videoPath     作品path
     * @param videoTime     创建时间
     * @param videoDuration 作品时长
     */
    public void addCollectToDB( String videoName, String videoPath, String videoTime, int videoDuration) {
        final VideoBean videoBean = new VideoBean();
        videoBean.setVideoPath(videoPath);
        videoBean.setVideoName(videoName);
        videoBean.setVideoTime(videoTime);
        videoBean.setVideoDuration(videoDuration);
        // copyToRealmOrUpdate writes the bean on a background thread and overwrites a stored video
        // with the same primary key. Both callbacks do nothing.
        mTransaction = mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(videoBean);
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
     * 根据 key 更新第一条匹配记录的视频路径
     * @param path 新的路径
     */
    public void updatePathByKey(final String key, final String value ,final String path) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Needs at least one match for get(0). With several matches, only the first in
                // query order gets the new path.
                VideoBean videoBean = mRealm.where(VideoBean.class).equalTo(key,value).findAll().get(0);
                videoBean.setVideoPath(path);
            }
        });
    }
    /**
     * 查询 cats.name 包含 Garfield 的记录（结果未使用，监听器未注册）
     */
    public void queryAllCollectDataByKey(RealmChangeListener<RealmResults<AudioBean>> callback) {
        mRealm.where(AudioBean.class).contains("cats.name","Garfield").findAll();
    }

    /**
     * 是否存在
     * @param key 查询的键
     */
    public boolean QueryByKey(final String key, final String value) {
        // Written inside the synchronous transaction and read after it returns; one or more
        // matches give true.
        final boolean[] b = new boolean[1];
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<VideoBean> videoBeans = mRealm.where(VideoBean.class).equalTo(key,value).findAll();
                b[0]=videoBeans.size() != 0;
            }
        });
        return b[0];
    }
    /**
     * 查询出所有的收藏
     */
    public void queryAllCollectData(RealmChangeListener<RealmResults<VideoBean>> callback) {
        // The results start empty. The callback fires when loading ends and again after every
        // later VideoBean change.
        mAllData = mRealm.where(VideoBean.class).findAllAsync();
        mAllData.addChangeListener(callback);
    }

    /**
     * 根据 key 删除第一条匹配的记录
     */
    public void deleteByKeyCollectData(String key, String value) {
        // Deleted at once, so that a record added next under the same key stays.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<VideoBean> videoBeans = mRealm.where(VideoBean.class).equalTo(key, value).findAll();
                // Returning on an empty result avoids deleteFromRealm(0) with no rows.
                if (!videoBeans.isEmpty()) {
                    // Only index 0 is removed, so a second record with the same value is kept.
                    videoBeans.deleteFromRealm(0);
                }
            }
        });
    }
    public void close() {
        // The check lets close be called twice without error.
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

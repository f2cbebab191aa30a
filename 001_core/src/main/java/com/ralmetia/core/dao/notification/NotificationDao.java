/*
 * Declares notification persistence on top of the generic Dao. The signatures cover paged and
 * keyword/time/type searches, per-user visibility and removal, reads that go through ref IDs and
 * their types, partial SQL updates, batch status changes, removal by IDs, attachment lookup and
 * the listing of global notifications.
 */
package com.ralmetia.core.dao.notification;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.notification.Notification;

import java.util.ArrayList;
import java.util.List;

public interface NotificationDao extends Dao<Notification> {
    Page queryAll(int start, int pageSize);

    List getAllValidNotification();

    List<Notification> findNotificationByIds(String[] ids);

    List getUserNotification(String userId, ArrayList<String> relIds);

    //更新公告的部分内容
    void updateNotificationBySql(Notification notification, boolean withRel);

    void removeByIds(List ids);

    void userRemoveNotification(String userId, String notificationId);

    //搜索公告menu
    Page searchNotifications(String keyWords, String startTime, String endTime, String type, int start, int pageSize);

    //批量上架/下架公告
    void updateStatus(String[] ids, String status);

    //获取REF_IDS
    List queryRefIdsAndType(String id);

    List queryRefInfoByType(String id, int type);

    /**
     * The two lists separate related IDs to match from notification IDs to exclude, and the query
     * is narrowed further by user, keywords and a flag.
     */
    List queryNotificationsByRelIds(List refIds, List exceptIds, String userId, String keyWords, String flag);

    //根据公告Id，返回公告附件列表
    List queryAttachmentByIds(String[] ids);

    //获取所有的全局公告
    List<Object> queryGlobalNotify(int n);

    //获取所有的全局公告
    List<Notification> queryGlobalNotifyH(int n);
}

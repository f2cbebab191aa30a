package com.ralmetia.core.dao.notification;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.notification.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * userId is a String in getUserNotification and userRemoveNotification, but an int in the global
 * notice queries.
 */
public interface NotificationDao extends Dao<Notification> {
    Page queryAll(int page, int rows);

    List getAllValidNotification();

    List<Notification> findNotificationByIds(String[] ids);

    List getUserNotification(String userId, ArrayList<String> types);

    //更新公告的部分内容
    void updateNotificationBySql(Notification notification, boolean isReadUpdate);

    void removeByIds(List ids);

    void userRemoveNotification(String userId, String notificationId);

    //搜索公告menu
    Page searchNotifications(String title, String content, String time, String type, int page, int rows);

    //批量上架/下架公告
    void updateStatus(String[] ids, String status);

    //获取REF_IDS
    List queryRefIdsAndType(String table);

    /**
     * Takes the same table argument as queryRefIdsAndType, narrowed to one int type.
     * queryNotificationsByRelIds takes its types as a List instead.
     */
    List queryRefInfoByType(String table, int type);

    List queryNotificationsByRelIds(List refIds, List type, String title, String time, String status);

    //根据公告Id，返回公告附件列表
    List queryAttachmentByIds(String[] ids);

    //获取所有的全局公告
    List<Object> queryGlobalNotify(int userId);

    //获取所有的全局公告
    List<Notification> queryGlobalNotifyH(int userId);
}

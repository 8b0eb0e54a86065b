// Plain stand-in for RongCloud IMKit 2.x (io.rong.imkit.RongIM), which no registry serves. There is no
// IM server and no chat UI here: connect() takes any non-empty token (the one the backend issued) and answers
// onSuccess on the main looper, onTokenIncorrect for an empty one; the user/group info providers and the info cache are kept (getUserInfo/getGroupInfo read
// them the way IMKit does); each start of a chat or of the conversation list is recorded in lastStart, and a
// chat start opens the app's own conversation screen through IMKit's rong:// intent.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /**
     * 一次打开会话（或会话列表）的记录；type 为 null 表示会话列表。
     */
    public static class Start {
        public final Conversation.ConversationType type;
        public final String targetId;
        public final String title;

        Start(Conversation.ConversationType type, String targetId, String title) {
            this.type = type;
            this.targetId = targetId;
            this.title = title;
        }
    }

    /** 最近一次 startPrivateChat / startConversation / startConversationList。 */
    public static Start lastStart;

    private static final RongIM INSTANCE = new RongIM();
    private static Context sContext;
    private static UserInfoProvider sUserInfoProvider;
    private static boolean sUserInfoCacheable;
    private static GroupInfoProvider sGroupInfoProvider;
    private static boolean sGroupInfoCacheable;
    private static RongIMClient.ConnectionStatusListener sStatusListener;
    private static final Map<String, UserInfo> sUserCache = new HashMap<>();
    private static final Map<String, Group> sGroupCache = new HashMap<>();

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * 没有通讯服务器：非空 token 即视为已连接，在主线程回调 onSuccess；空 token 回调 onTokenIncorrect。
     */
    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(token);
                }
            }
        });
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sUserInfoCacheable = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
        sGroupInfoCacheable = isCacheGroupInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            sUserCache.put(userInfo.getUserId(), userInfo);
        }
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null && group.getId() != null) {
            sGroupCache.put(group.getId(), group);
        }
    }

    /**
     * 先查缓存，没有时问 UserInfoProvider（允许缓存时记下结果）。
     */
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = sUserCache.get(userId);
        if (userInfo == null && sUserInfoProvider != null) {
            userInfo = sUserInfoProvider.getUserInfo(userId);
            if (userInfo != null && sUserInfoCacheable) {
                refreshUserInfoCache(userInfo);
            }
        }
        return userInfo;
    }

    /**
     * 先查缓存，没有时问 GroupInfoProvider（允许缓存时记下结果）。
     */
    public Group getGroupInfo(String groupId) {
        Group group = sGroupCache.get(groupId);
        if (group == null && sGroupInfoProvider != null) {
            group = sGroupInfoProvider.getGroupInfo(groupId);
            if (group != null && sGroupInfoCacheable) {
                refreshGroupInfoCache(group);
            }
        }
        return group;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    /** Records the start and, as IMKit does, opens the app's conversation screen through its rong:// intent. */
    public void startConversation(Context context, Conversation.ConversationType conversationType,
                                  String targetId, String title) {
        lastStart = new Start(conversationType, targetId, title);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(conversationType.name().toLowerCase(Locale.ROOT))
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build())
                .setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
        }
    }

    public void startConversationList(Context context) {
        lastStart = new Start(null, null, null);
    }

    /**
     * 从未连上服务器，没有要断开的连接。
     */
    public void logout() {
    }

    public void disconnect() {
    }
}

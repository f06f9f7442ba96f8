/*
 * Keeps the client-side copy of one RTM channel's state: the parsed channel attributes, the id
 * lists for admins, speakers, pending speakers and muted speakers, the creator id, and the list of
 * member profiles. Channel attributes arrive through applyChannelAttributes, which rebuilds the
 * lists and then asks RtmClientUtil for the member list. updateMembers then requests each member's
 * user attributes, and each reply comes back into updateUserAttributes, which tags the profile
 * with its roles and posts the list on the event bus. The mutators edit one id list, join it back
 * into channelBean and publish the whole attribute set through updateChannelAttributes.
 * channelBean is only assigned in applyChannelAttributes, so that call must have run before any
 * mutator.
 */
package app.rtc;

import app.api.LiveChannelHelper;
import app.util.EventBusUtils;
import app.util.PrefsUtils;
import app.util.StringListUtils;

import cn.com.obrafen.ziwu.bean.ChannelAttributeBean;
import cn.com.obrafen.ziwu.bean.UserAttributeBean;

import io.agora.rtm.ChannelAttributeOptions;
import io.agora.rtm.RtmAttribute;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelMember;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 频道状态管理类
 */
public class ChannelStateManager {

    /**
     * Single shared instance, created on the first getInstance call; RtmClientUtil's callbacks
     * reach this state through it.
     */
    public static ChannelStateManager instance;

    /**
     * Parsed channel attributes. applyChannelAttributes replaces this bean outright, and the
     * mutators edit it in place before publishing it back.
     */
    public ChannelAttributeBean channelBean;

    /**
     * Member profiles added one reply at a time by updateUserAttributes; reset to an empty list at
     * the start of each updateMembers pass.
     */
    public List<UserAttributeBean> users;

    /**
     * Admin ids split out of channelBean; this list and the three role lists below are rebuilt on
     * every applyChannelAttributes call.
     */
    public List<String> admins;

    public List<String> speakers;

    public List<String> waitSpeakers;

    public List<String> muteSpeakers;

    /**
     * Creator's user id, compared with each profile id in updateUserAttributes.
     */
    public String creatorId;


    /**
     * Lazily creates the instance under a class lock; the second null check stops two threads that
     * both saw null from each creating an instance.
     */
    public static ChannelStateManager getInstance() {
        if (instance == null) {
            synchronized (ChannelStateManager.class) {
                if (instance == null) {
                    instance = new ChannelStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * 生成用户属性列表
     *
     * @param uid      id
     * @param nickName name
     * @param avatar   头像
     */
    public List<RtmAttribute> buildUserAttributes(String uid, String nickName, String avatar) {
        // The keys id, nick and avatar are the ones updateUserAttributes looks for when reading
        // attributes back, so a key renamed here must be renamed there too.
        List<RtmAttribute> attributes = new LinkedList<>();
        RtmAttribute id = new RtmAttribute("id", uid);
        RtmAttribute nick = new RtmAttribute("nick", nickName);
        RtmAttribute icon = new RtmAttribute("avatar", avatar);
        attributes.add(id);
        attributes.add(nick);
        attributes.add(icon);
        return attributes;
    }

    //结合成员, 获取成员属性,
    public void updateMembers(List<RtmChannelMember> rtmChannelMembers) {
        // Clearing users here means the list posted later holds only profiles whose replies arrive
        // after this pass started.
        users = new ArrayList<>();
        // This local list hides the speakers field and collects only the known speakers who are
        // still channel members.
        List<String> speakers = new ArrayList<>();
        for (int i = 0; i < rtmChannelMembers.size(); i++) {
            // The fetch is asynchronous, so each member's profile is added later in
            // updateUserAttributes, not inside this loop.
            RtmClientUtil.getInstance().fetchUserAttributes(rtmChannelMembers.get(i).getUserId());
            if (this.speakers.contains(rtmChannelMembers.get(i).getUserId())) {
                speakers.add(rtmChannelMembers.get(i).getUserId());
            }
        }
        // When no member present is in the speakers list, the channel is closed. For example,
        // speakers [a] with members [b, c] leaves this list empty and closes it; an empty member
        // list also closes it.
        if (speakers.size() == 0) {//没有人说话了
            LiveChannelHelper.closeChannel(channelBean.getId());
        }
    }

    //整理用户属性
    public void updateUserAttributes(List<RtmAttribute> attributeList) {
        // Unknown keys are ignored, and a key missing from the reply leaves that bean field unset.
        UserAttributeBean userAttributeBean = new UserAttributeBean();
        for (int i = 0; i < attributeList.size(); i++) {
            if (attributeList.get(i).getKey().equals("id")) {
                userAttributeBean.setId(attributeList.get(i).getValue());
            } else if (attributeList.get(i).getKey().equals("nick")) {
                userAttributeBean.setNick(attributeList.get(i).getValue());
            } else if (attributeList.get(i).getKey().equals("avatar")) {
                userAttributeBean.setAvatar(attributeList.get(i).getValue());
            }
        }
        // Role flags come from the lists last set by applyChannelAttributes, so they reflect the
        // attributes that were current when this reply arrived.
        if (speakers.contains(userAttributeBean.getId())) {
            userAttributeBean.setSpeaker(true);
        }
        if (admins.contains(userAttributeBean.getId())) {
            userAttributeBean.setAdmin(true);
        }
        if (waitSpeakers.contains(userAttributeBean.getId())) {
            userAttributeBean.setWaitSpeaker(true);
        }
        if (muteSpeakers.contains(userAttributeBean.getId())) {
            userAttributeBean.setMuteSpeaker(true);
        }
        if (creatorId.equals(userAttributeBean.getId())) {
            userAttributeBean.setCreator(true);
        }
        // Only the local user's profile gets the room name. Whether the local user is an admin is
        // also stored in preferences under localUserIsAdmin.
        if (userAttributeBean.getId().equals(PrefsUtils.getUid())) {
            userAttributeBean.setLocalUser(true);
            userAttributeBean.setLive_room_name(channelBean.getName());
            if (admins.contains(PrefsUtils.getUid())) {
                PrefsUtils.putBoolean("localUserIsAdmin", true);
            } else {
                PrefsUtils.putBoolean("localUserIsAdmin", false);
            }
        }
        // Profiles are appended with no duplicate check, and the whole list is posted after each
        // reply, so subscribers see it grow one member at a time.
        users.add(userAttributeBean);
        EventBusUtils.post(users);
    }

    /**
     * 添加指定id的用户作为频道管理员
     */
    public void addAdmin(String id) {
        // Duplicate ids are not added twice. The null check guards only the list edit; the join
        // and publish below still run.
        if (admins != null) {
            if (!admins.contains(id)) {
                admins.add(id);
            }
        }
        // The joined string goes into channelBean because updateChannelAttributes builds the
        // outgoing attributes from the bean, not from the lists.
        String adminId = StringListUtils.join(admins);
        channelBean.setAdmins(adminId);
        updateChannelAttributes(channelBean.getId());
    }

    /**
     * 变更频道名称
     */
    public void setChannelName(String channelName) {
        // Only the name field changes, but the full attribute set is sent again.
        channelBean.setName(channelName);
        updateChannelAttributes(channelBean.getId());
    }

    /**
     * 移除申请上麦
     */
    public void removeLocalWaitSpeaker() {
        if (waitSpeakers != null) {
            waitSpeakers.remove(PrefsUtils.getUid());
        }
        channelBean.setWait_speakers(StringListUtils.join(waitSpeakers));
        updateChannelAttributes(channelBean.getId());
    }

    /**
     * 下麦
     */
    public void removeLocalSpeaker() {
        if (speakers != null) {
            speakers.remove(PrefsUtils.getUid());
        }
        String speaker = StringListUtils.join(speakers);
        channelBean.setSpeakers(speaker);
        updateChannelAttributes(channelBean.getId());
    }

    public List<RtmChannelAttribute> getChannelAttributes() {
        // Every value is read from channelBean, so any list change must be joined into the bean
        // before this is called.
        List<RtmChannelAttribute> list = buildChannelAttributes(channelBean.getName(), channelBean.getId(), channelBean.getThumb(), channelBean.getScope(), channelBean.getLive_type(),
                channelBean.getCreator(), channelBean.getSpeakers(), channelBean.getAdmins(), channelBean.getWait_speakers(), channelBean.getMute_speakers());
        return list;
    }


    /**
     * 取消静麦
     */
    public void removeLocalMuteSpeaker() {
        if (muteSpeakers != null) {
            muteSpeakers.remove(PrefsUtils.getUid());
        }
        String mute = StringListUtils.join(muteSpeakers);
        channelBean.setMute_speakers(mute);
        updateChannelAttributes(channelBean.getId());
    }

    /**
     * 生成频道属性列表
     */
    public List<RtmChannelAttribute> buildChannelAttributes(String name, String id, String thumb, String scope, String liveType,
                                                            String creator, String speakers, String admins, String waitSpeakers, String muteSpeakers) {
        // These key names must match the ones applyChannelAttributes parses. The live type travels
        // under the key liveType, while the bean field is live_type.
        List<RtmChannelAttribute> attributes = new LinkedList<>();
        RtmChannelAttribute channelName = new RtmChannelAttribute("name", name);
        RtmChannelAttribute channelId = new RtmChannelAttribute("id", id);
        RtmChannelAttribute channelIcon = new RtmChannelAttribute("thumb", thumb);
        RtmChannelAttribute scopeValue = new RtmChannelAttribute("scope", scope);
        RtmChannelAttribute liveTypeValue = new RtmChannelAttribute("liveType", liveType);
        RtmChannelAttribute creatorId = new RtmChannelAttribute("creator", creator);
        RtmChannelAttribute speakersList = new RtmChannelAttribute("speakers", speakers);
        RtmChannelAttribute adminList = new RtmChannelAttribute("admins", admins);
        RtmChannelAttribute waitSpeaker = new RtmChannelAttribute("wait_speakers", waitSpeakers);
        RtmChannelAttribute muteSpeaker = new RtmChannelAttribute("mute_speakers", muteSpeakers);
        attributes.add(channelName);
        attributes.add(channelId);
        attributes.add(channelIcon);
        attributes.add(scopeValue);
        attributes.add(liveTypeValue);
        attributes.add(creatorId);
        attributes.add(speakersList);
        attributes.add(adminList);
        attributes.add(waitSpeaker);
        attributes.add(muteSpeaker);
        return attributes;
    }

    /**
     * 将指定用户从频道管理员列表移除
     */
    public void removeAdmin(String id) {
        // List.remove(Object) drops only the first occurrence of the id.
        if (admins != null) {
            admins.remove(id);
        }
        String adminId = StringListUtils.join(admins);
        channelBean.setAdmins(adminId);
        updateChannelAttributes(channelBean.getId());
    }

    /**
     * 同意上麦申请
     */
    public void promoteLocalToSpeaker() {
        // Both lists are changed before a single publish, so the move from pending speaker to
        // speaker goes out as one attribute update.
        if (waitSpeakers != null) {
            waitSpeakers.remove(PrefsUtils.getUid());
        }
        if (speakers != null) {
            if (!speakers.contains(PrefsUtils.getUid())) {
                speakers.add(PrefsUtils.getUid());
            }
        }
        String waitId = StringListUtils.join(waitSpeakers);
        String speakId = StringListUtils.join(speakers);
        channelBean.setWait_speakers(waitId);
        channelBean.setSpeakers(speakId);
        updateChannelAttributes(channelBean.getId());
    }

    /**
     * 申请上麦
     */
    public void addWaitSpeaker(String id) {
        // The same id is never queued twice; the joined list then replaces wait_speakers in the
        // published set.
        if (waitSpeakers != null) {
            if (!waitSpeakers.contains(id)) {
                waitSpeakers.add(id);
            }
        }
        String wait = StringListUtils.join(waitSpeakers);
        channelBean.setWait_speakers(wait);
        updateChannelAttributes(channelBean.getId());
    }

    /**
     * 解析频道属性并刷新成员列表
     */
    public void applyChannelAttributes(List<RtmChannelAttribute> channelAttributes) {
        // A fresh bean means an attribute absent from this list leaves its field null, rather than
        // keeping its previous value.
        channelBean = new ChannelAttributeBean();
        for (int i = 0; i < channelAttributes.size(); i++) {
            String key = channelAttributes.get(i).getKey();
            String value = channelAttributes.get(i).getValue();
            if (key.equals("id")) {
                channelBean.setId(value);
            } else if (key.equals("name")) {
                channelBean.setName(value);
            } else if (key.equals("scope")) {
                channelBean.setScope(value);
            } else if (key.equals("liveType")) {
                channelBean.setLive_type(value);
            } else if (key.equals("creator")) {
                channelBean.setCreator(value);
            } else if (key.equals("speakers")) {
                channelBean.setSpeakers(value);
            } else if (key.equals("admins")) {
                channelBean.setAdmins(value);
            } else if (key.equals("wait_speakers")) {
                channelBean.setWait_speakers(value);
            } else if (key.equals("mute_speakers")) {
                channelBean.setMute_speakers(value);
            } else if (key.equals("thumb")) {
                channelBean.setThumb(value);
            }
        }
        // The mutators edit these rebuilt lists and join them back into the bean.
        admins = StringListUtils.splitToList(channelBean.getAdmins());
        speakers = StringListUtils.splitToList(channelBean.getSpeakers());
        waitSpeakers = StringListUtils.splitToList(channelBean.getWait_speakers());
        muteSpeakers = StringListUtils.splitToList(channelBean.getMute_speakers());
        creatorId = channelBean.getCreator();

        // Members are fetched only after the role lists and creatorId are set, because
        // updateMembers and updateUserAttributes read them.
        RtmClientUtil.getInstance().fetchMembers();
    }

    /**
     * 静麦
     */
    public void addLocalMuteSpeaker() {
        // The local uid is added once; the mute list is then published like the others.
        if (muteSpeakers != null) {
            if (!muteSpeakers.contains(PrefsUtils.getUid())) {
                muteSpeakers.add(PrefsUtils.getUid());
            }
        }
        String muteId = StringListUtils.join(muteSpeakers);
        channelBean.setMute_speakers(muteId);
        updateChannelAttributes(channelBean.getId());
    }

    /**
     * 解除静麦
     */
    public void unmuteLocalSpeaker() {
        // Clears the local mute, makes sure the local user is in speakers, and publishes both
        // lists in one update.
        muteSpeakers.remove(PrefsUtils.getUid());
        if (speakers != null) {
            if (!speakers.contains(PrefsUtils.getUid())) {
                speakers.add(PrefsUtils.getUid());
            }
        }
        String speaker = StringListUtils.join(speakers);
        channelBean.setSpeakers(speaker);
        channelBean.setMute_speakers(StringListUtils.join(muteSpeakers));
        updateChannelAttributes(channelBean.getId());
    }


    /**
     * 更新channel属性
     */
    public void updateChannelAttributes(String id) {
        // ChannelAttributeOptions(true) asks the library to notify channel members. They receive
        // the change in onAttributesUpdated and run applyChannelAttributes again, and so does this
        // client when it is notified.
        List<RtmChannelAttribute> lists = getChannelAttributes();
        RtmClientUtil.getInstance().addOrUpdateChannelAttributes(id, lists, new ChannelAttributeOptions(true));
    }
}

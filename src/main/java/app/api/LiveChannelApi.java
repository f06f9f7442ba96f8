package app.api;

import cn.com.obrafen.ziwu.bean.CreateLiveBean;
import cn.com.obrafen.ziwu.bean.JoinChannelBean;
import cn.com.obrafen.ziwu.bean.OtherUserJoinChannelBean;
import cn.com.obrafen.ziwu.bean.RTCTokenBean;
import cn.com.obrafen.ziwu.bean.UserFansInfoBean;
import cn.com.obrafen.ziwu.common.base.BaseModel;

import e.a.b0;

import h.j0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Live-channel endpoints, all POST with a prebuilt j0 body.
 */
public interface LiveChannelApi {

    @POST("live/channel/addchannel")
    b0<BaseModel<CreateLiveBean>> addChannel(@Body j0 body);

    @POST("live/channel/createchannelsms")
    b0<BaseModel> createChannelSms(@Body j0 body);

    @POST("live/channel/updatertctoken")
    b0<BaseModel<RTCTokenBean>> updateRtcToken(@Body j0 body);

    /**
     * Returns the same RTCTokenBean type as updateRtcToken.
     */
    @POST("live/channel/updatertmtoken")
    b0<BaseModel<RTCTokenBean>> updateRtmToken(@Body j0 body);

    @POST("live/channel/updateChannelName")
    b0<BaseModel> updateChannelName(@Body j0 body);

    @POST("live/channel/joinchannelsms")
    b0<BaseModel> joinChannelSms(@Body j0 body);

    @POST("live/channel/joinchannel")
    b0<BaseModel<JoinChannelBean>> joinChannel(@Body j0 body);

    @POST("useraction/follow/otherFriendList")
    b0<BaseModel<OtherUserJoinChannelBean>> fetchOtherFriendList(@Body j0 body);

    @POST("useraction/user/getOtherUserInfo")
    b0<BaseModel<UserFansInfoBean>> fetchOtherUserInfo(@Body j0 body);

    /**
     * Same paths as createFollow and cancelFollow in UserApi.
     */
    @POST("useraction/follow/createFollow")
    b0<BaseModel> createFollow(@Body j0 body);

    @POST("useraction/follow/cancelFollow")
    b0<BaseModel> cancelFollow(@Body j0 body);

    /**
     * LiveChannelHelper uses this one call to close a channel, before showing the create popup,
     * and before entering another channel.
     */
    @POST("live/channel/closechannel")
    b0<BaseModel> closeChannel(@Body j0 body);
}
